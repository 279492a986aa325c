package happy.util;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import happy.application.AppStatus;

/**
 * Shows a short toast from any thread. Off the main thread, the call is posted to the main looper
 * and re-enters show, which then takes the direct path.
 */
public class ToastUtil {
    public static void show(String text) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(AppStatus.instance, text, Toast.LENGTH_SHORT).show();
        } else {
            new Handler(Looper.getMainLooper()).post(() -> show(text));
        }
    }

    public static void show(int resId) { show(AppStatus.instance.getString(resId)); }
}
