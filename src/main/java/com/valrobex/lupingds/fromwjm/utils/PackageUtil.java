package com.valrobex.lupingds.fromwjm.utils;

import com.elmemex.base.ads.PackageUtils;

/**
 * The app side's name for PackageUtils (getAppMetaData).
 */
public class PackageUtil extends PackageUtils {
}
