/*
 * Test screen that embeds a CocosFragment in fl_container and, on each tap of button_gift, posts
 * an AnimationStateEvent on the default EventBus for the gift whose index is 40007 in the gift
 * configuration.
 */
package happy.ui.hometab;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.almeza.live.R;

import happy.entity.GiftItems;
import happy.entity.SVGInfo;
import happy.ui.animation.CocosFragment;
import happy.ui.svg.AnimationStateEvent;
import happy.util.GiftConfigManager;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class CocosTestFragment extends Fragment {
    CocosFragment cocosFragment;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_cocos_test, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        cocosFragment = new CocosFragment();
        // The gift configuration is loaded before getGiftItems reads the item list.
        GiftConfigManager.loadGiftConfig(getContext());
        List<GiftItems.ItemBean> items = GiftConfigManager.getGiftItems(getContext()).getItem();
        GiftItems.ItemBean itemBean = null;
        // The loop does not stop at a match, so if several gifts share the index the last one is
        // used.
        for (GiftItems.ItemBean gift : items) {
            if (Integer.parseInt(gift.getIndex()) == 40007) {
                itemBean = gift;
            }
        }
        // The loop reassigns itemBean, so the lambda below needs this effectively final copy to
        // capture it.
        GiftItems.ItemBean finItem=itemBean;
        getChildFragmentManager().beginTransaction().add(R.id.fl_container, cocosFragment).commit();

        view.findViewById(R.id.button_gift).setOnClickListener(v -> {
            postGiftSvgEvent(finItem, v);
        });
    }

    private static void postGiftSvgEvent(GiftItems.ItemBean item, View goGiftBtn) {
        // A new SVGInfo is built on every tap; only subscribers registered at that moment receive
        // the event.
        EventBus.getDefault().post(new AnimationStateEvent(new SVGInfo(item)));
    }
}
