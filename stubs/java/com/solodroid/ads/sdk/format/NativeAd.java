package com.solodroid.ads.sdk.format;

import android.app.Activity;
import android.view.View;

// Stand-in for the solodroid ads SDK: a native ad that leaves its view empty
public class NativeAd {

    public static class Builder extends AdBuilder<Builder> {
        public Builder(Activity activity) {
        }

        public Builder setView(View view) {
            return this;
        }

        public Builder build() {
            return this;
        }
    }
}
