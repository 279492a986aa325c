// Stand-in for MagicIndicator's CommonNavigator: a scrolling title row with the indicator over it.
package com.magicindicator.buildins.commonnavigator;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import com.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import com.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

public class CommonNavigator extends HorizontalScrollView {

    private final FrameLayout content;
    private final LinearLayout titleRow;
    private IPagerIndicator indicator;
    private int current;

    public CommonNavigator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        content = new FrameLayout(context);
        addView(content);
        titleRow = new LinearLayout(context);
        content.addView(titleRow);
    }

    public void setAdapter(CommonNavigatorAdapter adapter) {
        adapter.setObserver(() -> rebuild(adapter));
        rebuild(adapter);
    }

    private void rebuild(CommonNavigatorAdapter adapter) {
        titleRow.removeAllViews();
        content.removeView((View) indicator);
        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            titleRow.addView((View) adapter.getTitleView(getContext(), i), LayoutParams.WRAP_CONTENT,
                    LayoutParams.MATCH_PARENT);
        }
        indicator = adapter.getIndicator(getContext());
        content.addView((View) indicator);
        if (count > 0) {
            onPageSelected(Math.min(current, count - 1));
        }
    }

    public void onPageSelected(int index) {
        selectTitle(index);
        indicator.onPageScrolled(titleRow, index, 0);
    }

    private void selectTitle(int index) {
        current = index;
        int count = titleRow.getChildCount();
        for (int i = 0; i < count; i++) {
            IPagerTitleView title = (IPagerTitleView) titleRow.getChildAt(i);
            if (i == index) {
                title.onSelected(i, count);
            } else {
                title.onDeselected(i, count);
            }
        }
        if (index < count) {
            View title = titleRow.getChildAt(index);
            smoothScrollTo(title.getLeft() - (getWidth() - title.getWidth()) / 2, 0);
        }
    }

    // the indicator follows the pager's scroll, the selected title its page
    public void bindViewPager(ViewPager pager) {
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float offset, int offsetPixels) {
                // Titles hear nothing mid-scroll here, unlike the library, whose titles also get
                // enter and leave calls with the scroll fraction.
                indicator.onPageScrolled(titleRow, position, offset);
            }

            @Override
            public void onPageSelected(int position) {
                selectTitle(position);
            }
        });
    }
}
