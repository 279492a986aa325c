// Stand-in for the sign-in services' HTTPS servers on 127.0.0.1:443: graph.qq.com and the app's auth.example.
package stub;

import com.google.gson.*;
import com.sun.net.httpserver.*;

import javax.net.ssl.*;
import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.*;
import java.util.*;

import static stub.StubServers.*;

class AuthServer {
    static void start() throws Exception {
        char[] pw = "changeit".toCharArray();
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(KeyStore.getInstance(new File("target/stubs/keystore.jks"), pw), pw);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        HttpsServer s = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        s.setHttpsConfigurator(new HttpsConfigurator(ssl));
        serve(s, AuthServer::handle);
    }

    static void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath(), raw = String.valueOf(ex.getRequestURI().getRawQuery());
        Map<String, String> q = query(raw);
        JsonObject r = new JsonObject(), qq = data("qq.json").getAsJsonArray().asList().stream()
                .map(JsonElement::getAsJsonObject).filter(a -> str(a, "access_token").equals(q.get("access_token")))
                .findFirst().orElse(null);
        int type = List.of("/OAuth/QQAuthForPhone.aspx", "/OAuth/SinaAuthForPhone.aspx",
                "/OAuth/WeixinAuthForPhone.aspx").indexOf(path) + 1;
        if (path.equals("/oauth2.0/me")) {
            if (qq == null) {
                r.addProperty("error", 100016);
            } else {
                r.addProperty("openid", str(qq, "openid"));
                // graph.qq.com adds the unionid only when the request asks for it with unionid=1;
                // this stub adds it whenever the token matches.
                r.addProperty("unionid", str(qq, "unionid"));
            }
            send(ex, 200, "callback( " + r + " );", "text/plain");
            return;
        }
        if (path.equals("/user/get_simple_userinfo")) {
            // Only the token and openid are checked here; the oauth_consumer_key that graph.qq.com
            // also requires is ignored.
            boolean ok = qq != null && str(qq, "openid").equals(q.get("openid"));
            r.addProperty("ret", ok ? 0 : -1);
            r.addProperty("msg", ok ? "" : "token invalid");
            if (ok) {
                for (String k : new String[]{"gender", "nickname", "figureurl_qq"}) {
                    r.addProperty(k, str(qq, k));
                }
            }
        } else if (type == 0) {
            send(ex, 404, "{}", "application/json");
            return;
        } else if (!isSigned(raw)) {
            r.addProperty("error", "sign");
        } else {
            String openId = q.getOrDefault("openid", "");
            boolean first = !bindings.containsKey(type + ":" + openId);
            JsonObject u = bind(type, openId, q.get("nickname"), true);
            r.addProperty("userid", str(u, "account"));
            r.addProperty("pwd", str(u, "password"));
            r.addProperty("isfirst", first ? "1" : "0");
        }
        send(ex, 200, r.toString(), "application/json");
    }

    // the app signs the query as it is sent
    static boolean isSigned(String raw) {
        String[] s = raw.split("&sign=", 2);
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest((s[0] + "almeza-sign").getBytes(StandardCharsets.UTF_8));
            return s.length == 2 && s[1].equalsIgnoreCase(HexFormat.of().formatHex(d));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
