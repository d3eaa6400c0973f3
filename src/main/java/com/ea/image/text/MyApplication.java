/*
 * Starts the app process by installing MultiDex, publishing the application as a static context,
 * creating the AppSettings singleton and then replacing platform typefaces with fonts from assets.
 * The font swap uses reflection to overwrite static fields of Typeface. On Lollipop and later it
 * swaps the system font map, and on older versions it replaces the individual default typefaces.
 * Any Throwable from the swap is caught and logged, so startup goes on with whatever fonts are
 * then in place.
 */
package com.ea.image.text;

import android.app.Application;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.util.Log;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

public class MyApplication extends Application {


    /**
     * Assigned in onCreate and null before it; overrideFonts loads its assets through this field.
     */
    public static Context appContext;

    private void reportFontError(Throwable e) {
        Log.e("font_override", "Error overriding font", e);
    }

    /**
     * The parameter names the one family kept in the new font map on Lollipop and later; the older
     * branch ignores it.
     */
    private void overrideFonts( String defaultFontNameToOverride) throws NoSuchFieldException, IllegalAccessException {
        Typeface regularFont = Typeface.createFromAsset(appContext.getAssets(), "fonts/simple.ttc");
        Typeface boldFont = Typeface.createFromAsset(appContext.getAssets(), "fonts/myfont_bold.ttc");

        Typeface light = Typeface.createFromAsset(appContext.getAssets(), "fonts/simple.ttc");
        Typeface bold = Typeface.createFromAsset(appContext.getAssets(), "fonts/myfont_bold.ttc");



        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)  {
            Map<String, Typeface> newMap = new HashMap<String, Typeface>();
            newMap.put(defaultFontNameToOverride, regularFont);
            // The replacement map has one entry, so families other than the given name are no
            // longer in the system map after the set.
            Field staticField = Typeface.class.getDeclaredField("sSystemFontMap");
            staticField.setAccessible(true);
            // The target is null because the field is static.
            staticField.set(null,  newMap);
        }
        else{

            Field DEFAULT = Typeface.class.getDeclaredField("DEFAULT");
            DEFAULT.setAccessible(true);
            DEFAULT.set(null, regularFont);

            Field DEFAULT_BOLD = Typeface.class.getDeclaredField("DEFAULT_BOLD");
            DEFAULT_BOLD.setAccessible(true);
            DEFAULT_BOLD.set(null, boldFont);

            Field sDefaults = Typeface.class.getDeclaredField("sDefaults");
            sDefaults.setAccessible(true);
            // The array follows the style constants NORMAL 0, BOLD 1, ITALIC 2 and BOLD_ITALIC 3,
            // so the italic slots hold the regular and bold asset fonts.
            sDefaults.set(null, new Typeface[]{
                    regularFont,
                    boldFont,
                    light,
                    bold
            });

            Typeface SANS_SERIF = Typeface.createFromAsset(appContext.getAssets(), "fonts/simple.ttc");

            Field sans_serif = Typeface.class.getDeclaredField("SANS_SERIF");
            sans_serif.setAccessible(true);
            sans_serif.set(null, SANS_SERIF);

            Typeface SERIF = Typeface.createFromAsset(appContext.getAssets(), "fonts/simple.ttc");

            Field serif = Typeface.class.getDeclaredField("SERIF");
            serif.setAccessible(true);
            serif.set(null, SERIF);

            Typeface MONOSPACE = Typeface.createFromAsset(appContext.getAssets(), "fonts/simple.ttc");

            Field mono = Typeface.class.getDeclaredField("MONOSPACE");
            mono.setAccessible(true);
            mono.set(null, MONOSPACE);

        }
    }


    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs here, before onCreate, so classes in secondary dex files can be loaded from then
        // on.
        androidx.multidex.MultiDex.install(this);
    }


    @Override
    public void onCreate(){
        super.onCreate();
        // Must be assigned before AppSettings.init and overrideFonts, which both use it.
        appContext = this;
        AppSettings.init(appContext);

        try {

            overrideFonts("serif");
        } catch (Throwable e) {
            reportFontError(e);
        }


    }







}
