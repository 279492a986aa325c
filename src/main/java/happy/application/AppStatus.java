/*
 * Application class that also holds process-wide static state: the current user's info, a shared
 * cached thread pool, and status flags such as isInitialized. onCreate keeps the instance, tracks
 * live activities through lifecycle callbacks, installs the default EventBus with the generated
 * subscriber index and starts Fresco; exitApp finishes every tracked activity.
 */
package happy.application;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.almeza.live.MyEventBusIndex;
import com.facebook.drawee.backends.pipeline.Fresco;

import happy.entity.UserInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.EventBusException;

public class AppStatus extends Application {
    public static AppStatus instance;
    public static UserInfo userInfo = new UserInfo();
    /**
     * A cached pool grows with demand and reuses idle threads; ApiClient runs each request on it.
     */
    public static ExecutorService threadPool = Executors.newCachedThreadPool();
    public static boolean analyticsEnabled, isRefreshing, isLoggedOut, isInitialized, mobSdkInitialized,
            permissionsGranted, writeLogEnabled, stealthAllowed;
    public static int networkType, screenWidth, screenHeight, userId, loadCount;
    public static long lastActiveTime;
    public static String imei, imsi, uniqueId, macAddress, sessionKey, packageName;

    private final List<Activity> activities = new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        packageName = getPackageName();
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            public void onActivityCreated(Activity a, Bundle b) { activities.add(a); }
            public void onActivityStarted(Activity a) {}
            public void onActivityResumed(Activity a) {}
            public void onActivityPaused(Activity a) {}
            public void onActivityStopped(Activity a) {}
            public void onActivitySaveInstanceState(Activity a, Bundle b) {}
            public void onActivityDestroyed(Activity a) { activities.remove(a); }
        });
        try {
            // Installing a second default bus throws EventBusException, which is caught here so
            // the bus already in place is kept.
            EventBus.builder().addIndex(new MyEventBusIndex()).installDefaultEventBus();
        } catch (EventBusException e) {
            // already installed
        }
        Fresco.initialize(this);
    }

    public static void exitApp(Activity activity) {
        // The loop runs over a copy because onActivityDestroyed later removes finished activities
        // from the list.
        for (Activity a : new ArrayList<>(instance.activities)) {
            a.finish();
        }
    }
}
