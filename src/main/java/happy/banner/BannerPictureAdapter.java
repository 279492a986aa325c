/*
 * Quick adapter that binds each GetOperatingResult item to the item_banner layout: the picture
 * value goes through ImageUrlUtil.getImageUrl before ImageLoader shows it, and the title fills the
 * text view.
 */
package happy.banner;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.almeza.live.R;

import happy.entity.GetOperatingResult;
import happy.util.ImageLoader;
import happy.util.ImageUrlUtil;

import java.util.List;

public class BannerPictureAdapter extends BaseQuickAdapter<GetOperatingResult.DataBean, BaseViewHolder> {

    public BannerPictureAdapter(List<GetOperatingResult.DataBean> data) {
        super(R.layout.item_banner, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, GetOperatingResult.DataBean item) {
        ImageLoader.load(helper.getView(R.id.sdv_banner), ImageUrlUtil.getImageUrl(item.getOppic()));
        helper.setText(R.id.tv_banner_title, item.getOptitle());
    }
}
