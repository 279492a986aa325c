// Stand-in for the QQ SDK's Tencent: login signs in as the first account of stubs/data/qq.json.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.file.Files;
import java.nio.file.Path;

public class Tencent {
    private String openId;
    private String accessToken;
    private long expiresAt;

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    public void login(Activity activity, String scope, IUiListener listener) {
        Handler main = new Handler(Looper.getMainLooper());
        try {
            // Unlike the QQ SDK, whose login opens QQ or a web page for the user to approve, this
            // stub answers at once with the first account read from the local file.
            JSONObject account = new JSONArray(Files.readString(Path.of("stubs/data/qq.json"))).getJSONObject(0);
            JSONObject json = new JSONObject().put("ret", 0).put("expires_in", "7776000")
                    .put("access_token", account.getString("access_token"))
                    .put("openid", account.getString("openid"));
            main.post(() -> listener.onComplete(json));
        } catch (Exception e) {
            main.post(() -> listener.onError(new UiError(-1, "login failed", e.toString())));
        }
    }

    public void reAuth(Activity activity, String scope, IUiListener listener) {
        login(activity, scope, listener);
    }

    public void logout(Context context) {
        openId = accessToken = null;
    }

    public boolean isSessionValid() {
        return accessToken != null && openId != null && System.currentTimeMillis() < expiresAt;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public void setAccessToken(String token, String expiresIn) {
        accessToken = token;
        expiresAt = System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000;
    }

    // login opens no screen, so no activity result is its own
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }
}
