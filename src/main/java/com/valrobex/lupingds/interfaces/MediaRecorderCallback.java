package com.valrobex.lupingds.interfaces;

import java.io.File;

/**
 * The end of a recording: the file it made, or a failure.
 */
public class MediaRecorderCallback {
    public void onSuccess(File file) {
    }

    public void onFail() {
    }
}
