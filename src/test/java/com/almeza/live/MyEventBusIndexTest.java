/*
 * Checks that the default event bus has exactly one subscriber index and that it covers every
 * listed subscriber class. It then checks that a posted event reaches the login screen. Each test
 * runs in a fresh process set up by Host.
 */
package com.almeza.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import happy.Host;
import happy.application.AppStatus;
import happy.entity.MessageEvent;
import happy.ui.LoginActivity;
import happy.view.OverlayView;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class MyEventBusIndexTest extends Host {

    @Test
    public void everyIndexedClassRegistersOnTheInstalledBus() throws Exception {
        EventBus bus = EventBus.getDefault();
        // The bus's toString reports how many indexes were installed; the message shows it on
        // failure.
        assertTrue(bus.toString(), bus.toString().contains("indexCount=1"));
        Object[] subscribers = {
                new happy.LiveShowActivity(), new happy.LivingTransitActivity(), new happy.MessageCenterActivity(),
                new happy.MessageCenterContentActivity(), new happy.RankHallFragment(), new happy.RankHallFragmentBak(),
                new happy.ui.MicListFragment(), new happy.ui.chat.VideoChatActivity(),
                new happy.ui.guard.BecomeGuardBottomDialogFragment(), new happy.ui.guard.PkGuardBottomDialogFragment(),
                new happy.ui.minetab.PersonInfoFragment(), new OverlayView(RuntimeEnvironment.getApplication()),
                new happy.ui.MainActivity(), new happy.ui.hometab.MainFragment(), new LoginActivity(),
                new happy.ui.StartActivity(), new happy.ui.animation.CocosFragment()};
        MyEventBusIndex index = new MyEventBusIndex();
        for (Object s : subscribers) {
            // A null here means the generated index has no entry for the class, which the message
            // names.
            assertNotNull(s.getClass().getName(), index.getSubscriberInfo(s.getClass()));
            bus.register(s);
            assertTrue(bus.isRegistered(s));
            // Unregistering keeps each instance from receiving events posted later in the run.
            bus.unregister(s);
        }
    }

    @Test
    public void loginScreenGetsTheThirdPartyFailureThroughTheIndex() {
        AppStatus.isInitialized = true;
        LoginActivity login = launch(LoginActivity.class, new Intent());
        View progress = login.findViewById(R.id.pb_login);
        View button = login.findViewById(R.id.iv_loginButton);
        // Puts the screen into its in-progress state first, so the assertions below see the
        // event's effect rather than the initial state.
        progress.setVisibility(View.VISIBLE);
        button.setClickable(false);
        // Event id 258 with a failure text; the screen's subscriber must hide the progress and
        // make the button tappable again.
        EventBus.getDefault().post(new MessageEvent(258, -1, "登录失败", null));
        assertEquals(View.INVISIBLE, progress.getVisibility());
        assertTrue(button.isClickable());
    }
}
