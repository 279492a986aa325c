/*
 * Builds the home screen's tabbed pager. The constructor binds a title navigator to the ViewPager
 * and calls refresh, which fetches the tab list and passes it to showTabs. Each tab is a TabPage:
 * a pull-to-refresh list that fetches anchor cards for its tab id into an AnchorAdapter. The
 * shared expanded flag, set from the app bar offset, decides whether pull-to-refresh works on
 * pages that exist now and on pages built later. Every lifecycle callback does nothing except
 * onVisibilityChanged, which reports the visibility flag to the server.
 */
package happy.ui.hometab;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.magicindicator.buildins.commonnavigator.CommonNavigator;
import com.almeza.live.R;

import happy.application.AppStatus;
import happy.entity.AnchorInfo;
import happy.net.ApiClient;
import happy.net.ResultCallback;
import happy.util.CollectionUtil;
import happy.util.DensityUtil;
import happy.util.UrlConfig;

import java.util.ArrayList;
import java.util.List;

// 首页tab: one pull-to-refresh list of anchor cards per tab
public class HomeTabPresenter implements HomeTabLifecycle {

    private final Context context;
    private final CommonNavigator navigator;
    private final ViewPager viewPager;
    private final HomeTabTitleAdapter titleAdapter = new HomeTabTitleAdapter();
    private List<TabPage> pages = new ArrayList<>();
    /**
     * Holds the last app bar state. Each TabPage constructor reads it, so pages built while the
     * bar is collapsed start with pulling disabled.
     */
    private boolean expanded = true;

    public HomeTabPresenter(MainFragment fragment, View rootView) {
        context = fragment.getContext();
        navigator = rootView.findViewById(R.id.view_navigator);
        viewPager = rootView.findViewById(R.id.vp_home);
        // Tapping a title switches pages, and bindViewPager moves the indicator when the user
        // swipes instead.
        titleAdapter.setOnTabClickListener(viewPager::setCurrentItem);
        navigator.setAdapter(titleAdapter);
        navigator.bindViewPager(viewPager);
        // The pager stays empty until the first tab list arrives.
        refresh();
    }

    public void refresh() {
        ApiClient.request(UrlConfig.baseUrl + "home/tabs", new ResultCallback() {
            @Override
            public void onSuccess(String result) {
                // The body must be a JSON array of objects with id and title. A null parse, which
                // Gson gives for an empty body, keeps the current tabs.
                Tab[] tabs = new Gson().fromJson(result, Tab[].class);
                if (tabs != null) {
                    showTabs(tabs);
                }
            }
        });
    }

    private void showTabs(Tab[] tabs) {
        // pages stay while the tab count does
        if (tabs.length != pages.size()) {
            pages = new ArrayList<>();
            for (Tab tab : tabs) {
                pages.add(new TabPage());
            }
            // For example, 4 tabs followed by 4 again reuses the pages and keeps the pager
            // position; 5 after that builds five new pages and a new adapter.
            viewPager.setAdapter(new ViewListPagerAdapter<>(pages));
        }
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs.length; i++) {
            titles.add(tabs[i].title);
            // Every refresh reloads each page, reused ones included, with the id now at its index.
            pages.get(i).load(tabs[i].id);
        }
        titleAdapter.setTitles(titles);
        titleAdapter.notifyDataSetChanged();
        // Sends the current index again so the indicator highlights the right title after the
        // titles change.
        navigator.onPageSelected(viewPager.getCurrentItem());
    }

    // 下拉刷新只在AppBar完全展开时可用
    public void onAppBarOffsetChanged(int verticalOffset) {
        // Only offset 0 counts as expanded, so any scroll of the bar disables pulling on every
        // page.
        expanded = verticalOffset == 0;
        for (TabPage page : pages) {
            page.setEnabled(expanded);
        }
    }

    @Override
    public void bindLifecycle() {
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    @Override
    public void onVisibilityChanged(boolean isVisible) {
        // AppStatus.userInfo must be set before this runs. The response is not handled.
        ApiClient.request(UrlConfig.baseUrl + "stealth?userid=" + AppStatus.userInfo.GetID() + "&on=" + isVisible,
                new ResultCallback() {
                });
    }

    /**
     * Gson fills these fields by name from each element of the tab array.
     */
    private static class Tab {
        String id;
        String title;
    }

    /**
     * This is an inner class so each page can read the presenter's context and expanded flag.
     */
    private class TabPage extends SwipeRefreshLayout {
        private final AnchorAdapter adapter = new AnchorAdapter();

        TabPage() {
            super(context);
            RecyclerView listView = new RecyclerView(context);
            listView.setLayoutManager(new LinearLayoutManager(context));
            listView.setAdapter(adapter);
            addView(listView);
            setEnabled(expanded);
        }

        void load(String tabId) {
            // The listener is bound again on each load, so a pull fetches the tab id given most
            // recently.
            setOnRefreshListener(() -> load(tabId));
            ApiClient.request(UrlConfig.baseUrl + "home/anchors?tab=" + tabId, new ResultCallback() {
                @Override
                public void onSuccess(String result) {
                    // The spinner is cleared on both success and failure, whether or not a pull
                    // started the request.
                    setRefreshing(false);
                    adapter.setJson(result);
                }

                @Override
                public void onFailure(String error) {
                    setRefreshing(false);
                }
            });
        }
    }

    // 主播卡片, also the search results
    public static class AnchorAdapter extends BaseQuickAdapter<AnchorInfo, BaseAnchorViewHolder> {

        public AnchorAdapter() {
            super(R.layout.item_anchor, null);
        }

        /**
         * Parses a JSON array of AnchorInfo and replaces the whole list.
         */
        public void setJson(String json) {
            setNewData(new Gson().fromJson(json, new TypeToken<List<AnchorInfo>>() {
            }.getType()));
        }

        @Override
        public int getItemViewType(int position) {
            // An empty or missing pkHead gives the plain anchor layout, and any text gives the PK
            // layout; for example, pkHead "" gives ITEM_TYPE_ANCHOR.
            return CollectionUtil.isTextEmpty(getData().get(position).pkHead)
                    ? BaseAnchorViewHolder.ITEM_TYPE_ANCHOR : BaseAnchorViewHolder.ITEM_TYPE_ANCHOR_PK;
        }

        @Override
        protected BaseAnchorViewHolder createBaseViewHolder(View view) {
            // Makes the adapter create BaseAnchorViewHolder rows, which convert then fills.
            return new BaseAnchorViewHolder(view);
        }

        @Override
        protected void convert(BaseAnchorViewHolder helper, AnchorInfo item) {
            // The avatar side is 64 dp, converted with the row's display density; for example, 64
            // dp is 192 px at density 3.
            helper.bindUserInfo(DensityUtil.dpToPx(helper.itemView.getContext(), 64), item.head, item.name, item.location);
            helper.bindLevels(item.baseLevel, item.consumeLevel, item.viewers);
            helper.bindPkHead(item.pkHead);
        }
    }
}
