/*
 * Lazily creates one shared listener that, on each download request, shows a confirm dialog built
 * from getApkJsonInfoUrl of the passed string.
 */
package com.elmemex.base.ads

import com.qq.e.comm.compliance.DownloadConfirmListener

object GDTDownloadUtils {
    val DOWNLOAD_CONFIRM_LISTENER: DownloadConfirmListener by lazy {
        DownloadConfirmListener { activity, i, s, back ->
            DownloadApkConfirmDialog(activity,DownloadApkConfirmDialog.getApkJsonInfoUrl(s), back).show()
        }
    }

}
