/*
 * Horizontal RecyclerView for banners; a PagerSnapHelper settles each fling or drag on a single
 * item, so each page shows one picture.
 */
package happy.banner;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

// 横向Banner, one picture a page
public class BannerLayout extends RecyclerView {

    public BannerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context, HORIZONTAL, false));
        new PagerSnapHelper().attachToRecyclerView(this);
    }
}
