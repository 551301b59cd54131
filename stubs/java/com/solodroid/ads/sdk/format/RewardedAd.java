package com.solodroid.ads.sdk.format;

import android.app.Activity;

import com.solodroid.ads.sdk.util.OnRewardedAdCompleteListener;
import com.solodroid.ads.sdk.util.OnRewardedAdDismissedListener;
import com.solodroid.ads.sdk.util.OnRewardedAdErrorListener;

// Stand-in for the solodroid ads SDK: a rewarded ad that shows no ad and grants the reward at once
public class RewardedAd {

    public static class Builder extends AdBuilder<Builder> {
        public Builder(Activity activity) {
        }

        public Builder setBackupAds(String backupAds) {
            return this;
        }

        public Builder setAdMobRewardedId(String adMobRewardedId) {
            return this;
        }

        public Builder build(OnRewardedAdCompleteListener onComplete, OnRewardedAdDismissedListener onDismissed) {
            return this;
        }

        public void show(OnRewardedAdCompleteListener onComplete, OnRewardedAdDismissedListener onDismissed,
                         OnRewardedAdErrorListener onError) {
            // In this stub, onDismissed and onError are never called.
            onComplete.onRewardedAdComplete();
        }
    }
}
