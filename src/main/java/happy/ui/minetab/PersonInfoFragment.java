/*
 * Subscribes on the main thread to MessageEvent and MessageInfo posts, which are routed by type to
 * two onEvent overloads with empty bodies.
 */
package happy.ui.minetab;

import android.support.v4.app.Fragment;

import happy.entity.MessageEvent;
import happy.entity.MessageInfo;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PersonInfoFragment extends Fragment {
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MessageEvent e) {}

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MessageInfo e) {}
}
