/*
 * Keeps one shared socket that exchanges newline-delimited JSON with the host from the settings
 * download. Connecting and writing run in order on one daemon executor thread, and each socket
 * gets its own reader thread that turns replies into EventBus posts. MainActivity forwards
 * MainEvents from the bus to send, which writes action 66118 requests and, when the 66119 reply
 * posted back has result 1, stores the user and token. socket, out and loggedIn are shared across
 * these threads, and every connection change posts MainEvent 201.
 */
package happy.im;

import android.app.Activity;

import happy.application.AppConfig;
import happy.application.AppStatus;
import happy.event.EventMessage;
import happy.event.MainEvent;
import happy.util.LocalDataHelper;
import happy.util.Logger;
import happy.util.SpUtil;
import happy.util.prefs.AppInitializer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class ImManager {
    private static final ImManager instance = new ImManager();
    private final ExecutorService executor = Executors.newSingleThreadExecutor(ImManager::daemon);
    /**
     * These are volatile because the executor, the reader threads and callers of isConnected use
     * them from different threads.
     */
    private volatile Socket socket;
    private volatile PrintWriter out;
    private volatile boolean initialized, connecting, loggedIn;

    public static ImManager getInstance() { return instance; }
    public boolean needsInit() { return !initialized; }

    public void init(Activity activity) {
        if (host().isEmpty()) {
            return;
        }
        initialized = true;
        String token = AppInitializer.getToken();
        if (token.isEmpty()) {
            executor.execute(this::connect);
        } else {
            write("token", new String[]{"userId", "token"}, AppInitializer.getUserId(), token);
        }
    }

    public void send(Activity activity, MainEvent event) {
        if (event.action == 15728642) {
            AppInitializer.saveToken("");
        }
        if (!(event instanceof EventMessage)) {
            return;
        }
        Object[] a = ((EventMessage) event).args;
        if (event.action == 66118) {
            // args[0] picks the key set: 0 gives type, account and password, and any other value
            // gives the seven third-party keys; args needs at least as many entries as there are
            // keys. Args (0, "alice", "pw") produce
            // {"cmd":66118,"type":0,"account":"alice","password":"pw"}.
            write(66118, (Integer) a[0] == 0 ? new String[]{"type", "account", "password"}
                    : new String[]{"type", "unionid", "token", "platid", "name", "gender", "avatar"}, a);
        } else if (event.action == 66119 && event.result == 1) {
            // args: userId, token, account, password, name
            AppStatus.userInfo.SetID((String) a[0]);
            AppStatus.userInfo.SetUserName((String) a[2]);
            AppStatus.userInfo.SetPassword((String) a[3]);
            new LocalDataHelper(activity).flush();
            AppInitializer.saveToken((String) a[1]);
            loggedIn = true;
        }
    }

    public String getServerStatus() {
        return isConnected() ? "服务器已连接" : connecting ? "正在连接服务器…" : "服务器未连接";
    }

    public boolean isServerAvailable() { return isConnected(); }

    /**
     * The field is read once so that the null check and isClosed see the same socket, even if the
     * reader thread clears the field meanwhile.
     */
    public boolean isConnected() {
        Socket s = socket;
        return s != null && !s.isClosed();
    }

    public boolean isLoggedIn() { return loggedIn; }

    /**
     * Queued on the executor so it stays in order with writes; closing the old socket also ends
     * its reader, whose own close then finds a newer socket and leaves it alone.
     */
    public void reset() {
        executor.execute(() -> {
            close(socket);
            connect();
        });
    }

    private static String host() {
        // An explicit AppConfig.imHost wins; otherwise the host saved by the settings download is
        // used, and an empty result means no server, so connect and init do nothing.
        return AppConfig.imHost.isEmpty() ? SpUtil.getString("im_host", "") : AppConfig.imHost;
    }

    /**
     * The line is built on the caller's thread with cmd first, since LinkedHashMap keeps insertion
     * order; the executor connects before printing and drops the line if no writer exists after
     * that.
     */
    private void write(Object cmd, String[] keys, Object... values) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("cmd", cmd);
        for (int i = 0; i < keys.length; i++) {
            m.put(keys[i], values[i]);
        }
        String line = new JSONObject(m).toString();
        executor.execute(() -> {
            connect();
            PrintWriter w = out;
            if (w != null) {
                w.println(line);
            }
        });
    }

    private void connect() {
        String host = host();
        if (isConnected() || host.isEmpty()) {
            return;
        }
        connecting = true;
        stateChanged();
        try {
            Socket s = new Socket();
            int port = AppConfig.imHost.isEmpty() ? SpUtil.getInt("im_port", 0) : AppConfig.imPort;
            s.connect(new InetSocketAddress(host, port), 10000);
            PrintWriter w = new PrintWriter(new OutputStreamWriter(s.getOutputStream(), StandardCharsets.UTF_8), true);
            // with close() on the reader thread, the writer and its socket change together
            synchronized (this) {
                out = w;
                socket = s;
            }
            daemon(() -> read(s)).start();
        } catch (IOException e) {
            Logger.error("ImManager", "connect: " + e.getMessage());
        }
        connecting = false;
        stateChanged();
    }

    private void read(Socket s) {
        try {
            BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
            String line;
            while ((line = in.readLine()) != null) {
                onReply(new JSONObject(line));
            }
        } catch (Exception e) {
            Logger.error("ImManager", "read: " + e.getMessage());
        }
        close(s);
    }

    /**
     * A 66119 reply with result 1 becomes an EventMessage with result 1, whose args follow the
     * order send reads; any other result gives no args, result 0 and the error text. Posts run on
     * this reader thread.
     */
    private void onReply(JSONObject j) {
        int action = j.optInt("action");
        if (action == 66119) {
            EventMessage em;
            if (j.optInt("result") == 1) {
                em = new EventMessage(100, 66119, j.optString("userId"), j.optString("token"),
                        j.optString("account"), j.optString("password"), j.optString("name"));
                em.result = 1;
            } else {
                em = new EventMessage(100, 66119);
                em.errorMsg = j.optString("error");
            }
            EventBus.getDefault().post(em);
        } else if (action == 15728642) {
            EventBus.getDefault().post(new MainEvent(15728642, 0));
        }
    }

    /**
     * The check under the lock stops a stale reader, closing its old socket, from clearing a newer
     * connection's fields; only closing the current socket posts a state change.
     */
    private void close(Socket s) {
        if (s == null) {
            return;
        }
        try {
            s.close();
        } catch (IOException ignored) {}
        synchronized (this) {
            if (s != socket) {
                return;
            }
            socket = null;
            out = null;
            loggedIn = false;
        }
        stateChanged();
    }

    private static void stateChanged() { EventBus.getDefault().post(new MainEvent(201, 0)); }

    private static Thread daemon(Runnable r) {
        Thread t = new Thread(r, "im");
        t.setDaemon(true);
        return t;
    }
}
