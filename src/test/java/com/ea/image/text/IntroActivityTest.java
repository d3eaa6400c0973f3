/*
 * Checks the home screen right after launch: the HomeFragment is found under its tag, the capture
 * button is shown, the options container is hidden, the result field is empty and disabled, and
 * the AppSettings instance exists.
 */
package com.ea.image.text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.ea.image.text.Utils.AppConstt;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.ocr.HomeFragment;

@RunWith(RobolectricTestRunner.class)
public class IntroActivityTest {

    @Test
    public void launchShowsHomeWithCaptureButtonAndEmptyDisabledResult() {
        IntroActivity activity = Robolectric.setupActivity(IntroActivity.class);

        // The lookup is by the tag constant, so the test depends on the home fragment being added
        // under exactly that tag.
        Fragment home = activity.getSupportFragmentManager()
                .findFragmentByTag(AppConstt.FragTag.FN_HomeFragment);
        assertTrue(home instanceof HomeFragment);
        assertTrue(activity.findViewById(R.id.frg_hom_rl_capture).isShown());
        assertFalse(activity.findViewById(R.id.frg_hom_rl_option_container).isShown());
        EditText result = activity.findViewById(R.id.frg_hom_edt_scanresult);
        assertEquals("", result.getText().toString());
        assertFalse(result.isEnabled());
        assertNotNull(AppSettings.getInstance());
    }
}
