/*
 * onCreateView inflates getLayoutId into rootView, and onViewCreated then calls initView, so
 * rootView is set whenever a subclass looks up its views there. onStart applies the window
 * settings once the dialog exists.
 */
package happy.ui.pk;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

// a full-width sheet at the bottom: subclasses give its layout, bind its views and say whether a touch outside closes it
public abstract class BottomSheetDialogFragment extends DialogFragment {

    /**
     * Stays null until onCreateView runs.
     */
    protected View rootView;

    public abstract int getLayoutId();

    protected abstract void initView();

    protected abstract boolean cancelOnTouchOutside();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Passing theme 0 lets DialogFragment choose its default theme for the no-title style.
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(getLayoutId(), container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
    }

    @Override
    public void onStart() {
        super.onStart();
        // This is done in onStart because the dialog and its window exist by then; each start
        // applies the settings again.
        getDialog().setCanceledOnTouchOutside(cancelOnTouchOutside());
        Window window = getDialog().getWindow();
        window.setGravity(Gravity.BOTTOM);
        // The sheet takes the full screen width, and its height follows the content.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
