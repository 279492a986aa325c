/*
 * Drives the login screen against the local stub servers, starting from a first launch with the
 * settings downloaded and the IM client connected. The tests cover a good login, consent and local
 * input checks, a server-side rejection and the double-back exit. Each test starts from a fresh
 * process through Host.
 */
package happy.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.almeza.live.R;

import happy.Host;
import happy.application.AppStatus;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class LoginActivityTest extends Host {
    private LoginActivity login;
    private View button, progress;

    @Before
    public void setUp() throws Exception {
        login = loginScreen();
        button = login.findViewById(R.id.iv_loginButton);
        progress = login.findViewById(R.id.pb_login);
    }

    private void tapLogin(String account, String password) {
        ((EditText) login.findViewById(R.id.et_account)).setText(account);
        ((EditText) login.findViewById(R.id.et_password)).setText(password);
        button.performClick();
    }

    /**
     * Waits for a started screen, then takes its intent off the queue, so a later call waits for
     * the next one.
     */
    private static Intent nextScreen() {
        until(Host::screenStarted);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void accountLoginOpensMainAndTheNextLaunchLogsInByItself() throws Exception {
        // Ticking the box first skips the consent dialog that the next test triggers.
        login.findViewById(R.id.cb_agree_privacy).performClick();
        tapLogin("test01", "123456");
        Intent main = nextScreen();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(MainActivity.TYPE_LOGIN, main.getIntExtra("type", 0));
        assertEquals("10001", AppStatus.userInfo.GetID());
        assertTrue(login.isFinishing());

        // Ends this run's screens and resets static state as a restart would. Stored preferences
        // stay, so the start screen logs in with the saved account and opens the main screen as an
        // account login.
        closeAll();
        newProcess();
        launch(StartActivity.class, new Intent(Intent.ACTION_MAIN));
        main = nextScreen();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(MainActivity.ACCOUNT_LOGIN, main.getIntExtra("type", 0));
    }

    @Test
    public void untickedBoxAsksConsentAndBadInputIsNotSent() {
        // With the box unticked, the tap shows the consent dialog instead of sending. Agreeing
        // ticks the box and enables analytics.
        tapLogin("test01", "123456");
        Dialog consent = ShadowDialog.getLatestDialog();
        assertTrue(consent.isShowing());
        consent.findViewById(R.id.bt_mac_dialog_agree).performClick();
        assertFalse(consent.isShowing());
        assertTrue(((CheckBox) login.findViewById(R.id.cb_agree_privacy)).isChecked());
        assertTrue(AppStatus.analyticsEnabled);

        // A 21-character password is refused locally with a toast, and the button stays usable.
        tapLogin("test01", "123456789012345678901");
        assertEquals(login.getString(R.string.login_fail), ShadowToast.getTextOfLatestToast());
        assertTrue(button.isClickable());
        // A lone space counts as an empty account.
        tapLogin(" ", "123456");
        assertEquals(login.getString(R.string.login_input_empty), ShadowToast.getTextOfLatestToast());
        assertTrue(button.isClickable());
        // Waiting shows nothing was sent on: no screen opens.
        run(300);
        assertFalse(screenStarted());
    }

    @Test
    public void wrongPasswordShowsTheServersErrorAndLeavesTheScreenUsable() {
        login.findViewById(R.id.cb_agree_privacy).performClick();
        tapLogin("test01", "654321");
        // While the request runs, the button is disabled and the progress shown. Afterwards the
        // toast carries the server's error text.
        assertFalse(button.isClickable());
        assertEquals(View.VISIBLE, progress.getVisibility());
        until(button::isClickable);
        assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
        assertNotEquals(View.VISIBLE, progress.getVisibility());
        assertFalse(screenStarted());
    }

    @Test
    public void backTwiceWithinTwoSecondsClosesTheApp() throws Exception {
        // Opens the agreement page, so the test also shows that exiting finishes it.
        login.findViewById(R.id.agreement).performClick();
        Activity page = follow();
        // Letting three seconds pass clears earlier timing, so the first back press starts a fresh
        // two-second window.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        assertTrue(login.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        // One second later is inside the window, so the second press closes both screens.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        login.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(login.isFinishing());
        assertTrue(page.isFinishing());
    }
}
