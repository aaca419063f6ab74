// Stand-in for Google Play services (sign-in is not rebuilt): a plain replacement under the real name that lets the app's code run.
package com.google.android.gms.common.api;

public final class Api<O> {
}
