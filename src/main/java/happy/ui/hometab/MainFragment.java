/*
 * Home tab screen. After the base fragment inflates fragment_main_list, it finds the header views,
 * creates a HomeTabPresenter over the root view, binds the header click handlers and requests the
 * activity list, whose entries feed a click-through banner. Lifecycle, permission and
 * tab-visibility callbacks are forwarded to the presenter so it pauses and resumes with the tab.
 * EventBus messages, handled on the main thread, update the stealth button or trigger a presenter
 * refresh. The stealthEnabled flag decides which stealth icon is shown, both in the click handler
 * and in the event handler.
 */
package happy.ui.hometab;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.view.View;
import android.widget.ImageView;

import com.base.BaseHallFragment;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.almeza.live.R;

import happy.SearchActivity;
import happy.application.AppConfig;
import happy.application.AppStatus;
import happy.banner.BannerLayout;
import happy.banner.BannerPictureAdapter;
import happy.entity.GetOperatingResult;
import happy.entity.MessageEvent;
import happy.entity.UserDetailBean;
import happy.im.ImManager;
import happy.net.ApiClient;
import happy.net.ResultCallback;
import happy.ui.SignInFragment;
import happy.util.CollectionUtil;
import happy.util.Logger;
import happy.util.ToastUtil;
import happy.util.UrlConfig;
import happy.util.ViewUtils;
import happy.view.FullScreenDialog;
import happy.webPage.WebViewBannerActivity;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainFragment extends BaseHallFragment {

    private HomeTabPresenter homePresenter;
    // 是否开启隐身
    private boolean stealthEnabled = false;
    private ImageView signInView;
    private SimpleDraweeView stealthView;
    private BannerLayout bannerLayout;
    private ImageView searchView;
    private AppBarLayout appBarLayout;
    private SignInFragment signInFragment;
    /**
     * When true, the next onResume refreshes the presenter once and clears it; action 278 also
     * clears it because it refreshes at once.
     */
    private boolean pendingRefresh = false;
    /**
     * Stays null until the first non-empty activity list arrives; showBanner treats null as having
     * nothing to show.
     */
    private BannerPictureAdapter bannerAdapter;

    @Override
    protected int getLayoutId() {

        return R.layout.fragment_main_list;
    }

    @Override
    protected boolean registerEventBus() {
        return true;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        signInView = rootView.findViewById(R.id.iv_sign);
        // The sign-in button starts hidden; its click handler is still bound in
        // bindClickListeners.
        signInView.setVisibility(View.GONE);
        stealthView = rootView.findViewById(R.id.tv_beAngle);
        bannerLayout = rootView.findViewById(R.id.view_banner);
        appBarLayout = rootView.findViewById(R.id.view_appbar);
        searchView = rootView.findViewById(R.id.iv_search);
        // Must run before anything below uses homePresenter, since initPresenter also binds the
        // click and scroll listeners that call into it.
        initPresenter();
        // The activity-list URL carries the app package name; the callback reports failure with a
        // toast.
        ApiClient.request(UrlConfig.appendPackage(AppConfig.activityListUrl, context.getPackageName()),
                new ResultCallback() {
                    @Override
                    public void onFailure(String result) {
                        ToastUtil.show("加载活动列表失败");
                    }

                    @Override
                    public void onSuccess(String res) {
                        // A null body shows the failure toast, while a body that parses to null or
                        // carries a code other than "1" leaves the banner unchanged without any
                        // message.
                        if (res != null) {
                            Logger.error("活动列表==>" + res);
                            GetOperatingResult getOperatingResult = new Gson().fromJson(res, GetOperatingResult.class);
                            if (getOperatingResult != null) {
                                if (getOperatingResult.getCode().equals("1")) {
                                    setupBanner(getOperatingResult.getData());
                                }
                            }
                        } else {
                            ToastUtil.show("加载活动列表失败");
                        }
                    }
                });
    }

    private void setupBanner(List<GetOperatingResult.DataBean> results) {

        // A null or empty list returns early, so the banner keeps whatever state it had before.
        if (CollectionUtil.isEmpty(results)) {
            return;
        }
        // 初次初始化
        if (bannerAdapter == null) {
            // The adapter is created only on the first non-empty list; later calls skip this block
            // and just show the banner with the adapter built earlier.
            bannerAdapter = new BannerPictureAdapter(results);
            bannerAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(final BaseQuickAdapter adapter, View view, int position) {
                    // The tapped entry is read back from the adapter's data; getIsJump() equal to
                    // 1 opens the page with the extra jump link and share fields, any other value
                    // opens it with just title and full URL.
                    final GetOperatingResult.DataBean bean = (GetOperatingResult.DataBean) adapter.getData().get(position);
                    if (bean.getIsJump() == 1) {
                        WebViewBannerActivity.launchWithShare(context, bean.getOptitle(), UrlConfig.toFullUrl(bean.getOplink()), "", bean.getJumpLink(), bean.getShareDescription(), bean.getShareTitle(), WebViewBannerActivity.class);
                    } else {
                        WebViewBannerActivity.launch(context, bean.getOptitle(), UrlConfig.toFullUrl(bean.getOplink()));
                    }
                }
            });
            bannerLayout.setAdapter(bannerAdapter);
        }
        // 显示Banner
        showBanner(true);
    }

    protected void initPresenter() {
        // Built from this fragment and rootView, so it needs onViewCreated to have run.
        homePresenter = new HomeTabPresenter(this, rootView);
        bindClickListeners();
    }

    private void bindClickListeners() {
        signInView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new FullScreenDialog(context, R.style.fullDialog).show();
            }
        });

        searchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, SearchActivity.class);
                startActivity(intent);
            }
        });

        stealthView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Each tap flips the flag, swaps the icon to match and passes the new flag to the
                // presenter.
                if (stealthEnabled) {
                    stealthEnabled = false;
                    stealthView.setImageResource(R.drawable.no_strealth);
                } else {
                    stealthEnabled = true;
                    stealthView.setImageResource(R.drawable.strealth);
                }

                if (homePresenter != null) {
                    homePresenter.onVisibilityChanged(stealthEnabled);
                }
            }
        });

        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // No null check is needed here because this listener is only added by
                // bindClickListeners, which runs after homePresenter is assigned.
                homePresenter.onAppBarOffsetChanged(verticalOffset);
            }
        });
    }

    public void showBanner(boolean show) {
        // The banner is visible only when asked for and an adapter exists; showBanner(true) before
        // any activity data arrived keeps it hidden.
        ViewUtils.setVisible(bannerLayout, show && bannerAdapter != null);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MessageEvent messageEvent) {
        int actionId = messageEvent.getActionId();

        switch (actionId) {
            case 265: {
                // For action 265 the event arguments are cast to UserDetailBean.
                UserDetailBean userDetailBean = (UserDetailBean) messageEvent.getArgs();
                int baseLevel = userDetailBean.getBaseLevel();
                // The stealth toggle is shown only when AppStatus.stealthAllowed is set. Its icon
                // is re-synced to the current flag.
                if (AppStatus.stealthAllowed) {
                    ViewUtils.setVisible(stealthView, true);
                    if (!stealthEnabled) {
                        stealthView.setImageResource(R.drawable.no_strealth);
                    } else {
                        stealthView.setImageResource(R.drawable.strealth);
                    }
                } else {
                    ViewUtils.setVisible(stealthView, false);
                }
                break;
            }
            case 278: {
                // Refreshes immediately and clears pendingRefresh so the next onResume does not
                // refresh again.
                homePresenter.refresh();
                pendingRefresh = false;
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Permission results are passed on only once the presenter exists.
        if (homePresenter != null) {
            homePresenter.onPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        if (homePresenter != null) {
            homePresenter.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (homePresenter != null) {
            homePresenter.onResume();

            // The pending refresh runs after the presenter has resumed, and only when a presenter
            // exists.
            if (pendingRefresh) {
                homePresenter.refresh();
                pendingRefresh = false;
            }
        }

        updateSearchHint();
    }

    @Override
    protected void onUserVisibleChanged(boolean isVisible) {
        // Before the presenter exists visibility changes are ignored; afterwards showing the tab
        // resumes it and hiding the tab pauses it, even while the fragment itself stays resumed.
        if (homePresenter == null) {
            return;
        }
        if (isVisible) {
            homePresenter.onResume();
        } else {
            homePresenter.onPause();
        }
    }

    /**
     * 更新搜索框提示
     */
    public void updateSearchHint() {

        // The hint grows from the base string by one dot when the IM connection is up and by a
        // second dot when also logged in, so connected and logged in gives two dots.
        String hint = getString(R.string.search_your_fav);
        ImManager imManager = ImManager.getInstance();
        if (imManager.isConnected()) {
            hint += ".";

            if (imManager.isLoggedIn()) {
                hint += ".";
            }
        }
    }
}
