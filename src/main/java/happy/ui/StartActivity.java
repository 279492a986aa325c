/*
 * Launch screen that prepares the app and then routes to MainActivity or LoginActivity. Startup
 * clears stale first-exit records and starts the IM manager, the init download service and an
 * ongoing notification. Once the privacy page is answered and permissions are settled, it runs the
 * channel reports and logs in. Login goes through ImManager: a stored token is awaited by a
 * background poll, otherwise stored credentials are sent, and replies arrive as EventBus events.
 * The EventBus subscription lasts from onCreate to onDestroy, and shared state such as consent and
 * user data sits in AppStatus.
 */
package happy.ui;

import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewStub;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.base.BaseActivity;
import com.google.gson.Gson;
import com.mob.MobSDK;
import com.almeza.live.R;
import com.umeng.analytics.MobclickAgent;

import happy.application.AppConfig;
import happy.application.AppStatus;
import happy.entity.FirstExitSpRecordBean;
import happy.entity.MessageEvent;
import happy.entity.NotificationConfig;
import happy.event.EventMessage;
import happy.event.MainEvent;
import happy.net.ApiClient;
import happy.net.ResultCallback;
import happy.js.JsBridge;
import happy.im.ImManager;
import happy.report.ActionReporter;
import happy.service.InitDownloadService;
import happy.util.CollectionUtil;
import happy.util.DateUtil;
import happy.util.DeviceInfoUtil;
import happy.util.DisplayUtil;
import happy.util.EncodeUtil;
import happy.util.LogManager;
import happy.util.Logger;
import happy.util.NotificationHelper;
import happy.util.PermissionManager;
import happy.util.SpUtil;
import happy.util.ToastUtil;
import happy.util.UrlConfig;
import happy.util.prefs.AppInitializer;
import happy.util.prefs.BehaviorTracker;
import happy.util.prefs.PrefsStore;
import happy.view.combinationView.HappyWebView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class StartActivity extends BaseActivity {

    private static final String TAG = "Main";
    private TextView p_msgText;
    private ProgressBar p_progressBar;
    private PermissionManager p_permissionManager;
    private final int requestCode = 90;

    public static final String FIRST_EXIT_SP_NAME = "FirstExitData";

    AlertDialog alertDialog;


    HappyWebView p_webView = null;
    ViewStub p_viewStub = null;
    /**
     * Set when the privacy page could not load because webHost was empty; status code 8 in
     * onEventState then retries it.
     */
    private boolean privacyPolicyPending = false;
    /**
     * Set by onEvent when a login result arrives, which ends the wait in pollLoginResult.
     */
    boolean imIsFinish = false;
    @Override
    public int getThemeResId() {
        return R.style.startTheme;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        AppStatus.isInitialized = true;
        super.onCreate(savedInstanceState);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.startpage);

        // 注册事件订阅者，在 onDestroy 中注销
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        p_msgText = findViewById(R.id.textView1);
        p_progressBar = findViewById(R.id.pb_start);
        p_msgText.setText(getString(R.string.startpage_loading));

        startup();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

        if (p_webView != null) {
            p_webView.release(true);
        }
        if (alertDialog != null && alertDialog.isShowing()){
            alertDialog.dismiss();
            alertDialog = null;
        }
    }

    /**
     * Order matters here: analyticsEnabled is read from the stored consent before anything
     * reports, and requestPermissions either shows the privacy page or goes straight on toward
     * login.
     */
    private void startup() {
        checkFirstExitRecords();
        ImManager.getInstance().init(this);
        AppStatus.analyticsEnabled = BehaviorTracker.getInstance().isAgreed();
        if (AppStatus.analyticsEnabled) {
            initDeviceInfo();
            ActionReporter.report(1);
        }

        requestPermissions();
        showOngoingNotification();

        if(AppStatus.analyticsEnabled) {
            MobclickAgent.onEvent(this,"start", AppConfig.channel);
        }

        Intent intent = new Intent(this, InitDownloadService.class);
        // Action id 257 is the same id that onEventState handles.
        intent.putExtra("action_id", 257);
        startService(intent);

        // The screen size in pixels is recorded only while screenWidth is still 0.
        if (AppStatus.screenWidth == 0) {
            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            AppStatus.screenWidth = dm.widthPixels;
            AppStatus.screenHeight = dm.heightPixels;
        }
    }

    /**
     * Keeps an account's first-exit record only when one of its entries falls on today; an empty
     * list or entries all from earlier days get the record removed. User id -1, no stored JSON or
     * a null list leave the record untouched.
     */
    private void checkFirstExitRecords() {
        // AppInitializer is initialised here, before any of its getters are read in startup or
        // login.
        AppInitializer.init(this);
        String account = AppInitializer.getUserId();

        if ("-1".equals(account)) {
            return;
        }
        //判断时间
        PrefsStore prefsStore = new PrefsStore(this, FIRST_EXIT_SP_NAME);
        String timeJson =  prefsStore.getString(account, "");
        if (timeJson.length() == 0) {
            return;
        }
        FirstExitSpRecordBean timeList = new Gson().fromJson(timeJson, FirstExitSpRecordBean.class);
        List<FirstExitSpRecordBean.TimeRecord> timeRecordList = timeList.getList();
        if (timeRecordList == null) {
            return;
        }

        boolean today = false;
        for (FirstExitSpRecordBean.TimeRecord timeRecord : timeRecordList) {
            if (DateUtil.isSameDay(timeRecord.getTime(), System.currentTimeMillis())) {
                today = true;
                break;
            }
        }
        if (today) {
            return;
        }

        //都清除
        prefsStore.remove(account);
    }

    /**
     * When checkToken is true and a token is stored, this returns without sending a login.
     * The token login's reply arrives in onEvent, and the poll falls back to the stored
     * credentials when none comes.
     */
    private void startLogin(boolean checkToken) {
        // Without network the service error dialog is shown and no login is tried.
        if (!DisplayUtil.isNetworkAvailable(this)) {
            showServiceErrorDialog("网络异常");
            return;
        }
        Logger.debug(TAG,"startLogin ====>"+checkToken);
        if (checkToken) {
            String token = AppInitializer.getToken();
            Logger.debug(TAG,"token ====>"+(TextUtils.isEmpty(token) ? "" : "***"));
            if (!TextUtils.isEmpty(token)) {
                // The poll starts only if no logout has been recorded; either way the token path
                // returns, so credential login below runs only when checkToken is false or no
                // token is stored.
                if (!AppStatus.isLoggedOut) waitForLoginCallback();
                return;
            }
        }

        String username = AppInitializer.getAccount();
        Logger.debug(TAG,"account ====>"+username);
        if (!TextUtils.isEmpty(username)) {

            String password = AppInitializer.getPassword();

            if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
                goToLogin();
            } else {
                p_msgText.setText(getString(R.string.start_logging));
                // getUserId must hold a decimal number here, because parseInt throws
                // NumberFormatException otherwise.
                AppStatus.userId = Integer.parseInt(AppInitializer.getUserId());
                AppStatus.lastActiveTime = System.currentTimeMillis();
                AppStatus.userInfo.SetID(AppInitializer.getUserId());
                AppStatus.userInfo.SetUserName(username);
                AppStatus.userInfo.SetPassword(password);

                // AppStatus.userInfo is filled before the send, so it is already set when the
                // result is handled.
                EventMessage msg = new EventMessage(100, 66118, 0, username, password);
                ImManager.getInstance().send(StartActivity.this, msg);
                // mobSdkInitialized keeps MobSDK from being initialised more than once.
                if (!AppStatus.mobSdkInitialized) {
                    AppStatus.mobSdkInitialized = true;
                    MobSDK.init(this, "YOUR_MOB_APP_KEY");
                }
            }
        } else {
            goToLogin();
        }
    }

    private void goToLogin() {
        Intent intent = new Intent(this, LoginActivity.class);
        intent.putExtra("recommend_id", AppConfig.channel);
        startActivity(intent);
        closePage();
    }

    /**
     * Handles status for action 257. Code -2 shows the service error dialog and sets the text, and
     * -3 only sets the text. Code 8 retries a deferred privacy page and the IM setup when they are
     * still due. A null message leaves the screen unchanged for -2 and -3, and other codes and
     * actions are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventState(MessageEvent event) {
        switch (event.getActionId()) {
            case 257:
                String msg = event.getMessage();
                int errorCode = event.getCode();
                Logger.debug(logTag, "收到的code========" + errorCode);
                switch (errorCode) {
                    case -2:
                        if (msg != null) {
                            showServiceErrorDialog(msg);
                            p_msgText.setText(msg);
                        }
                        break;
                    case -3:
                        if (msg != null) p_msgText.setText(msg);
                        break;
                    case 8:
                        if (privacyPolicyPending) {
                            if (!BehaviorTracker.getInstance().isAnswered()) {showPrivacyPolicy();}
                            if (ImManager.getInstance().needsInit()) ImManager.getInstance().init(StartActivity.this);
                        }
                        break;
                }
                break;
        }
    }

    private void goToMain() {
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("type",MainActivity.ACCOUNT_LOGIN);
        startActivity(intent);
        Logger.debug("Base_Url=======>"+UrlConfig.baseUrl);
        closePage();
    }

    private void showOngoingNotification() {
        Intent iStart = new Intent(Intent.ACTION_MAIN);
        iStart.addCategory(Intent.CATEGORY_LAUNCHER);
        iStart.setClass(this, StartActivity.class);
        iStart.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, iStart, 0);

        // getIdentifier returns 0 when no string of that name exists, and getString(0) then throws
        // Resources.NotFoundException, so both strings must be defined.
        int app_name = getResources().getIdentifier("app_name_temp", "string", getPackageName());
        int app_notification = getResources().getIdentifier("app_notification_temp", "string", getPackageName());
        NotificationConfig config = NotificationConfig.getDefaultOnGoing(this, pendingIntent, getString(app_name), getString(app_notification));
        NotificationHelper.show(NotificationHelper.build(this, config, "happy_no_alert"));
    }

    /**
     * The first call builds the dialog, and later calls reuse it, dismissing it first if it is
     * showing. Cancel ends the process with System.exit, and OK opens Wi-Fi settings and finishes
     * this screen.
     */
    private void showServiceErrorDialog(String msg) {
        if (alertDialog != null) {
            if (alertDialog.isShowing()) {alertDialog.dismiss();}
        } else {
            alertDialog = new AlertDialog.Builder(this).setTitle("服务异常")
                    .setMessage(msg)
                    .setCancelable(false)
                    .setIcon(R.drawable.icon)
                    .setNegativeButton(getString(R.string.dialog_cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            System.exit(0);
                        }
                    })
                    .setPositiveButton(getString(R.string.dialog_ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                            startActivity(intent);
                            finish();
                        }
                    })
                    .create();
        }
        alertDialog.show();
    }

    private void showLoginErrorDialog() {
        new AlertDialog.Builder(this).setMessage("账户信息错误或密码错误，请重新选择登录方式")
                .setTitle("出错啦")
                .setIcon(R.drawable.icon)
                .setCancelable(false)
                .setPositiveButton(getString(R.string.dialog_ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        goToLogin();
                    }
                })
                .create()
                .show();
    }


    /**
     * Sets analyticsEnabled itself, so any caller also switches analytics on.
     */
    private void initDeviceInfo() {
        AppStatus.analyticsEnabled = true;
        AppStatus.imei = DeviceInfoUtil.getImei(this);
        AppStatus.imsi = DeviceInfoUtil.getImsi(this);
        AppStatus.uniqueId = DeviceInfoUtil.getUniqueId();
        // imei falls back to the unique id when the IMEI is empty.
        if (TextUtils.isEmpty(AppStatus.imei)) {
            AppStatus.imei = AppStatus.uniqueId;
        }
        Logger.debug(logTag, "IMEI: " + AppStatus.imei + "  " + AppStatus.imsi);
        Logger.debug(logTag, "BRAND: " + Build.BRAND + "MODEL: " + Build.MODEL);
        AppStatus.macAddress = EncodeUtil.encode(DeviceInfoUtil.getMacAddress().replaceAll(":", ""));

        AppStatus.networkType = DisplayUtil.getNetworkType(this);
        AppStatus.sessionKey = DeviceInfoUtil.getSessionKey(this);
        AppStatus.loadCount = DeviceInfoUtil.getLoadCount(this);
    }

    private void requestPermissions() {
        if (CollectionUtil.isNull(p_permissionManager)) p_permissionManager = new PermissionManager(this, requestCode);

        // The callback has to be in place before onAgreed calls request.
        p_permissionManager.setCallback(new PermissionManager.PermissionCallback() {
            @Override
            public void onGranted() {
                AppStatus.permissionsGranted = true;
                proceedAfterPermissions();
            }

            @Override
            public void onDenied(List<String> permissions) {
            }

            // A refusal still continues the startup, with a toast. Only the grant path sets
            // permissionsGranted.
            @Override
            public void onDenied() {
                ToastUtil.show("请手动开启权限并重启APP");
                proceedAfterPermissions();
            }
        });

        // If the privacy page was answered on an earlier start, no permission request is made here
        // and startup goes straight on; otherwise the request waits for agreement in onAgreed.
        if (!BehaviorTracker.getInstance().isAnswered()) {showPrivacyPolicy();}
        else {proceedAfterPermissions();}
    }

    /**
     * Each channel report runs only for its channel and only until its SpUtil flag is set. The
     * flag is set on success or failure, so each report is attempted once. Login then uses the
     * token path unless the user has logged out.
     */
    private void proceedAfterPermissions() {
        if (AppConfig.channel.equals("486") && !SpUtil.getBoolean("juLiuBao", false)) {

            reportJuLiuBao();
        }
        if (AppConfig.channel.equals("484") && !SpUtil.getBoolean("kuaishou", false)) {
            reportKuaishou();
        }

        //open write log
        Logger.debug(TAG, "writeLog: " + AppStatus.writeLogEnabled);
        if (AppStatus.writeLogEnabled) LogManager.getInstance().start();
        startLogin(!AppStatus.isLoggedOut);
    }

    private void showPrivacyPolicy() {
        // With no web host the page cannot load yet; privacyPolicyPending lets status code 8 retry
        // it.
        if (UrlConfig.webHost.length() == 0) {
            privacyPolicyPending = true;
            return;
        }

        p_viewStub = findViewById(R.id.permission_stub);
        // A ViewStub can be inflated only once, so the inflated view is kept and reused on later
        // calls.
        if (p_webView == null) {
            p_webView = (HappyWebView) p_viewStub.inflate();
        }
        p_webView.getmWebView().setWebChromeClient(new WebChromeClient());
        p_webView.getmWebView().setWebViewClient(new WebViewClient());
        p_webView.setVisibility(View.VISIBLE);
        // JavaScript interface methods run on a background thread, so the UI work in intoApp and
        // disagreeApp is posted to the UI thread. Page scripts reach this object as "jsAndroid".
        p_webView.getmWebView().addJavascriptInterface(new JsBridge(this) {
            @JavascriptInterface
            @Override
            public void intoApp() {
                super.intoApp();
                // Device info and the report run on the JavaScript thread before the UI work is
                // posted.
                initDeviceInfo();
                ActionReporter.report(1);
                runOnUiThread(() -> {
                    onAgreed();
                });
            }

            private void onAgreed() {
                if (p_webView != null) {
                    p_webView.setVisibility(View.GONE);
                }
                AppStatus.analyticsEnabled = true;
                BehaviorTracker.getInstance().setAnswered(true);
                BehaviorTracker.getInstance().setAgreed(true);
                // The permission callback then calls proceedAfterPermissions on grant or refusal,
                // which continues startup.
                p_permissionManager.request(PermissionManager.DEFAULT_PERMISSIONS);
            }

            @JavascriptInterface
            @Override
            public void disagreeApp() {
                // A refusal is stored as answered, so the page is not shown again on later starts,
                // and startup goes on with analytics off.
                BehaviorTracker.getInstance().setAnswered(true);
                BehaviorTracker.getInstance().setAgreed(false);
                AppStatus.permissionsGranted = false;
                AppStatus.analyticsEnabled = false;
                runOnUiThread(() -> proceedAfterPermissions());
            }
        }, "jsAndroid");
        String url = UrlConfig.buildUrl(UrlConfig.webHost+"/event/event_200723/?devicetype=android&pkName=" + AppStatus.packageName + "&type=" + AppConfig.channel);
        p_webView.loadUrl(url);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Results are forwarded only once the manager exists.
        if (!CollectionUtil.isNull(p_permissionManager)) {
            p_permissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Analytics sessions are tracked only with consent, matching the check in onResume.
        if(AppStatus.analyticsEnabled) {
            MobclickAgent.onPause(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(AppStatus.analyticsEnabled) {
            Log.e("zero", "onResume: " );
            MobclickAgent.onResume(this);
        }
    }

    /**
     * Handles actions 66119 and 15728642. Result 1 opens the main screen, a failed 15728642
     * retries with stored credentials, and a failed 66119 shows its error and opens the login
     * screen. Every other event is forwarded to ImManager.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MainEvent event) {
        if (event == null) {return;}

        Logger.debug(logTag, "onEvent MainEvent action: " + event.action);
        Logger.debug(logTag, "onEvent MainEvent result: " + Integer.toHexString(event.result));

        if (event.action == 66119 || event.action == 15728642) {
            if (event.result == 1) {
                // Setting imIsFinish ends the wait in pollLoginResult, so the stored-credential
                // fallback does not also run.
                imIsFinish = true;
                ImManager.getInstance().send(this, event);
                goToMain();
            } else if(event.action == 15728642){
                imIsFinish = true;
                startLogin(false);
            } else{
                // Only action 66119 reaches this branch, and the event must be an EventMessage or
                // the cast throws ClassCastException; a string-resource error takes precedence
                // over errorMsg.
                EventMessage msg = (EventMessage) event;
                if (msg.errorRes != 0) {
                    ToastUtil.show(msg.errorRes);
                } else if (!TextUtils.isEmpty(msg.errorMsg)) {
                    ToastUtil.show(msg.errorMsg);
                }
                goToLogin();
            }
        } else {
            ImManager.getInstance().send(this, event);
        }
    }


    /**
     * The flag is reset before the poll starts, so a result that arrived earlier does not end this
     * wait.
     */
    private void waitForLoginCallback() {
        imIsFinish = false;
        AppStatus.threadPool.execute(()->{
            pollLoginResult();
        });
    }

    /**
     * Sleeps 200 ms per round for at most 19 rounds, about 3.8 s: i counts from 1 to 19 with a
     * sleep each, and at 20 the loop breaks. An interrupt only cuts one sleep short. If no result
     * came, the credential check runs on the UI thread.
     */
    private void pollLoginResult() {
        int i = 0;
        long timeOut = 200;
        while (!imIsFinish) {
            if (++i < 20) {
                Logger.debug(TAG,"count = "+i);
                try {
                    Thread.sleep(timeOut);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            } else {
                break;
            }
        }
        Logger.debug(TAG,"isIMCheckBack = "+imIsFinish);
        if(!imIsFinish) {
            runOnUiThread(()-> checkLocalCredentials());
        }
    }

    /**
     * A credential login is tried only when user id, account and password are all non-empty;
     * otherwise the login screen opens.
     */
    private void checkLocalCredentials() {
        String userId = AppInitializer.getUserId();
        String username = AppInitializer.getAccount();
        String password = AppInitializer.getPassword();
        if(TextUtils.isEmpty(userId)==false && TextUtils.isEmpty(username)==false && TextUtils.isEmpty(password)==false){
            startLogin(false);
        }else {
            goToLogin();
        }
    }

    // 上报 juLiuBao
    private void reportJuLiuBao() {
        // Spaces are escaped as %20 before the request. The flag is stored on failure as well, so
        // the report is not retried on later starts.
        String url = UrlConfig.getJuLiuBaoUrl(StartActivity.this).replaceAll(" ", "%20");
        Log.e(logTag, "juLiuBao url: "+url );
        ApiClient.request(url, new ResultCallback() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                Log.i(StartActivity.this.logTag, "juLiuBao: " + result);
                SpUtil.put("juLiuBao", true);
            }

            @Override
            public void onFailure(String result) {
                super.onFailure(result);
                SpUtil.put("juLiuBao", true);
            }
        });
    }


    // 上报快手
    private void reportKuaishou() {
        // Follows the same once-only rule as the channel-486 report.
        String url = UrlConfig.getKuaishouUrl(StartActivity.this).replaceAll(" ", "%20");
        Log.e(logTag, "kuaishou url: "+url );
        ApiClient.request(url, new ResultCallback() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                Log.i(StartActivity.this.logTag, "kuaishou: " + result);
                SpUtil.put("kuaishou", true);
            }

            @Override
            public void onFailure(String result) {
                super.onFailure(result);
                SpUtil.put("kuaishou", true);
            }
        });
    }
}
