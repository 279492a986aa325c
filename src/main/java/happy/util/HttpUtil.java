/*
 * Sends a GET with 10 s connect and read timeouts and returns the body decoded as UTF-8, whatever
 * charset the server names. A non-2xx reply throws NetAPIException with the HTTP code, and I/O or
 * URI errors throw it with -1.
 */
package happy.util;

import happy.exception.NetAPIException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;

public class HttpUtil {
    public static String get(String url) throws NetAPIException {
        HttpURLConnection c = null;
        try {
            // a request line must be ASCII
            c = (HttpURLConnection) new URL(new URI(url).toASCIIString()).openConnection();
            c.setConnectTimeout(10000);
            c.setReadTimeout(10000);
            // The request is sent and the connection opens here.
            int code = c.getResponseCode();
            if (code < 200 || code >= 300) {
                throw new NetAPIException(code, c.getResponseMessage());
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = c.getInputStream()) {
                byte[] buf = new byte[4096];
                for (int n; (n = in.read(buf)) != -1; ) {
                    body.write(buf, 0, n);
                }
            }
            // Buffering the whole body before decoding keeps multibyte characters intact when they
            // are split across reads.
            return body.toString("UTF-8");
        } catch (IOException | URISyntaxException e) {
            throw new NetAPIException(-1, e.getMessage());
        } finally {
            if (c != null) {
                // Runs after both success and failure.
                c.disconnect();
            }
        }
    }
}
