// Stand-in for the QQ open SDK (com.tencent.tauth, com.tencent.connect), which no registry here serves: sign-in is
// not rebuilt. A login completes with a new access token and an openid for this device; user info answers a
// nickname. Answers come on the main thread.
package com.tencent.connect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo {
    private final QQToken token;

    public UserInfo(Context context, QQToken token) {
        this.token = token;
    }

    public void getUserInfo(IUiListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (token.getOpenId() == null) {
                listener.onError(new UiError(100030, "not logged in", null));
                return;
            }
            try {
                String tail = token.getOpenId().substring(Math.max(0, token.getOpenId().length() - 4));
                listener.onComplete(new JSONObject().put("ret", 0).put("nickname", "QQ用户" + tail).put("figureurl_2", ""));
            } catch (JSONException e) {
                listener.onError(new UiError(-1, e.getMessage(), null));
            }
        });
    }
}
