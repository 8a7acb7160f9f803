// Stand-in for the QQ open SDK (com.tencent.tauth, com.tencent.connect), which no registry here serves: sign-in is
// not rebuilt. A login completes with a new access token and an openid for this device; user info answers a
// nickname. Answers come on the main thread.
package com.tencent.tauth;

public class UiError {
    public final int errorCode;
    public final String errorMessage;
    public final String errorDetail;

    public UiError(int errorCode, String errorMessage, String errorDetail) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
        this.errorDetail = errorDetail;
    }
}
