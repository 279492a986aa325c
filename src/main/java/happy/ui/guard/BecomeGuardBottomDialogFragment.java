/*
 * Dialog fragment whose subscriber takes MessageEvent posts on the main thread and acts on none of
 * them.
 */
package happy.ui.guard;

import android.support.v4.app.DialogFragment;

import happy.entity.MessageEvent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BecomeGuardBottomDialogFragment extends DialogFragment {
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMessage(MessageEvent e) {}
}
