package happy;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import happy.application.AppConfig;
import happy.application.AppStatus;
import happy.entity.UserInfo;
import happy.im.ImManager;
import happy.js.JsBridge;
import happy.service.InitDownloadService;
import happy.ui.LoginActivity;
import happy.util.UrlConfig;
import happy.view.combinationView.HappyWebView;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.function.BooleanSupplier;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowPackageManager;

import stub.StubServers;

/**
 * The host's part under Robolectric: what Android and the user do around the app. The tests and the start example
 * run on it, each in a new process of the app.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class Host {
    private static final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void startProcess() throws Exception {
        newProcess();
    }

    @After
    public void endProcess() {
        closeAll();
    }

    /** Stand-ins up, the app's static state as in a new process, the IM client disconnected. */
    public static void newProcess() throws Exception {
        StubServers.start();
        AppStatus.isInitialized = AppStatus.isLoggedOut = AppStatus.analyticsEnabled = AppStatus.mobSdkInitialized = false;
        AppStatus.stealthAllowed = AppStatus.writeLogEnabled = AppStatus.permissionsGranted = false;
        AppStatus.screenWidth = 0;
        AppStatus.userInfo = new UserInfo();
        AppStatus.imsi = null;
        AppConfig.channel = "486";
        AppConfig.imHost = "";
        AppConfig.imPort = 0;
        UrlConfig.webHost = "";
        // A new process has a new IM client: not initialised, and (after whatever the last run left queued) not connected.
        Field initialized = ImManager.class.getDeclaredField("initialized");
        initialized.setAccessible(true);
        initialized.set(ImManager.getInstance(), false);
        ImManager.getInstance().reset();
        // Robolectric drops the main looper's messages between tests: EventBus's main-thread poster may still wait
        // for one of them, so it is woken once.
        Field poster = EventBus.class.getDeclaredField("mainThreadPoster");
        poster.setAccessible(true);
        ((Handler) poster.get(EventBus.getDefault())).sendEmptyMessage(0);
    }

    /** Destroys what the last run opened, so nothing of it stays registered on the bus. */
    public static void closeAll() {
        for (ActivityController<?> c : opened) {
            try {
                c.pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // already finished or destroyed
            }
        }
        opened.clear();
    }

    public static <T extends Activity> T launch(Class<T> cls, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        opened.add(c);
        return c.get();
    }

    /** Opens the screen the app started last, as the system would, or null. */
    @SuppressWarnings("unchecked")
    public static Activity follow() throws Exception {
        if (!screenStarted()) return null;
        Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return launch((Class<? extends Activity>) Class.forName(i.getComponent().getClassName()), i);
    }

    /** Creates and starts each service the app started, as the system does. */
    @SuppressWarnings("unchecked")
    public static void runServices() {
        Intent i;
        while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            try {
                Class<? extends Service> cls = (Class<? extends Service>) Class.forName(i.getComponent().getClassName());
                Robolectric.buildService(cls, i).create().startCommand(0, 1);
            } catch (ClassNotFoundException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Lets the app run (main looper, started services) until done holds. */
    public static void until(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            step();
        }
    }

    /** Lets the app run for a while. */
    public static void run(long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) step();
    }

    private static void step() {
        runServices();
        shadowOf(Looper.getMainLooper()).idle();
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** True once the app has started another of its screens (the system's permission screen is passed over). */
    public static boolean screenStarted() {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        while (app.peekNextStartedActivity() != null && app.peekNextStartedActivity().getComponent() == null) {
            app.getNextStartedActivity();
        }
        return app.peekNextStartedActivity() != null;
    }

    /** The start screen's consent page while it shows, or null. */
    public static HappyWebView consentPage(Activity a) {
        HappyWebView v = find(a.getWindow().getDecorView(), HappyWebView.class);
        return v != null && v.getVisibility() == View.VISIBLE ? v : null;
    }

    /** The user's tap on the consent page's agree or disagree button (the page calls "jsAndroid" on its own thread). */
    public static void answerConsent(Activity a, boolean agree) throws Exception {
        WebView web = consentPage(a).getmWebView();
        JsBridge bridge = (JsBridge) shadowOf(web).getJavascriptInterface("jsAndroid");
        FutureTask<Void> call = new FutureTask<>(agree ? bridge::intoApp : bridge::disagreeApp, null);
        new Thread(call).start();
        call.get();
    }

    /** The user's answer to the screen's last permission request. */
    public static void answerPermissions(Activity a, boolean grant) {
        ShadowActivity.PermissionsRequest asked = shadowOf(a).getLastRequestedPermission();
        int[] results = new int[asked.requestedPermissions.length];
        Arrays.fill(results, grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        if (grant) shadowOf(a.getApplication()).grantPermissions(asked.requestedPermissions);
        a.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, results);
    }

    public static <T extends View> T find(View v, Class<T> cls) {
        if (cls.isInstance(v)) return cls.cast(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = find(((ViewGroup) v).getChildAt(i), cls);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The login screen as a first launch reaches it: the settings downloaded, the IM client connected. */
    public static LoginActivity loginScreen() {
        android.app.Application app = RuntimeEnvironment.getApplication();
        app.startService(new Intent(app, InitDownloadService.class).putExtra("action_id", 257));
        until(() -> AppConfig.imPort != 0);
        ImManager.getInstance().init(null);
        until(ImManager.getInstance()::isConnected);
        AppStatus.isInitialized = true;
        return launch(LoginActivity.class, new Intent().putExtra("recommend_id", AppConfig.channel));
    }

    /** The WeChat app is on the device, signed with the certificate the WeChat SDK checks for. */
    public static void installWeChat() throws Exception {
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        android.content.pm.PackageInfo p = new android.content.pm.PackageInfo();
        p.packageName = "com.tencent.mm";
        Field cert = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        cert.setAccessible(true);
        p.signatures = new android.content.pm.Signature[]{new android.content.pm.Signature((String) cert.get(null))};
        pm.installPackage(p);
    }

    /** The visible texts of a screen, in layout order. */
    public static String texts(Activity a) {
        StringBuilder sb = new StringBuilder();
        collect(a.getWindow().getDecorView(), sb);
        return sb.toString().trim();
    }

    private static void collect(View v, StringBuilder sb) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            sb.append(((TextView) v).getText()).append(" | ");
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), sb);
        }
    }

    /** Draws the screen's window into target/screens/NAME.png (needs native graphics). */
    public static File png(Activity a, String name) throws Exception {
        View decor = a.getWindow().getDecorView();
        Bitmap b = Bitmap.createBitmap(Math.max(decor.getWidth(), 1), Math.max(decor.getHeight(), 1), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(b));
        File f = new File("target/screens/" + name + ".png");
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }
}
