package app.ocr;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;

import androidx.core.content.FileProvider;

import com.ea.image.text.IntroActivity;
import com.ea.image.text.R;
import com.isseiaoki.simplecropview.CropImageView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * Drives the home screen as a user and the phone's gallery and camera apps would.
 */
public final class Scanning {

    private Scanning() {
    }

    static IntroActivity launch() throws Exception {
        return start().get();
    }

    static ActivityController<IntroActivity> start() throws Exception {
        // FileProvider keeps each authority's roots in a static map; every test has its own data dir.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        return Robolectric.buildActivity(IntroActivity.class).setup();
    }

    /** Runs the main looper, letting the clock and the background threads move, until done. */
    public static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 60_000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Black text on white, large enough for tesseract; null text gives a blank image. */
    static Bitmap drawText(String text) {
        Bitmap bitmap = Bitmap.createBitmap(640, 160, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        if (text != null) {
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(Color.BLACK);
            paint.setTextSize(56);
            canvas.drawText(text, 30, 100, paint);
        }
        return bitmap;
    }

    static void writePng(Bitmap bitmap, OutputStream out) throws Exception {
        try (OutputStream o = out) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, o);
        }
    }

    /** Taps the capture button and, in the image source dialog, camera or gallery. */
    static void chooseSource(Activity activity, int buttonId) {
        activity.findViewById(R.id.frg_hom_rl_capture).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(buttonId).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The gallery's part: the picked image's uri comes back. */
    static void pickFromGallery(Activity activity, Bitmap image) throws Exception {
        chooseSource(activity, R.id.dlg_imgchsr_ll_gallery);
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        File picked = new File(activity.getFilesDir(), "picked.png");
        writePng(image, new FileOutputStream(picked));
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(picked)));
    }

    /** Waits for the crop screen to hold the image, then taps one of its buttons. */
    static CropImageView crop(Activity activity, int buttonId) {
        CropImageView cropView = activity.findViewById(R.id.laycrpvew_imv_crop);
        waitFor(() -> cropView.getCroppedBitmap() != null);
        activity.findViewById(buttonId).performClick();
        return cropView;
    }

    /** Waits until the scan has finished: its text is in the field and capture listens again. */
    static void waitForScan(Activity activity) {
        EditText result = activity.findViewById(R.id.frg_hom_edt_scanresult);
        waitFor(() -> !result.getText().toString().equals("Loading...")
                && activity.findViewById(R.id.frg_hom_rl_capture).hasOnClickListeners());
    }

    /** The whole gallery job: pick, crop Done, scan. */
    static void scanFromGallery(Activity activity, Bitmap image) throws Exception {
        pickFromGallery(activity, image);
        crop(activity, R.id.laycrpvew_ll_done);
        waitForScan(activity);
    }
}
