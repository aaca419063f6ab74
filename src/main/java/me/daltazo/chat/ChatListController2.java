/*
 * Keeps a chat ListView supplied with server messages from two sources: a poll that re-posts
 * itself on the main-looper Handler, and local "moredata" broadcasts. Each poll asks for older
 * messages when the display is on, then schedules the next poll after 20 or 40 seconds. Each
 * broadcast asks for messages newer than the adapter's last id. Both paths enqueue an OkHttp call
 * with a FetchCallback2, and UiUpdateRunnable hands the body back to handleResponse, which creates
 * the adapter on first data and merges the rows. pause stops the poll and drops the receiver;
 * resume registers the receiver again and restarts polling.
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

import okhttp3.Request;

import org.json.JSONArray;

public class ChatListController2 {
    protected final boolean enableScroll = false;

    protected final boolean enableRefresh = false;

    protected final boolean enableTop = false;

    /**
     * When true, fetchOlderMessages loads generated sample rows instead of making a network
     * request; being static, it applies to every controller.
     */
    protected static boolean useTestDat = false;
    /**
     * Numbers the generated sample rows and grows by two on each loadSampleRows call.
     */
    protected int rowCounter = 0;

    /**
     * When true, every new controller removes the stored "nick" and "autonick" preferences before
     * it starts.
     */
    protected static boolean resetSavedNick = false;

    protected Context context = null;

    protected BounceListView list = null;
    protected ListView listView = null;

    protected PostAdapter2 adapter = null;

    /**
     * Static, so the 3-second throttle in fetchOlderMessages is shared by all controller
     * instances, not kept per list.
     */
    protected static long lastTopFetch = 0;

    protected Handler handler = null;
    /**
     * One shared Runnable instance, so cancelPoll can remove exactly the callback that
     * schedulePoll posted.
     */
    final Runnable pollRunnable = new Runnable() { @Override public void run() { schedulePoll(); } };

    /**
     * Per-instance timestamp for the 6-second throttle in fetchNewMessages.
     */
    protected long lastPollTime = 0;
    /**
     * Stops startPolling from starting a second poll chain; only cancelPoll sets it back to false.
     */
    protected boolean polling = false;
    /**
     * Gates the connection message in fetchOlderMessages; handleResponse sets it to false after
     * every response.
     */
    protected boolean hasMore = true;
    /**
     * Set from the constructor flag; when true, fetchOlderMessages never shows the connection
     * message.
     */
    protected boolean showLoading = false;


    /** Receives "moredata" broadcasts and fetches new messages. */
    private BroadcastReceiver dataReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            fetchNewMessages();
        }
    };

    /**
     * Every exception during setup is swallowed, so a failure part-way through can leave the
     * receiver unregistered or polling not started, with no error raised.
     */
    public ChatListController2(Context context2, ListView avatarList, boolean b) {
        try {
            context = context2;
            listView = avatarList;
            showLoading = b;
            
            // Clear NickName
            if (resetSavedNick) {
                ChatUtils.removePref("nick");
                ChatUtils.removePref("autonick");
            }

            // The receiver is registered before polling starts, so a broadcast that arrives during
            // the first poll still triggers a fetch of newer messages.
            registerReceiver();
            
            startPolling();
        }
        catch (Exception ex) {}
    }

    /**
     * The context is cast to Activity for FetchCallback2, so a non-Activity context throws here;
     * the exception is swallowed and no request is sent. The top flag goes with the callback and
     * comes back to handleResponse, where it selects prepend or append.
     */
    protected void fetchFromUrl(String url, boolean top) {
        try {
            // Build the request
            Request request = new Request.Builder()
                .url(url)
                .build();


            final Activity activity = (Activity) context;

            ChatApplication.httpClient.newCall(request)
                .enqueue(new FetchCallback2(this, activity, top));
        }
        catch (Exception ex) {}
    }

    protected void pause() {
        try {
            cancelPoll();
            unregisterReceiver();
        }
        catch (Exception ex) {}
    }

    protected void createAdapter(Context context2) {

        try {
            adapter = new PostAdapter2(context2);

            // Associate the adapter to the ListView
            listView.setAdapter(adapter);
        }
        catch (Exception ex) {}
    }

    /**
     * Builds two fake rows and passes them with top true. For example, with rowCounter 0 the rows
     * end in "row0" and "row1", and rowCounter becomes 2.
     */
    protected void loadSampleRows() {

        // Load 2 test rows
        String a1 = "row" + rowCounter;
        rowCounter++;
        String a2 = "row" + rowCounter;
        rowCounter++;
        String b = "[[row1,f2,f3,f4,f5,f6," + a1 + "],[row2,f2,f3,f4,f5,f6," + a2 + "]]";
        handleResponse(b, true);
    }

    protected void fetchNewMessages() {
        try {
            long now = System.currentTimeMillis();
            // Drops any call that comes within 6 seconds of the last accepted one; broadcasts at 0
            // s and 4 s produce a single request.
            if (now - lastPollTime < 6000) { return; }
            lastPollTime = now;

            // Get stored keys -----------------------------------------------------------

            String language = ChatApplication.getLanguage();
            String lastId = null;

            // Newer messages are requested relative to the last loaded id, so nothing is fetched
            // until the adapter exists and reports a non-null last id.
            if (adapter == null) { return; }
            lastId = adapter.getLastId();
            if (lastId == null) { return; }

            // Build URL and request parameters --------------------------------------------

            String url = ChatApplication.chatUrl + "15&botcid=" + Uri.encode(lastId);

            // Without a language, the URL ends with the language params. With one, it ends with
            // the cached session params plus "&lang=" and the language.
            String params = ChatUtils.getLangParams();
            if (language != null) {
                // When a language is set, session params replace the language params and the language
                // is appended under "lang".
                params = ChatUtils.getSessionParamsCached() + "&lang=" + language;
                url += params;
            }
            else {
                url += params;
            }

            fetchFromUrl(url, false);
        }
        catch (Exception ex) {}
    }

    protected void fetchOlderMessages() {
        try {
            if (useTestDat) {
                loadSampleRows();
                return;
            }


            // Throttle requests
            long now = System.currentTimeMillis();
            // Requests closer than 3 seconds apart are dropped. Calls at 0 s and 2 s make one
            // request; a call at 3.5 s makes a second one.
            if (now - lastTopFetch < 3000) { return; }
            lastTopFetch = now;


            // Get stored keys -----------------------------------------------------------

            String language;
            language = ChatApplication.getLanguage();

            String firstId = null;
            if (adapter != null) {
                firstId = adapter.getFirstId();
            }

            // With no rows loaded yet, "0" is sent as the top id.
            if (firstId == null) {
                firstId = "0";
            }

            // Build URL and request parameters --------------------------------------------

            String url = ChatApplication.chatUrl + "14&topcid=" + Uri.encode(firstId);
            String requestUrl = url + ChatUtils.getLangParams();
            if (language != null) {
                requestUrl = url + ChatUtils.getSessionParamsCached() + "&lang=" + language;
            }

            // The connection message appears only while hasMore is still true, which means before
            // the first response, and only when showLoading was false.
            if (hasMore && !showLoading) {
                ChatUtils.showConnectionMessage(true);
            }

            // Fetch data.
            fetchFromUrl(requestUrl, true);
        }
        catch (Exception ex) {}
    }

    /** Schedule a new message-poll. */
    protected void schedulePoll() {
        try {
            // The string is parsed to milliseconds when the poll is posted. The value 20000 for
            // "pt" or "es" gives a 20-second interval.
            String retryTime = "20000";
            String languageCode = ChatApplication.getLanguage();
            // The interval is 20 s when ChatApplication.getLanguage() returns "pt" or "es" and 40 s otherwise.
            if ("pt".equals(languageCode) || "es".equals(languageCode)) {
                retryTime = "20000";
            }
            else {
                retryTime = "40000";
            }

            // While the display is off, no fetch is made, but the next poll is still scheduled, so
            // the chain keeps running.
            if (ChatUtils.isDisplayOn()) {
                fetchOlderMessages(); // Load more
            }

            // The Handler is created lazily on the main looper, so pollRunnable always runs on the
            // UI thread, whatever thread started polling.
            if (handler == null) {
                handler = new Handler(Looper.getMainLooper());
            }

            handler.postDelayed(pollRunnable, Integer.parseInt(retryTime));
        }
        catch (Exception ex) {}
    }

    protected void registerReceiver() {
        try {
            LocalBroadcastManager.getInstance(context).registerReceiver(dataReceiver, new IntentFilter("moredata"));
        }
        catch (Exception ex) {}
    }

    protected void resume() {
        try {
            // Unregistering first keeps a single registration of dataReceiver when resume runs
            // without an earlier pause, which avoids duplicate deliveries.
            unregisterReceiver();
            registerReceiver();
            
            startPolling();
        }
        catch (Exception ex) {}
    }

    protected void startPolling() {
        // The first schedulePoll runs at once on this thread, so one fetch happens immediately and
        // later ones follow on the Handler.
        if (!polling) {
            schedulePoll();
        }
        polling = true;
    }

    protected void cancelPoll() {
        try {
            // Removes only the pending callback; a poll that is already running will still post
            // its successor. If the Handler was never created, the exception is swallowed and
            // polling is left unchanged.
            handler.removeCallbacks(pollRunnable);
            polling = false;
        }
        catch (Exception ex) {}
    }

    protected void unregisterReceiver() {
        try {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(dataReceiver);
        }
        catch (Exception ex) {}
    }

    /**
     * Reached through UiUpdateRunnable with the FetchCallback2's response body and its top flag.
     */
    protected void handleResponse(String jsonData, boolean top) {

        try {
            // A null or empty body and an empty JSON array both just clear hasMore; the adapter
            // and the view are left unchanged.
            if (jsonData == null || jsonData.length() == 0) {
                hasMore = false;
                return;
            }

            // Convert j-string to j-object
            JSONArray jArray = new JSONArray(jsonData);

            if (jArray.length() == 0) {
                hasMore = false;
                return;
            }

            // The adapter is created only when the first non-empty batch arrives, which is also
            // what allows fetchNewMessages to proceed later.
            if (adapter == null) {
                createAdapter(context);
            }

            // Add posts
            adapter.addPosts(jArray, top);

            ChatUtils.playNotificationSound();

            // Cleared after every delivered batch, so later polls of older messages run without
            // the connection message.
            hasMore = false;

            // Force it to update view.
            adapter.notifyDataSetChanged();
        }
        catch (Exception ex) {}
    }
}
