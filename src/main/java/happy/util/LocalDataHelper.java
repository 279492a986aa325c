/*
 * Writes the current user's id, user name and password into the AppInitializer.FILE preferences,
 * and apply saves them in the background. AppStatus.userInfo must be set before flush.
 */
package happy.util;

import android.content.Context;

import happy.application.AppStatus;
import happy.entity.UserInfo;
import happy.util.prefs.AppInitializer;

public class LocalDataHelper {
    private final Context context;

    public LocalDataHelper(Context context) { this.context = context; }

    public void flush() {
        UserInfo u = AppStatus.userInfo;
        context.getSharedPreferences(AppInitializer.FILE, Context.MODE_PRIVATE).edit().putString("user_id", u.GetID())
                .putString("account", u.GetUserName()).putString("password", u.GetPassword()).apply();
    }
}
