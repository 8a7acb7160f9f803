package com.elmemex.base.ads;

import android.app.Activity;
import android.app.AlertDialog;

import com.qq.e.comm.compliance.DownloadConfirmCallBack;

/**
 * Asks before an ad downloads an app; the answer goes back to the ad SDK.
 */
public class DownloadApkConfirmDialog {
    private final AlertDialog dialog;

    public DownloadApkConfirmDialog(Activity activity, String infoUrl, DownloadConfirmCallBack callBack) {
        dialog = new AlertDialog.Builder(activity)
                .setTitle("下载应用")
                .setMessage("是否下载该应用？\n" + infoUrl)
                .setPositiveButton("下载", (d, which) -> callBack.onConfirm())
                .setNegativeButton("取消", (d, which) -> callBack.onCancel())
                .setOnCancelListener(d -> callBack.onCancel())
                .create();
    }

    public void show() {
        dialog.show();
    }

    /** The address of the app's details as JSON, from the address the SDK gives. */
    public static String getApkJsonInfoUrl(String url) {
        return url + (url.contains("?") ? "&" : "?") + "resType=api";
    }
}
