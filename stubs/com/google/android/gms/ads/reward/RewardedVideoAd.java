// Stand-in for Google Mobile Ads (com.google.android.gms.ads.reward): rewarded video ad.
package com.google.android.gms.ads.reward;

import com.google.android.gms.ads.AdRequest;

public interface RewardedVideoAd {
    void loadAd(String adUnitId, AdRequest request);

    boolean isLoaded();

    void show();
}
