/*
 * Checks RankListManager against a launched activity. showRankDialog opens a
 * LiveClientListDialogFragment, and the LiveRoomRequest hands its data back through
 * m::updateRankData. The test then reads every non-empty text of the dialog in view-tree order,
 * saves a screenshot and taps a row. buildRankList is checked for its order and its cap of 100,
 * and updateRankData for tab titles that come from JSON or fall back to defaults. Row taps land in
 * the tapped list, which JUnit builds anew for each test.
 */
package happy.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.almeza.live.R;
import com.google.gson.Gson;

import happy.Host;
import happy.entity.UserInfo;
import happy.net.LiveRoomRequest;
import happy.ui.live.LiveClientListDialogFragment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class RankListManagerTest extends Host {
    private final List<UserInfo> tapped = new ArrayList<>();

    @Test
    public void liveRoomShowsSortedAudienceAndTapReachesListener() throws Exception {
        AppCompatActivity room = launch(AppCompatActivity.class, new Intent());
        RankListManager m = new RankListManager(room);
        // m::updateRankData is the request's callback, so whatever is fetched for room "1" lands
        // in the dialog that was just opened.
        m.showRankDialog(tapped::add, new LiveRoomRequest("1", m::updateRankData));
        View list = dialog(room).getView();
        RecyclerView rv = list.findViewById(R.id.rv_clients);
        until(() -> rv.getChildCount() == 6);
        // The string holds the two tab titles, then a name and a level for each row. The Lv.12 row
        // comes ahead of the Lv.36 rows, so level alone does not set the order.
        assertEquals("贡献榜|在线观众|守护神|Lv.12|大佬A|Lv.36|大佬C|Lv.36|土豪B|Lv.20|新人D|Lv.9|路人甲|Lv.5|", texts(list));
        png(dialog(room).getDialog().getWindow().getDecorView(), "rank-dialog");
        // Child 3 is the fourth row, 土豪B, as long as the list is laid out from its first row.
        rv.getChildAt(3).performClick();
        assertEquals("30004", tapped.get(0).GetID());
    }

    @Test
    public void buildRankListGroupsAndCap() {
        RankListManager m = new RankListManager(null);
        UserInfo a = user(9999, 1, 0), b = user(0, 36, 0), c = user(0, 2, 10), d = user(0, 20, 0), e = user(0, 30, 0);
        // a leads on rank alone, even at level 1. c, at level 2 with spend 10, lands between b at
        // level 36 and e at level 30. e comes before d because level 30 beats level 20.
        assertEquals(Arrays.asList(a, b, c, e, d), m.buildRankList(Arrays.asList(d, e, c, b, a)));
        List<UserInfo> many = new ArrayList<>();
        for (int i = 0; i < 150; i++) many.add(user(0, 1, 0));
        // a is added last of 151 users yet must survive the cut to 100, so the cap is applied
        // after sorting.
        many.add(a);
        List<UserInfo> ranked = m.buildRankList(many);
        assertEquals(100, ranked.size());
        assertSame(a, ranked.get(0));
    }

    @Test
    public void titlesFromJsonElseDefaults() {
        AppCompatActivity room = launch(AppCompatActivity.class, new Intent());
        RankListManager m = new RankListManager(room);
        // A no-op callback and an empty list mean that only the direct updateRankData calls below
        // change the dialog.
        m.showRankDialogWithUsers(tapped::add, new LiveRoomRequest("1", (t, u) -> { }), new ArrayList<>());
        List<UserInfo> one = Arrays.asList(user(0, 3, 0));
        String json = "{\"title1\":\"周榜\",\"title2\":\"观众\"}";
        m.updateRankData(json, one);
        assertEquals("周榜|观众|Lv.3|", shown(room));
        m.updateRankData(null, one);
        assertEquals("土豪榜|在线用户|Lv.3|", shown(room));
        m.updateRankData(json, one);
        // Malformed JSON after good titles restores the defaults rather than keeping 周榜 and 观众.
        m.updateRankData("{bad", one);
        assertEquals("土豪榜|在线用户|Lv.3|", shown(room));
    }

    private static UserInfo user(int rank, int level, int spend) {
        // Gson fills only these three keys, and every other UserInfo field keeps whatever Gson
        // leaves there.
        return new Gson().fromJson("{\"m_nRankLv\":" + rank + ",\"level\":" + level + ",\"spendLevel\":" + spend + "}", UserInfo.class);
    }

    private static LiveClientListDialogFragment dialog(AppCompatActivity a) {
        run(100);
        return (LiveClientListDialogFragment) a.getSupportFragmentManager().findFragmentByTag("LiveClientListDialogFragment");
    }

    private static String shown(AppCompatActivity a) {
        return texts(dialog(a).getView());
    }

    private static String texts(View v) {
        // An empty TextView adds nothing, so blank labels leave no extra separators. A view that
        // is neither a TextView nor a ViewGroup also adds nothing.
        if (v instanceof TextView) return ((TextView) v).getText().length() > 0 ? ((TextView) v).getText() + "|" : "";
        StringBuilder s = new StringBuilder();
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) s.append(texts(((ViewGroup) v).getChildAt(i)));
        return s.toString();
    }

    /** png for a dialog's window. */
    static void png(View decor, String name) throws Exception {
        // createBitmap throws for a width or height of 0, so the view must already be laid out.
        Bitmap b = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(b));
        new File("target/screens").mkdirs();
        try (FileOutputStream out = new FileOutputStream("target/screens/" + name + ".png")) {
            // PNG is lossless, so the quality value of 100 is ignored.
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
