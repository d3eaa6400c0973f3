/*
 * Holds the app's fixed values in one interface so any class can read them without an instance:
 * server and raw-file base URLs, HTTP status codes narrowed to short, activity and permission
 * request codes, the image folder path, picture limits, store links, user messages, the preference
 * file name and fragment tags. Every field is implicitly public static final.
 */
package com.ea.image.text.Utils;

import android.os.Environment;

import java.io.File;
import java.net.HttpURLConnection;

public interface AppConstt {

    public String BASE_URL = "http://appserver.example/";

    String BASE_URL_GITFILE = "https://raw.githubusercontent.com/sample-dev/NewArrivals/master/NewArrivals/SampleStudio/";
    String GIT_ACC = "SampleStudio";

    String SERVER_URL_API = "ea.php/";
    String SERVER_URL_IMG = "uploads/";


    /**
     * Each status is an HttpURLConnection code stored as a short, and the largest, 505, fits
     * easily. NETWORK_ERROR is 0, which no HTTP response uses, so it can mark a request that never
     * got an answer.
     */
    public interface ServerStatus {

        public final short NETWORK_ERROR = 0;

        public final short OK = HttpURLConnection.HTTP_OK;//200

        public final short CREATED = HttpURLConnection.HTTP_CREATED;// 201

        public final short ACCEPTED = HttpURLConnection.HTTP_ACCEPTED; // 202


        public final short NO_CONTENT = HttpURLConnection.HTTP_NO_CONTENT;


        public final short RESET_CONTENT = HttpURLConnection.HTTP_RESET; //205


        public final short METHOD_NOT_ALLLOWED = HttpURLConnection.HTTP_BAD_METHOD;


        public final short NOT_ACCEPTABLE = HttpURLConnection.HTTP_NOT_ACCEPTABLE; // 406


        public final short INTERNAL_SERVER_ERROR = HttpURLConnection.HTTP_INTERNAL_ERROR; // 500


        public final short BAD_GATEWAY = HttpURLConnection.HTTP_BAD_GATEWAY; // 502

        public final short HTTP_VERSION_NOTSUPPORTED = HttpURLConnection.HTTP_VERSION; // 505


        public final short CONFLICT = HttpURLConnection.HTTP_CONFLICT; // 409

        public final short UNAUTHORIZED = HttpURLConnection.HTTP_UNAUTHORIZED; // 401

        public final short FORBIDDEN = HttpURLConnection.HTTP_FORBIDDEN; // 403

        public final short BAD_REQUEST = HttpURLConnection.HTTP_BAD_REQUEST; // 400

        public final short DATABASE_NOT_FOUND = HttpURLConnection.HTTP_NOT_FOUND; // 404

    }


    /**
     * The intent codes 50 to 52 and the permission codes 220 to 222 are all distinct, so one
     * result handler can tell them apart.
     */
    int GALLERY_INTENT_CALLED = 50;
    int GALLERY_KITKAT_INTENT_CALLED = 51;
    int CAMERA_INTENT_CALLED = 52;
    int REQ_CODE_PERM_STORAGE = 220;
    int REQ_CODE_PERM_CAMERA = 221;
    int REQ_CODE_PERM_CAMERA_STORAGE = 222;

    /**
     * Computed once when the interface is initialized. The leading dot makes a hidden folder
     * "/.ImageToText/" at the external storage root, and the trailing separator lets a file name
     * be appended directly.
     */
    String IMAGE_DIR_PATH = Environment.getExternalStorageDirectory().toString()
            + "/." + "ImageToText" + File.separator;


    int MAX_PIC_WIDTH = 800;
    int MAX_PIC_HEIGHT = 800;
    /**
     * Holds 1024 × 1024 = 1,048,576, a byte count for one megabyte.
     */
    double MAX_PIC_SIZE_MB = 1024 * 1024;//1Mb

    int LIMIT_API_RETRY = 0;
    int LIMIT_TIMOUT_MILLIS = 1500;

    /**
     * APP_PREFIX, GOOGLE_APP_PREFIX_PLAY and SHARE_APP hold the same Play Store prefix, and each
     * needs a package name appended, as AppRater does with GOOGLE_APP_PREFIX_PLAY.
     */
    String APP_PREFIX = "https://play.google.com/store/apps/details?id=";
    String GOOGLE_APP_PREFIX_PLAY = "https://play.google.com/store/apps/details?id=";
    String GOOGLE_APP_PREFIX_MART = "market://details?id=";

    String MSG_ERROR_NETWORK = "Please connect to a network";
    String MSG_ERROR_PREFIX = "Error: ";

    String SHARE_DATA_TITLE = "Share Screenshot";

    String DIRECTORY_NAME = "ImageToText";
    String PREF_FILE_NAME = "pref_image_to_text";

    String APP_PACKAGE = "com.ea.image.text";
    String APP_STORE = "market://search?q=pub:\"sample+studio\"";
    String SHARE_APP = "https://play.google.com/store/apps/details?id=";
    String GOOGLE_STORE = "market://search?q=pub:\"sample+studio\"";
    String ACCOUNT_TITLE = "\"sample+studio\"";

    String AMAZON_APP_PREFIX = "http://www.amazon.com/gp/mas/dl/android?p=";
    String AMAZON_STORE = "http://www.amazon.com/gp/mas/dl/android?p=\"sample+studio\"&showAll=1";


    interface FragTag {
        String FN_SplashFragment = "SplashFragment";
        String FN_HomeFragment = "HomeFragment";
    }

}
