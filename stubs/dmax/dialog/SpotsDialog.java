/* Replacement for dmax.dialog.SpotsDialog, not served as called: a message with a moving indicator. */
package dmax.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Shows a plain progress bar beside the message instead of the library's row of animated spots.
 */
public class SpotsDialog extends Dialog {
    private SpotsDialog(Context context, int messageId) {
        super(context);
        LinearLayout layout = new LinearLayout(context);
        layout.setPadding(48, 48, 48, 48);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        layout.addView(new ProgressBar(context));
        TextView message = new TextView(context);
        message.setText(messageId);
        layout.addView(message);
        setContentView(layout);
    }

    public static class Builder {
        private Context context;
        private int messageId;
        private boolean cancelable = true;

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder setMessage(int messageId) {
            this.messageId = messageId;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public SpotsDialog build() {
            SpotsDialog dialog = new SpotsDialog(context, messageId);
            dialog.setCancelable(cancelable);
            return dialog;
        }
    }
}
