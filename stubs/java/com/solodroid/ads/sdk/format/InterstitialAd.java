package com.solodroid.ads.sdk.format;

import android.app.Activity;

// Stand-in for the solodroid ads SDK: an interstitial that shows no ad
public class InterstitialAd {

    public static class Builder extends AdBuilder<Builder> {
        public Builder(Activity activity) {
        }

        public Builder setInterval(int interval) {
            return this;
        }

        public Builder build() {
            return this;
        }

        public void show() {
        }
    }
}
