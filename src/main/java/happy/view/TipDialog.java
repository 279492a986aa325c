/*
 * A bare dialog that only passes the chosen theme on.
 */
package happy.view;

import android.app.Dialog;
import android.content.Context;

public class TipDialog extends Dialog {

    public TipDialog(Context context, int theme) {
        super(context, theme);
    }
}
