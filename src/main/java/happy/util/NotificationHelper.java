/*
 * Builds notifications from a NotificationConfig's title, text, intent and ongoing flag, and posts
 * them.
 */
package happy.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.almeza.live.R;

import happy.application.AppStatus;
import happy.entity.NotificationConfig;

public class NotificationHelper {
    public static Notification build(Context context, NotificationConfig config, String channelId) {
        // Channels exist only from Android O on. The id also serves as the channel's visible name,
        // and build creates the channel at low importance each time it runs.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(
                    new NotificationChannel(channelId, channelId, NotificationManager.IMPORTANCE_LOW));
        }
        return new NotificationCompat.Builder(context, channelId).setSmallIcon(R.drawable.icon)
                .setContentTitle(config.title).setContentText(config.text)
                .setContentIntent(config.contentIntent).setOngoing(config.ongoing).build();
    }

    /**
     * Uses the fixed id 1, so each call replaces the notification this helper posted before.
     */
    public static void show(Notification notification) {
        ((NotificationManager) AppStatus.instance.getSystemService(Context.NOTIFICATION_SERVICE)).notify(1, notification);
    }
}
