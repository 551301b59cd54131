package com.solodroid.ads.sdk.util;

// Stand-in for the solodroid ads SDK
public interface OnRewardedAdCompleteListener {
    void onRewardedAdComplete();
}
