/*
 * Keeps two consent flags and the last page-pause time in the "behavior_tracker" preferences,
 * through one eagerly built instance. Every access reopens the file through AppStatus.instance, so
 * that must be set first. Both flags read false until written.
 */
package happy.util.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import happy.application.AppStatus;

public class BehaviorTracker {
    private static final BehaviorTracker INSTANCE = new BehaviorTracker();

    public static BehaviorTracker getInstance() { return INSTANCE; }

    private SharedPreferences sp() {
        return AppStatus.instance.getSharedPreferences("behavior_tracker", Context.MODE_PRIVATE);
    }

    public boolean isAgreed() { return sp().getBoolean("agreed", false); }
    public boolean isAnswered() { return sp().getBoolean("answered", false); }
    public void setAgreed(boolean v) { sp().edit().putBoolean("agreed", v).apply(); }
    public void setAnswered(boolean v) { sp().edit().putBoolean("answered", v).apply(); }

    /**
     * Writes the current time only when analytics is on; otherwise any earlier stored time stays.
     */
    public void pausePage(boolean analyticsEnabled) {
        if (analyticsEnabled) {
            sp().edit().putLong("page_pause_time", System.currentTimeMillis()).apply();
        }
    }
}
