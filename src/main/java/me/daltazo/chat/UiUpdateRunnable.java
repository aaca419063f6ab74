/*
 * Carries one response body and its FetchCallback2, so run() can pass them to the callback
 * controller's handleResponse with the callback's fromTop flag.
 */
package me.daltazo.chat;

class UiUpdateRunnable implements Runnable {
    final FetchCallback2 cb;
    final String jsonData;

    UiUpdateRunnable(FetchCallback2 cb, String jsonData) {
        this.cb = cb;
        this.jsonData = jsonData;
    }

    @Override
    public void run() {
        cb.controller.handleResponse(jsonData, cb.fromTop);
    }
}
