/*
 * A data holder for the new-arrivals catalogue. It keeps a message, a status and a list of
 * entries, and only the list, plus each entry's thumbnail and package name, can be read through
 * getters.
 */
package app.imagetext;

import java.util.List;

/**
 * The new arrivals catalogue, as in MyJson.strJson.
 */
public class ArrivalsResponse {

    private String message;
    private String status;
    private List<Arrival> data;

    public List<Arrival> getData() {
        return data;
    }

    public static class Arrival {
        private int key;
        private String thumbnail;
        private String pkg_name;
        private String app_title;

        public String getThumbnail() {
            return thumbnail;
        }

        public String getPkgName() {
            return pkg_name;
        }
    }
}
