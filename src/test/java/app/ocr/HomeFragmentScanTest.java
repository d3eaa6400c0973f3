/*
 * Robolectric tests, run with native graphics so real bitmaps can be drawn and decoded, for the
 * home screen's scan flow of picking or capturing an image, cropping it, recognising its text and
 * storing it. Each test launches IntroActivity through the Scanning helpers and feeds a drawn
 * image in as a gallery or camera result. It then checks the result field, the crop overlay and
 * the rows in HistoryDatabase. The two static helpers here are also used by the history tests.
 */
package app.ocr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.TextView;
import android.view.View;
import android.widget.EditText;

import com.ea.image.text.IntroActivity;
import com.ea.image.text.R;
import com.isseiaoki.simplecropview.CropImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.database.HistoryDatabase;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeFragmentScanTest {

    /** The text of the latest CustomToast, which shows its message in its own view. */
    public static String latestCustomToast() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_txv_message))
                .getText().toString();
    }

    /** The stored scans as "category text", in getAll's order. */
    static List<String> history(Context context) {
        // A separate helper is opened and closed on each call, so each read sees what the app has
        // already written.
        HistoryDatabase db = new HistoryDatabase(context);
        db.open();
        List<String> rows = new ArrayList<>();
        Cursor cursor = db.getAll();
        while (cursor.moveToNext()) {
            // Column 3 is the category and column 2 the description, so a gallery scan reads as "1
            // " followed by its text.
            rows.add(cursor.getInt(3) + " " + cursor.getString(2));
        }
        cursor.close();
        db.close();
        return rows;
    }

    @Test
    public void galleryImageIsCroppedScannedAndStored() throws Exception {
        IntroActivity activity = Scanning.launch();

        Scanning.scanFromGallery(activity, Scanning.drawText("HELLO WORLD"));

        EditText result = activity.findViewById(R.id.frg_hom_edt_scanresult);
        // Recognised text may carry extra characters, so only containment is checked; on failure
        // the message shows the actual text.
        assertTrue(result.getText().toString(), result.getText().toString().contains("HELLO WORLD"));
        assertTrue(result.isEnabled());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.frg_hom_ll_bottombar).getVisibility());
        assertNotNull(((ImageView) activity.findViewById(R.id.layaddimg_imv_preview_1)).getDrawable());
        // Exactly one row is stored, with category 1 and the same text as the result field.
        assertEquals(List.of("1 " + result.getText()), history(activity));
    }

    @Test
    public void cameraAsksPermissionThenWritesToProviderUriAndScans() throws Exception {
        IntroActivity activity = Scanning.launch();

        // Choosing the camera without the permission first requests CAMERA and starts only the
        // permission screen, not the capture intent.
        Scanning.chooseSource(activity, R.id.dlg_imgchsr_ll_camera);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, request.requestedPermissions[0]);
        // Only the system's permission screen has started, no camera yet.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS,
                shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
        // The grant is recorded before the result is delivered, matching what the callback would
        // find on a device.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});

        // The capture intent carries a FileProvider content URI as EXTRA_OUTPUT; the test writes
        // the PNG there itself, then returns RESULT_OK with no data intent.
        ShadowActivity.IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("content://com.ea.image.text.stats.fileprovider/images/shared_image.png", output.toString());
        Scanning.writePng(Scanning.drawText("CAMERA TEXT"), activity.getContentResolver().openOutputStream(output));
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, null);
        Scanning.crop(activity, R.id.laycrpvew_ll_done);
        Scanning.waitForScan(activity);

        List<String> history = history(activity);
        assertEquals(1, history.size());
        // Camera scans are stored with category 0.
        assertTrue(history.get(0), history.get(0).startsWith("0 ") && history.get(0).contains("CAMERA TEXT"));
    }

    @Test
    public void cameraPermissionDeniedOrCameraCancelledShowsError() throws Exception {
        IntroActivity activity = Scanning.launch();

        Scanning.chooseSource(activity, R.id.dlg_imgchsr_ll_camera);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // After a denial the toast appears and nothing starts after the permission screen.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("Permission denied", latestCustomToast());
        shadowOf(activity).getNextStartedActivityForResult(); // the permission screen
        assertNull(shadowOf(activity).getNextStartedActivityForResult());

        // With the permission already held, the capture intent starts at once; a cancelled capture
        // shows a plain toast, not a CustomToast, and the crop overlay stays hidden.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Scanning.chooseSource(activity, R.id.dlg_imgchsr_ll_camera);
        ShadowActivity.IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_CANCELED, null);
        assertEquals("Error taking picture", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, activity.findViewById(R.id.frg_hom_rl_cropoverlay).getVisibility());
    }

    @Test
    public void cropScreenRotatesBothWaysCancelScansUncroppedDoneSavesCropped() throws Exception {
        IntroActivity activity = Scanning.launch();
        Bitmap image = Scanning.drawText("ROTATE ME");
        // The red top-left pixel marks orientation.
        image.setPixel(0, 0, Color.RED);

        Scanning.pickFromGallery(activity, image);
        CropImageView cropView = Scanning.crop(activity, R.id.laycrpvew_ll_left);
        // One left turn swaps width and height and moves the marker to the bottom-left corner.
        Bitmap left = cropView.getCroppedBitmap();
        assertEquals(image.getHeight(), left.getWidth());
        assertEquals(Color.RED, left.getPixel(0, left.getHeight() - 1));
        // Two right turns from there make one net clockwise turn, moving the marker to the
        // top-right corner.
        activity.findViewById(R.id.laycrpvew_ll_right).performClick();
        activity.findViewById(R.id.laycrpvew_ll_right).performClick();
        Bitmap right = cropView.getCroppedBitmap();
        assertEquals(image.getHeight(), right.getWidth());
        assertEquals(Color.RED, right.getPixel(right.getWidth() - 1, 0));

        // Cancel scans the file as it was picked: the text still reads level.
        activity.findViewById(R.id.laycrpvew_ll_cancel).performClick();
        Scanning.waitForScan(activity);
        EditText result = activity.findViewById(R.id.frg_hom_edt_scanresult);
        assertTrue(result.getText().toString(), result.getText().toString().contains("ROTATE ME"));

        // This time done saves the turned crop into the cache file images/shared_image.png, whose
        // width and height are swapped from the original.
        Scanning.pickFromGallery(activity, image);
        Scanning.crop(activity, R.id.laycrpvew_ll_left);
        activity.findViewById(R.id.laycrpvew_ll_done).performClick();
        Scanning.waitForScan(activity);
        File saved = new File(activity.getCacheDir(), "images/shared_image.png");
        Bitmap stored = BitmapFactory.decodeFile(saved.getPath());
        assertEquals(image.getHeight(), stored.getWidth());
        assertEquals(image.getWidth(), stored.getHeight());
    }

    @Test
    public void blankImageOrEmptyPickChangesNothingStored() throws Exception {
        IntroActivity activity = Scanning.launch();
        EditText result = activity.findViewById(R.id.frg_hom_edt_scanresult);

        Scanning.chooseSource(activity, R.id.dlg_imgchsr_ll_gallery);
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        // A cancelled pick leaves the overlay hidden and the result field empty.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_CANCELED, null);
        assertEquals(View.GONE, activity.findViewById(R.id.frg_hom_rl_cropoverlay).getVisibility());
        assertEquals("", result.getText().toString());

        // With no text drawn, the field shows the failure message and is disabled, no toast
        // appears and nothing is stored.
        Scanning.scanFromGallery(activity, Scanning.drawText(null));
        assertEquals("Scan Failed: No text found", result.getText().toString());
        assertFalse(result.isEnabled());
        assertNull(ShadowToast.getLatestToast());
        assertTrue(history(activity).isEmpty());
    }
}
