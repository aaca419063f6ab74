/*
 * Carries a response body and its request type onto the UI thread, where run hands it to the
 * matching ChatActivity method; unknown types are dropped.
 */
package me.daltazo.chat;

class ResponseRunnable implements Runnable {

  final ResponseCallback callback;
  final String body;

  ResponseRunnable(ResponseCallback responseCallback, String responseBody) {
    callback = responseCallback;
    body = responseBody;
  }

  @Override
  public void run() {
    // Dispatch on the request type given to ChatActivity.request
    switch (callback.requestType) {
      case 2:
        callback.chatActivity.setUnreadCount(body);
        callback.chatActivity.scheduleNextPoll();
        break;
      case 3:
        callback.chatActivity.clearInput(body);
        break;
      case 5:
        callback.chatActivity.applyServerState(body);
        break;
    }
  }
}
