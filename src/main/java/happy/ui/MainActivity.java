/*
 * Main screen: on first creation it adds MainFragment as the whole content and fetches the
 * signed-in user's detail by the stored id. While alive it forwards every MainEvent on the default
 * EventBus to ImManager.send; registering in onCreate and unregistering in onDestroy tie that
 * forwarding to the activity's life.
 */
package happy.ui;

import android.os.Bundle;

import com.base.BaseActivity;
import com.google.gson.Gson;

import happy.application.AppStatus;
import happy.entity.MessageEvent;
import happy.entity.UserDetailBean;
import happy.event.MainEvent;
import happy.im.ImManager;
import happy.net.ApiClient;
import happy.net.ResultCallback;
import happy.ui.hometab.MainFragment;
import happy.util.UrlConfig;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

// 主界面: hosts the home tab; posts the signed-in user's detail as MessageEvent 265
public class MainActivity extends BaseActivity {

    // extra "type"
    public static final int TYPE_LOGIN = 1;
    public static final int ACCOUNT_LOGIN = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        // A restored state already holds the fragment, so adding it again would stack a second
        // copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, new MainFragment()).commit();
        }
        ApiClient.request(UrlConfig.baseUrl + "user/detail?userid=" + AppStatus.userInfo.GetID(), new ResultCallback() {
            @Override
            public void onSuccess(String result) {
                UserDetailBean detail = new Gson().fromJson(result, UserDetailBean.class);
                // Gson returns null for an empty body, and then no event is posted.
                if (detail != null) {
                    EventBus.getDefault().post(new MessageEvent(265, 0, null, detail));
                }
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MessageEvent event) {
        // listed in MyEventBusIndex; the home tab's messages are MainFragment's
    }

    /**
     * This also receives EventMessage and other MainEvent subclasses, since EventBus delivers to
     * superclass subscribers by default; ImManager's posts from its reader thread arrive here on
     * the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MainEvent event) {
        ImManager.getInstance().send(this, event);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
