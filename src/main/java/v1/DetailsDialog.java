/*
 * Builds a title-less dialog showing a title, a body text and a date, all passed in as ready-made
 * strings.
 */
package v1;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ea.image.text.R;
import com.ea.image.text.Utils.IDialogCallback;

/**
 * Shows a history item's full text and date. The callback, when given, hears RESULT_BTN_DISMISS
 * once the dialog closes.
 */
public class DetailsDialog extends Dialog {

    public DetailsDialog(Context context, final IDialogCallback iDialogCallback,
                         String title, String description, String date) {
        super(context);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_details);
        // Width is forced to the parent's width, while height wraps the three text views.
        getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        ((TextView) findViewById(R.id.dlg_details_txv_title)).setText(title);
        ((TextView) findViewById(R.id.dlg_details_txv_description)).setText(description);
        ((TextView) findViewById(R.id.dlg_details_txv_date)).setText(date);

        // With a null callback no listener is set; otherwise every close, however it happens,
        // reports the same RESULT_BTN_DISMISS once.
        if (iDialogCallback != null) {
            setOnDismissListener(dialog -> iDialogCallback.onDialogResult(IDialogCallback.RESULT_BTN_DISMISS));
        }
    }
}
