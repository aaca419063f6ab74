// Stand-in for Google Play services (sign-in is not rebuilt): a plain replacement under the real name that lets the app's code run.
package com.google.android.gms.common;

public class ConnectionResult {
    public static final int SUCCESS = 0;
}
