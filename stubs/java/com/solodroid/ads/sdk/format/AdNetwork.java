package com.solodroid.ads.sdk.format;

import android.app.Activity;

// Stand-in for the solodroid ads SDK: initialising the ad networks does nothing
public class AdNetwork {

    public static class Initialize extends AdBuilder<Initialize> {
        public Initialize(Activity activity) {
        }

        public Initialize build() {
            return this;
        }
    }
}
