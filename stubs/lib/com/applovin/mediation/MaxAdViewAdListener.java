// Stand-in for the AppLovin MAX ad SDK (an ad service, not rebuilt): the members the app calls, no ad network.
package com.applovin.mediation;

public interface MaxAdViewAdListener extends MaxAdListener {
    void onAdExpanded(MaxAd ad);
    void onAdCollapsed(MaxAd ad);
}
