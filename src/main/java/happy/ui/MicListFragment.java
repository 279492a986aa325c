/*
 * Receives MessageEvent posts on the main thread, including the last sticky one posted, and does
 * nothing with them.
 */
package happy.ui;

import android.support.v4.app.Fragment;

import happy.entity.MessageEvent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MicListFragment extends Fragment {
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEvent(MessageEvent e) {}
}
