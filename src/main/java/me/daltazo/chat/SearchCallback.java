/*
 * OkHttp callback for SearchActivity requests: a successful reply's body is read on the network
 * thread and posted to host's UI thread through ResultsRunnable, carrying initial along; failures
 * are only printed.
 */
package me.daltazo.chat;

import android.app.Activity;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

class SearchCallback implements Callback {
	final SearchActivity activity;
	final Activity host;
	final boolean initial;
	
	SearchCallback(SearchActivity a, Activity h, boolean i) {
		activity = a;
		host = h;
		initial = i;
	}

	@Override
	public void onResponse(Call call, Response response) throws IOException {
		if (response.isSuccessful()) {
			String body = response.body().string();
			host.runOnUiThread(new ResultsRunnable(this, body));
		}
		// Runs for successful and unsuccessful replies alike, after the body has been read.
		ChatUtils.closeResponse(response);
	}

	@Override
	public void onFailure(Call call, IOException e) {
		e.printStackTrace();
	}
}
