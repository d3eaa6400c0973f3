/*
 * Checks the new-arrivals carousel on the home screen from start to end. It stays hidden until a
 * scan finishes, then lists only catalogue apps not installed on the device. Its timer moves from
 * the last page back to the first. Each tap opens a store details page and logs a select_content
 * analytics event. A catalogue saved today is used, so no network is needed.
 */
package app.ocr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.SystemClock;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.ea.image.text.AppSettings;
import com.ea.image.text.IntroActivity;
import com.ea.image.text.NewArrival.MyJson;
import com.ea.image.text.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import java.util.HashSet;
import java.util.Set;

import app.imagetext.ArrivalImageView;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NewArrivalsTest {

    @Test
    public void carouselShowsAppsNotInstalledSlidesAndOpensStorePage() throws Exception {
        // Today's saved catalogue is loaded without the network; DateUtils reads Robolectric's clock.
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        AppSettings.getInstance().saveNewArrival(MyJson.strJson, System.currentTimeMillis());
        // The controller is kept so the activity can later be paused and resumed.
        ActivityController<IntroActivity> controller = Scanning.start();
        IntroActivity activity = controller.get();
        View carousel = activity.findViewById(R.id.frg_hom_rl_container_newarvl);
        assertEquals(View.GONE, carousel.getVisibility());

        Scanning.scanFromGallery(activity, Scanning.drawText("NEW ARRIVALS"));
        ViewPager pager = activity.findViewById(R.id.laynewarrvl_pgr);
        // A finished scan reveals the carousel with all three catalogue entries.
        assertEquals(View.VISIBLE, carousel.getVisibility());
        assertEquals(3, pager.getAdapter().getCount());

        // Installing one catalogue package and cycling pause and resume rebuilds the pager without
        // that app, leaving two pages.
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.ea.doc.scanner";
        shadowOf(activity.getPackageManager()).installPackage(installed);
        controller.pause().resume();
        Scanning.waitFor(() -> pager.getChildCount() == 2);
        assertEquals(2, pager.getAdapter().getCount());

        // From the last page the timer goes back to the first.
        pager.setCurrentItem(1, false);
        Scanning.waitFor(() -> pager.getCurrentItem() == 0);

        // Logs are cleared so that entry i under the FirebaseAnalytics tag lines up with the i-th
        // click.
        ShadowLog.clear();
        Set<String> opened = new HashSet<>();
        for (int i = 0; i < pager.getChildCount(); i++) {
            assertTrue(pager.getChildAt(i) instanceof ArrivalImageView);
            pager.getChildAt(i).performClick();
            Intent store = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, store.getAction());
            // The store intent's id query parameter names the package, and the whole URI must
            // equal the details address built from it.
            String id = store.getData().getQueryParameter("id");
            assertEquals("https://play.google.com/store/apps/details?id=" + id, store.getDataString());
            opened.add(id);
            String logged = ShadowLog.getLogsForTag("FirebaseAnalytics").get(i).msg;
            assertTrue(logged, logged.startsWith("select_content") && logged.contains("item_id=" + id));
        }
        // Each remaining page opened a different package, so both uninstalled apps were reached.
        assertEquals(Set.of("com.ea.aladin.answers", "com.ea.filemanager"), opened);
    }
}
