/*
 * Fragment holding only an empty main-thread MessageEvent subscriber and no view.
 */
package happy;

import android.support.v4.app.Fragment;

import happy.entity.MessageEvent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RankHallFragmentBak extends Fragment {
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MessageEvent e) {}
}
