// Stand-in for the Flurry ads SDK (not served by the registries here; ad services are not rebuilt).
package com.flurry.android.ads;

/** Callbacks of a native ad, on the main thread. */
public interface FlurryAdNativeListener {
    void onFetched(FlurryAdNative flurryAdNative);

    void onShowFullscreen(FlurryAdNative flurryAdNative);

    void onCloseFullscreen(FlurryAdNative flurryAdNative);

    void onAppExit(FlurryAdNative flurryAdNative);

    void onClicked(FlurryAdNative flurryAdNative);

    void onImpressionLogged(FlurryAdNative flurryAdNative);

    void onExpanded(FlurryAdNative flurryAdNative);

    void onCollapsed(FlurryAdNative flurryAdNative);

    void onError(FlurryAdNative flurryAdNative, FlurryAdErrorType flurryAdErrorType, int errorCode);
}
