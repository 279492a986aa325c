/*
 * Supplies the tabs for a CommonNavigator pager indicator. Each tab is an ImagePagerTitleView
 * built from the entries at the same index in two parallel lists, one of titles and one of image
 * URLs. A single line indicator slides under the selected tab, and tab clicks are passed by
 * position to an optional OnTabClickListener.
 */
package happy.ui;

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
import com.magicindicator.buildins.commonnavigator.titles.ImagePagerTitleView;
import com.almeza.live.R;

import happy.util.CollectionUtil;
import happy.util.DensityUtil;

import java.util.List;

public class RankTabAdapter extends CommonNavigatorAdapter {

  private List<String> titles;
  private List<String> imageUrls;

  /**
   * Only stores the references, and nothing here redraws the tabs. imageUrls needs at least as
   * many entries as titles, since getTitleView reads both lists at the same index.
   */
  public void setData(List<String> titles, List<String> imageUrls) {
    this.titles = titles;
    this.imageUrls = imageUrls;
  }

  public void setOnTabClickListener(OnTabClickListener onTabClickListener) {
    this.onTabClickListener = onTabClickListener;
  }

  private OnTabClickListener onTabClickListener;

  @Override
  public int getCount() {
    // Null or empty titles give zero tabs, so no title view is requested before setData supplies a
    // list.
    return CollectionUtil.isEmpty(titles)?0:titles.size();
  }

  @Override
  public IPagerTitleView getTitleView(Context context, int i) {
    ImagePagerTitleView imagePagerTitleView = new ImagePagerTitleView(context);
    imagePagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
    imagePagerTitleView.setNormalColor(R.color.text_hint_color);
    imagePagerTitleView.setSelectedColor(R.color.text_title_color);
    imagePagerTitleView.setImageUrl(imageUrls.get(i));
    imagePagerTitleView.setText(titles.get(i));
    imagePagerTitleView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (onTabClickListener != null) {
          // The listener gets the tab index i captured when the view was built; clicks are dropped
          // while no listener is set.
          onTabClickListener.onTabClick(i);
        }
      }
    });
    return imagePagerTitleView;
  }

  @Override
  public IPagerIndicator getIndicator(Context context) {
    // The line's ends move with accelerating and decelerating interpolators. It is 1.5 dp high
    // with 1 dp rounded corners, and MODE_MATCH_EDGE makes it as wide as the title view.
    LinePagerIndicator linePagerIndicator = new LinePagerIndicator(context);
    linePagerIndicator.setStartInterpolator(new AccelerateInterpolator());
    linePagerIndicator.setEndInterpolator(new DecelerateInterpolator(1.6f));
    linePagerIndicator.setLineHeight(DensityUtil.dpToPx(context, 1.5f));
    linePagerIndicator.setRoundRadius(DensityUtil.dpToPx(context, 1f));
    linePagerIndicator.setMode(LinePagerIndicator.MODE_MATCH_EDGE);
    linePagerIndicator.setColors(ContextCompat.getColor(context,R.color.base_color));
    return linePagerIndicator;
  }

  public interface OnTabClickListener{
    void onTabClick(int position);
  }

}
