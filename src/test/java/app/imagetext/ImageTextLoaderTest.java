/*
 * Checks how ImageTextLoader reports loading the new-arrivals catalogue through TextLoadCallback.
 * Each callback is recorded as a string, and the parsed result is read back from ArrivalsStore. A
 * copy saved on an earlier day makes the loader try the network first; a copy saved today is used
 * directly.
 */
package app.imagetext;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;

import com.ea.image.text.AppSettings;
import com.ea.image.text.NewArrival.MyJson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import app.ocr.Scanning;
import store.ArrivalsStore;

@RunWith(RobolectricTestRunner.class)
public class ImageTextLoaderTest {

    private final List<String> results = new ArrayList<>();

    /**
     * ArrivalsStore is cleared first, so each check of its data reflects only this load.
     */
    private void load() {
        ArrivalsStore.store(null);
        results.clear();
        new ImageTextLoader().load(new TextLoadCallback() {
            @Override
            public void onError(Exception e) {
                results.add("error " + e);
            }

            @Override
            public void onResult(boolean success, String message) {
                results.add(success + " " + message);
            }
        }, RuntimeEnvironment.getApplication());
    }

    @Test
    public void unreachableServerReportsNetworkThenLoadsSavedCopyAndTodaysCopySkipsNetwork() {
        // Robolectric's clock, which the framework's DateUtils reads, starts in 1970: set it to now.
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        // Saved on an earlier day: the loader fetches, which fails here (no such host).
        AppSettings.getInstance().saveNewArrival(MyJson.strJson, 0);
        load();
        // The fetch runs asynchronously, so the test waits for two callbacks: the network message,
        // then success with the saved copy.
        Scanning.waitFor(() -> results.size() >= 2);
        assertEquals("[false Please connect to a network, true " + MyJson.strJson + "]", results.toString());
        assertEquals(3, ArrivalsStore.get().getData().size());

        AppSettings.getInstance().saveNewArrival(MyJson.strJson, System.currentTimeMillis());
        // No wait follows: with today's copy the callback and the store update must both happen
        // before load returns.
        load();
        assertEquals("[true " + MyJson.strJson + "]", results.toString());
        assertEquals(3, ArrivalsStore.get().getData().size());
    }
}
