/*
 * Runs on the UI thread and passes a fetched body and the callback's prepend flag to the
 * controller's handleResponse.
 */
package me.daltazo.chat;

class DeliverBody implements Runnable {
	final FetchCallback fetchCallback;
	final String body;

	DeliverBody(FetchCallback fc, String body) {
		this.fetchCallback = fc;
		this.body = body;
	}

	public void run() {
		fetchCallback.controller.handleResponse(body, fetchCallback.prepend);
	}
}
