/*
 * Takes ChatSignal and ChatEvent posts on the main thread. EventBus picks the onEvent overload by
 * the posted type, and both bodies are empty.
 */
package happy.ui.chat;

import android.support.v7.app.AppCompatActivity;

import happy.event.ChatEvent;
import happy.signal.ChatSignal;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VideoChatActivity extends AppCompatActivity {
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ChatSignal e) {}

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ChatEvent e) {}
}
