/*
 * Supplies the tab strip of a CommonNavigator: one SimplePagerTitleView per title string plus one
 * fixed-width line indicator. Titles come from setTitles and taps are reported by position to an
 * optional OnTabClickListener. Selection changes both color and size, 20sp when selected and 16sp
 * otherwise.
 */
package happy.ui.hometab;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import com.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import com.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import com.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import com.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import com.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;
import com.almeza.live.R;

import happy.util.CollectionUtil;
import happy.util.DensityUtil;

import java.util.List;

public class HomeTabTitleAdapter extends CommonNavigatorAdapter {


    /**
     * May be null until setTitles runs; getCount treats null like an empty list.
     */
    private List<String> titles;

    private OnTabClickListener listener;

    public HomeTabTitleAdapter() {

    }

    /**
     * Only stores the list; nothing in this method rebuilds tab views that already exist.
     */
    public void setTitles(List<String> titles) {
        this.titles = titles;
    }

    public void setOnTabClickListener(OnTabClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        // Null or empty titles give a count of 0, so no title views are requested.
        return CollectionUtil.isEmpty(titles) ? 0 : titles.size();
    }

    @Override
    public IPagerTitleView getTitleView(Context context, final int position) {
        // The anonymous subclass resizes text on selection changes, after the base class has
        // applied its color change.
        SimplePagerTitleView simplePagerTitleView = new SimplePagerTitleView(context) {
            @Override
            public void onSelected(int index, int totalCount) {
                super.onSelected(index, totalCount);
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            }

            @Override
            public void onDeselected(int index, int totalCount) {
                super.onDeselected(index, totalCount);
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            }
        };
        // New views start at the deselected size so they match the onDeselected state before any
        // selection callback arrives.
        simplePagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);

        simplePagerTitleView.setNormalColor(ContextCompat.getColor(context, R.color.text_hint_color));
        simplePagerTitleView.setSelectedColor(ContextCompat.getColor(context, R.color.color4A));
        // Relies on position being below getCount, which equals titles.size() whenever titles is
        // non-empty.
        simplePagerTitleView.setText(titles.get(position));
        simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The listener is read at click time, so one set after the views were built still
                // receives taps, and a null listener makes taps do nothing here.
                if (listener != null) {
                    listener.onTabClick(position);
                }
            }
        });
        return simplePagerTitleView;
    }

    @Override
    public IPagerIndicator getIndicator(Context context) {
        LinePagerIndicator indicator = new LinePagerIndicator(context);
        indicator.setStartInterpolator(new AccelerateInterpolator());
        indicator.setEndInterpolator(new DecelerateInterpolator(1.6f));
        indicator.setLineHeight(DensityUtil.dpToPxFloat(context, 1.5f));
        indicator.setRoundRadius(DensityUtil.dpToPxFloat(context, 1));
        // MODE_EXACTLY with the 20dp width below keeps the line the same length under every tab
        // regardless of title width; the two edges move with different interpolators during a
        // swipe.
        indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
        indicator.setLineWidth(DensityUtil.dpToPx(context, 20));
        indicator.setColors(ContextCompat.getColor(context, R.color.color4A));
        return indicator;
    }

    /**
     * Receives the position of the tapped title, the same index passed to getTitleView.
     */
    public interface OnTabClickListener {
        void onTabClick(int position);
    }
}
