/*
 * Reads and writes booleans in a named preference file, and writes use apply, which saves in the
 * background. The shorter forms use "<package>_preferences", the file that PreferenceManager's
 * default preferences use, so they share keys with SpUtil.
 */
package happy.util;

import android.content.Context;

public class PrefsUtil {
    public static boolean getBoolean(Context c, String file, String key, boolean def) {
        return c.getSharedPreferences(file, Context.MODE_PRIVATE).getBoolean(key, def);
    }

    public static void putBoolean(Context c, String file, String key, boolean value) {
        c.getSharedPreferences(file, Context.MODE_PRIVATE).edit().putBoolean(key, value).apply();
    }

    public static boolean getBoolean(Context c, String key, boolean def) {
        return getBoolean(c, c.getPackageName() + "_preferences", key, def);
    }

    public static void putBoolean(Context c, String key, boolean value) {
        putBoolean(c, c.getPackageName() + "_preferences", key, value);
    }
}
