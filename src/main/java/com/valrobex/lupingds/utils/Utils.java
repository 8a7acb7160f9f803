/*
 * Builds the progress and result dialogs for video processing and formats microsecond times for
 * display; each method stands alone and shares no state.
 */
package com.valrobex.lupingds.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;

import java.util.Locale;

public class Utils {
    /** A progress bar (0-100) shown while a video is processed. */
    public static ProgressDialog openProgressDialog(Activity activity) {
        ProgressDialog dialog = new ProgressDialog(activity);
        dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        dialog.setMax(100);
        dialog.setMessage("处理中,请稍等");
        dialog.setCancelable(false);
        dialog.show();
        return dialog;
    }

    public static void showDialog(Activity activity, String title, String message) {
        // A finishing activity gets no dialog; the message is shown after a fixed time-taken
        // prefix, so callers pass only the duration text.
        if (activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity).setTitle(title).setMessage("耗时：" + message).setPositiveButton("确定", null).show();
    }

    /** Microseconds as "mm:ss.SSS", or "HH:mm:ss.SSS" with the hours shown. */
    public static String convertUsToTime(long us, boolean showHours) {
        long ms = us / 1000;
        long seconds = ms / 1000;
        // With hours shown, the minutes wrap at 60 (mod Long.MAX_VALUE leaves them whole
        // otherwise): 3725123000 us gives "01:02:05.123", or "62:05.123" without hours.
        String time = String.format(Locale.ROOT, "%02d:%02d.%03d", seconds / 60 % (showHours ? 60 : Long.MAX_VALUE), seconds % 60, ms % 1000);
        return showHours ? String.format(Locale.ROOT, "%02d:", seconds / 3600) + time : time;
    }
}
