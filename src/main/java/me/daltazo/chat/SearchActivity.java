/*
 * Lists posts from the chat server for either one user (uid extra) or a text query (query extra).
 * onCreate applies the theme and layout, and stops at a connection message when there is no
 * session. Otherwise loadFromIntent builds searchUrl, creates the adapter, registers the
 * "moredata" receiver and starts the first fetch. SearchCallback receives each reply on an OkHttp
 * thread and posts the body through ResultsRunnable to showResults on the UI thread, which adds
 * the rows to the adapter. For user searches each "moredata" broadcast fetches the next page from
 * the adapter's last id.
 */
package me.daltazo.chat;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import okhttp3.Call;
import okhttp3.Request;

import org.json.JSONArray;

public class SearchActivity extends Activity {

	protected final boolean enabled = false;
	protected final boolean autoLoad = true;

	protected BounceListView resultsList = null;
	protected PostAdapter adapter = null;
	/**
	 * Cleared after the first batch with rows, so only that batch scrolls the list back to the
	 * top.
	 */
	protected boolean firstLoad = true;
	protected String searchUrl = null;
	protected String searchTerm = null;
	protected boolean isUserSearch = false;
	/**
	 * Set by the first batch with rows; after that an empty reply, such as the last page, raises
	 * no alert.
	 */
	protected boolean hasResults = false;

	/**
	 * Fetch search results
	 */
	protected void fetchResults(String url, final boolean initial) {
		try {
			Request request = new Request.Builder().url(url).build();
			Call call = ChatApplication.httpClient.newCall(request);
			// The initial flag rides on the callback to showResults and then to adapter.addPosts.
			// Any exception here, such as from an invalid URL, means no request is sent.
			call.enqueue(new SearchCallback(this, this, initial));
		} catch (Exception e) {
			// do nothing
		}
	}

	/**
	 * Stop listening for refresh broadcasts
	 */
	protected void stopRefresh() {
		try {
			unregisterRefresh();
		} catch (Exception e) {
			// do nothing
		}
	}

	/**
	 * Load search results from intent params
	 */
	protected void loadFromIntent() {
		try {
			Intent intent = getIntent();
			Bundle bundle = intent.getExtras();
			if (bundle == null)
				return;
			String nick = bundle.getString("nick");
			String uid = bundle.getString("uid");
			String query = bundle.getString("query");
			if (uid == null && query == null)
				return;
			// A uid takes precedence: when both uid and query are present the screen runs a user
			// search.
			if (uid != null)
				isUserSearch = true;
			// Example: extras uid=42 and nick=Bo give task 19, qy=42 and the title Bo; an extra of
			// only query=red cars gives task 2 and qy=red%20cars after Uri.encode.
			int task = isUserSearch ? 19 : 2;
			String qy = isUserSearch ? uid : query;
			searchTerm = isUserSearch ? nick : query;
			searchUrl = ChatApplication.chatUrl + task + "&qy=" + Uri.encode(qy) + ChatUtils.getLangParams();
			
			resultsList = (BounceListView)findViewById(ChatUtils.getResourceId("id", "userpostslist"));
			// Created before the first fetch; showResults rebuilds the adapter only if it is still
			// null.
			setupAdapter(this);
			
			// The receiver is registered only once a search is known; stopRefresh, from tapBack or
			// onDestroy, removes it.
			registerRefresh();
			fetchResults(searchUrl, true);
			
			TextView title = (TextView)findViewById(ChatUtils.getResourceId("id", "userpoststitle"));
			if (isUserSearch)
				title.setText(nick);
			else
				title.setText(query);
		} catch (Exception e) {
			// do nothing
		}
	}

	/**
	 * Setup list view adapter
	 */
	protected void setupAdapter(Context context) {
		try {
			adapter = new PostAdapter(context);
			if (isUserSearch)
				adapter.setMode(1);
			resultsList.setAdapter(adapter);
			resultsList.scrollToTop();
			resultsList.setBounce(true);
		} catch (Exception e) {
			// do nothing
		}
	}

