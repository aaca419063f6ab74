// Stand-in for Google Play services (sign-in is not rebuilt): a plain replacement under the real name that lets the app's code run.
// The client connects to nothing.
package com.google.android.gms.common.api;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.common.ConnectionResult;

public class GoogleApiClient {
    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    public static final class Builder {
        public Builder(Context context) { }

        public Builder enableAutoManage(FragmentActivity activity, OnConnectionFailedListener listener) { return this; }

        public <O> Builder addApi(Api<O> api, O options) { return this; }

        public GoogleApiClient build() { return new GoogleApiClient(); }
    }
}
