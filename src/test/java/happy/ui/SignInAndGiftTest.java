/*
 * Shows SignInFragment over an activity with the web host pointed at a local address. It checks
 * the page its WebView loads and that the back button removes the sheet. The gift tests add
 * CocosTestFragment to the activity's content and press the gift button, expecting the tv_gift
 * label to be visible with 城堡. They also hand an AnimationStateEvent with no gift straight to the
 * nested CocosFragment and expect the label to stay GONE.
 */
package happy.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.almeza.live.R;

import happy.Host;
import happy.entity.SVGInfo;
import happy.ui.animation.CocosFragment;
import happy.ui.hometab.CocosTestFragment;
import happy.ui.svg.AnimationStateEvent;
import happy.util.UrlConfig;

import org.junit.Test;

public class SignInAndGiftTest extends Host {

    @Test
    public void signInSheetLoadsPageAndBackCloses() throws Exception {
        // This is set before the sheet is shown, and the expected URL below is this host plus
        // /signin.html.
        UrlConfig.webHost = "http://127.0.0.1:18080/web";
        AppCompatActivity a = launch(AppCompatActivity.class, new Intent());
        SignInFragment sheet = new SignInFragment();
        sheet.show(a.getSupportFragmentManager(), "sign");
        run(300);
        WebView web = sheet.getView().findViewById(R.id.wv_sign_in);
        // Robolectric's WebView shadow only records the URL, so nothing is fetched.
        assertEquals("http://127.0.0.1:18080/web/signin.html", shadowOf(web).getLastLoadedUrl());
        RankListManagerTest.png(sheet.getDialog().getWindow().getDecorView(), "sign-in");
        sheet.getView().findViewById(R.id.iv_back).performClick();
        run(100);
        // isAdded being false shows the back tap dismissed the sheet.
        assertFalse(sheet.isAdded());
    }

    @Test
    public void giftButtonPlaysGift40007() throws Exception {
        AppCompatActivity a = giftScreen();
        a.findViewById(R.id.button_gift).performClick();
        run(100);
        TextView gift = a.findViewById(R.id.tv_gift);
        assertEquals(View.VISIBLE, gift.getVisibility());
        assertEquals("城堡", gift.getText().toString());
        png(a, "gift");
    }

    @Test
    public void eventWithoutGiftShowsNothing() {
        AppCompatActivity a = giftScreen();
        // Called directly: the bus would swallow a subscriber's exception.
        ((CocosFragment) a.getSupportFragmentManager().findFragmentById(android.R.id.content).getChildFragmentManager().findFragmentById(R.id.fl_container))
                .onEventState(new AnimationStateEvent(new SVGInfo(null)));
        // The check is for GONE exactly, so INVISIBLE would fail it.
        assertEquals(View.GONE, a.findViewById(R.id.tv_gift).getVisibility());
    }

    private static AppCompatActivity giftScreen() {
        AppCompatActivity a = launch(AppCompatActivity.class, new Intent());
        // commit is asynchronous, so run(200) follows before any view of the fragment is looked
        // up.
        a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new CocosTestFragment()).commit();
        run(200);
        return a;
    }
}
