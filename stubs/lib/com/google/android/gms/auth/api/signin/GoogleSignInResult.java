// Stand-in for Google Play services (sign-in is not rebuilt): a plain replacement under the real name that lets the app's code run.
package com.google.android.gms.auth.api.signin;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;

public class GoogleSignInResult {
    private final GoogleSignInAccount account;

    public GoogleSignInResult(GoogleSignInAccount account) { this.account = account; }

    public boolean isSuccess() { return account != null; }

    public GoogleSignInAccount getSignInAccount() { return account; }

    public Status getStatus() { return new Status(account != null ? CommonStatusCodes.SUCCESS : CommonStatusCodes.CANCELED); }
}
