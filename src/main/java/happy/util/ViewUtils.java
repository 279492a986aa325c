/*
 * Shows a view or removes it from layout; a null view is ignored.
 */
package happy.util;

import android.view.View;

public class ViewUtils {
    public static void setVisible(View view, boolean visible) {
        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }
}
