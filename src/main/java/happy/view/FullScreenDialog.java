/*
 * Builds a dialog around the sign-in page. The layout is set first so its views can be found, the
 * web view runs scripts and loads the sign-in URL, and the back icon dismisses the dialog.
 */
package happy.view;

import android.app.Dialog;
import android.content.Context;
import android.webkit.WebView;

import com.almeza.live.R;

import happy.util.UrlConfig;

public class FullScreenDialog extends Dialog {

    public FullScreenDialog(Context context, int theme) {
        super(context, theme);
        setContentView(R.layout.fm_sign_in);
        WebView webView = findViewById(R.id.wv_sign_in);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(UrlConfig.getSignInUrl());
        findViewById(R.id.iv_back).setOnClickListener(v -> dismiss());
    }
}
