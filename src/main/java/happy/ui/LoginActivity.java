/*
 * Runs the login screen: password login and third-party login through QQ, WeChat and Weibo, each
 * gated by a consent checkbox whose state also serves as the global analytics flag. Password and
 * third-party logins send an EventMessage (100, 66118) through ImManager. The reply comes back on
 * EventBus as a MainEvent with action 66119; onEvent then opens MainActivity on success or resets
 * the buttons. After each send, a background watchdog waits about 1.8 seconds for that reply and
 * resets ImManager if none comes. QQ uses the Tencent SDK plus a worker thread that fetches the
 * unionid and profile over HTTP, while WeChat and Weibo report back through the ShareSDK callbacks
 * onComplete, onError and onCancel.
 */
package happy.ui;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.wechat.friends.Wechat;

import com.base.BaseActivity;
import com.ishumei.smantifraud.SmAntiFraud;
import com.mob.MobSDK;
import com.almeza.live.R;
import com.tencent.bugly.Bugly;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.umeng.analytics.MobclickAgent;

import happy.WebViewActivity;
import happy.account.LoginRequester;
import happy.application.AppConfig;
import happy.application.AppStatus;
import happy.report.ActionReporter;
import happy.event.EventMessage;
import happy.event.MainEvent;
import happy.entity.MessageEvent;
import happy.entity.User;
import happy.exception.NetAPIException;
import happy.im.ImManager;
import happy.util.DeviceInfoUtil;
import happy.util.EncodeUtil;
import happy.util.HttpUtil;
import happy.util.LocalDataHelper;
import happy.util.Logger;
import happy.util.PrefsUtil;
import happy.util.SpanBuilder;
import happy.util.ToastUtil;
import happy.util.DisplayUtil;
import happy.util.UrlConfig;
import happy.util.prefs.BehaviorTracker;
import happy.view.ProtocolDialog;
import happy.view.TipDialog;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements View.OnClickListener, PlatformActionListener {
	private static final String LOG_TAG = "LoginMain";

	/**
	 * Prefix for the three bind endpoints built in bindThirdPartyAccount.
	 */
	private static final String BASE_URL = "https://auth.example/";

	/**
	 * Sent as the platid query parameter on every bind request.
	 */
	private static final String PLATFORM_ID = "03";

	private CheckBox agreeCheckBox;

	private LinearLayout qqLoginLayout;
	private LinearLayout weixinLoginLayout;
	private LinearLayout sinaLoginLayout;
	private EditText accountInput;
	private EditText passwordInput;

	private ImageView loginButton;

	private TextView agreementView;
	private TextView serverStateView;

	private ProgressBar progressBar;

	private Tencent tencent;

	private User user;

	private TextView privacyView;

	/**
	 * Mirrors the consent checkbox; every login branch in onClick shows the consent dialog instead
	 * of logging in while this is false.
	 */
	private boolean agreed;
	/**
	 * Filled by the WeChat callback or the QQ unionid request, then read by sendThirdPartyLogin
	 * and bindThirdPartyAccount, so it can still hold the value from an earlier attempt.
	 */
	private String unionId = "";
	/**
	 * Time of the first Back press; a second press within 2000 ms of it exits.
	 */
	private long lastBackPressTime = 0;

	/**
	 * Set by QqLoginListener from the QQ login response and read by QqUserInfoTask on its worker
	 * thread; both are cleared before each response is parsed.
	 */
	private String accessToken = null;
	private String openId = null;
	/**
	 * Only overwritten when a platform supplies an avatar, so a later login without one sends the
	 * previous value.
	 */
	private String avatarUrl = null;
	private String isFirst = null;

	/**
	 * Kept so onActivityResult can hand QQ results to the same listener that started the login.
	 */
	private QqLoginListener qqListener = null;
	
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_login);

		// The guard avoids registering the same subscriber twice, which EventBus rejects.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}

		accountInput = findViewById(R.id.et_account);
		passwordInput = findViewById(R.id.et_password);

		progressBar = findViewById(R.id.pb_login);

		loginButton = findViewById(R.id.iv_loginButton);
		loginButton.setOnClickListener(this);

		qqLoginLayout = findViewById(R.id.qq_login_linear);
		qqLoginLayout.setOnClickListener(this);
		
		weixinLoginLayout = findViewById(R.id.weixin_login_linear);
		weixinLoginLayout.setOnClickListener(this);
		
		sinaLoginLayout = findViewById(R.id.sina_login_linear);
		sinaLoginLayout.setOnClickListener(this);

		agreementView = findViewById(R.id.agreement);
		agreementView.setOnClickListener(this);

		privacyView = findViewById(R.id.privacy);
		privacyView.setOnClickListener(this);

		agreeCheckBox = findViewById(R.id.cb_agree_privacy);
		// The checkbox starts from the global analytics flag, so consent given earlier in the
		// process is already ticked.
		agreeCheckBox.setChecked(AppStatus.analyticsEnabled);
		agreed = AppStatus.analyticsEnabled;
		
		agreeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				LoginActivity.this.agreed = isChecked;
				
				// Unticking turns analytics off app-wide as well as blocking login.
				AppStatus.analyticsEnabled = isChecked;
			}
		});

		serverStateView = findViewById(R.id.server_state);
		// Shows the IM server status text right away, before any click.
		serverStateView.setText(ImManager.getInstance().getServerStatus());
	}

	@Override
	protected void onDestroy() {
		if (EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().unregister(this);
		}
		// Logs out of the QQ session and drops the listener so no late SDK callback reaches a
		// destroyed activity.
		if (tencent != null) {
			tencent.logout(this);
			tencent = null;
			qqListener = null;
		}
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Passes the consent flag along so the tracker can skip recording when analytics is off.
		BehaviorTracker.getInstance().pausePage(AppStatus.analyticsEnabled);
	}

	@Override 
	public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
		// ShareSDK stores the token, user id and name after authorization; only the avatar and
		// gender are read from the raw response map.
		String token = platform.getDb().getToken();
		String userId = platform.getDb().getUserId();
		String nickName = platform.getDb().getUserName();
		String pltfrmType = platform.getName();
		String gender = "";
		// Login type 3 stays for WeChat, Weibo switches it to 2, QQ uses 1 and password login uses
		// 0.
		int loginType = 3;
		
		try {
			if (pltfrmType.equals("SinaWeibo")) {
				if (res.get("profile_image_url") != null) {
					avatarUrl = res.get("profile_image_url").toString();
				}
					
				// Weibo gender "m" maps to male and any other value to female; both branches set
				// type 2.
				if (platform.getDb().getUserGender().equals("m")) {
					gender = "男";
					loginType = 2;
				} else {
					gender = "女";
					loginType = 2;
				}
			} else if (pltfrmType.equals("Wechat")) {
				
				if (res.get("headimgurl") != null) {
					avatarUrl = res.get("headimgurl").toString();					
				}

				// String.valueOf turns a missing unionid into the text "null", not an empty
				// string.
				unionId = String.valueOf(res.get("unionid"));
				
				if (res.get("sex") != null) {
					// A WeChat sex of 0 maps to female and any other number to male; if the key is
					// absent, gender stays empty.
					int sex = Integer.valueOf(res.get("sex").toString());
					if (sex == 0) {
						gender = "女";
					} else {
						gender = "男";
					}					
				}
			}
			
			sendThirdPartyLogin(loginType, String.valueOf(userId), token, nickName, gender);

			// Detaches the activity so a second callback from this platform object cannot start
			// another login.
			platform.setPlatformActionListener(null);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onError(Platform platform, int action, Throwable t) {
		// Both failure callbacks detach the listener and re-enable the buttons that onClick
		// disabled.
		platform.setPlatformActionListener(null);
		resetLoginButtons();
	}

	@Override
	public void onCancel(Platform platform, int action) {
		platform.setPlatformActionListener(null);
		resetLoginButtons();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		int repeatCount = event.getRepeatCount();
		// Only the first Back key event counts; held-key repeats and other keys fall through to
		// the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && repeatCount == 0) {
			// Example: a press at t=0 shows the toast; a press at t=1500 ms exits the app; a press
			// at t=2500 ms only shows the toast again and restarts the window.
			if (System.currentTimeMillis() - lastBackPressTime > 2000) {
				ToastUtil.show("再按一次退出程序");
				lastBackPressTime = System.currentTimeMillis();
			} else {
				if(AppStatus.analyticsEnabled){
					ActionReporter.report(6); //退出
				}
				AppStatus.exitApp(this);
			}
		} else {
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}
	
	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.iv_loginButton:
			// canProceed returns true for every call, so these checks pass in each branch.
			if (!canProceed()) {
				return;
			}

			if (!agreed) {
				showMacInfoDialog();
				return;
			}

			initMobSdk();
			
			// Unlike checkServerState, this branch refreshes the status text but does not reset
			// ImManager.
			if (!ImManager.getInstance().isServerAvailable()) {
				ToastUtil.show(R.string.server_fail1);
				serverStateView.setText(ImManager.getInstance().getServerStatus());
				break;
			}

			InputMethodManager imm = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
			if (imm != null) {
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0); // 强制隐藏键盘
			}
			
			String username = accountInput.getText().toString().trim();
			String userpass = passwordInput.getText().toString().trim();
			// Checks the length first: a 21-character account gets the login-failed toast even
			// though it is not empty.
			if (username.length() > 20
					|| userpass.length() > 20) {
				ToastUtil.show(getString(R.string.login_fail));
				return;
			}
			
			if (TextUtils.isEmpty(passwordInput.getText().toString().trim())
					|| TextUtils.isEmpty(accountInput.getText().toString().trim())) {
				ToastUtil.show(getString(R.string.login_input_empty));
				return;
			}
			
			// The button stays disabled and the spinner shown until resetLoginButtons runs from a
			// failure path or the login reply.
			loginButton.setClickable(false);
			progressBar.setVisibility(View.VISIBLE);
			
			// The credentials go into the global user info before sending, so they are in place
			// when the reply is handled.
			AppStatus.userInfo.SetUserName(username);
			AppStatus.userInfo.SetPassword(userpass);
			
			sendAccountLogin(username, userpass);
			break;
		case R.id.qq_login_linear:
			if (!canProceed()) {
				return;
			}
			if (!checkServerState()) {
				return;
			}
			if (!agreed) {
				showMacInfoDialog();
				return;
			}

			initMobSdk();
			
			if (!canProceed()) {
				return;
			}

			qqLoginLayout.setClickable(false);
			progressBar.setVisibility(View.VISIBLE);

			// A new SDK instance is created on each QQ click; onActivityResult forwards results to
			// it only while it is non-null.
			tencent = Tencent.createInstance("YOUR_QQ_APP_ID", getApplicationContext());

			startQqLogin();
			break;
		case R.id.weixin_login_linear:
			if (!canProceed()) {
				Log.e("nova", "refuse: weixin_login_linear");
				return;
			}
			Log.e("nova", "onClick: weixin_login_linear");

			if (!checkServerState()) {
				return;
			}

			if (!agreed) {
				showMacInfoDialog();
				return;
			}

			initMobSdk();
			IWXAPI wxApi = WXAPIFactory.createWXAPI(this, null);

			// The WeChat API object is used only to check that the client is installed before
			// ShareSDK authorization starts.
			if(!wxApi.isWXAppInstalled()) {
				ToastUtil.show("您未安装微信，无法进行此操作");
				wxApi.detach();
				return;
			}

			weixinLoginLayout.setClickable(false);
			progressBar.setVisibility(View.VISIBLE);
			// WeChat and Weibo share authPlatform; their results come back through onComplete,
			// onError or onCancel.
			authPlatform(new Wechat());
			break;
		case R.id.sina_login_linear:
			if (!canProceed()) {
				return;
			}
			if (!checkServerState()) {
				return;
			}
			if (!agreed) {
				showMacInfoDialog();
				return;
			}

			initMobSdk();

			sinaLoginLayout.setClickable(false);
			progressBar.setVisibility(View.VISIBLE);
			authPlatform(new SinaWeibo());
			break;
		case R.id.agreement:
			intent = new Intent(LoginActivity.this, WebViewActivity.class);
			intent.putExtra("type", "login");
			intent.putExtra("weburl", UrlConfig.userAgreementUrl());
			intent.putExtra("webtitle", "星火直播注册协议");
			startActivity(intent);
			break;

		case R.id.privacy:
			intent = new Intent(LoginActivity.this, WebViewActivity.class);
			intent.putExtra("type", "login");
			intent.putExtra("weburl", UrlConfig.privacyUrl());
			intent.putExtra("webtitle", getString(R.string.string_policy_protocol));
			startActivity(intent);

			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every activity result goes to the Tencent SDK, which routes QQ login results to
		// qqListener.
		if (tencent != null) {
			Tencent.onActivityResultData(requestCode, resultCode, data, qqListener);
		}
		
		//qq登录取消回调
		if(requestCode == 11101 && resultCode == RESULT_CANCELED && data == null){
			// For this request code, a cancel with no data also runs the listener's cancel path,
			// which re-enables the buttons.
			if(qqListener != null){
				qqListener.onCancel();
			}
		}
	}


	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(MessageEvent m) {

		int type = m.getCode();
		int actionId = m.getActionId();

		switch (actionId) {
		case 258:
			// Action 258 with code -1 is the failure signal that re-enables the login controls.
			if (-1 == type) {
				resetLoginButtons();
			}
			break;
		default:
			break;
		}
	}

	private void reportFirstLogin() {
		// The flag in the happy88Properties preferences is set even when analytics is off, so the
		// first_login event is attempted at most once per stored preferences.
		if (!PrefsUtil.getBoolean(getApplicationContext(), "happy88Properties", "firstlogin", false)) {
			try {
				if(AppStatus.analyticsEnabled){
					MobclickAgent.onEvent(LoginActivity.this, "first_login");
				}
			} catch (Exception e) {
				Logger.error(logTag, "友盟统计失败");
			}
			PrefsUtil.putBoolean(getApplicationContext(), "happy88Properties", "firstlogin", true);
		}
	}

	private void authPlatform(Platform platform) {
		if (platform == null) {
			return;
		}
		
		// Clears an existing authorization so each click runs a fresh authorization and profile
		// fetch.
		if (platform.isAuthValid()) {
			platform.removeAccount(true);
		}
		
		platform.setPlatformActionListener(this);
		platform.SSOSetting(false);
		// Requests the current user's profile; the result arrives in onComplete, onError or
		// onCancel.
		platform.showUser(null);
	}

	private void startQqLogin() {
		// A new login runs only without a valid session; otherwise this call ends the existing
		// session instead of logging in.
		if (!tencent.isSessionValid()) {
			qqListener = new QqLoginListener(this);
			tencent.login(LoginActivity.this, "get_user_info,get_simple_userinfo", qqListener);
		} else {
			tencent.logout(this);
		}
	}

	/**
	 * Runs on a QqUserInfoTask thread: first it asks for the unionid, then for the simple profile,
	 * and on success it hands the result to sendThirdPartyLogin with login type 1 and the openid
	 * as the platform id. Any failure is rethrown as NetAPIException, which the task turns into a
	 * 258 event.
	 */
	private void fetchQqUserInfo(final String accessToken, final String openId) throws NetAPIException {
		String unionIdUrl = "https://graph.qq.com/oauth2.0/me?access_token=" + accessToken + "&unionid=1";

		String url = "https://graph.qq.com/user/get_simple_userinfo?"
				+ "access_token=" + accessToken
				+ "&oauth_consumer_key=YOUR_QQ_APP_ID"
				+ "&openid=" + openId;
		// Spaces are escaped because the token and openid are concatenated into the URL without
		// encoding.
		url = url.replaceAll(" ", "%20");
		Logger.debug("qq api url === " + url.replaceAll("access_token=[^&]*", "access_token=***"));

		// 获取 unionid
		try {
			String apiResult = HttpUtil.get(unionIdUrl);

			// strip the JSONP wrapper around the returned JSON
			String jsonText=apiResult.substring(9, apiResult.length()-3);

			JSONObject json=new JSONObject(jsonText);

			if(json.has("unionid")){
				unionId = String.valueOf(json.get("unionid"));
			}else{
				String error = String.valueOf(json.get("error"));
				Logger.error(logTag, "QQ返回unionid 错误码 =>" +  error);
			}

			String res = HttpUtil.get(url);

			Logger.error(logTag, "res============>"+res);
			// An empty profile response sends an encoded report and stops without resetting the
			// buttons here.
			if (TextUtils.isEmpty(res)) {
				String memo="{\"requestType\": \"android\"," +
					"\"memo\":\"QQ登录验证成功后，获取QQ用户信息失败\"," +
					"\"net\": \""+AppStatus.networkType+"\"  }";
				DisplayUtil.report(3,"0",EncodeUtil.encode(memo));
				EventBus.getDefault().post("获取QQ用户信息失败");
				return;
			}

			JSONObject json_res = new JSONObject(res);

			// When ret is absent or null, none of the branches below runs.
			if (!json_res.isNull("ret")) {
				int ret = json_res.getInt("ret");
				// For this return code the user is asked to re-authorize on the UI thread, and a
				// new fetch thread starts once that succeeds.
				if (ret == 100030) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							tencent.reAuth(LoginActivity.this, "get_user_info,get_simple_userinfo", new QqLoginListener(LoginActivity.this) {
								@Override
								public void onComplete(Object response) {
									super.onComplete(response);
									new Thread(new QqUserInfoTask(LoginActivity.this)).start();
								}
							});
						}
					});
				} else if (ret == 0) { // 0 successful.
					String gender = json_res.getString("gender");
					
					String nickname = json_res.getString("nickname");
					avatarUrl = json_res.getString("figureurl_qq");
					
					Logger.error(logTag, "bind account");
						sendThirdPartyLogin(1, openId, accessToken, nickname, gender);
					
				} else {
					String memo="{\"requestType\": \"android\"," +
							"\"memo\":\"QQ登录验证成功后，获取QQ用户信息失败\"," +
							"\"net\": \""+AppStatus.networkType+"\"  }";
					DisplayUtil.report(3,"0",memo);
					String msg = json_res.getString("msg");
					ToastUtil.show(msg);
				}
			}
		} catch (NetAPIException e) {
			e.printStackTrace();
			throw new NetAPIException(e.getStatusCode(), e.getErrorMSG());
		} catch (Exception e) {
			e.printStackTrace();
			throw new NetAPIException();
		}
	}

	private void resetLoginButtons() {
		// Called from every failure path; it hides the spinner and re-enables all four login
		// controls so another attempt can start.
		if (progressBar.getVisibility() != View.INVISIBLE) {
			progressBar.setVisibility(View.INVISIBLE);
		}
		if (!loginButton.isClickable()) {
			loginButton.setClickable(true);
		}
		if (!qqLoginLayout.isClickable()) {
			qqLoginLayout.setClickable(true);
		}
		if (!sinaLoginLayout.isClickable()) {
			sinaLoginLayout.setClickable(true);
		}
		if (!weixinLoginLayout.isClickable()) {
			weixinLoginLayout.setClickable(true);
		}
	}
	
	/**
	 * Turns a platform token into account credentials: it calls the platform's bind endpoint, then
	 * logs in with the returned userid and pwd through loginWithAccount. Empty responses, a
	 * missing userid and exceptions all reset the buttons; exceptions are also rethrown as
	 * NetAPIException.
	 */
	public void bindThirdPartyAccount(final String pltfrm, final String gender,
			final String nickname, final String pltfrmtoken, final String openId) throws NetAPIException {
		String url = "";

		switch (pltfrm) {
		case "qq":
			// QQ and WeChat add the unionid; for an unknown platform the URL stays empty, so it
			// starts directly with platid.
			url = BASE_URL + "OAuth/QQAuthForPhone.aspx?"+"unionid="+unionId+"&";
			break;
		case "SinaWeibo":
			url = BASE_URL + "OAuth/SinaAuthForPhone.aspx?";
			break;
		case "Wechat":
			url = BASE_URL + "OAuth/WeixinAuthForPhone.aspx?"+"unionid="+unionId+"&";
			break;
		default:
			break;
		}

		url += "platid=" + PLATFORM_ID + "&openid=" + openId + "&token=" + pltfrmtoken  +
				"&nickname=" + Uri.encode(nickname) + "&gender=" + Uri.encode(gender) + "&shumeiID=" + SmAntiFraud.getDeviceId();

		Logger.debug("url: " + url.replaceAll("token=[^&]*", "token=***"));
		// Spaces are escaped before signing, so the signature covers the final URL that is sent.
		url = UrlConfig.sign(url.replaceAll(" ", "%20"));

		try {
			Logger.debug("url: " + url.replaceAll("token=[^&]*", "token=***"));
			String res = HttpUtil.get(url);

			Logger.debug("绑定帐号res::::::" + String.valueOf(res).replaceAll("\"pwd\"\\s*:\\s*\"[^\"]*\"", "\"pwd\":\"***\""));
			if (TextUtils.isEmpty(res)) {
				String memo = "{\"requestType\": \"android\"," +
						"\"memo\":\"获取"+pltfrm+"用户信息后，绑定账号失败\"," +
						"\"net\": \""+AppStatus.networkType+"\"  }";
				ToastUtil.show("绑定账号失败");
				resetLoginButtons();
				DisplayUtil.report(3,"0",memo);
				return;
			}

			JSONObject json = new JSONObject(res);
			// success
			if (!json.isNull("userid")) {
				String account = json.getString("userid").trim();
				String acctpass = json.getString("pwd").trim();
				// Kept in the isFirst field; nothing else in this class reads it.
				isFirst = json.getString("isfirst").trim();

				user = new User();

				user.password = acctpass;
				user.login_account = account;

				// The User is created before this check, so blank credentials from the server
				// still replace the previous user object.
				if (TextUtils.isEmpty(account) || TextUtils.isEmpty(acctpass)) {
					ToastUtil.show(getString(R.string.login_input_empty));
					resetLoginButtons();
					return;
				}

				// Cleared before the account login starts.
				AppStatus.isRefreshing = false;
				loginWithAccount();
			} else {
				String memo = "{\"requestType\": \"android\"," +
						"\"memo\":\"获取"+pltfrm+"用户信息后，绑定账号失败\"," +
						"\"net\": \""+AppStatus.networkType+"\"  }";
				DisplayUtil.report(3,"0",memo);
				resetLoginButtons();
				ToastUtil.show("绑定帐号有误，请核对...");
			}

		} catch (Exception e) {
			e.printStackTrace();
			resetLoginButtons();
			throw new NetAPIException();
		}
	}

	private void loginWithAccount() {
		// Logs in with the credentials from the bind response; on success it records the first
		// login, tags crash reports with the user id, flushes local data and opens MainActivity.
		LoginRequester.login(1, this,
				user.login_account,
				user.password, new LoginRequester.LoginCallback() {
			@Override
			public void onSuccess() {
				reportFirstLogin();
				// Keeps the spinner visible while MainActivity starts and this page closes.
				progressBar.setVisibility(View.VISIBLE);

				String account = AppStatus.userInfo.GetID();

				if(account!=null){
					Logger.error("启动界面","资料显示 id"+account);
					Bugly.setUserId(LoginActivity.this,account);
				}

				new LocalDataHelper(getApplicationContext()).flush();

				Intent intent = new Intent(LoginActivity.this, MainActivity.class);
				intent.putExtra("type", MainActivity.TYPE_LOGIN);
				startActivity(intent);
				closePage();
			}

			@Override
			public void onFailure() {
				resetLoginButtons();
			}
		});
	}
	
	/**
	 * The fields after the message ids are login type, unionid, token, platform user id, name,
	 * gender and avatar; the reply is expected as a 66119 MainEvent.
	 */
	private void sendThirdPartyLogin(int type, String pltfrmID, String pltfrmToken, String pltfrmName, String gender) {
		EventMessage em = new EventMessage(100, 66118,
				type, unionId, pltfrmToken, pltfrmID, pltfrmName, gender, avatarUrl);
		ImManager.getInstance().send(this, em);
		checkLoginCallback();
	}
	
	private void sendAccountLogin(String username, String userpass) {
		// Type 0 marks a password login; it waits for the same 66119 reply as third-party logins.
		EventMessage em = new EventMessage(100, 66118,
				0, username, userpass);
		ImManager.getInstance().send(this, em);
		checkLoginCallback();
	}

	/**
	 * Used by the social login branches; unlike the password branch, a dead server also resets
	 * ImManager here.
	 */
	private boolean checkServerState() {
		if (!ImManager.getInstance().isServerAvailable()) {
			ToastUtil.show(R.string.server_fail1);
			ImManager.getInstance().reset();
			serverStateView.setText(ImManager.getInstance().getServerStatus());
			return false;
		}
		return true;
	}

	private static class QqUserInfoTask implements Runnable {
		/**
		 * Weak references let the activity be collected while a network thread still holds the
		 * task.
		 */
		private WeakReference<LoginActivity> ref;

		QqUserInfoTask(LoginActivity activity) {
			ref = new WeakReference<>(activity);
		}

		@Override
		public void run() {
			try {
				// Reads the token and openid that QqLoginListener stored on the activity just
				// before starting this task.
				ref.get().fetchQqUserInfo(ref.get().accessToken, ref.get().openId);
			} catch (NetAPIException e) {
				MessageEvent messageEvent = new MessageEvent();
				messageEvent.setActionId(258);
				messageEvent.setMessage("网络错误，获取QQ用户信息失败");
				EventBus.getDefault().post(messageEvent);
				e.printStackTrace();
			}
		}
	}

	private static class QqLoginListener implements IUiListener {
		private WeakReference<LoginActivity> ref;

		QqLoginListener(LoginActivity activity) {
			ref = new WeakReference<>(activity);
		}

		@Override
		public void onComplete(Object response) {
			Logger.error("tao========> do complete");
			handleLoginResult(response);
		}

		void handleLoginResult(Object response) {
			// Returns early if the activity has already been collected.
			if (ref.get() == null) {
				return;
			}
			Logger.debug("QQ登录验证 ,返回json =======> " + response.toString().replaceAll("\"access_token\"\\s*:\\s*\"[^\"]*\"", "\"access_token\":\"***\""));

			// ret starts at -1, so a response without ret is treated as a failed login.
			int ret = -1;
			ref.get().accessToken = null;
			ref.get().openId = null;

			JSONObject jsonResponse = (JSONObject) response;
			try {
				if (!jsonResponse.isNull("ret")) {
					ret = jsonResponse.getInt("ret");
				}
				if (ret == 0) {
					ref.get().accessToken = jsonResponse.getString("access_token");
					ref.get().openId = jsonResponse.getString("openid");

					String expires_in = jsonResponse.getString("expires_in");

					// The Tencent instance gets the openid and token so that a later reAuth works
					// with the same session.
					ref.get().tencent.setOpenId(ref.get().openId);
					ref.get().tencent.setAccessToken(ref.get().accessToken, expires_in);
				}
			} catch (Exception e) {
				MessageEvent messageEvent = new MessageEvent();
				messageEvent.setActionId(258);
				messageEvent.setMessage("解析失败");
				EventBus.getDefault().post(messageEvent);
			}

			if (ret == 0) {
				// The profile fetch does network I/O, so it runs on its own thread.
				new Thread(new QqUserInfoTask(ref.get())).start();
			} else {
				String memo="{\"requestType\": \"android\"," +
						"\"memo\":\"QQ登录验证异常\"," +
						"\"net\": \""+AppStatus.networkType+"\"  }";
				DisplayUtil.report(3,"0",memo);
				ToastUtil.show("登录验证异常，请核对...");
				ref.get().resetLoginButtons();
			}
		}

		@Override
		public void onError(UiError err) {
			// Only logs the error; the buttons are not reset here.
			Logger.debug("onError : code:" + err.errorCode + ", msg:" + err.errorMessage + ", detail:" + err.errorDetail);
		}

		@Override
		public void onCancel() {
			Log.i("onCancel", "onCancel: ");
			ref.get().resetLoginButtons();
		}
	}

	private void showServerFailLater() {
		// Posts showServerFail to the UI thread for callers on other threads.
		runOnUiThread(LoginActivity.this::showServerFail);
	}

	private void showServerFail() {
		ToastUtil.show(R.string.server_fail1);
		ImManager.getInstance().reset();
		progressBar.setVisibility(View.GONE);
		resetLoginButtons();
		// Both the spinner and the buttons are reset, and the status text is refreshed after the
		// IM reset.
		serverStateView.setText(ImManager.getInstance().getServerStatus());
	}

	private void initMobSdk() {
		// Uses AppStatus.isLoggedOut as a once-flag: the Mob SDK is initialized only on the first
		// call after it was false.
		if (!AppStatus.isLoggedOut) {
			AppStatus.isLoggedOut = true;
			MobSDK.init(this, "YOUR_MOB_APP_KEY");

		}
	}

	/**
	 * 协议弹窗
	 */
	private void showProtocolDialog() {
		boolean hasAgreedProtocolDialog = PrefsUtil.getBoolean(this, "SP_PROTOCOL_DIALOG_KEY", false);
		Logger.error("Ian","hasAgreedProtocolDialog"+hasAgreedProtocolDialog);
		// Once the user has agreed, the dialog is not shown again; refusing stores false, so it
		// can appear on a later call.
		if (hasAgreedProtocolDialog) {
			return;
		}
 
		final ProtocolDialog dialog=new ProtocolDialog(this, false);
		// Builds the dialog text from resources with two clickable links, privacy policy and
		// service terms, that close the dialog and open the page in the web view.
		SpannableStringBuilder builder = SpanBuilder.of(getString(R.string.string_content_protocol))
				.append(getString(R.string.string_policy_protocol))
				.color(ContextCompat.getColor(this,R.color.click_color))
				.click(new ClickableSpan(){
					@Override
					public void onClick(@NonNull View widget) {
						dialog.closeForLink();
						Intent intent = new Intent(LoginActivity.this, WebViewActivity.class);
						intent.putExtra("weburl", UrlConfig.privacyUrl());
						intent.putExtra("webtitle", getString(R.string.string_policy_protocol));
						startActivity(intent);
					}
				})
				.append(getString(R.string.string_and_protocol))
				.append(getString(R.string.string_service_term_protocol))
				.color(ContextCompat.getColor(this,R.color.click_color))
				.underline()
				.click(new ClickableSpan(){
					@Override
					public void onClick(@NonNull View widget) {
						dialog.closeForLink();
						Intent intent = new Intent(LoginActivity.this, WebViewActivity.class);
						intent.putExtra("weburl", UrlConfig.serviceTermUrl());
						intent.putExtra("webtitle", getString(R.string.string_service_term_protocol));
						startActivity(intent);
					}
				})
				.append(getString(R.string.string_thanks_protocol))
				.build();

		dialog.setContent(getString(R.string.string_title_protocol), builder,
				getString(R.string.cancel),
				getString(R.string.string_app_agree));
		dialog.init();

		dialog.setListener(new ProtocolDialog.ProtocolDialogListener() {
			@Override
			public void onRefuse() {
				PrefsUtil.putBoolean(LoginActivity.this, "SP_PROTOCOL_DIALOG_KEY", false);
				dialog.dismiss();
			}

			@Override
			public void onAgree() {
				PrefsUtil.putBoolean(LoginActivity.this, "SP_PROTOCOL_DIALOG_KEY", true);
				// Display and device-id setup run only after consent.
				DisplayUtil.init(AppStatus.instance);
				initDeviceIds();
				dialog.dismiss();
			}
		});
		dialog.show();
	}
	
	private void initDeviceIds() {
		// A non-empty AppStatus.imsi means the ids were already read. imei gets the
		// IMEI, or the MAC address when that is empty, and imsi gets the Android id.
		if(!TextUtils.isEmpty(AppStatus.imsi)) {
			return;
		}
		AppStatus.imei = DeviceInfoUtil.getImei(context);
		if (TextUtils.isEmpty(AppStatus.imei)) {
			AppStatus.imei = DeviceInfoUtil.getMacAddress();
		}
		AppStatus.imsi = DeviceInfoUtil.getAndroidId(context);
		Logger.debug(logTag, "IMEI: " + AppStatus.imei + "  " + AppStatus.imsi);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(MainEvent evt) {
		if (evt == null) {
			return;
		}

		// 66119 is the reply to a login request; setting loginCheckBack stops the watchdog loop
		// from resetting ImManager.
		if (evt.action == 66119) {
			loginCheckBack = true;
			progressBar.setVisibility(View.GONE);

			if (evt.result == 1) {
				// The successful reply is passed on to ImManager before MainActivity opens.
				ImManager.getInstance().send(this, evt);
				reportFirstLogin();
				gotoMainActivity();
			} else {
				// Failure replies are assumed to be EventMessages; errorRes is preferred over the
				// text errorMsg.
				EventMessage message = (EventMessage) evt;
				if (message.errorRes != 0) {
					ToastUtil.show(message.errorRes);
				} else {
					if (!TextUtils.isEmpty(message.errorMsg)) {
						ToastUtil.show(message.errorMsg);
					}
				}
				resetLoginButtons();
				serverStateView.setText(ImManager.getInstance().getServerStatus());
			}
		} else {
			// All events other than the login reply are passed to ImManager; action 201 also
			// refreshes the status text first.
			if (evt.action == 201) {
				serverStateView.setText(ImManager.getInstance().getServerStatus());
			}
			ImManager.getInstance().send(this, evt);
		}
	}
	
	/**
	 * Consent dialog shown when a login is attempted without agreement; its links open the user
	 * agreement and the privacy page.
	 */
	public void showMacInfoDialog() {
		View view = View.inflate(this, R.layout.view_mac_info_reminder, null);
		TextView tvContent = view.findViewById(R.id.tv_mac_content);

		SpannableStringBuilder spannable = new SpannableStringBuilder("为了保障您的合法权益，在登录前，辛苦您了解并同意"
				+ "《用户协议》" +"和" +"《隐私条款》" +
				"，非常感谢您的支持与理解！");
		// the ranges below cover 《用户协议》 and 《隐私条款》
		spannable.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.color_red)),24,30, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
		spannable.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.color_red)),31,37, Spanned.SPAN_INCLUSIVE_INCLUSIVE);

		spannable.setSpan(new ClickableSpan() {
			@Override
			public void onClick(@NonNull View widget) {
				Intent intent = new Intent(LoginActivity.this, WebViewActivity.class);
				intent.putExtra("type", "login");
				intent.putExtra("weburl", UrlConfig.userAgreementUrl());
				intent.putExtra("webtitle", "星火直播注册协议");
				startActivity(intent);
			}
		},24,30, Spanned.SPAN_INCLUSIVE_INCLUSIVE);

		spannable.setSpan(new ClickableSpan() {
			@Override
			public void onClick(@NonNull View widget) {
				Intent intent = new Intent(LoginActivity.this, WebViewActivity.class);
				intent.putExtra("type", "login");
				intent.putExtra("weburl", UrlConfig.privacyUrl());
				intent.putExtra("webtitle", getString(R.string.string_policy_protocol));
				startActivity(intent);
			}
		},31,37, Spanned.SPAN_INCLUSIVE_INCLUSIVE);

		// LinkMovementMethod is needed for the ClickableSpans to receive taps.
		tvContent.setMovementMethod(LinkMovementMethod.getInstance());
		tvContent.setText(spannable);

		Dialog tipDialog = new TipDialog(this, R.style.Dialog_Tip);
		tipDialog.setCanceledOnTouchOutside(false);
		tipDialog.setContentView(view);
		tipDialog.show();

		view.findViewById(R.id.bt_mac_dialog_refuse).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Unticking runs the checkbox listener, which clears both agreed and the global
                // analytics flag.
                agreeCheckBox.setChecked(false);
                tipDialog.dismiss();

            }
        });

        view.findViewById(R.id.bt_mac_dialog_agree).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                initDeviceIds();
				ActionReporter.report(1); // 开启
                // Ticking the box sets analyticsEnabled through the listener before the check
                // below, so the start event is sent.
                agreeCheckBox.setChecked(true);
				if(AppStatus.analyticsEnabled){
					MobclickAgent.onEvent(LoginActivity.this, "start", AppConfig.channel);
				}
                tipDialog.dismiss();
            }
        });

	}
	
	
	private void gotoMainActivity() {
		Intent intent = new Intent(LoginActivity.this, MainActivity.class);
		intent.putExtra("type", MainActivity.TYPE_LOGIN);
		startActivity(intent);
		Logger.debug("Base_Url=======>" + UrlConfig.baseUrl);
		closePage();
	}
	
	
	/**
	 * True when no login reply is awaited; waitForLoginCallback sets it false, and the 66119
	 * handler or a timeout sets it back to true.
	 */
	boolean loginCheckBack = true;
	
	private void checkLoginCallback() {
		Logger.debug(LOG_TAG, "checkLoginBack " + loginCheckBack);
		// A watchdog is already waiting, so no second one is started.
		if (!loginCheckBack) {
			return;
		}
		
		AppStatus.threadPool.execute(LoginActivity.this::waitForLoginCallback);
	}
	
	private void waitForLoginCallback() {
		int count = 0;
		
		loginCheckBack = false;
		// count is incremented before the test, so the loop sleeps at most 9 times: 9 × 200 ms ≈
		// 1.8 seconds.
		while (!loginCheckBack && (++count < 10)) {
			Logger.debug(LOG_TAG, "count = " + count);
			long ms = 200;
			try {
				Thread.sleep(ms);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		Logger.debug(LOG_TAG, "isLoginCheckBack = " + loginCheckBack);
		// No reply arrived within the wait, so the IM connection is reset; the flag is set back
		// first so the next send can start a new watchdog.
		if (!loginCheckBack) {
			loginCheckBack = true;
			ImManager.getInstance().reset();
		}
	}

	/**
	 * Returns true for every call.
	 */
	private boolean canProceed() {
		return true;
	}
}
