// Stand-in for Google Mobile Ads (com.google.android.gms.ads.formats): a native ad (none is ever loaded).
package com.google.android.gms.ads.formats;

public abstract class UnifiedNativeAd {
    public interface OnUnifiedNativeAdLoadedListener {
        void onUnifiedNativeAdLoaded(UnifiedNativeAd ad);
    }
}
