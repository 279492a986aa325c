/*
 * Shows a consent text with refuse and agree buttons and reports the choice to a listener. The
 * caller sets the texts, calls init to wire the buttons and sets the listener. The click handlers
 * read the listener at tap time, so setListener must come before the first tap, in either order
 * with init.
 */
package happy.view;

import android.app.Dialog;
import android.content.Context;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import com.almeza.live.R;

public class ProtocolDialog extends Dialog {

    public interface ProtocolDialogListener {
        void onRefuse();

        void onAgree();
    }

    private ProtocolDialogListener listener;

    public ProtocolDialog(Context context, boolean cancelable) {
        super(context, R.style.Dialog_Tip);
        setCancelable(cancelable);
        setContentView(R.layout.dialog_protocol);
    }

    public void setContent(String title, CharSequence content, String cancelText, String agreeText) {
        ((TextView) findViewById(R.id.tv_protocol_title)).setText(title);
        TextView contentView = findViewById(R.id.tv_protocol_content);
        // Without this movement method, link spans in the content would show but not react to
        // taps.
        contentView.setMovementMethod(LinkMovementMethod.getInstance());
        contentView.setText(content);
        ((TextView) findViewById(R.id.bt_protocol_cancel)).setText(cancelText);
        ((TextView) findViewById(R.id.bt_protocol_agree)).setText(agreeText);
    }

    public void init() {
        findViewById(R.id.bt_protocol_cancel).setOnClickListener(v -> listener.onRefuse());
        findViewById(R.id.bt_protocol_agree).setOnClickListener(v -> listener.onAgree());
    }

    public void setListener(ProtocolDialogListener listener) {
        this.listener = listener;
    }

    public void closeForLink() {
        dismiss();
    }
}
