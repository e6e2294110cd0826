// Stand-in for Google Mobile Ads (com.google.android.gms.ads): interstitial ad (only declared by the app).
package com.google.android.gms.ads;

public final class InterstitialAd {
}
