/*
 * Collects device and install identifiers and returns empty strings instead of throwing when a
 * lookup fails or gives null. The values come from the telephony service, wlan0, Android settings,
 * a random key made once per process, and values kept in the default preferences through SpUtil.
 */
package happy.util;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.net.NetworkInterface;
import java.util.UUID;

public class DeviceInfoUtil {
    /**
     * Generated once when the class loads, so it changes with each process; getSessionKey does not
     * use its context.
     */
    private static final String SESSION_KEY = UUID.randomUUID().toString();

    public static String getImei(Context context) { return phoneId(context, true); }
    public static String getImsi(Context context) { return phoneId(context, false); }
    public static String getSessionKey(Context context) { return SESSION_KEY; }

    private static String phoneId(Context context, boolean imei) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            return TextFormatter.format(imei ? tm.getDeviceId() : tm.getSubscriberId());
        } catch (Exception e) {
            return "";
        }
    }

    public static String getUniqueId() {
        String id = SpUtil.getString("unique_id", "");
        // The first call stores a new UUID, and later calls return the stored one until the
        // preferences are cleared.
        if (id.isEmpty()) {
            id = UUID.randomUUID().toString();
            SpUtil.put("unique_id", id);
        }
        return id;
    }

    public static String getMacAddress() {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : NetworkInterface.getByName("wlan0").getHardwareAddress()) {
                // Each byte prints as two hex digits, with negative bytes shown as their unsigned
                // value. For example, 0x02 and -1 give ":02:ff", and substring then drops the
                // first colon.
                sb.append(String.format(":%02x", b));
            }
            return sb.substring(1);
        } catch (Exception e) {
            return "";
        }
    }

    public static String getAndroidId(Context context) {
        return TextFormatter.format(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
    }

    public static int getLoadCount(Context context) {
        // Counts calls across launches: the first call returns 1 and the next returns 2.
        int count = SpUtil.getInt("load_count", 0) + 1;
        SpUtil.put("load_count", count);
        return count;
    }
}
