/*
 * Hosts a script-enabled WebView, built in code and added as the frame's only child; callers load
 * pages into it and release it through the frame.
 */
package happy.view.combinationView;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.widget.FrameLayout;

public class HappyWebView extends FrameLayout {

    private final WebView mWebView;

    public HappyWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mWebView = new WebView(context);
        mWebView.getSettings().setJavaScriptEnabled(true);
        addView(mWebView);
    }

    public WebView getmWebView() {
        return mWebView;
    }

    public void loadUrl(String url) {
        mWebView.loadUrl(url);
    }

    /**
     * Stops loading and detaches the web view; only when destroy is true is it destroyed, and
     * after that it cannot be reused.
     */
    public void release(boolean destroy) {
        mWebView.stopLoading();
        removeView(mWebView);
        if (destroy) {
            mWebView.destroy();
        }
    }
}
