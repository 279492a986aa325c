/*
 * Binds the header data of one anchor list item. The constructor looks up the avatar, name, level,
 * location, viewer-count, consume-level and PK views once; callers then fill them through
 * bindUserInfo, bindLevels and bindPkHead in any order. bindUserInfo and bindLevels skip any view
 * the inflated layout lacks, so one holder can serve item layouts that contain only some of these
 * views.
 */
package happy.ui.hometab;

import android.content.Context;
import android.support.constraint.Group;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.almeza.live.R;

import happy.util.CollectionUtil;
import happy.util.CountFormatter;
import happy.util.DisplayUtil;
import happy.util.ImageLoader;
import happy.util.ImageUrlUtil;
import happy.util.TextFormatter;
import happy.util.ViewUtils;

public class BaseAnchorViewHolder extends BaseViewHolder {
    public static final int ITEM_TYPE_ANCHOR = 0x1223;
    public static final int ITEM_TYPE_ANCHOR_PK = 0x1225;
    /* 主播头像 */
    private SimpleDraweeView headView;
    /* 主播姓名 */
    private TextView nameView;

    /* 主播基础等级图标 */
    private ImageView levelIconView;
    /* 主播地址 */
    private TextView locationView;
    /* 直播间观众数量 */
    private TextView viewerNumView;
    /* 主播消费等级  */
    private TextView consumeLevelView;
    protected Context context;
    //pk信息
    private SimpleDraweeView pkHeadView;

    private Group pkGroup;


    public BaseAnchorViewHolder(View itemView) {
        super(itemView);
        // Kept so bindLevels can resolve a level icon resource without reaching back into
        // itemView.
        context = itemView.getContext();
        // findViewById returns null when the item layout has no view with that id, which is why
        // the bind methods test each view before using it.
        headView = itemView.findViewById(R.id.sdv_head);
        nameView = itemView.findViewById(R.id.tv_name);
        levelIconView = itemView.findViewById(R.id.img_base_level);
        locationView = itemView.findViewById(R.id.tv_location);
        viewerNumView = itemView.findViewById(R.id.tv_viewer_num);
        consumeLevelView = itemView.findViewById(R.id.tv_consume_level);
        pkHeadView = itemView.findViewById(R.id.pk_user_head);
        pkGroup = itemView.findViewById(R.id.view_pk);
    }

    /**
     * 加载用户信息, 如头像, 名字, 住址等
     */
    public void bindUserInfo(int imageSize, String headUrl, String nickName, String addr) {

        // The avatar is requested as an imageSize by imageSize square, for example 120 gives a
        // 120x120 load; name and address go through TextFormatter before display.
        if (headView != null) {
            ImageLoader.load(headView, ImageUrlUtil.getImageUrl(headUrl), imageSize, imageSize);
        }

        if (nameView != null) {
            nameView.setText(TextFormatter.format(nickName));
        }

        if (locationView != null) {
            locationView.setText(TextFormatter.format(addr));
        }

    }

    /**
     * 加载用户等级和直播间人数
     *
     * @param baseLevel    基础等级
     * @param consumeLevel 消费等级
     * @param viewerNum    人数
     */
    public void bindLevels(int baseLevel, int consumeLevel, long viewerNum) {
        // 基础等级
        if (levelIconView != null) {
            // The level number is mapped to a drawable resource through the holder's own context,
            // so the icon follows that context's resources.
            levelIconView.setImageResource(DisplayUtil.getLevelIconRes(context, baseLevel));
        }

        if (consumeLevelView != null) {
            // The consume level is shown as its plain decimal value, for example 12 becomes "12",
            // while the viewer count goes through CountFormatter.
            consumeLevelView.setText(String.valueOf(consumeLevel));
        }

        if (viewerNumView != null) {
            viewerNumView.setText(CountFormatter.format(viewerNum));
        }
    }

    public void bindPkHead(String imageUrl) {
        // An empty PK avatar URL hides the whole PK group; any other value shows the group and
        // loads the avatar into it.
        if (CollectionUtil.isTextEmpty(imageUrl)) {
            ViewUtils.setVisible(pkGroup, false);
        } else {
            ViewUtils.setVisible(pkGroup, true);
            ImageLoader.load(pkHeadView, ImageUrlUtil.getImageUrl(imageUrl));
        }
    }
}
