// Stand-in for MagicIndicator's IPagerTitleView: a title told when it is (de)selected.
package com.magicindicator.buildins.commonnavigator.abs;

public interface IPagerTitleView {

    void onSelected(int index, int totalCount);

    void onDeselected(int index, int totalCount);
}
