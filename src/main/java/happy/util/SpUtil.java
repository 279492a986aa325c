/*
 * Reads and writes the default preferences of AppStatus.instance.
 */
package happy.util;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import happy.application.AppStatus;

public class SpUtil {
    private static SharedPreferences sp() {
        return PreferenceManager.getDefaultSharedPreferences(AppStatus.instance);
    }

    public static boolean getBoolean(String key, boolean def) { return sp().getBoolean(key, def); }
    public static String getString(String key, String def) { return sp().getString(key, def); }
    public static int getInt(String key, int def) { return sp().getInt(key, def); }

    /**
     * Booleans and Integers keep their type, and anything else is stored as text. For example, 5L
     * becomes "5" and null becomes "null", so getInt on such a key throws ClassCastException.
     */
    public static void put(String key, Object value) {
        SharedPreferences.Editor e = sp().edit();
        if (value instanceof Boolean) {
            e.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            e.putInt(key, (Integer) value);
        } else {
            e.putString(key, String.valueOf(value));
        }
        // apply writes in the background, but reads made right after already see the new value.
        e.apply();
    }
}
