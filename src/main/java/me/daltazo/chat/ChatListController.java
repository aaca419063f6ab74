/*
 * Drives one channel's post list. The constructor creates the adapter, registers a "moredata"
 * receiver, computes the refresh delay and starts a loop that reposts itself on the main looper.
 * Each tick calls loadOlder, which requests rows with topcid set to the adapter's first id. A
 * "moredata" broadcast, sent by PostAdapter when its last row is drawn, triggers loadNewer, which
 * requests rows with botcid set to the last id. Both requests go through fetch, FetchCallback and
 * DeliverBody, reaching handleResponse on the UI thread together with the older/newer flag.
 */
package me.daltazo.chat;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.ListView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import okhttp3.Call;
import okhttp3.Request;

import org.json.JSONArray;

public class ChatListController {

	protected final boolean showTopics = false;
	protected final boolean allowNewer = false;
	protected final boolean autoRefresh = true;
	protected final boolean allowOlder = true;
	/**
	 * Static, so the 3-second throttle in loadOlder applies across every controller instance.
	 */
	static protected long lastOlderLoad;

	/**
	 * Counts consecutive ticks without a session id; it is reset once a load is attempted.
	 */
	protected int retryCount = 0;
	protected int rowCounter = 0;
	protected Context context = null;
	protected BounceListView bounceList = null;
	protected ListView plainList = null;
	protected PostAdapter adapter = null;
	protected Handler handler = null;
	protected long lastNewerLoad = 0;
	protected int refreshDelay = 0;
	/**
	 * Stops start from posting a second refresh loop while one is already pending.
	 */
	protected boolean refreshScheduled = false;
	/**
	 * Stays true until the first handleResponse; it decides whether the notice is shown and
	 * whether the scroll is reset.
	 */
	protected boolean firstLoad = true;
	// when set, loadOlder adds local test rows instead of fetching
	static protected boolean testMode;
	/**
	 * When set, the constructor removes the stored "nick" and "autonick" preferences.
	 */
	static protected boolean topicLoaded;
    protected String channel = null;

	/**
	 * Each call uses two counter values; the first call makes row0 and row1, the next makes row2
	 * and row3. The rows are passed as older data.
	 */
	protected void addTestRows() {
		// add two test rows on top
		String aNick1 = "row" + rowCounter;
		rowCounter++;
		String aNick2 = "row" + rowCounter;
		rowCounter++;
		String aTestJSON = "[[row1,f2,f3,f4," + aNick1 + "],[row2,f2,f3,f4,"
				+ aNick2 + "]]";
		handleResponse(aTestJSON, true);
	}

	/**
	 * Each run calls scheduleRefresh, which posts this same runnable again; this forms the loop
	 * that stop removes.
	 */
	final Runnable refreshTask = new Runnable() {
		public void run() {
			scheduleRefresh();
		};
	};

	/**
	 * Delay depends on ChatApplication.getLanguage(). "es" and "pt" get 20 s, while "en",
	 * "de", "fr", "ru" and "tr" get 30 s. Anything else, null included, gets 40 s.
	 */
	protected void computeRefreshDelay() {
		try {
			String lang = ChatApplication.getLanguage();
			int defaultDelay = 30 * 1000; // 30 seconds
			if ("en".equals(lang)) {
				// default
			} else if ("es".equals(lang) || "pt".equals(lang)) {
				defaultDelay = 20 * 1000;
			} else if ("de".equals(lang) || "fr".equals(lang)
					|| "ru".equals(lang)) {
			} else if ("tr".equals(lang)) {
			} else {
				defaultDelay = 40 * 1000;
			}
			refreshDelay = defaultDelay;
		} catch (Exception e) {
		}
	}

	/**
	 * scheduleRefresh runs synchronously here, so the first load can start before this method
	 * returns.
	 */
	protected void start() {
		if (!refreshScheduled) scheduleRefresh();
		refreshScheduled = true;
	}

