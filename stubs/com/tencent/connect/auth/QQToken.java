// Stand-in for the QQ open SDK (com.tencent.tauth, com.tencent.connect), which no registry here serves: sign-in is
// not rebuilt. A login completes with a new access token and an openid for this device; user info answers a
// nickname. Answers come on the main thread.
package com.tencent.connect.auth;

public class QQToken {
    private final String appId;
    private String accessToken;
    private String openId;

    public QQToken(String appId) {
        this.appId = appId;
    }

    public String getAppId() {
        return appId;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }
}
