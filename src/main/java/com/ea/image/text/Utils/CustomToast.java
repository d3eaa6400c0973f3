/*
 * Shows one custom-layout toast at the top centre of the screen. The static toast field keeps the
 * last toast, so each new message cancels it instead of queuing behind it. A null context does
 * nothing.
 */
package com.ea.image.text.Utils;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.ea.image.text.AppSettings;
import com.ea.image.text.R;

/**
 * CustomToast.java
 * To show custom toast
 */
public class CustomToast {

    private static Toast toast;

    public static void showToastMessage(Context context, String message, int duration) {

        if (context != null) {

            LayoutInflater inflater = (LayoutInflater) context.getSystemService
                    (Context.LAYOUT_INFLATER_SERVICE);

            // The cast requires the context to be an Activity; any other context throws
            // ClassCastException here.
            View rootView = inflater.inflate(R.layout.toast_custom,
                    (ViewGroup) ((Activity) context).findViewById(R.id.toast_container));

            TextView textView = rootView.findViewById(R.id.toast_txv_message);
            textView.setText(message);

            if (toast != null) {
                toast.cancel();
            }

            toast = new Toast(context);

            // The vertical offset comes from the AppSettings singleton's marginToast.
            toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, AppSettings.getInstance().marginToast);

            // Only Toast.LENGTH_LONG gives a long toast; every other value is short.
            toast.setDuration(duration == Toast.LENGTH_LONG ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
            toast.setView(rootView);
            toast.show();
        }
    }
}
