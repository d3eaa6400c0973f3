package store;

import app.imagetext.ArrivalsResponse;

/**
 * Keeps the last catalogue that was loaded, for HomeFragment to read.
 */
public class ArrivalsStore {

    private static ArrivalsResponse response;

    public static void store(ArrivalsResponse arrivalsResponse) {
        response = arrivalsResponse;
    }

    public static ArrivalsResponse get() {
        return response;
    }
}
