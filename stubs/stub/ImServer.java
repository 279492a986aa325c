// Stand-in for the IM server (TCP 127.0.0.1:18081): JSON lines, login 66118 by account, platform id or token.
package stub;

import com.google.gson.*;

import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.util.*;

import static stub.StubServers.*;

class ImServer {
    static final int PORT = 18081;

    static void start() throws IOException {
        ServerSocket ss = new ServerSocket(PORT, 50, InetAddress.getByName("127.0.0.1"));
        Thread t = new Thread(() -> {
            try {
                while (true) {
                    Socket s = ss.accept();
                    new Thread(() -> serve(s)).start();
                }
            } catch (IOException e) {
                // server socket closed
            }
        });
        t.setDaemon(true);
        t.start();
    }

    static void serve(Socket s) {
        try (s; BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8))) {
            PrintWriter out = new PrintWriter(new OutputStreamWriter(s.getOutputStream(), StandardCharsets.UTF_8), true);
            for (String line; (line = in.readLine()) != null; ) {
                String answer = line.isBlank() ? null : answer(JsonParser.parseString(line).getAsJsonObject());
                if (answer != null) {
                    out.println(answer);
                }
            }
        } catch (Exception e) {
            // client gone or bad line: drop the connection
        }
    }

    static String answer(JsonObject m) {
        String cmd = str(m, "cmd"), token = str(m, "token");
        JsonObject u;
        if (cmd.equals("token")) {
            String id = tokens.get(token);
            if (id == null || !id.equals(str(m, "userId"))) {
                return "{\"action\":15728642,\"result\":0}";
            }
            u = user("id", id);
        } else if (cmd.equals("66118")) {
            int type = m.get("type").getAsInt();
            u = type == 0 ? user("account", str(m, "account")) : bind(type, str(m, "platid"), str(m, "name"), false);
            if (u == null || type == 0 && !str(u, "password").equals(str(m, "password"))) {
                return "{\"action\":66119,\"result\":0,\"error\":\"账号或密码错误\"}";
            }
            token = UUID.randomUUID().toString().replace("-", "");
            tokens.put(token, str(u, "id"));
        } else {
            return null;
        }
        return GSON.toJson(Map.of("action", 66119, "result", 1, "userId", str(u, "id"), "token", token,
                "account", str(u, "account"), "password", str(u, "password"), "name", str(u, "name")));
    }
}
