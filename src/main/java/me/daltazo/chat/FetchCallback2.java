package me.daltazo.chat;

import android.app.Activity;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Runs on the HTTP client's thread and passes only successful bodies to the UI thread. The
 * response is closed either way. Failures are only logged, so the next poll acts as the retry.
 */
class FetchCallback2 implements Callback {
    final ChatListController2 controller;
    final Activity activity;
    final boolean fromTop;

    FetchCallback2(ChatListController2 controller, Activity activity, boolean fromTop) {
        this.controller = controller;
        this.activity = activity;
        this.fromTop = fromTop;
    }

    @Override
    public void onResponse(Call call, final Response response) throws IOException {
        if (response.isSuccessful()) {
            // Read the response.

            final String jsonData = response.body().string();

            activity.runOnUiThread(new UiUpdateRunnable(this, jsonData));
        }

        ChatUtils.closeResponse(response);
    }

    @Override
    public void onFailure(Call call, IOException e) {
        e.printStackTrace();
    }
}
