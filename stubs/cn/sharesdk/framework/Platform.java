// Stand-in for ShareSDK's Platform: showUser signs in as this platform's user of stubs/data/platforms.json.
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Iterator;

public abstract class Platform {
    private final PlatformDb db = new PlatformDb();
    private PlatformActionListener listener;

    public abstract String getName();

    public PlatformDb getDb() {
        return db;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public boolean isAuthValid() {
        return db.token != null;
    }

    public void removeAccount(boolean removeCookie) {
        db.token = db.userId = db.userName = db.gender = null;
    }

    /**
     * The flag is ignored here. In ShareSDK it turns off signing in through the platform's
     * installed app.
     */
    public void SSOSetting(boolean disabled) {
    }

    // answers action 8 on the main thread with all the user's fields
    public void showUser(String account) {
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            HashMap<String, Object> res = new HashMap<>();
            try {
                // The user is read from a local file rather than from the platform's servers. Any
                // failure, including a missing file, goes to onError.
                JSONObject user = new JSONObject(Files.readString(Path.of("stubs/data/platforms.json"))).getJSONObject(getName());
                for (Iterator<String> it = user.keys(); it.hasNext(); ) {
                    String key = it.next();
                    res.put(key, user.get(key));
                }
                db.userId = user.getString("userId");
                db.token = user.getString("token");
                db.userName = user.getString("userName");
                db.gender = user.getString("gender");
            } catch (Exception e) {
                main.post(() -> {
                    if (listener != null) {
                        listener.onError(this, 8, e);
                    }
                });
                return;
            }
            main.post(() -> {
                if (listener != null) {
                    listener.onComplete(this, 8, res);
                }
            });
        }).start();
    }
}
