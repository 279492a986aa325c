/*
 * Runs StartActivity from a main intent under different stored states and checks which screen it
 * ends on. Login data goes into the happy_login preferences, and laterLaunch marks the consent as
 * answered and stores an IM address. nextScreen waits for a started screen and takes its intent.
 * The paths covered are the consent page on first launch and the permission request after
 * agreeing. They also include Main with a stored account or Login without one, password and token
 * results, and pruning of first-exit records. Finally they cover action 257 events on the start
 * page and the dialog shown when there is no network.
 */
package happy.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.TextView;

import com.almeza.live.R;

import happy.Host;
import happy.entity.MessageEvent;
import happy.util.SpUtil;
import happy.util.prefs.BehaviorTracker;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stub.StubServers;

public class StartActivityTest extends Host {

    /**
     * commit writes synchronously, so the values are in place before launch reads them. Password
     * 123456 leads to Main, while "wrong" leads to the error toast.
     */
    private static void storeLogin(String password, String token) {
        RuntimeEnvironment.getApplication().getSharedPreferences("happy_login", Context.MODE_PRIVATE).edit()
                .putString("user_id", "10001").putString("account", "test01")
                .putString("password", password).putString("token", token).commit();
    }

    /** What an earlier launch left: the consent answered and the downloaded IM address. */
    private static void laterLaunch() {
        BehaviorTracker.getInstance().setAnswered(true);
        BehaviorTracker.getInstance().setAgreed(true);
        // The stored IM address is what lets a stored token be tried. The test that leaves it out
        // expects no token login.
        SpUtil.put("im_host", "127.0.0.1");
        SpUtil.put("im_port", 18081);
    }

    private static Activity launch() {
        return launch(StartActivity.class, new Intent(Intent.ACTION_MAIN));
    }

    private static Intent nextScreen() {
        until(Host::screenStarted);
        // getNextStartedActivity also removes the intent from Robolectric's queue, so each started
        // screen is seen only once.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void firstLaunchWithStoredAccountEndsOnMain() throws Exception {
        storeLogin("123456", "");
        Activity start = launch();
        until(() -> consentPage(start) != null);
        // Only a path fragment of the consent page's URL is checked.
        assertTrue(shadowOf(consentPage(start).getmWebView()).getLastLoadedUrl().contains("/event/event_200723/"));
        answerConsent(start, true);
        until(() -> shadowOf(start).getLastRequestedPermission() != null);
        // 90 is the request code of the permission request that follows agreeing.
        assertEquals(90, shadowOf(start).getLastRequestedPermission().requestCode);
        answerPermissions(start, true);
        Intent main = nextScreen();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // With a stored account the type extra is ACCOUNT_LOGIN, not the default of 0.
        assertEquals(MainActivity.ACCOUNT_LOGIN, main.getIntExtra("type", 0));
        assertTrue(BehaviorTracker.getInstance().isAgreed());
        // The flag is waited for rather than asserted at once, and only then are the two reports
        // checked.
        until(() -> SpUtil.getBoolean("juLiuBao", false));
        assertTrue(StubServers.reports().stream().anyMatch(r -> r.startsWith("/report/action?action=1")));
        assertTrue(StubServers.reports().stream().anyMatch(r -> r.startsWith("/report/juliubao")));
    }

    @Test
    public void disagreeingStillGoesOnToLogin() throws Exception {
        Activity start = launch();
        until(() -> consentPage(start) != null);
        answerConsent(start, false);
        Intent login = nextScreen();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("486", login.getStringExtra("recommend_id"));
        assertTrue(BehaviorTracker.getInstance().isAnswered());
        assertFalse(BehaviorTracker.getInstance().isAgreed());
        // Disagreeing skips the permission request entirely.
        assertNull(shadowOf(start).getLastRequestedPermission());
    }

    @Test
    public void disagreeingWithAStoredAccountLogsIn() throws Exception {
        storeLogin("123456", "");
        Activity start = launch();
        until(() -> consentPage(start) != null);
        answerConsent(start, false);
        assertEquals(MainActivity.class.getName(), nextScreen().getComponent().getClassName());
    }

    @Test
    public void answeredConsentSkipsThePageAndNothingStoredGoesToLogin() {
        laterLaunch();
        Activity start = launch();
        assertEquals(LoginActivity.class.getName(), nextScreen().getComponent().getClassName());
        // Once the consent is answered, the consent page never appears.
        assertNull(consentPage(start));
    }

    @Test
    public void wrongStoredPasswordShowsTheErrorAndGoesToLogin() {
        laterLaunch();
        storeLogin("wrong", "");
        launch();
        assertEquals(LoginActivity.class.getName(), nextScreen().getComponent().getClassName());
        // The error toast appears, and the app still moves on to login.
        assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void refusedStoredTokenFallsBackToTheStoredAccount() {
        laterLaunch();
        storeLogin("123456", "no-such-token");
        launch();
        // A refused token falls back to the stored account and password.
        assertEquals(MainActivity.class.getName(), nextScreen().getComponent().getClassName());
    }

    @Test
    public void unansweredStoredTokenFallsBackToTheStoredAccount() {
        BehaviorTracker.getInstance().setAnswered(true);
        BehaviorTracker.getInstance().setAgreed(true);
        storeLogin("123456", "some-token"); // the IM address is not stored yet, so no token login goes out
        launch();
        assertEquals(MainActivity.class.getName(), nextScreen().getComponent().getClassName());
    }

    @Test
    public void firstExitRecordsAreKeptOnlyWithOneFromToday() {
        storeLogin("123456", "");
        // 86400000 ms is one day, so this stamp is 48 hours back and falls before today whatever
        // the hour of the test.
        long yesterday = System.currentTimeMillis() - 86400000L * 2;
        android.content.SharedPreferences records = RuntimeEnvironment.getApplication()
                .getSharedPreferences(StartActivity.FIRST_EXIT_SP_NAME, Context.MODE_PRIVATE);
        records.edit().putString("10001", "{\"list\":[{\"time\":" + yesterday + "}]}").commit();
        launch();
        // A record holding only old entries is removed on launch.
        assertFalse(records.contains("10001"));
        closeAll();
        records.edit().putString("10001", "{\"list\":[{\"time\":" + yesterday + "},{\"time\":" + System.currentTimeMillis() + "}]}").commit();
        launch();
        // A single entry from now is enough to keep the whole record.
        assertTrue(records.contains("10001"));
    }

    @Test
    public void settingsServiceCodesReachTheStartPage() {
        Activity start = launch();
        TextView text = start.findViewById(R.id.textView1);
        EventBus.getDefault().post(new MessageEvent(257, -3, "正在获取配置…", null));
        // This is checked right after post with no run step, so the event must reach the text on
        // the posting thread.
        assertEquals("正在获取配置…", text.getText().toString());
        // Code -3 only updates the text, while -2 below also opens a dialog with the same message.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        EventBus.getDefault().post(new MessageEvent(257, -2, "获取配置失败", null));
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("获取配置失败", shadowOf(dialog).getMessage().toString());
        assertEquals("获取配置失败", text.getText().toString());
    }

    @Test
    public void noNetworkStopsAtTheServiceErrorDialog() {
        laterLaunch();
        storeLogin("123456", "");
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network info, the device counts as offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        launch();
        run(300);
        assertEquals("网络异常", shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // No screen is started, so the flow stops at the dialog.
        assertFalse(screenStarted());
    }
}
