/*
 * Runs a GET on the shared thread pool and posts the outcome to the main thread, so callbacks can
 * touch views; a NetAPIException becomes onFailure with its message.
 */
package happy.net;

import android.os.Handler;
import android.os.Looper;

import happy.application.AppStatus;
import happy.exception.NetAPIException;
import happy.util.HttpUtil;

public class ApiClient {
    public static void request(String url, ResultCallback cb) {
        Handler main = new Handler(Looper.getMainLooper());
        AppStatus.threadPool.execute(() -> {
            try {
                String body = HttpUtil.get(url);
                main.post(() -> cb.onSuccess(body));
            } catch (NetAPIException e) {
                main.post(() -> cb.onFailure(e.getErrorMSG()));
            }
        });
    }
}
