// Stand-in for MagicIndicator's IPagerIndicator: a view following the page scroll.
package com.magicindicator.buildins.commonnavigator.abs;

import android.view.ViewGroup;

public interface IPagerIndicator {

    void onPageScrolled(ViewGroup titleRow, int position, float positionOffset);
}
