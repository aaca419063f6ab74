/*
 * Receives OkHttp results for ChatActivity.request and passes successful bodies to the UI thread
 * in a ResponseRunnable; failures and non-2xx replies show the connection message instead.
 */
package me.daltazo.chat;

import android.app.Activity;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

class ResponseCallback
  implements Callback {

  final Activity activity;
  final ChatActivity chatActivity;
  final int requestType;

  ResponseCallback(ChatActivity chatActivity, int requestType, Activity activity) {
    this.chatActivity = chatActivity;
    this.requestType = requestType;
    this.activity = activity;
  }

  @Override
  public void onFailure(Call call, IOException e) {
    // A failed poll still schedules the next poll, so the chain keeps running.
    if (requestType == 2) {
      chatActivity.scheduleNextPoll();
    }
    ChatUtils.showConnectionMessage(false);
    e.printStackTrace();
  }

  @Override
  public void onResponse(Call call, Response response) throws IOException {
    if (!response.isSuccessful()) {
      if (requestType == 2) {
        chatActivity.scheduleNextPoll();
      }
      ChatUtils.showConnectionMessage(false);
      ChatUtils.closeResponse(response);
      return;
    }

    final String responseData = response.body().string();
    ChatUtils.closeResponse(response);
    activity.runOnUiThread(new ResponseRunnable(this, responseData));
  }
}
