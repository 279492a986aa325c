/*
 * Reads the stored login details and saves the token in the private "happy_login" preferences
 * file. Each call reopens the file through AppStatus.instance when that is set, and otherwise
 * through the context given to init. So init must run first whenever AppStatus.instance may still
 * be null.
 */
package happy.util.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import happy.application.AppStatus;

public class AppInitializer {
    public static final String FILE = "happy_login";
    private static Context app;

    public static void init(Context context) { app = context.getApplicationContext(); }

    private static SharedPreferences sp() {
        Context c = AppStatus.instance != null ? AppStatus.instance : app;
        return c.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    /**
     * A missing key gives "-1" for the user id and an empty string for the others.
     */
    public static String getUserId() { return sp().getString("user_id", "-1"); }
    public static String getToken() { return sp().getString("token", ""); }
    public static String getAccount() { return sp().getString("account", ""); }
    public static String getPassword() { return sp().getString("password", ""); }

    public static void saveToken(String token) { sp().edit().putString("token", token).apply(); }
}
