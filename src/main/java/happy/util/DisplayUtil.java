/*
 * Provides network state checks, a level-to-icon lookup and a display report sent through
 * ApiClient. init stores the current network type in AppStatus.networkType.
 */
package happy.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.almeza.live.R;

import happy.application.AppStatus;
import happy.net.ApiClient;
import happy.net.ResultCallback;

import java.net.URLEncoder;

public class DisplayUtil {
    public static void init(Context context) { AppStatus.networkType = getNetworkType(context); }

    private static NetworkInfo network(Context context) {
        // Returns null when no network is active.
        return ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = network(context);
        return info != null && info.isConnected();
    }

    public static int getNetworkType(Context context) {
        NetworkInfo info = network(context);
        // Returns -1 when no network is active, otherwise a ConnectivityManager type constant.
        return info == null ? -1 : info.getType();
    }

    public static int getLevelIconRes(Context context, int level) {
        // Levels below 10 get the low icon, 10 to 29 the mid icon, and 30 and up the high icon;
        // for example, 10 gives level_mid.
        return level < 10 ? R.drawable.level_low : level < 30 ? R.drawable.level_mid : R.drawable.level_high;
    }

    public static void report(int type, String code, String memo) {
        try {
            // code and memo are URL-encoded, so neither may be null. type goes in as a plain
            // number, and the reply is ignored.
            ApiClient.request(UrlConfig.baseUrl + "report/display?type=" + type + "&code=" + URLEncoder.encode(code, "UTF-8")
                    + "&memo=" + URLEncoder.encode(memo, "UTF-8"), new ResultCallback() {});
        } catch (java.io.UnsupportedEncodingException e) {
            Logger.error("DisplayUtil", e.toString());
        }
    }
}
