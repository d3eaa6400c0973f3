/*
 * Checks when IntroActivity asks for a rating, by seeding the "app_rater" preferences before each
 * launch and reading back what the launch changed. Setup leaves six launches recorded and a first
 * launch four days ago, so the next launch makes seven, past the three-day mark. The second test
 * then varies the count, the last-shown date and the no-thanks flag to show each rule that keeps
 * the prompt away.
 */
package com.ea.image.text.Utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;

import com.ea.image.text.IntroActivity;
import com.ea.image.text.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AppRaterTest {

    private static final long DAY = 24 * 60 * 60 * 1000L;

    private SharedPreferences prefs;

    @Before
    public void setUp() {
        // DateUtils.isToday reads the emulated clock, which otherwise starts in 1970.
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        prefs = RuntimeEnvironment.getApplication()
                .getSharedPreferences("app_rater", Context.MODE_PRIVATE);
        // commit writes synchronously, so the values are in place before the activity is built.
        prefs.edit()
                .putLong("launch_count", 6)
                .putLong("date_firstlaunch", System.currentTimeMillis() - 4 * DAY)
                .commit();
    }

    private static IntroActivity launch() {
        return Robolectric.setupActivity(IntroActivity.class);
    }

    @Test
    public void seventhLaunchAfterThreeDaysAsksForARatingAndRateUsOpensTheStorePage() {
        IntroActivity activity = launch();

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        ShadowAlertDialog shown = shadowOf(dialog);
        assertEquals("Support Required!", shown.getTitle().toString());
        assertTrue(shown.getMessage().toString().contains(activity.getString(R.string.app_name)));

        // idle runs the main looper's pending work, so the store intent has been started before it
        // is read.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.ea.image.text",
                store.getDataString());
    }

    @Test
    public void noPromptBeforeSevenLaunchesNorTwiceADayNorAfterNoThanks() {
        prefs.edit().putLong("launch_count", 5).commit();
        launch();
        assertNull(ShadowDialog.getLatestDialog());
        // Each launch adds one to the count even when no prompt shows: 5 becomes 6 here, then 7
        // below.
        assertEquals(6, prefs.getLong("launch_count", 0));

        prefs.edit().putLong("last_shown_date", System.currentTimeMillis()).commit();
        launch();
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(7, prefs.getLong("launch_count", 0));

        // Two days back is not today, which passes the once-a-day rule while the count, now 8, is
        // past seven.
        prefs.edit().putLong("last_shown_date", System.currentTimeMillis() - 2 * DAY).commit();
        launch();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(prefs.getBoolean("dontshowagain", false));

        // Without the reset the latest dialog would still be the one from the previous launch, and
        // the null check could not tell the two launches apart.
        ShadowDialog.reset();
        prefs.edit().putLong("last_shown_date", System.currentTimeMillis() - 2 * DAY).commit();
        launch();
        assertNull(ShadowDialog.getLatestDialog());
    }
}
