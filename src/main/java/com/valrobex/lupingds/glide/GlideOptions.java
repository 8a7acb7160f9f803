package com.valrobex.lupingds.glide;

import com.bumptech.glide.request.RequestOptions;

/**
 * The app's type for default request options; GlideRequests keeps its defaults as this type.
 */
public final class GlideOptions extends RequestOptions implements Cloneable {
}
