/*
 * Activity that declares five EventBus subscriber methods, all with empty bodies: four run on the
 * main thread, and one is a sticky background subscriber.
 */
package happy;

import android.support.v7.app.AppCompatActivity;

import happy.entity.MessageCenterType;
import happy.entity.MessageEvent;
import happy.entity.MessageInfo;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LiveShowActivity extends AppCompatActivity {
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MessageEvent e) {}

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MessageInfo e) {}

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MessageCenterType e) {}

    /**
     * Because it is sticky, registering would hand it the last MessageEvent sent with postSticky,
     * and BACKGROUND runs it off the main thread.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND, sticky = true)
    public void getListN(MessageEvent e) {}

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventState(MessageEvent e) {}
}
