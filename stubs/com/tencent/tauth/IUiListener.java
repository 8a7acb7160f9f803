// Stand-in for the QQ open SDK (com.tencent.tauth, com.tencent.connect), which no registry here serves: sign-in is
// not rebuilt. A login completes with a new access token and an openid for this device; user info answers a
// nickname. Answers come on the main thread.
package com.tencent.tauth;

public interface IUiListener {
    /** o: the answer as an org.json.JSONObject. */
    void onComplete(Object o);

    void onError(UiError uiError);

    void onCancel();
}
