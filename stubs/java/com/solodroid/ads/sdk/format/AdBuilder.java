package com.solodroid.ads.sdk.format;

/*
 * Stand-in for the solodroid ads SDK (an ad service, not served here): the settings that every
 * ad format takes. No ad network is reached and no ad is shown.
 */
public abstract class AdBuilder<B extends AdBuilder<B>> {

    /**
     * Both settings are ignored in this stub.
     */
    @SuppressWarnings("unchecked")
    public B setAdStatus(String adStatus) {
        return (B) this;
    }

    @SuppressWarnings("unchecked")
    public B setMainAds(String mainAds) {
        return (B) this;
    }
}
