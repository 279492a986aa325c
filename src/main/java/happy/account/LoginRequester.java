/*
 * Signs in by account and password over the HTTP API. A reply whose code is 1 stores the user id,
 * account and password in the shared user info and reports success; any other reply shows a
 * message and reports failure.
 */
package happy.account;

import android.app.Activity;
import android.net.Uri;

import happy.application.AppStatus;
import happy.net.ApiClient;
import happy.net.ResultCallback;
import happy.util.ToastUtil;
import happy.util.UrlConfig;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginRequester {
    public interface LoginCallback {
        void onSuccess();
        void onFailure();
    }

    public static void login(int type, Activity activity, String account, String password, LoginCallback callback) {
        String url = UrlConfig.baseUrl + "login?account=" + Uri.encode(account) + "&password=" + Uri.encode(password);
        ApiClient.request(url, new ResultCallback() {
            @Override
            public void onSuccess(String result) {
                // Fallback text, used when the reply is not JSON or has no msg field; a body that
                // is not JSON goes through the catch straight to the toast.
                String msg = "登录失败";
                try {
                    JSONObject j = new JSONObject(result);
                    if (j.optInt("code") == 1) {
                        AppStatus.userInfo.SetID(j.getString("userid"));
                        AppStatus.userInfo.SetUserName(account);
                        AppStatus.userInfo.SetPassword(password);
                        callback.onSuccess();
                        return;
                    }
                    msg = j.optString("msg", msg);
                } catch (JSONException ignored) {
                }
                ToastUtil.show(msg);
                callback.onFailure();
            }

            @Override
            public void onFailure(String error) { callback.onFailure(); }
        });
    }
}
