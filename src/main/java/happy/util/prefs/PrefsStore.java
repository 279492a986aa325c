/*
 * Wraps one named private preferences file, opened once in the constructor; reads return the given
 * default for absent keys, and removals apply asynchronously.
 */
package happy.util.prefs;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsStore {
    private final SharedPreferences sp;

    public PrefsStore(Context context, String name) {
        sp = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public String getString(String key, String def) { return sp.getString(key, def); }
    public void remove(String key) { sp.edit().remove(key).apply(); }
}
