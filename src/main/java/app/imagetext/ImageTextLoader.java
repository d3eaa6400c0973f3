/*
 * Fetches a catalogue as JSON, parses it with Gson into an ArrivalsResponse, puts it in
 * ArrivalsStore and reports the outcome through a TextLoadCallback. When AppSettings says there is
 * no new arrival today, load downloads the file. A parsed download is saved back to AppSettings
 * with the current time. A failed download reports false and then falls back to the saved copy.
 * Otherwise load goes straight to that saved copy.
 */
package app.imagetext;

import android.content.Context;

import com.ea.image.text.AppSettings;
import com.ea.image.text.Utils.AppConstt;
import com.google.gson.Gson;
import com.google.gson.JsonParser;

import store.ArrivalsStore;

import java.io.File;
import java.io.FileReader;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.FileAsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

public class ImageTextLoader {
    public static final int DEFAULT_CODE = 0;
    private AsyncHttpClient client;

    public ImageTextLoader() {
        this.client = new AsyncHttpClient();
    }

    public void load(TextLoadCallback callback, Context context) {
        if (!AppSettings.getInstance().isNewArrivalToday()) {
            // Retry and timeout limits are set on the shared client just before each download.
            this.client.setMaxRetriesAndTimeout(AppConstt.LIMIT_API_RETRY, AppConstt.LIMIT_TIMOUT_MILLIS);
            this.client.get("https://files.example/catalog/data/ImageToText.json", new FileAsyncHttpResponseHandler(context) {
                @Override
                public void onSuccess(int statusCode, Header[] headers, File file) {
                    JsonParser parser = new JsonParser();
                    try (FileReader reader = new FileReader(file)) {
                        Gson gson = new Gson();
                        // Parsing with JsonParser and calling toString gives the file's JSON text
                        // again, and the save and callback below pass it on.
                        String jsonString = parser.parse(reader).toString();
                        // A non-200 status ends in a NullPointerException, which is reported
                        // through onError, before its body reaches ArrivalsStore.
                        if (statusCode != AppConstt.ServerStatus.OK) {
                            throw null;
                        }
                        ArrivalsStore.store(gson.fromJson(jsonString, ArrivalsResponse.class));
                        // The save comes after the store call, so the cached copy is only replaced
                        // by a body that Gson parsed without throwing.
                        AppSettings.getInstance().saveNewArrival(jsonString, System.currentTimeMillis());
                        callback.onResult(true, jsonString);
                    } catch (Exception e) {
                        e.printStackTrace();
                        callback.onError(e);
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, File file) {
                    // The callback can get two results here: first this false with a message, then
                    // the outcome of the cache fallback.
                    callback.onResult(false, "Please connect to a network");
                    ImageTextLoader.this.loadFromCache(callback);
                }
            });
            return;
        }
        loadFromCache(callback);
    }

    /**
     * Reports success with the saved JSON when it holds a catalogue. Any exception from reading or
     * parsing it goes to onError instead of onResult.
     */
    private void loadFromCache(TextLoadCallback callback) {
        try {
            String json = AppSettings.getInstance().getNewArrival();
            ArrivalsStore.store(new Gson().fromJson(json, ArrivalsResponse.class));
            callback.onResult(ArrivalsStore.get() != null, json);
        } catch (Exception e) {
            e.printStackTrace();
            callback.onError(e);
        }
    }
}
