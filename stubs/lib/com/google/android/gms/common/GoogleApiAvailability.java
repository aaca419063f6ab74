// Stand-in for Google Play services (sign-in is not rebuilt): a plain replacement under the real name that lets the app's code run.
// Play services count as available, so the Google sign-in button is offered and runs through the stand-in.
package com.google.android.gms.common;

import android.content.Context;

public class GoogleApiAvailability {
    private static final GoogleApiAvailability INSTANCE = new GoogleApiAvailability();

    public static GoogleApiAvailability getInstance() { return INSTANCE; }

    public int isGooglePlayServicesAvailable(Context context) { return ConnectionResult.SUCCESS; }
}
