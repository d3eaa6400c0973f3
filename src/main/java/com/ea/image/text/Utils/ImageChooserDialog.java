/*
 * Full-screen dialog that offers camera or gallery and reports the pick through IDialogCallback.
 * Each click handler records a result code and dismisses the dialog. The single dismiss listener
 * then hands that code to the callback, so a back press or other close reports too. Camera gives
 * RESULT_BTN_OK, gallery gives RESULT_BTN_CANCEL, and the close icon or any other dismissal gives
 * RESULT_BTN_DISMISS.
 */
package com.ea.image.text.Utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import androidx.core.content.ContextCompat;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ea.image.text.R;

public class ImageChooserDialog extends Dialog {

    private Context mContext;
    private LinearLayout llCamera, llGallery;
    private ImageView imvDismiss;
    private int result;

    public ImageChooserDialog(Context context, final IDialogCallback iDialogCallback) {
        super(context, R.style.AppTheme);

        // Must come before setContentView, because Android requires window features to be
        // requested before content is set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.dialog_image_chooser);

        // Fills the screen, removes the default dim and paints the theme's dark colour behind the
        // content instead.
        getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(context, R.color.thm_bg_dialogdark)));

        // This default is kept when the dialog closes without a click, for example on a back
        // press.
        result = IDialogCallback.RESULT_BTN_DISMISS;

        this.mContext = context;


        llCamera = findViewById(R.id.dlg_imgchsr_ll_camera);
        llCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                result = IDialogCallback.RESULT_BTN_OK;
                dismiss();
            }
        });

        llGallery = findViewById(R.id.dlg_imgchsr_ll_gallery);
        llGallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Gallery reports RESULT_BTN_CANCEL, so callers must read that code as "gallery",
                // not as an abort.
                result = IDialogCallback.RESULT_BTN_CANCEL;
                dismiss();
            }
        });

        imvDismiss = findViewById(R.id.dlg_imgchsr_imv_dismiss);
        imvDismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                result = IDialogCallback.RESULT_BTN_DISMISS;
                dismiss();
            }
        });


        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                dismiss();
                iDialogCallback.onDialogResult(result);
            }
        });
    }

}
