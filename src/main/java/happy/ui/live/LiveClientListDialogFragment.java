/*
 * Bottom sheet that lists users under a row of rank titles and sends taps on a user to a
 * RankItemListener. setData copies the lists and calls bind. If initView has already built the
 * title and user adapters, bind fills them; otherwise the lists wait for the bind call that
 * initView makes itself.
 */
package happy.ui.live;

import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.almeza.live.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.magicindicator.buildins.commonnavigator.CommonNavigator;

import happy.entity.LiveClientListBean;
import happy.entity.UserInfo;
import happy.ui.RankTabAdapter;
import happy.ui.pk.BottomSheetDialogFragment;
import happy.view.RankItemListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

// data handed in before the view exists is shown once it is made
public class LiveClientListDialogFragment extends BottomSheetDialogFragment {

    /**
     * These lists are empty until setData runs, so the bind in initView also works when no data
     * was given.
     */
    private List<String> titles = new ArrayList<>();
    private List<UserInfo> users = new ArrayList<>();
    private RankItemListener rankItemListener;
    private RankTabAdapter tabAdapter;
    private BaseQuickAdapter<UserInfo, BaseViewHolder> adapter;

    public void showDialog(FragmentManager manager) {
        show(manager, "LiveClientListDialogFragment");
    }

    public void setRankItemListener(RankItemListener rankItemListener) {
        this.rankItemListener = rankItemListener;
    }

    public void setData(List<String> titles, List<UserInfo> users) {
        // The lists are copied, so later changes to the caller's lists do not shift what the rows
        // and click positions refer to.
        this.titles = new ArrayList<>(titles);
        this.users = new ArrayList<>(users);
        bind();
    }

    public void updateData(List<String> titles, LiveClientListBean bean, List<UserInfo> users) {
        // Replaces the titles and users exactly as setData does.
        setData(titles, users);
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_live_client_list;
    }

    @Override
    protected boolean cancelOnTouchOutside() {
        return true;
    }

    @Override
    protected void initView() {
        CommonNavigator navigator = rootView.findViewById(R.id.navigator_rank);
        tabAdapter = new RankTabAdapter();
        // A title tap moves only the indicator highlight; the user list stays the same.
        tabAdapter.setOnTabClickListener(navigator::onPageSelected);
        navigator.setAdapter(tabAdapter);
        adapter = new BaseQuickAdapter<UserInfo, BaseViewHolder>(R.layout.item_live_client, null) {
            @Override
            protected void convert(BaseViewHolder helper, UserInfo item) {
                helper.setText(R.id.tv_name, item.GetUserName());
                // For example, level 12 shows as "Lv.12".
                helper.setText(R.id.tv_level, "Lv." + item.GetLevel());
            }
        };
        adapter.setOnItemClickListener((a, v, position) -> {
            // Taps made before a listener is set are ignored.
            if (rankItemListener != null) {
                // position indexes the users field, which is the same list that bind last gave the
                // adapter.
                rankItemListener.onRankItemClick(users.get(position));
            }
        });
        RecyclerView list = rootView.findViewById(R.id.rv_clients);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        list.setAdapter(adapter);
        bind();
    }

    private void bind() {
        // adapter stays null until initView runs. tabAdapter is set in the same call, so this one
        // check covers both.
        if (adapter != null) {
            // no images on the rank titles
            tabAdapter.setData(titles, Collections.nCopies(titles.size(), ""));
            tabAdapter.notifyDataSetChanged();
            adapter.setNewData(users);
        }
    }
}
