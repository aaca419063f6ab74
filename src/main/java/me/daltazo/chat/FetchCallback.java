/*
 * Handles the OkHttp result for one list request. On a 2xx response it reads the body on the
 * network thread and posts it to the activity's UI thread through DeliverBody. Failures are only
 * printed, and other responses are closed without touching the list.
 */
package me.daltazo.chat;

import android.app.Activity;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

class FetchCallback implements Callback {
	final ChatListController controller;
	final boolean prepend;
	final Activity activity;
	FetchCallback(ChatListController c, Activity act, boolean pre) {
		controller = c;
		activity = act;
		prepend = pre;
	}

	@Override
	public void onFailure(Call arg0, IOException arg1) {
		arg1.printStackTrace();
	}

	@Override
    public void onResponse(Call call, Response response) throws IOException {
		if (response.isSuccessful()) {
			String body = response.body().string();
			activity.runOnUiThread(new DeliverBody(this, body));
		}
		ChatUtils.closeResponse(response);
	}
}
