/*
 * Activity with a single empty main-thread EventBus subscriber for MessageInfo and no layout or
 * other code.
 */
package happy;

import android.support.v7.app.AppCompatActivity;

import happy.entity.MessageInfo;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MessageCenterContentActivity extends AppCompatActivity {
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MessageInfo e) {}
}
