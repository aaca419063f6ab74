package me.daltazo.chat;

import android.app.Activity;

import java.io.IOException;

import okhttp3.Response;

class ResponseCallback
  implements e4.d_2 {

  final Activity activity;
  final ChatActivity chatActivity;
  final int requestType;

  ResponseCallback(ChatActivity chatActivity, int requestType, Activity activity) {
    this.chatActivity = chatActivity;
    this.requestType = requestType;
    this.activity = activity;
  }

  @Override
  public void b(e4.c_2 call, IOException e) {
    if (requestType == 2) {
      chatActivity.scheduleNextPoll();
    }
    ChatUtils.showConnectionMessage(false);
    e.printStackTrace();
  }

  @Override
  public void a(e4.c_2 call, Response response) {
    if (!response.isSuccessful()) {
      ChatUtils.showConnectionMessage(false);
      ChatUtils.closeResponse(response);
      return;
    }

    final String responseData = response.body().M();
    ChatUtils.closeResponse(response);
    activity.runOnUiThread(new ResponseRunnable(this, responseData));
  }
}
