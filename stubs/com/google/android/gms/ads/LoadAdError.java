/* Stand-in for Google Mobile Ads' LoadAdError: the failure every stand-in load reports. */
package com.google.android.gms.ads;

public class LoadAdError extends AdError {

    /** No ad service here: every load ends with this error (code 3, no fill). */
    public static final LoadAdError NO_FILL =
            new LoadAdError(3, "No ad service in this build", "com.google.android.gms.ads");

    public LoadAdError(int code, String message, String domain) {
        super(code, message, domain);
    }
}
