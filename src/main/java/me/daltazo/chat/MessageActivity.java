/*
 * Shows a list of messages, first restored from saved preferences and then fetched from the server
 * by an OkHttp request whose body is handed back to the UI thread. onCreate sets the layout and
 * calls setupMessageList, which builds the adapter, registers two local broadcast receivers,
 * restores the saved JSON array and asks for newer messages. Each non-empty load adds the posts to
 * the adapter, saves the adapter's posts and first id back to preferences, and scrolls to the top.
 * Broadcasts request more messages or delete one by position; a deletion is reported to the
 * server, saved, and the adapter is rebuilt from the saved copy.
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
import android.widget.ListView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;

public class MessageActivity extends Activity {
    
    // Ensure that users cannot accidentally load messages too quickly
    
    protected static long lastLoadTime = 0;
    
    
    protected final boolean reloadOnResume = false;
    protected final boolean showHeader = false;
    protected final boolean autoLoad = true;
    protected final boolean enableBounce = true;

    
    /**
     * Found by the "mylist" id; resetScroll and setBounce are BounceListView calls, so the layout
     * view must be of that type or the cast throws and the caught exception ends setup.
     */
    protected BounceListView messageList = null;
    protected ListView fallbackList = null;
    
    /**
     * Created in setupAdapter. While it is null, onMessagesLoaded and restoreMessages run
     * setupMessageList first, and loadMoreMessages asks from id "0".
     */
    protected MessageListAdapter adapter = null;
    
    // Set when more messages are requested; the conversation is refreshed after the next load

    protected boolean pendingRefresh = false;


    /****************** Receivers & Handlers ******************/

    // Broadcast receiver for removing the message at a given position
    
    private final BroadcastReceiver deleteReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String posStr = null;

            try {
                posStr = intent.getStringExtra("messagepos");
                if (posStr == null) {
                    return;
                }
                // The position arrives as a string extra, not an int; a missing extra returns, and
                // a non-numeric one throws NumberFormatException, which the catch swallows so
                // nothing is removed.
                int pos = Integer.parseInt(posStr);

                removeMessage(pos);

            } catch (Exception e) {}
        }
    };

    
    // Broadcast receiver for loading more messages
    private final BroadcastReceiver moreReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            try {
                // Refresh the conversation once the messages are loaded
                pendingRefresh = true;

                // Inside the three-second window loadMoreMessages returns without a request, and
                // pendingRefresh then stays true until some later load succeeds.
                loadMoreMessages();

            } catch (Exception e) {}
        }
    };


    /****************** Core ******************/

    protected void registerReceivers () {

        try {
            // Registered with LocalBroadcastManager, so only broadcasts sent through the same
            // manager in this process reach them; onDestroy unregisters both.
            LocalBroadcastManager.getInstance(this).registerReceiver(moreReceiver,
                    new IntentFilter("moremessages"));

            LocalBroadcastManager.getInstance(this).registerReceiver(deleteReceiver,
                    new IntentFilter("messagedelete"));

        } catch (Exception e) {}
    }

    @Override
    public void finish() {
        super.finish();

        // super.finish() runs first; this call then sets the closing transition, zoom or plain
        // depending on ChatApplication.soundEnabled.
        try {
            // Slide back into view
            if (ChatApplication.soundEnabled) ChatUtils.transitionZoomOutFast(MessageActivity.this);
            else ChatUtils.transitionOut(this, ChatApplication.vibrateEnabled);

        } catch (Exception e) {}
    }
    
    /**
     * Runs on the UI thread with the raw response body. An empty body returns silently, the
     * literal "0" shows the login error without reaching the JSON parser, any other body must
     * parse as a JSON array or the exception is swallowed, and an empty array only shows the
     * no-messages alert. Example: body "[]" parses to length 0, shows the alert and leaves the
     * list untouched.
     */
    protected void onMessagesLoaded (final String html) {
    		
		try {
			// Exit early if data was undefined
			
			if (html == null || html.length() == 0)	return;
			
			// A response of "0" means a login error
			
			if ("0".equals(html)) {
				int stringId = ChatUtils.getResourceId("string", "loginerror");
				String errorText = getResources().getString(stringId);
				ChatUtils.showAlert(errorText, this);
				return;
			}
			
			JSONArray content = new JSONArray(html);
			
			// Also exit in case there's no data
			
			if (content.length() == 0) {
		        int resId = ChatUtils.getResourceId("string", "no_messages");
		        ChatUtils.showAlert(getResources().getString(resId), this);
		        return;
			}

			if (adapter==null) setupMessageList();

			// Add new messages to the list
			
			adapter.addPosts(content, true);
			
			// Save to local storage
			
			saveState();
			
			// Update the display
			
            adapter.notifyDataSetChanged();
            // The sound plays on every non-empty load, including the first one started from
            // onCreate.
            ChatUtils.playNotificationSound();
            messageList.setSelection(0);
            messageList.resetScroll();
			
			// Refresh ui as necessary
			
			if (pendingRefresh) {
				// Only a load started by the moremessages broadcast refreshes the conversation;
				// clearing the flag keeps later ordinary loads from doing so.
				adapter.refreshConversation();
				pendingRefresh = false;
			}

		}
		catch (Exception e) {}
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            // initResources runs before any getResourceId lookup by name; if any step throws, the
            // catch leaves the activity open with whatever was set up so far.
            ChatUtils.initResources();
            int resId = ChatUtils.getResourceId("layout","messaging");

            ChatUtils.enterFullscreen(this);

            // Slide into view
            if (ChatApplication.soundEnabled) ChatUtils.transitionZoomInFast(MessageActivity.this);
            else ChatUtils.transitionIn(this, ChatApplication.vibrateEnabled);

            ChatUtils.applyTheme(ChatApplication.version, this);

            setContentView(resId);

            showPageTitle();
            setupMessageList();

        } catch (Exception e) {}
    }

    @Override
    public void onDestroy() {
        try {
            // Any exception while unregistering is caught, so super.onDestroy still runs.
            LocalBroadcastManager.getInstance(this).unregisterReceiver(moreReceiver);
            LocalBroadcastManager.getInstance(this).unregisterReceiver(deleteReceiver);
        } catch (Exception e) {}
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {

        super.onResume();
    }
    
    protected void showPageTitle () {

        try {
            TextView title = (TextView)findViewById(ChatUtils.getResourceId("id", "pagetitle"));

            // A null title string leaves the layout's own text in place.
            String titleText = ChatUtils.getResourceStringUpper("messages");

            if (titleText != null) title.setText(titleText);

        } catch (Exception e) {}
    }
    
    /**
     * Order matters: the adapter must exist before restoreMessages adds saved posts, and restoring
     * before loadMoreMessages means the request carries the restored first id rather than "0".
     */
    protected void setupMessageList () {

        try {
            // Assume that a ListView containing the messages is already set up
            messageList = (BounceListView)findViewById(ChatUtils.getResourceId("id", "mylist"));
            setupAdapter();

            registerReceivers();
            restoreMessages();

            loadMoreMessages();

        } catch (Exception e) {}
    }
    
    /**
     * Replaces any previous adapter with a new, empty MessageListAdapter; callers must repopulate
     * it, as initViews does through restoreMessages.
     */
    protected void setupAdapter () {

        try {
            adapter = new MessageListAdapter(this);
            messageList.setAdapter(adapter);
            messageList.resetScroll();
            messageList.setBounce(true);

        } catch (Exception e) {}
    }

    // Restore saved messages for this activity
    protected void restoreMessages () {

        try {
            // Reads the JSON array saveState wrote under "messages"; a missing, empty or
            // unparseable value leaves the list as it is.
            String messages = ChatUtils.getPref("messages");

            if (messages==null || messages.length()==0) {
                return;
            }

            JSONArray posts = new JSONArray(messages);

            if (posts.length() == 0) return;

            if (adapter==null) setupMessageList();

            adapter.addPosts(posts, true);
            adapter.notifyDataSetChanged();

            messageList.setSelection(0);
            messageList.resetScroll();

        } catch (Exception e) {}
    }
    
    /**
     * Reports before removing, because reportDeletion reads the id at pos from the adapter and
     * that position would hold a different post afterwards. It then saves and calls initViews,
     * which rebuilds the adapter from the just-saved JSON instead of notifying the old one.
     * Example: deleting position 2 of 5 saves 4 posts and redisplays those 4.
     */
    protected void removeMessage (final int pos) {

        try {
            adapter.posts.toString();

            reportDeletion(pos);
            adapter.posts.remove(pos);

            adapter.posts.toString();

            saveState();

            initViews();
        }
        catch (Exception e) {}
    }
    
	// Notify server that this post was deleted
    
    protected void reportDeletion (int pos) {

        try {
            // No request is sent when the adapter has no id for the position; the id is
            // URL-encoded, session parameters are appended, and the response is not read here.
            String id = adapter.getMessageId(pos);
            if (ChatUtils.isNullOrEmpty(id)) return;

            String req = ChatApplication.chatUrl + 29 + "&mid=" + Uri.encode(id) +
                    ChatUtils.getSessionParams();

            ChatUtils.sendGetRequest(req);

        } catch (Exception e) {}
    }

    /**
     * Unlike setupMessageList, this neither registers receivers nor loads from the server.
     */
    protected void initViews () {

        try {
            // Assume that a ListView containing the posts is already set up

            messageList = (BounceListView)findViewById(ChatUtils.getResourceId("id", "mylist"));

            setupAdapter();

            restoreMessages();

        } catch (Exception e) {}
    }

    protected void saveState () {

        String stop = null;
        String posts = null;

        try {
            // Both values are stored, but restoreMessages reads only "messages". OutOfMemoryError
            // is caught separately because an Error is not an Exception, so a failed toString on a
            // large list skips saving instead of crashing.
            stop = adapter.getFirstId();
            posts = adapter.posts.toString();

            ChatUtils.savePref("messagestop", stop);
            ChatUtils.savePref("messages", posts);

        } catch (OutOfMemoryError e) {
        } catch(Exception e) {}
    }

    protected void loadMoreMessages () {

        try {
            // Example: a call at 10,000 ms after one at 8,500 ms differs by 1,500 and returns
            // without moving lastLoadTime; a call at 11,600 ms differs by 3,100, stores 11,600 and
            // proceeds.
            long currentTime = System.currentTimeMillis();

            // Prevent user from loading posts too quickly

            if (currentTime - lastLoadTime < 3000)
                return;
            else
                lastLoadTime = currentTime;

            // With no adapter or no first id the request uses "0"; the id is URL-encoded after the
            // numeric query id.
            String mid = (adapter==null) ? null : adapter.getFirstId();
            if (mid==null) mid = "0";

            String req = ChatApplication.chatUrl + 10 + "&mid=" + Uri.encode(mid) +
                    ChatUtils.getLangParams();

            fetchMessages(req);

        } catch (Exception e) {}
    }
    
    protected void fetchMessages (String url) {

        try {
            final MessageActivity activity = this;
            final Request request = new Request.Builder()
                    .url(url)
                    .build();
            // enqueue runs the call on an OkHttp background thread, so the callbacks must not
            // touch views; the body is read there and only onMessagesLoaded is posted to the UI
            // thread.
            ChatApplication.httpClient.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    e.printStackTrace();
                    ChatUtils.showConnectionMessage(false);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {

                    // A failed call or unsuccessful status shows the connection message; a
                    // successful response with a null body does neither and loads nothing.
                    if (response.isSuccessful()) {
                        if (response.body() != null) {
                            // string() reads the whole body before the response is closed at the
                            // end of onResponse.
                            final String responseData = response.body().string();
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    onMessagesLoaded(responseData);
                                }
                            });
                        }

                    } else {
                        ChatUtils.showConnectionMessage(false);
                    }
                    ChatUtils.closeResponse(response);
                }
            });

        } catch (Exception e) {}
    }

    /****************** Listeners ******************/

    public void tapBack (View v) {
        // The public View signature is the form Android requires for a layout onClick handler.
        try {
            finish();
        } catch (Exception e) {}
    }
}
