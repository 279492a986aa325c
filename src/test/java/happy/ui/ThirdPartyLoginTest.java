/*
 * Taps LoginActivity's WeChat, Weibo and QQ buttons and checks that each success ends on
 * MainActivity with TYPE_LOGIN. The failure paths are WeChat not installed, a cancelled platform,
 * a failed QQ user-info event and a QQ result with an error code. Each must leave the tapped
 * button clickable again and pb_login not visible. The privacy box is ticked in setUp, before any
 * tap.
 */
package happy.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import cn.sharesdk.sina.weibo.SinaWeibo;

import com.almeza.live.R;
import com.tencent.tauth.IUiListener;

import happy.Host;
import happy.application.AppStatus;
import happy.entity.MessageEvent;

import java.lang.reflect.Field;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class ThirdPartyLoginTest extends Host {
    private LoginActivity login;

    @Before
    public void setUp() throws Exception {
        login = loginScreen();
        // performClick toggles the box, so this assumes it starts unticked.
        login.findViewById(R.id.cb_agree_privacy).performClick();
    }

    private View tap(int id) {
        View v = login.findViewById(id);
        v.performClick();
        return v;
    }

    private static void endsOnMain() {
        until(Host::screenStarted);
        Intent main = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // The type is TYPE_LOGIN here, not ACCOUNT_LOGIN as after a stored account on the start
        // page.
        assertEquals(MainActivity.TYPE_LOGIN, main.getIntExtra("type", 0));
    }

    private void assertReset(View tapped) {
        assertTrue(tapped.isClickable());
        // "Not VISIBLE" passes for both GONE and INVISIBLE.
        assertNotEquals(View.VISIBLE, login.findViewById(R.id.pb_login).getVisibility());
    }

    @Test
    public void weChatLoginOpensMain() throws Exception {
        // Without this, the WeChat tap only shows a toast, as weChatNotInstalledOnlyShowsTheToast
        // checks.
        installWeChat();
        tap(R.id.weixin_login_linear);
        endsOnMain();
    }

    @Test
    public void weiboLoginOpensMain() {
        tap(R.id.sina_login_linear);
        endsOnMain();
    }

    @Test
    public void qqLoginOpensMain() {
        tap(R.id.qq_login_linear);
        endsOnMain();
    }

    @Test
    public void boundAccountLogsIn() throws Exception {
        // This is called directly with the platform name, gender, nickname, token and openid, and
        // the bound account signs in as user 10001.
        login.bindThirdPartyAccount("SinaWeibo", "男", "晓月", "wb-bind-token", "wb-bind-openid");
        endsOnMain();
        assertEquals("10001", AppStatus.userInfo.GetID());
    }

    @Test
    public void weChatNotInstalledOnlyShowsTheToast() {
        View weixin = tap(R.id.weixin_login_linear);
        assertEquals("您未安装微信，无法进行此操作", ShadowToast.getTextOfLatestToast());
        assertReset(weixin);
        run(300);
        assertFalse(screenStarted());
    }

    @Test
    public void cancelledPlatformResetsTheButtons() {
        View sina = tap(R.id.sina_login_linear);
        // The button stays disabled while the platform's answer is pending.
        assertFalse(sina.isClickable());
        // Action 8 matches what Platform.showUser reports for this platform.
        login.onCancel(new SinaWeibo(), 8);
        assertReset(sina);
        until(Host::screenStarted); // the stand-in's answer was already on its way
    }

    @Test
    public void qqFailuresResetTheButtons() throws Exception {
        View qq = tap(R.id.qq_login_linear);
        assertFalse(qq.isClickable());
        MessageEvent failed = new MessageEvent(); // as QqUserInfoTask posts a failed user-info fetch
        failed.setActionId(258);
        failed.setMessage("网络错误，获取QQ用户信息失败");
        EventBus.getDefault().post(failed);
        assertReset(qq);

        // qqListener is private and read by reflection, so renaming the field breaks this test.
        Field f = LoginActivity.class.getDeclaredField("qqListener");
        f.setAccessible(true);
        ((IUiListener) f.get(login)).onComplete(new JSONObject().put("ret", 100013).put("msg", "token invalid"));
        assertEquals("登录验证异常，请核对...", ShadowToast.getTextOfLatestToast());
        assertReset(qq);
        until(Host::screenStarted); // the stand-in's answer was already on its way
    }
}
