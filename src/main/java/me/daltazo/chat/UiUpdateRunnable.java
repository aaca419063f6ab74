package me.daltazo.chat;

/**
 * Carries the response body to the UI thread, so adapter changes happen on the main thread.
 */
class UiUpdateRunnable implements Runnable {
    final FetchCallback cb;
    final String jsonData;

    UiUpdateRunnable(FetchCallback cb, String jsonData) {
        this.cb = cb;
        this.jsonData = jsonData;
    }

    @Override
    public void run() {
        cb.controller.handleResponse(jsonData, cb.fromTop);
    }
}
