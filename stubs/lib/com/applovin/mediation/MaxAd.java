// Stand-in for the AppLovin MAX ad SDK (an ad service, not rebuilt): the members the app calls, no ad network.
package com.applovin.mediation;

/** An ad that was loaded; the stand-in never loads one. */
public interface MaxAd {
    String getAdUnitId();
}
