/*
 * Checks the share bar and the floating options menu of the home screen once a real scan has
 * filled the result field. Before each test the activity is launched and a drawn "SHARE THIS"
 * image goes through the gallery pick, the crop Done button and the scan. The share bar tests then
 * tap copy, share or email and inspect the clipboard or the intent wrapped in the started chooser.
 * The options tests open the menu, tap an item, and check the dialog or intent it produces and
 * that the menu closes.
 */
package app.ocr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.ea.image.text.IntroActivity;
import com.ea.image.text.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareAndOptionsTest {

    private IntroActivity activity;
    /**
     * The field's text exactly as the scan left it; the tests compare against this rather than the
     * literal, since the setup check only requires it to contain the drawn words.
     */
    private String result;

    @Before
    public void scan() throws Exception {
        activity = Scanning.launch();
        Scanning.scanFromGallery(activity, Scanning.drawText("SHARE THIS"));
        result = ((EditText) activity.findViewById(R.id.frg_hom_edt_scanresult)).getText().toString();
        assertTrue(result, result.contains("SHARE THIS"));
    }

    /** The intent a chooser offers, checked to be a chooser. */
    private Intent chosen() {
        // Each call takes the next started intent off the shadow's queue, so one click yields one
        // chooser; with none started the test fails here.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, started.getAction());
        // The chooser wraps the intent the user picks a target for under EXTRA_INTENT.
        return started.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
    }

    @Test
    public void copyPutsResultOnClipboard() {
        click(R.id.laysharebar_ll_copy);

        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(result, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void shareSendsResultAsPlainText() {
        click(R.id.laysharebar_ll_share);

        Intent send = chosen();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals(result, send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void emailCarriesSubjectAndResult() {
        click(R.id.laysharebar_ll_email);

        Intent email = chosen();
        assertEquals(Intent.ACTION_SENDTO, email.getAction());
        // The email intent carries only the mailto scheme, with no address.
        assertEquals("mailto:", email.getDataString());
        assertEquals("Image to Text data", email.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(result, email.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void optionsButtonOpensThenCloses() {
        View[] items = {activity.findViewById(R.id.frg_hom_fab_help),
                activity.findViewById(R.id.frg_hom_fab_share), activity.findViewById(R.id.frg_hom_fab_moreapps)};
        assertEquals(View.VISIBLE, activity.findViewById(R.id.frg_hom_fab_options).getVisibility());

        click(R.id.frg_hom_fab_options);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.frg_hom_rl_option_container).getVisibility());
        for (View item : items) {
            assertTrue(item.isClickable() && item.hasOnClickListeners());
        }

        click(R.id.frg_hom_fab_options);
        for (View item : items) {
            // Closing is read from the items losing their click listeners, not from the
            // container's visibility.
            assertFalse(item.hasOnClickListeners());
        }
    }

    @Test
    public void optionsHelpShareAndMoreApps() {
        // The menu is opened again before each item, because tapping an item closes it, as the
        // final check shows.
        click(R.id.frg_hom_fab_options);
        click(R.id.frg_hom_fab_help);
        AlertDialog about = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(about.isShowing());
        assertEquals("About Us", shadowOf(about).getTitle().toString());

        click(R.id.frg_hom_fab_options);
        click(R.id.frg_hom_fab_share);
        Intent share = chosen();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.ea.image.text",
                share.getStringExtra(Intent.EXTRA_TEXT));

        click(R.id.frg_hom_fab_options);
        click(R.id.frg_hom_fab_moreapps);
        Intent more = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, more.getAction());
        assertEquals("market://search?q=pub:\"example+studio\"", more.getDataString());
        // Each item closes the menu behind it.
        assertFalse(activity.findViewById(R.id.frg_hom_fab_help).hasOnClickListeners());
    }
}