	protected void stop() {
		try {
			Handler h = handler;
			h.removeCallbacks(refreshTask);
			refreshScheduled = false;
		} catch (Exception e) {
		}
	}

	/**
	 * Unregistering first keeps the receiver from being registered twice. The loop restarts only
	 * if stop cleared refreshScheduled.
	 */
	protected void resume() {
		try {
			unregisterReceiver();
			registerReceiver();
			start();
		} catch (Exception e) {
		}
	}

	/**
	 * Stops the loop and detaches the receiver without starting anything again; resume is the call
	 * that resumes.
	 */
	protected void restart() {
		try {
			stop();
			unregisterReceiver();
		} catch (Exception e) {
		}
	}

    /**
     * loadNewer applies its own 6-second throttle, so repeated broadcasts do not flood requests.
     */
    private BroadcastReceiver moreDataReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            loadNewer();
        }
    };

	protected void registerReceiver() {
		try {
			LocalBroadcastManager.getInstance(context).registerReceiver(
					moreDataReceiver, new IntentFilter("moredata"));
		} catch (Exception e) {
		}
	}
	protected void unregisterReceiver() {
		try {
			LocalBroadcastManager.getInstance(context)
					.unregisterReceiver(moreDataReceiver);
		} catch (Exception e) {
		}
	}

	/**
	 * Applies only to channel "3"; it is called when the first response is empty.
	 */
	protected void showEnglishNotice() {
		try {
			if("3".equals(channel))
			{
				int emoji_Id = ChatUtils.getResourceId("string", "english_chat");
				String smiley = ChatApplication.currentActivity.getResources().getString(emoji_Id);
				ChatUtils.showAlert(smiley, context);
			}
		} catch (Exception ignored) {
		}
	}

	/**
	 * An empty body or an empty array only ends the first-load state. Otherwise the adapter merges
	 * the rows, the list refreshes and a sound plays. The scroll is reset only when the first
	 * batch is non-empty.
	 */
	protected void handleResponse(String newData, boolean isOlderData) {
		try {
			if (newData == null || newData.length() == 0) {
				if (firstLoad) {
					showEnglishNotice();
				}
				firstLoad = false;
				return;
			}
			JSONArray newPosts = new JSONArray(newData);
			if (newPosts.length() == 0) {
				if (firstLoad) {
					showEnglishNotice();
				}
				firstLoad = false;
				return;
			}
			// The adapter is normally created by the constructor; this line recreates it if that
			// creation failed.
			if (adapter==null) createAdapter(context);
			adapter.addPosts(newPosts, isOlderData);
			adapter.notifyDataSetChanged();
			ChatUtils.playNotificationSound();
			if (firstLoad) bounceList.resetScroll();
			firstLoad = false;
		} catch (Exception aException) {
		}
	}

	/**
	 * Loads when a session id exists and the display is on, then reposts after refreshDelay.
	 * Otherwise it retries after 1.5 s. Without a session, after 5 retries every failing tick shows
	 * the login error and waits refreshDelay.
	 */
	protected void scheduleRefresh() {
		try {
			boolean layoutOk = ChatUtils.hasSessionId();
			int postDelayIfFailed = 1500;
			int delayTime = 0;
			boolean screenOn = layoutOk && ChatUtils.isDisplayOn();
			if (layoutOk && screenOn) {
				loadOlder();
				retryCount = 0;
			} else delayTime = postDelayIfFailed;
			if (handler == null) handler = new Handler(Looper.getMainLooper());
			int nextDelay = refreshDelay;
			// Trace: with no session, ticks 1 to 5 raise retryCount and retry after 1.5 s. From
			// the sixth tick on, each tick shows the login error and waits refreshDelay, because
			// retryCount stays at 5 until a load happens. With a session but the display off, the
			// tick retries after 1.5 s without counting.
			if (delayTime > 0) {
				if (layoutOk) {
					// display off only; check again shortly
				} else if (retryCount < 5) {
					retryCount += 1;
				} else {
					ChatUtils.showLoginError();
					delayTime = refreshDelay;
				}
			} else delayTime = nextDelay;
			handler.postDelayed(refreshTask, delayTime);
		} catch (Exception e) {
		}
	}

	protected void loadOlder() {
		try {
			if (testMode) {
				addTestRows();
				return;
			}
			long ctime = System.currentTimeMillis();
			// This throttle uses the static timestamp, so any controller's load within the last 3
			// s blocks this one.
			if (ctime - lastOlderLoad < 3000) return;
			if (!ChatUtils.hasSessionId()) return;
			lastOlderLoad = ctime;
			String language = ChatApplication.getLanguage();
			String lastid = null;
	        // The request starts from the adapter's first post id, or "0" when there is no adapter
	        // or no posts.
	        lastid = adapter==null ? null : adapter.getFirstId();
	        if (lastid==null) lastid="0";
			String postUrl = ChatApplication.chatUrl + "0&topcid=" + Uri.encode(lastid) + "&chan=" + channel;
			String generic_url = postUrl + ChatUtils.getLangParams();
			// With a language, session params and "&lang=" are appended; without one,
			// ChatUtils.getLangParams is used instead.
			postUrl = language!=null ? postUrl + ChatUtils.getSessionParamsCached() + "&lang=" + language : generic_url;
			fetch(postUrl, true);
		} catch (Exception e) {
		}
	}

	protected void loadNewer() {
		try {
			long ctime = System.currentTimeMillis();
			// This throttle is per instance. The request is skipped when the adapter has no posts,
			// since there is no last id to continue from.
			if (ctime - lastNewerLoad < 6000) return;
			lastNewerLoad = ctime;
			String language = ChatApplication.getLanguage();
			String lastid = null;
            lastid = adapter==null ? null : adapter.getLastId();
            if (lastid==null) return;
			String postUrl = ChatApplication.chatUrl + "11&botcid=" + Uri.encode(lastid) + "&chan=" + channel;
			String generic_url = postUrl + ChatUtils.getLangParams();
			postUrl = language!=null ? postUrl + ChatUtils.getSessionParamsCached() + "&lang=" + language : generic_url;
			fetch(postUrl, false);
		} catch (Exception e) {

		}
	}

	/**
	 * Replaces any existing adapter and its posts, resets the scroll and turns bouncing on.
	 */
	protected void createAdapter(Context contextIn) {
		try {
			adapter = new PostAdapter(contextIn);
			bounceList.setAdapter(adapter);
			bounceList.resetScroll();
			bounceList.setBounce(true);
		} catch (Exception exception) {
		}
	}


	/**
	 * The list passed in must be a BounceListView; if the cast fails, the constructor stops
	 * silently and no loop starts. computeRefreshDelay must run before start, or the first
	 * reschedule would use a delay of 0.
	 */
	public ChatListController(Context context_in, ListView bouncelist, String channel_id) {
		try {
			context = context_in;
			channel = channel_id;
			bounceList = (BounceListView) bouncelist;
			if (topicLoaded) {
				ChatUtils.removePref("nick");
				ChatUtils.removePref("autonick");
			}
			createAdapter(context_in);
			registerReceiver();
			computeRefreshDelay();
			start();
		} catch (Exception ignored) {
		}
	}

	/**
	 * context must be an Activity because the callback posts results to its UI thread. The start
	 * flag becomes the callback's prepend flag, which reaches handleResponse as isOlderData.
	 */
	protected void fetch(String url, boolean start) {
		try {
			Request request = new Request.Builder().url(url).build();
			Activity activity = (Activity) context;
			Call call = ChatApplication.httpClient.newCall(request);
			call.enqueue(new FetchCallback(this, activity, start));
		} catch (Exception ignored) {
		}
	}

}
