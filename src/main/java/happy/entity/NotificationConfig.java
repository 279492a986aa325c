/*
 * Holder for a notification's title, text, tap intent and ongoing flag.
 */
package happy.entity;

import android.app.PendingIntent;
import android.content.Context;

public class NotificationConfig {
    public String title, text;
    public PendingIntent contentIntent;
    public boolean ongoing;

    /**
     * Returns a new config with the given title, text and intent, and with ongoing set to true.
     */
    public static NotificationConfig getDefaultOnGoing(Context context, PendingIntent intent, String title, String text) {
        NotificationConfig c = new NotificationConfig();
        c.title = title;
        c.text = text;
        c.contentIntent = intent;
        c.ongoing = true;
        return c;
    }
}
