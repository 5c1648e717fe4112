// Stand-in for the Facebook Audience Network SDK (not served by the registries here; ad services
// are not rebuilt).
package com.facebook.ads;

/** An ad, as handed to its listener. */
public interface Ad {
    void loadAd();

    void destroy();
}
