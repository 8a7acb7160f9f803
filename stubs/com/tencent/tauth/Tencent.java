// Stand-in for the QQ open SDK (com.tencent.tauth, com.tencent.connect), which no registry here serves: sign-in is
// not rebuilt. A login completes with a new access token and an openid for this device; user info answers a
// nickname. Answers come on the main thread.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.tencent.connect.auth.QQToken;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.UUID;

public class Tencent {
    private final QQToken token;
    private final Context context;

    private Tencent(String appId, Context context) {
        this.token = new QQToken(appId);
        this.context = context.getApplicationContext();
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId, context);
    }

    /** Signs in; the listener gets access_token, expires_in and openid. */
    public int login(Activity activity, String scope, IUiListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            try {
                listener.onComplete(new JSONObject()
                        .put("access_token", UUID.randomUUID().toString().replace("-", ""))
                        .put("expires_in", "7776000")
                        .put("openid", deviceOpenId()));
            } catch (JSONException e) {
                listener.onError(new UiError(-1, e.getMessage(), null));
            }
        });
        return 0;
    }

    /** The same openid every time for this app on this device. */
    private String deviceOpenId() {
        String device = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        String seed = token.getAppId() + ":" + context.getPackageName() + ":" + (device == null ? "device" : device);
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(seed.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02X", b & 0xFF));
            }
            return hex.toString();
        } catch (Exception e) {
            return seed;
        }
    }

    public void setAccessToken(String accessToken, String expiresIn) {
        token.setAccessToken(accessToken);
    }

    public void setOpenId(String openId) {
        token.setOpenId(openId);
    }

    public QQToken getQQToken() {
        return token;
    }

    /** The QQ app's answer comes to the activity; this sign-in answers directly, so there is nothing to hand on. */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }

    public static void handleResultData(Intent data, IUiListener listener) {
    }
}
