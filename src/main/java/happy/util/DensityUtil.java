/*
 * Scales dp by the display density. dpToPx adds 0.5 before truncating; for example, 10 dp at
 * density 1.35 gives 13.5, which becomes 14.
 */
package happy.util;

import android.content.Context;

public class DensityUtil {
    public static int dpToPx(Context context, float dp) { return (int) (dpToPxFloat(context, dp) + 0.5f); }

    public static float dpToPxFloat(Context context, float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }
}
