/*
 * Keeps app-wide settings in one shared instance: a mode and state pair, two typefaces, two pixel
 * sizes converted from dp, backend URLs built from a stored base URL, and a cached new-arrival
 * JSON string with its save time. The instance exists only after init has run, and MyApplication
 * calls init from onCreate. The constructor fills the plain fields first, then opens the
 * preferences file, then builds the URLs, because loadUrls reads from prefs.
 */
package com.ea.image.text;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.text.format.DateUtils;
import android.util.TypedValue;

public class AppSettings {
    public int mode, state;

    public Typeface defaultTypeface;
    public Typeface heavyTypeface;

    public int maxWidthPx;
    public int marginToast;

    public String uploadsUrl;
    public String apiUrl;


    //======================= Singleton

    private static AppSettings instance = null;

    /**
     * Returns null until init has been called.
     */
    public static AppSettings getInstance(){
        return instance;
    }

    //======================= Init

    protected static void init(Context context){
        // Only the first call creates the instance, so a context passed to any later call is
        // ignored.
        if(instance==null){
            instance = new AppSettings(context);
        }
    }

    //==================  Preferences

    private Context context;
    private SharedPreferences prefs;
    /**
     * One editor is shared by every write in this class and is reused rather than recreated.
     */
    private SharedPreferences.Editor prefsEditor;

    private void initPrefs(){
        prefs = context.getSharedPreferences("pref_image_to_text", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
    }

    private void loadUrls(){
        // The base URL is read from key_baseurl, with a built-in default, and the paths are
        // appended with no separator, so a stored base needs its trailing slash.
        String baseurl = prefs.getString("key_baseurl",
                "http://backend.example/");

        apiUrl = baseurl + "ea.php/";
        uploadsUrl = baseurl+"uploads/";


    }

    //================================New Arrival

    public boolean isNewArrivalToday(){
        long timestamp = prefs.getLong("key_newarrvl_timestamp",0); //belum pernah buka=kemaren

        // With the default of 0 (the epoch), isToday returns false, so a never-saved arrival
        // counts as not from today.
        return DateUtils.isToday(timestamp);
    }

    public String getNewArrival(){
        return prefs.getString("key_newarrvl","");
    }

    public void saveNewArrival(String arrivalJson,long timestamp){
        prefsEditor.putString("key_newarrvl", arrivalJson);
        prefsEditor.putLong("key_newarrvl_timestamp", timestamp);
        // commit writes synchronously before returning, unlike the apply used in setFlag.
        prefsEditor.commit();
    }



    /**
     * Stores the flag in the preferences file; HomeFragment clears it on every start.
     */
    public static void setFlag(Context context, boolean flag){
        // Works without the singleton by opening the same preferences file directly; apply queues
        // the write and returns at once.
        context.getSharedPreferences("pref_image_to_text", Context.MODE_PRIVATE)
                .edit().putBoolean("key_flag", flag).apply();
    }

    //================================ Constructor

    private AppSettings(Context context){
        if(context==null) return;
        this.context = context;
        mode = 0;
        state = 0;

        defaultTypeface = Typeface.DEFAULT;
        heavyTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/myfont_heavy.ttc");
        // 150 dp becomes pixels for the device density, so at density 2.0 it gives 300, with the
        // cast dropping any fraction.
        maxWidthPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 150, context.getResources().getDisplayMetrics());
        // CustomToast's offset from the top of the screen: 64 dp in pixels.
        marginToast = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 64, context.getResources().getDisplayMetrics());

        initPrefs();
        loadUrls();

    }
}
