/*
 * Builds server and web URLs from static hosts. The page links read webHost when they are called,
 * so they follow later changes to it.
 */
package happy.util;

import android.content.Context;

import com.almeza.live.BuildConfig;

import happy.application.AppConfig;
import happy.application.AppStatus;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class UrlConfig {
    public static String baseUrl = AppConfig.apiHost + "/";
    public static String webHost = "";

    public static String userAgreementUrl() { return webHost + "/agreement.html"; }
    public static String privacyUrl() { return webHost + "/privacy.html"; }
    public static String serviceTermUrl() { return webHost + "/terms.html"; }
    public static String getSignInUrl() { return webHost + "/signin.html"; }

    public static String buildUrl(String url) {
        // Uses '&' if a query already exists, else '?'; for example, "a?x=1" becomes
        // "a?x=1&v=<version>".
        return url + (url.contains("?") ? "&" : "?") + "v=" + BuildConfig.VERSION_NAME;
    }

    public static String appendPackage(String url, String pkg) {
        return url + (url.contains("?") ? "&" : "?") + "pkName=" + pkg;
    }

    public static String toFullUrl(String link) {
        if (link.startsWith("http")) {
            return link;
        }
        return webHost.replaceAll("/$", "") + "/" + link.replaceAll("^/", "");
    }

    public static String sign(String url) {
        // Takes the text after the first '?'. With no '?', indexOf gives -1 and the whole url is
        // hashed.
        String query = url.substring(url.indexOf('?') + 1);
        try {
            byte[] md5 = MessageDigest.getInstance("MD5").digest((query + AppConfig.SIGN_KEY).getBytes(StandardCharsets.UTF_8));
            // "%032x" pads the hash back to 32 hex digits when it starts with zero bytes. The sign
            // is joined with '&', so the url should already carry a query.
            return url + "&sign=" + String.format("%032x", new BigInteger(1, md5));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static String getJuLiuBaoUrl(Context context) {
        // Both report URLs send the channel and AppStatus.imei.
        return baseUrl + "report/juliubao?channel=" + AppConfig.channel + "&device=" + AppStatus.imei;
    }

    public static String getKuaishouUrl(Context context) {
        return baseUrl + "report/kuaishou?channel=" + AppConfig.channel + "&device=" + AppStatus.imei;
    }
}
