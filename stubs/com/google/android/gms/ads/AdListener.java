/* Stand-in for Google Mobile Ads' AdListener: load outcome callbacks of a banner. */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }
}
