package v1;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ea.image.text.R;
import com.ea.image.text.Utils.IDialogCallback;

/**
 * Edits a history item's text. Save puts the edited text into data and reports RESULT_BTN_OK;
 * cancel reports RESULT_BTN_CANCEL and any other close RESULT_BTN_DISMISS, leaving data as it
 * was. The result is reported once, from the dismiss listener.
 */
public class EditDialog extends Dialog {

    private int result;

    public EditDialog(Context context, final IDialogCallback iDialogCallback,
                      String title, String date, final StringBuilder data) {
        super(context);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_edit);
        getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        result = IDialogCallback.RESULT_BTN_DISMISS;

        ((TextView) findViewById(R.id.dlg_edit_txv_title)).setText(title);
        ((TextView) findViewById(R.id.dlg_edit_txv_date)).setText(date);
        final EditText edtData = findViewById(R.id.dlg_edit_edt_data);
        edtData.setText(data);

        findViewById(R.id.dlg_edit_ll_save).setOnClickListener(v -> {
            data.setLength(0);
            data.append(edtData.getText());
            result = IDialogCallback.RESULT_BTN_OK;
            dismiss();
        });
        findViewById(R.id.dlg_edit_ll_cancel).setOnClickListener(v -> {
            result = IDialogCallback.RESULT_BTN_CANCEL;
            dismiss();
        });

        setOnDismissListener(dialog -> iDialogCallback.onDialogResult(result));
    }
}
