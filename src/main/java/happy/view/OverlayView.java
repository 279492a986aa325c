/*
 * A plain view whose main-thread PanelEvent subscriber does nothing, giving the event bus a
 * subscriber to register.
 */
package happy.view;

import android.content.Context;
import android.view.View;

import happy.event.PanelEvent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class OverlayView extends View {
    public OverlayView(Context context) { super(context); }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PanelEvent e) {}
}
