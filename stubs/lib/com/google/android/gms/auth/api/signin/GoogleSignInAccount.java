// Stand-in for Google Play services (sign-in is not rebuilt): a plain replacement under the real name that lets the app's code run.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;
import android.net.Uri;

public class GoogleSignInAccount {
    public static final String EXTRA_DISPLAY_NAME = "displayName";
    public static final String EXTRA_EMAIL = "email";
    public static final String EXTRA_ID = "id";
    public static final String EXTRA_ID_TOKEN = "idToken";
    public static final String EXTRA_PHOTO_URL = "photoUrl";
    private final Intent data;

    GoogleSignInAccount(Intent data) { this.data = data; }

    public String getDisplayName() { return data.getStringExtra(EXTRA_DISPLAY_NAME); }

    public String getEmail() { return data.getStringExtra(EXTRA_EMAIL); }

    public String getId() { return data.getStringExtra(EXTRA_ID); }

    public String getIdToken() { return data.getStringExtra(EXTRA_ID_TOKEN); }

    public Uri getPhotoUrl() {
        String url = data.getStringExtra(EXTRA_PHOTO_URL);
        return url == null ? null : Uri.parse(url);
    }
}
