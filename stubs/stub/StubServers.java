// Stand-in for the app's back end: the API, IM and sign-in stand-ins on loopback and what they share.
package stub;

import com.google.gson.*;
import com.sun.net.httpserver.*;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.concurrent.*;

public class StubServers {
    static final Gson GSON = new Gson();
    static final List<JsonObject> users = new ArrayList<>();
    static int fileUsers;
    static final Map<String, String> bindings = new HashMap<>(); // "type:platid" -> user id
    static final Set<String> bound = new HashSet<>(); // "type:user id"
    static final Map<String, String> tokens = new ConcurrentHashMap<>(); // token -> user id
    static final List<String> reports = Collections.synchronizedList(new ArrayList<>());
    private static boolean started;

    public static synchronized void start() {
        if (started) {
            return;
        }
        try {
            data("users.json").getAsJsonArray().forEach(e -> users.add(e.getAsJsonObject()));
            fileUsers = users.size();
            ApiServer.start();
            ImServer.start();
            AuthServer.start();
        } catch (Exception e) {
            throw new IllegalStateException("stand-in servers did not start", e);
        }
        started = true;
    }

    public static List<String> reports() {
        return new ArrayList<>(reports);
    }

    public static void main(String[] args) throws InterruptedException {
        start();
        Thread.currentThread().join();
    }

    static JsonElement data(String name) throws IOException {
        return JsonParser.parseString(Files.readString(Path.of("stubs/data", name)));
    }

    static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    static synchronized JsonObject user(String key, String value) {
        return users.stream().filter(u -> str(u, key).equals(value)).findFirst().orElse(null);
    }

    // the account bound to (type, platId); else a users-file account free for that type (pick) or a new one
    static synchronized JsonObject bind(int type, String platId, String name, boolean pick) {
        String id = bindings.get(type + ":" + platId);
        if (id != null) {
            return user("id", id);
        }
        JsonObject u = null;
        for (int i = 0; pick && u == null && i < fileUsers; i++) {
            u = bound.contains(type + ":" + str(users.get(i), "id")) ? null : users.get(i);
        }
        if (u == null) {
            long next = users.stream().mapToLong(o -> Long.parseLong(str(o, "id"))).max().orElse(10000) + 1;
            u = new JsonObject();
            u.addProperty("id", String.valueOf(next));
            u.addProperty("account", "u" + next);
            u.addProperty("password", String.valueOf(100000 + new Random().nextInt(900000)));
            u.addProperty("name", name);
            u.addProperty("baseLevel", 1);
            users.add(u);
        }
        bindings.put(type + ":" + platId, str(u, "id"));
        bound.add(type + ":" + str(u, "id"));
        return u;
    }

    static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            q.put(decode(kv[0]), kv.length < 2 ? "" : decode(kv[1]));
        }
        return q;
    }

    static String decode(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    static void serve(HttpServer s, HttpHandler h) {
        s.createContext("/", h);
        s.setExecutor(Executors.newCachedThreadPool());
        s.start();
    }

    static void send(HttpExchange ex, int status, String body, String type) throws IOException {
        byte[] b = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        ex.sendResponseHeaders(status, b.length);
        ex.getResponseBody().write(b);
        ex.close();
    }
}
