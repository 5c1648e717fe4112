// Stand-in for the Facebook Audience Network SDK (not served by the registries here; ad services
// are not rebuilt).
package com.facebook.ads;

/** Callbacks of an interstitial ad, on the main thread. */
public interface InterstitialAdListener {
    void onInterstitialDisplayed(Ad ad);

    void onInterstitialDismissed(Ad ad);

    void onError(Ad ad, AdError adError);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);

    void onLoggingImpression(Ad ad);
}
