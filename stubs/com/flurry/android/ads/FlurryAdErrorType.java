// Stand-in for the Flurry ads SDK (not served by the registries here; ad services are not rebuilt).
package com.flurry.android.ads;

/** What went wrong with an ad; the stand-in only fails fetches. */
public enum FlurryAdErrorType {
    FETCH
}
