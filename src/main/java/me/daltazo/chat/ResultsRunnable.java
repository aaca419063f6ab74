/*
 * Carries one search response body from SearchCallback onto the UI thread and passes it, with the
 * callback's initial flag, to SearchActivity.showResults.
 */
package me.daltazo.chat;

class ResultsRunnable implements Runnable {
	final SearchCallback callback;
	final String body;
	
	ResultsRunnable(SearchCallback cb, String b) {
		callback = cb;
		body = b;
	}

	/**
	 * Show results on UI thread
	 */
	@Override
	public void run() {
		callback.activity.showResults(body, callback.initial);
	}
}
