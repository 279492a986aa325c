// Stand-in for the app's API server (HTTP 127.0.0.1:18080), answering from stubs/data.
package stub;

import com.google.gson.*;
import com.sun.net.httpserver.*;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.file.*;
import java.util.Map;
import java.util.function.Predicate;

import static stub.StubServers.*;

class ApiServer {
    static final int PORT = 18080;

    static void start() throws IOException {
        serve(HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0), ApiServer::handle);
    }

    static void handle(HttpExchange ex) throws IOException {
        URI uri = ex.getRequestURI();
        String p = uri.getPath();
        Map<String, String> q = query(uri.getRawQuery());
        if (p.startsWith("/web/")) {
            Path f = Path.of("stubs/data", p).normalize();
            f = Files.isDirectory(f) ? f.resolve("index.html") : f;
            boolean ok = f.startsWith("stubs/data/web") && Files.isRegularFile(f);
            send(ex, ok ? 200 : 404, ok ? Files.readString(f) : "404", "text/html");
            return;
        }
        JsonObject u = user("id", q.get("userid"));
        Object out = switch (p) {
            case "/settings" -> Map.of("webHost", "http://127.0.0.1:" + PORT + "/web", "imHost", "127.0.0.1",
                    "imPort", ImServer.PORT);
            case "/activity/list" -> Map.of("code", "1", "data", data("banners.json"));
            case "/home/tabs" -> data("anchors.json").getAsJsonObject().get("tabs");
            case "/home/anchors" -> anchors(a -> str(a, "tab").equals(q.get("tab")));
            case "/search" -> anchors(a -> str(a, "name").contains(q.getOrDefault("q", "")));
            case "/user/detail" -> u == null ? null
                    : Map.of("id", str(u, "id"), "name", str(u, "name"), "baseLevel", u.get("baseLevel"));
            case "/login" -> {
                JsonObject a = user("account", q.get("account"));
                yield a != null && str(a, "password").equals(q.get("password"))
                        ? Map.of("code", 1, "userid", str(a, "id"), "name", str(a, "name"))
                        : Map.of("code", 0, "msg", "账号或密码错误");
            }
            case "/stealth" -> Map.of("code", u == null ? 0 : 1);
            case "/room/clients" -> data("audience.json");
            case "/reports" -> reports();
            default -> p.startsWith("/report/") && reports.add(uri.toString()) ? Map.of("code", 1) : null;
        };
        send(ex, out == null ? 404 : 200, out == null ? "{}" : GSON.toJson(out), "application/json");
    }

    static JsonArray anchors(Predicate<JsonObject> filter) throws IOException {
        JsonArray list = new JsonArray();
        data("anchors.json").getAsJsonObject().getAsJsonArray("anchors").forEach(a -> {
            if (filter.test(a.getAsJsonObject())) {
                list.add(a);
            }
        });
        return list;
    }
}
