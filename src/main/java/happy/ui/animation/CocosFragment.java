/*
 * Shows the gift name from each AnimationStateEvent as a text label and hides it PLAY_MS after the
 * latest event. The fragment registers on the event bus when its view is created and unregisters
 * when that view is destroyed. One shared hide task is cancelled and posted again for each event.
 */
package happy.ui.animation;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.almeza.live.R;

import happy.entity.GiftItems;
import happy.ui.svg.AnimationStateEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

// the animation engine is not rebuilt: shows the playing gift's name over a placeholder picture for PLAY_MS
public class CocosFragment extends Fragment {

    private static final long PLAY_MS = 3000;
    private TextView giftView;
    /**
     * This is one Runnable instance, so removeCallbacks can cancel the exact hide that is pending.
     */
    private final Runnable hide = () -> giftView.setVisibility(View.GONE);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        giftView = (TextView) inflater.inflate(R.layout.fragment_cocos, container, false);
        EventBus.getDefault().register(this);
        return giftView;
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        // Dropping a pending hide keeps it from running on a view that is gone.
        giftView.removeCallbacks(hide);
        super.onDestroyView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventState(AnimationStateEvent event) {
        GiftItems.ItemBean item = event.getSvgInfo().getItem();
        // An event without an item leaves the label as it was.
        if (item == null) {
            return;
        }
        giftView.setText(item.getName());
        giftView.setVisibility(View.VISIBLE);
        // This restarts the timer: events at 0 ms and 2000 ms keep the label up until 5000 ms, not
        // 3000 ms.
        giftView.removeCallbacks(hide);
        giftView.postDelayed(hide, PLAY_MS);
    }
}
