/*
 * Started service that fetches server settings on its own thread. It stores webHost, imHost and
 * imPort in config and in preferences, and posts progress as MessageEvents tagged with the
 * caller's action_id: -3 at the start, 8 on success, and -2 with the error on failure.
 */
package happy.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import happy.application.AppConfig;
import happy.entity.MessageEvent;
import happy.util.HttpUtil;
import happy.util.SpUtil;
import happy.util.UrlConfig;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class InitDownloadService extends Service {
    @Override
    public IBinder onBind(Intent intent) { return null; }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        int actionId = intent.getIntExtra("action_id", 0);
        new Thread(() -> {
            EventBus bus = EventBus.getDefault();
            bus.post(new MessageEvent(actionId, -3, "正在获取配置…", null));
            try {
                JSONObject j = new JSONObject(HttpUtil.get(AppConfig.apiHost + "/settings"));
                UrlConfig.webHost = j.getString("webHost");
                AppConfig.imHost = j.getString("imHost");
                AppConfig.imPort = j.getInt("imPort");
                // Saving these to preferences lets ImManager find the host and port when
                // AppConfig.imHost is empty, as in a later process.
                SpUtil.put("im_host", AppConfig.imHost);
                SpUtil.put("im_port", AppConfig.imPort);
                bus.post(new MessageEvent(actionId, 8, null, null));
            } catch (Exception e) {
                bus.post(new MessageEvent(actionId, -2, "获取配置失败：" + e.getMessage(), null));
            }
            stopSelf();
        }).start();
        return START_NOT_STICKY;
    }
}
