package com.valrobex.lupingds.library.tool.file;

import android.content.Context;
import android.net.Uri;

import com.valrobex.lupingds.utils.FileUtils;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtil {
    /** Copies a file of the app's own folders to a shared-storage entry (e.g. one made in MediaStore). */
    public static boolean copySandFileToExternalUri(Context context, String sandFilePath, Uri externalUri) {
        if (externalUri == null) {
            return false;
        }
        try (InputStream in = new FileInputStream(sandFilePath);
             OutputStream out = context.getContentResolver().openOutputStream(externalUri)) {
            return out != null && FileUtils.copyLarge(in, out) > 0;
        } catch (IOException e) {
            return false;
        }
    }
}
