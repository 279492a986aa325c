/*
 * Opens a page in a web view under a title, and offers a share button when the page is started
 * with share data. Both launchers pass everything through intent extras that onCreate reads back.
 * launchWithShare starts whatever class it is given, and share reads the same intent again when
 * the button is tapped.
 */
package happy.webPage;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.base.BaseActivity;
import com.almeza.live.R;

// 活动页: a banner's page; with share data its share button opens the system share sheet
public class WebViewBannerActivity extends BaseActivity {

    public static void launch(Context context, String title, String url) {
        context.startActivity(new Intent(context, WebViewBannerActivity.class)
                .putExtra("title", title).putExtra("url", url));
    }

    public static void launchWithShare(Context ctx, String title, String url, String image, String jumpLink,
            String shareDescription, String shareTitle, Class<?> cls) {
        ctx.startActivity(new Intent(ctx, cls).putExtra("title", title).putExtra("url", url)
                .putExtra("jumpLink", jumpLink).putExtra("shareDescription", shareDescription)
                .putExtra("shareTitle", shareTitle));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_banner);
        Intent intent = getIntent();
        ((TextView) findViewById(R.id.tv_title)).setText(intent.getStringExtra("title"));
        WebView webView = findViewById(R.id.wv_banner);
        // A WebViewClient keeps link navigation inside this view rather than handing it to another
        // app.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(intent.getStringExtra("url"));
        // Only the key is checked. A launchWithShare start carries jumpLink even when its value is
        // null, so the button shows; launch never sets it.
        if (intent.hasExtra("jumpLink")) {
            View shareView = findViewById(R.id.tv_share);
            shareView.setVisibility(View.VISIBLE);
            shareView.setOnClickListener(v -> share(intent));
        }
    }

    private void share(Intent page) {
        String title = page.getStringExtra("shareTitle");
        // The subject is the share title. The text joins title, description and link on three
        // lines, and a missing extra is written as "null".
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_SUBJECT, title)
                .putExtra(Intent.EXTRA_TEXT, title + "\n" + page.getStringExtra("shareDescription") + "\n"
                        + page.getStringExtra("jumpLink"));
        startActivity(Intent.createChooser(send, getString(R.string.share)));
    }
}
