package me.daltazo.chat;

import android.app.Activity;

import e4.c_2;

import java.io.IOException;

import okhttp3.Response;

/**
 * Failures only print the stack trace. A non-success response delivers nothing. The response is
 * closed in every case.
 */
class FetchCallback implements e4.d_2 {
	final ChatListController controller;
	final boolean prepend;
	final Activity activity;
	FetchCallback(ChatListController c, Activity act, boolean pre) {
		controller = c;
		activity = act;
		prepend = pre;
	}

	@Override
	public void b(c_2 arg0, IOException arg1) {
		arg1.printStackTrace();
	}

	@Override
    public void a(c_2 call, Response response) {
		if (response.isSuccessful()) {
			String lsi = response.body().M();
			activity.runOnUiThread(new DeliverBody(this, lsi));
		}
		ChatUtils.closeResponse(response);
	}
}
