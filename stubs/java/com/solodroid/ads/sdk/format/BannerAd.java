package com.solodroid.ads.sdk.format;

import android.app.Activity;

// Stand-in for the solodroid ads SDK: a banner that shows no ad
public class BannerAd {

    public static class Builder extends AdBuilder<Builder> {
        public Builder(Activity activity) {
        }

        public Builder build() {
            return this;
        }
    }
}
