/*
 * Bottom-sheet dialog that shows the sign-in web page from UrlConfig in a WebView with JavaScript
 * enabled; its back button steps back through the page history and dismisses the sheet once no
 * history is left.
 */
package happy.ui;

import android.webkit.WebSettings;
import android.webkit.WebView;

import com.almeza.live.R;

import happy.ui.pk.BottomSheetDialogFragment;
import happy.util.Logger;
import happy.util.UrlConfig;

public class SignInFragment extends BottomSheetDialogFragment {

    WebView webView;


    @Override
    protected void initView() {
        webView = rootView.findViewById(R.id.wv_sign_in);
        // LOAD_CACHE_ELSE_NETWORK uses cached content even when it has expired, and goes to the
        // network only when nothing is cached.
        webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        WebSettings set = webView.getSettings();
        set.setJavaScriptEnabled(true);
        set.setJavaScriptCanOpenWindowsAutomatically(true);
        set.setSupportZoom(true);
        set.setBuiltInZoomControls(false);
        // 设置初始显示的网页URL
        String url = UrlConfig.getSignInUrl();
        Logger.error("开始加载网页");
        // 加载网页
        webView.loadUrl(url);
        rootView.findViewById(R.id.iv_back).setOnClickListener(view -> {
            if (webView != null && webView.canGoBack()) {
                webView.goBack();
            } else {
                dismiss();
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.fm_sign_in;
    }

    @Override
    protected boolean cancelOnTouchOutside() {
        // Returns false for the base class's outside-touch setting, so leaving goes through the
        // back button.
        return false;
    }
}
