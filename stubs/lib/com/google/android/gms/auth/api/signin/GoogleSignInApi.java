// Stand-in for Google Play services (sign-in is not rebuilt): a plain replacement under the real name that lets the app's code run.
// The sign-in intent names no screen: whoever answers it (a test, or any activity declaring the action) returns
// the account in the result intent's extras (GoogleSignInAccount.EXTRA_*), which getSignInResultFromIntent reads.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

public class GoogleSignInApi {
    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";

    public Intent getSignInIntent(GoogleApiClient client) { return new Intent(ACTION_SIGN_IN); }

    public GoogleSignInResult getSignInResultFromIntent(Intent data) {
        if (data == null || data.getStringExtra(GoogleSignInAccount.EXTRA_EMAIL) == null) {
            return new GoogleSignInResult(null);
        }
        return new GoogleSignInResult(new GoogleSignInAccount(data));
    }
}
