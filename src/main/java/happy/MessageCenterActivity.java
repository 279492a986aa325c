/*
 * Activity with two empty main-thread EventBus subscribers overloaded on event type; EventBus
 * picks the method by the posted object's class.
 */
package happy;

import android.support.v7.app.AppCompatActivity;

import happy.entity.MessageCenterType;
import happy.entity.MessageInfo;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MessageCenterActivity extends AppCompatActivity {
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MessageInfo e) {}

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MessageCenterType e) {}
}
