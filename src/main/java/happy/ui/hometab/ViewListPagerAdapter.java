/*
 * Pages a ViewPager through a fixed list of views, using each view itself as its page key. Because
 * every position reports POSITION_NONE, a data-set change makes the pager drop and re-add all
 * pages.
 */
package happy.ui.hometab;

import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * View列表页面适配器
 */

public class ViewListPagerAdapter<T extends View> extends PagerAdapter {
    /**
     * Stored as given, so later edits to the caller's list show up once the pager is notified; a
     * null list gives a count of 0.
     */
    private List<T> views;

    public ViewListPagerAdapter(List<T> views) {
        this.views = views;
    }

    @Override
    public int getCount() {
        return views != null ? views.size() : 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // Identity comparison works because instantiateItem returns the page view itself as the
        // key.
        return view == o;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The page key is the view itself, so the page is removed even after the list changed.
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Adds the view at that position to the container and returns that same view as its key.
        container.addView(views.get(position), 0);
        return views.get(position);
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        super.finishUpdate(container);
    }

    // 返回 POSITION_NONE, 刷新数据时重建所有页面
    @Override
    public int getItemPosition(@NonNull Object object) {
        return POSITION_NONE;
    }

}
