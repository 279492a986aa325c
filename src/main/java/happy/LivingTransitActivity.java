/*
 * Activity with one empty main-thread EventBus subscriber for MessageEvent and no other code.
 */
package happy;

import android.support.v7.app.AppCompatActivity;

import happy.entity.MessageEvent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LivingTransitActivity extends AppCompatActivity {
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MessageEvent e) {}
}
