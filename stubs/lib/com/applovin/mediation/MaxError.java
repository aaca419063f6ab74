// Stand-in for the AppLovin MAX ad SDK (an ad service, not rebuilt): the members the app calls, no ad network.
package com.applovin.mediation;

public interface MaxError {
    int getCode();
    String getMessage();
}
