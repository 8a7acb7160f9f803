/*
 * Returns a new download-confirm listener on each invoke, which shows a confirm dialog for
 * getApkJsonInfoUrl of the passed string and hands it the callback.
 */
package com.elmemex.base.ads

import com.qq.e.comm.compliance.DownloadConfirmListener

object GDTDownloadUtilsDownloadConfirmListenerInit : Function0<DownloadConfirmListener> {
    override fun invoke(): DownloadConfirmListener {
        return DownloadConfirmListener { activity, i, s, back ->
            DownloadApkConfirmDialog(activity, DownloadApkConfirmDialog.getApkJsonInfoUrl(s), back).show()
        }
    }
}
