// Stand-in for Google Mobile Ads (com.google.android.gms.ads): the rewarded video never loads.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.reward.RewardedVideoAd;

public final class MobileAds {
    private MobileAds() {
    }

    public static RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        return new RewardedVideoAd() {
            public void loadAd(String adUnitId, AdRequest request) {
            }

            // Always false in this stub, so no rewarded video ever shows; the real ad reports true
            // once loaded.
            public boolean isLoaded() {
                return false;
            }

            public void show() {
            }
        };
    }
}