	/**
	 * Load more
	 */
	protected void loadMore() {
		try {
			// Paging applies only to user searches; "moredata" broadcasts during a query search do
			// nothing.
			if (!isUserSearch)
				return;
			String lastId = adapter == null ? null : adapter.getLastId();
			if (lastId == null)
				return;
			// Example: a last id of abc gives searchUrl + "&botcid=abc", fetched with initial
			// false.
			String botcid = "&botcid=" + Uri.encode(lastId);
			String loadMoreUrl = searchUrl + botcid;
			fetchResults(loadMoreUrl, false);
		} catch (Exception e) {
			// do nothing
		}
	}

	/**
	 * Show message when search has no results
	 */
	protected void showEmptyMessage() {
		try {
			if (hasResults)
				return;
			// Picks no_comments for user searches and no_results for queries; only a query search
			// appends a space and the search term, e.g. the no_results text followed by " cats".
			int resId = ChatUtils.getResourceId("string", isUserSearch ? "no_comments" : "no_results");
			String text = ChatApplication.currentActivity.getResources().getString(resId);
			if (!isUserSearch)
				text += " " + searchTerm;
			ChatUtils.showAlert(text, this);
		} catch (Exception e) {
			// do nothing
		}
	}

	/**
	 * Load more results when more data is requested
	 */
	private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			loadMore();
		}
	};

	/**
	 * Register refresh receiver
	 */
	protected void registerRefresh() {
		try {
			LocalBroadcastManager.getInstance(this).
			registerReceiver(refreshReceiver, new IntentFilter("moredata"));
		} catch (Exception e) {
			// do nothing
		}
	}

	/**
	 * Unregister refresh receiver
	 */
	protected void unregisterRefresh() {
		try {
			LocalBroadcastManager.getInstance(this).unregisterReceiver(refreshReceiver);
		} catch (Exception e) {
			// do nothing
		}
	}

	/**
	 * Show search results
	 */
	protected void showResults(String resultsJson, boolean initial) {
		try {
			// A null or empty body and an empty JSON array both end in showEmptyMessage; malformed
			// JSON throws into the catch and leaves the list as it was.
			if (resultsJson == null || resultsJson.length() == 0) {
				showEmptyMessage();
				return;
			}
			JSONArray results = new JSONArray(resultsJson);
			if (results.length() == 0) {
				showEmptyMessage();
				return;
			}
			hasResults = true;
			if (adapter == null)
				setupAdapter(this);
			adapter.addPosts(results, initial);
			adapter.notifyDataSetChanged();
			ChatUtils.playNotificationSound();
			if (firstLoad)
				resultsList.scrollToTop();
			firstLoad = false;
		} catch (Exception e) {
			// do nothing
		}
	}

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
    		ChatUtils.initResources();
    		int layoutId = ChatUtils.getResourceId("layout", "userposts");
    		ChatUtils.enterFullscreen(this);
    		if (ChatApplication.soundEnabled)
    			ChatUtils.transitionZoomInFast(this);
    		else
    			ChatUtils.transitionIn(this, ChatApplication.vibrateEnabled);
    		ChatUtils.applyTheme(ChatApplication.version, this);
        	setContentView(layoutId);
            isUserSearch = false;
            hasResults = false;
            // Without a session no receiver is registered and no fetch is made.
            if (!ChatUtils.hasSessionId()) {
            	ChatUtils.showConnectionMessage(false);
            	return;
            }
    		loadFromIntent();
        } catch (Exception e) {
        	// do nothing
        }
    }

	/**
	 * Button handler
	 */
    public void tapBack(View v) {
    	try {
        	stopRefresh();
    		finish();
        } catch (Exception e) {
        	// do nothing
        }
    }

	@Override
    protected void onDestroy() {
    	// Covers exits that skip tapBack; stopRefresh absorbs any exception from a repeated
    	// unregister.
    	stopRefresh();
        super.onDestroy();
    }

}
