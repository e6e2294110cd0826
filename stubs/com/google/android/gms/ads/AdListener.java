// Stand-in for Google Mobile Ads (com.google.android.gms.ads): ad event callbacks.
package com.google.android.gms.ads;

public abstract class AdListener {
    /**
     * The only callback here; Google's AdListener also has onAdLoaded, onAdClosed and others.
     */
    public void onAdFailedToLoad(int errorCode) {
    }
}
