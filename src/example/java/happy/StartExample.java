package happy;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import happy.ui.StartActivity;

import org.junit.Test;

/**
 * The start example: Robolectric is the app's host. It starts the stand-in servers, launches StartActivity as the
 * launcher does, plays the host's part (services, started screens, the user's tap on the consent page, the answer to
 * the permission request) and prints and draws (target/screens/) each screen the app reaches.
 */
public class StartExample extends Host {

    @Test
    public void start() throws Exception {
        Activity start = launch(StartActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        show(start, "1-start");
        until(() -> consentPage(start) != null || screenStarted());
        if (consentPage(start) != null) {
            run(500);
            show(start, "2-consent");
            System.out.println("The user agrees on " + shadowOf(consentPage(start).getmWebView()).getLastLoadedUrl());
            answerConsent(start, true);
            until(() -> shadowOf(start).getLastRequestedPermission() != null || screenStarted());
            if (shadowOf(start).getLastRequestedPermission() != null) {
                System.out.println("The user grants " + String.join(", ", shadowOf(start).getLastRequestedPermission().requestedPermissions));
                answerPermissions(start, true);
            }
        }
        until(Host::screenStarted);
        Activity next = follow();
        run(1500);
        show(next, "3-" + next.getClass().getSimpleName());
    }

    private static void show(Activity a, String name) throws Exception {
        System.out.println("== " + a.getClass().getName() + ": " + texts(a) + "  -> " + png(a, name));
    }
}
