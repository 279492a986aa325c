package happy.js;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import happy.util.Logger;

// what a page's script reaches as its JavaScript interface; a screen overrides what it acts on
public class JsBridge {

    public JsBridge(Activity activity) {
    }

    @JavascriptInterface
    public void intoApp() {
        Logger.debug("JsBridge", "intoApp");
    }

    @JavascriptInterface
    public void disagreeApp() {
        Logger.debug("JsBridge", "disagreeApp");
    }
}
