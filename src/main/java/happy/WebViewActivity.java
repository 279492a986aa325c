/*
 * Screen that shows a page in an embedded WebView, taking the title and address from the intent
 * extras "webtitle" and "weburl"; the back label closes the screen.
 */
package happy;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.almeza.live.R;
import com.base.BaseActivity;

public class WebViewActivity extends BaseActivity {

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        ((TextView) findViewById(R.id.tv_web_title)).setText(getIntent().getStringExtra("webtitle"));
        findViewById(R.id.tv_web_back).setOnClickListener(v -> closePage());
        webView = findViewById(R.id.wv_web);
        // links open here, not in a browser
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("weburl"));
    }

    @Override
    protected void onDestroy() {
        // The WebView is destroyed before super.onDestroy so its resources are released while the
        // activity goes away.
        webView.destroy();
        super.onDestroy();
    }
}
