/*
 * Checks the main screen against the local stub servers: the banner, tabs and cards, the stealth
 * switch, event-driven refresh, banner taps, an empty tab, page removal in the pager adapter, and
 * search. setUp marks the app initialised with user 10001 and points web pages at the local
 * server. main() then waits until the lists have loaded.
 */
package happy.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.almeza.live.R;

import happy.Host;
import happy.application.AppStatus;
import happy.entity.MessageEvent;
import happy.entity.UserDetailBean;
import happy.ui.hometab.HomeTabPresenter;
import happy.ui.hometab.ViewListPagerAdapter;
import happy.util.UrlConfig;
import happy.webPage.WebViewBannerActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;

public class MainScreenTest extends Host {

    @Before
    public void setUp() throws Exception {
        AppStatus.isInitialized = true;
        AppStatus.userInfo.SetID("10001");
        UrlConfig.webHost = "http://127.0.0.1:18080/web";
    }

    /**
     * The pattern needs the search text, the first banner title and two card names in order, which
     * appear only after the lists load.
     */
    private static Activity main() {
        Activity a = launch(MainActivity.class, new Intent());
        until(() -> texts(a).matches("搜索 \\| 夏日狂欢.*小雨.*歌神阿杰.*"));
        return a;
    }

    /**
     * Returns the parent of the first view showing the name, relying on the name sitting directly
     * in its card.
     */
    private static View card(Activity a, String name) {
        ArrayList<View> v = new ArrayList<>();
        a.getWindow().getDecorView().findViewsWithText(v, name, View.FIND_VIEWS_WITH_TEXT);
        return (View) v.get(0).getParent();
    }

    @Test
    public void showsBannerTabsAndCards() throws Exception {
        Activity a = main();
        assertEquals("搜索 | 夏日狂欢 | 热门 | 新人 | 关注 | 糖糖 | 成都 | 86 | 1 | 小雨 | 杭州 | 35 | 0 | 甜甜 | 上海 | 3521 | 12 | 小雪 | 北京 | 1208 | 6 | 歌神阿杰 | 广州 | 1.0万 | 20 |", texts(a));
        // Of these two cards, only the first shows its pk_user_head view.
        assertEquals(View.VISIBLE, card(a, "甜甜").findViewById(R.id.pk_user_head).getVisibility());
        assertEquals(View.GONE, card(a, "小雪").findViewById(R.id.pk_user_head).getVisibility());
        // Writes the drawn screen to target/screens/main.png.
        png(a, "main");
    }

    @Test
    public void stealthToggle() {
        AppStatus.stealthAllowed = true;
        Activity a = main();
        ImageView sw = a.findViewById(R.id.tv_beAngle);
        until(() -> sw.getVisibility() == View.VISIBLE);
        assertEquals(R.drawable.no_strealth, icon(sw));
        sw.performClick();
        assertEquals(R.drawable.strealth, icon(sw));
        // Event 265 with user details keeps the state chosen by the tap; once stealth is no longer
        // allowed, the same event hides the switch.
        post(265, new UserDetailBean());
        assertEquals(R.drawable.strealth, icon(sw));
        sw.performClick();
        assertEquals(R.drawable.no_strealth, icon(sw));
        AppStatus.stealthAllowed = false;
        post(265, new UserDetailBean());
        assertEquals(View.GONE, sw.getVisibility());
    }

    @Test
    public void refresh278() {
        Activity a = main();
        ((HomeTabPresenter.AnchorAdapter) ((RecyclerView) card(a, "小雪").getParent()).getAdapter()).setNewData(null);
        run(100);
        assertFalse(texts(a).contains("小雪"));
        post(278, null);
        until(() -> texts(a).contains("小雪"));
    }

    @Test
    public void bannerTaps() {
        Activity a = main();
        RecyclerView banner = a.findViewById(R.id.view_banner);
        // The first banner carries share data, so the tap starts the banner page with a share
        // title. The second starts it without jumpLink, so that page shows no share button.
        banner.getChildAt(0).performClick();
        Intent share = shadowOf(a).getNextStartedActivity();
        assertEquals(WebViewBannerActivity.class.getName(), share.getComponent().getClassName());
        assertEquals("http://127.0.0.1:18080/web/banner/1.html", share.getStringExtra("url"));
        assertEquals("夏日狂欢", share.getStringExtra("shareTitle"));
        // Scrolling and running lets the second item be laid out before it is clicked.
        banner.scrollToPosition(1);
        run(200);
        banner.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent plain = shadowOf(a).getNextStartedActivity();
        assertEquals("http://127.0.0.1:18080/web/banner/2.html", plain.getStringExtra("url"));
        assertFalse(plain.hasExtra("jumpLink"));
    }

    @Test
    public void emptyTabShowsNoCards() {
        Activity a = main();
        ViewPager pager = a.findViewById(R.id.vp_home);
        // Selecting the third tab builds its page, whose list is empty.
        pager.setCurrentItem(2);
        run(300);
        // the page made last stands first: the empty tab's list
        assertEquals(0, find(pager.getChildAt(0), RecyclerView.class).getAdapter().getItemCount());
    }

    @Test
    public void pagerDropsTheRemovedPage() {
        Activity a = main();
        // The adapter shares this list, so removing a view and notifying must detach it and leave
        // the remaining view in the pager.
        List<View> views = new ArrayList<>(Arrays.asList(new View(a), new View(a)));
        ViewListPagerAdapter<View> adapter = new ViewListPagerAdapter<>(views);
        ViewPager pager = new ViewPager(a);
        pager.setAdapter(adapter);
        // Attaching the pager and running first lays out both pages.
        a.addContentView(pager, new ViewGroup.LayoutParams(100, 100));
        run(50);
        View first = views.remove(0);
        adapter.notifyDataSetChanged();
        assertNull(first.getParent());
        assertEquals(views.get(0).getParent(), pager);
    }

    @Test
    public void searchListsMatchingAnchors() throws Exception {
        main().findViewById(R.id.iv_search).performClick();
        // follow opens the search screen the tap started; searching for 小 lists 小雪 and 小雨 but not
        // 甜甜.
        Activity search = follow();
        ((TextView) search.findViewById(R.id.et_search)).setText("小");
        search.findViewById(R.id.btn_search).performClick();
        until(() -> texts(search).contains("小雪"));
        assertTrue(texts(search).contains("小雨"));
        assertFalse(texts(search).contains("甜甜"));
    }

    /**
     * Compares icons by the resource id their drawable was created from.
     */
    private static int icon(ImageView v) {
        return shadowOf(v.getDrawable()).getCreatedFromResId();
    }

    /**
     * Posts with code 0 and no text, then runs briefly so main-thread subscribers handle the
     * event.
     */
    private static void post(int id, Object args) {
        EventBus.getDefault().post(new MessageEvent(id, 0, null, args));
        run(50);
    }
}
