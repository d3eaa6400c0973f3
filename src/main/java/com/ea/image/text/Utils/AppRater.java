/*
 * Decides when to ask for a rating and shows the request. showAppRater counts launches in the
 * private "app_rater" SharedPreferences and records the first-launch time. It shows the dialog
 * only from the 7th launch on, once 3 days have passed since the first launch, and at most once
 * per calendar day; after "No, thanks" it never shows it again. showRateDialog builds an
 * AlertDialog whose buttons open the Play Store page, postpone, or set the "dontshowagain" flag,
 * writing through the caller's editor. In test mode that editor is null, so the dialog shows and
 * nothing is stored.
 */
package com.ea.image.text.Utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.format.DateUtils;
import android.util.TypedValue;

import com.ea.image.text.R;

public class AppRater {
    private static final int DAYS_UNTIL_PROMPT = 3;//Min number of days
    private static final int LAUNCHES_UNTIL_PROMPT = 7;//Min number of launches


    /**
     * Converts dp to whole pixels using the screen density, truncating the result; at density 2.0,
     * 10.6 dp gives 21 px.
     */
    private static int dpToPix(Context context, float dp) {
        return (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /**
     * @param context        The context from which to get resources and the "app_rater" preferences, and in which the
     *                       ratings dialog will be shown
     * @param testMode       Set to true if you want to test the ratings dialog.
     *                       Note that if <code>testMode == true</code>, then the dialog will always be shown.
     */
    public static void showAppRater(Context context, Boolean testMode) {

        // Test mode skips every check and stores nothing, since showRateDialog gets a null editor.
        if (testMode) {
            showRateDialog(context, null);
        } else {

            final SharedPreferences pref = context.getSharedPreferences("app_rater", Context.MODE_PRIVATE);
            // After "No, thanks" the method returns before the launch is counted.
            if (pref.getBoolean("dontshowagain", false)) {
                return;
            }

            SharedPreferences.Editor editor = pref.edit();

            // Increment launch counter
            long launch_count = pref.getLong("launch_count", 0) + 1;
            editor.putLong("launch_count", launch_count);

            // Get date of first launch
            Long date_firstLaunch = pref.getLong("date_firstlaunch", 0);
            // 0 is the default for a missing key, so the first call stores the current time as the
            // first launch.
            if (date_firstLaunch == 0) {

                date_firstLaunch = System.currentTimeMillis();
                editor.putLong("date_firstlaunch", date_firstLaunch);
            }

            // Show at most once a day, after enough launches and days
            Long last_shown_date = pref.getLong("last_shown_date", 0);
            Boolean shown_today = false;
            if (last_shown_date > 0) {
                shown_today = DateUtils.isToday(last_shown_date);
            }
            if (launch_count >= LAUNCHES_UNTIL_PROMPT) {
                // Both limits must hold. With the first launch at time T, the 7th or a later call
                // shows the dialog only once the clock reaches T + 3 × 86,400,000 = T +
                // 259,200,000 ms.
                if (System.currentTimeMillis() >= date_firstLaunch + (DAYS_UNTIL_PROMPT * DateUtils.DAY_IN_MILLIS)) {
                    if (!shown_today) {
                        showRateDialog(context, editor);
                    }
                }
            }

            // Runs whether or not the dialog appeared, so each call counts as one launch.
            editor.commit();
        }
    }

    private static void showRateDialog(final Context context, final SharedPreferences.Editor editor) {

        final String appName = context.getString(R.string.app_name);
        final String APP_PNAME = context.getPackageName();// Package Name

        String message = "If you enjoy using " + appName + ", please take a moment to rate it. Thanks for your support!";

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Support Required!")
                .setMessage(message)
                .setPositiveButton("Rate Us", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        context.startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse(AppConstt.GOOGLE_APP_PREFIX_PLAY + APP_PNAME)));
                        dialog.dismiss();
                    }
                })
                .setNegativeButton("Later", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // "Later" stores nothing, so the prompt can come back on a later day.
                        dialog.cancel();
                    }
                })
                .setNeutralButton("No, thanks", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (editor != null) {
                            editor.putBoolean("dontshowagain", true);
                            editor.commit();
                        }
                        dialog.cancel();
                    }
                });


        builder.show();

        // The date is stored as soon as the dialog is shown, not when a button is pressed, so any
        // outcome blocks a second prompt the same day.
        if (editor != null) {
            editor.putLong("last_shown_date", System.currentTimeMillis());
            editor.commit();
        }
    }
}
