/*
 * Shows a list of users fetched from the server, or of friends when the launching intent carries
 * the extra query "friends". onCreate sets the layout and title, then initOnlineList picks the
 * mode, binds a new PostAdapter and calls loadOnlinePage, which sends no request without a session
 * id. The OkHttp response is read on a background thread and passed to onUsersLoaded on the UI
 * thread, which replaces the adapter's contents with the returned JSON array.
 */
package me.daltazo.chat;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;

public class OnlineActivity extends Activity {

    protected final boolean useCompactLayout = false;
    protected final boolean showFriendsFlag = true;
    protected final boolean friendsOnlyUnused = true;
    
    protected BounceListView onlineList = null;
    protected ListView fallbackList = null;
    protected PostAdapter adapter = null;
    protected View emptyView = null;
    
    /**
     * Chooses the query id in loadOnlinePage, 20 when true and 6 otherwise; it must be set before
     * that call builds the URL.
     */
    boolean friendsOnly = false;
    
    /****************** Core ******************/

    @Override
    public void finish() {
        super.finish();

        try {
        	// Slide back into view
			if (ChatApplication.soundEnabled) ChatUtils.transitionZoomOutFast(OnlineActivity.this);
			else ChatUtils.transitionOut(this, ChatApplication.vibrateEnabled);

        } catch (Exception e) {}
    }
    
    /**
     * There is no empty-string or "0" check here: a body that is not a JSON array throws and is
     * swallowed, and an empty array returns with the previous list kept. replacePosts swaps the
     * whole content rather than adding to it.
     */
    protected void onUsersLoaded(final String html) {

        try {
        	JSONArray content = new JSONArray(html);
			
			// Exit in case there's no data
			
			if (content.length() == 0) return;
			
			if (adapter==null) initOnlineList();

			adapter.replacePosts(content);
			
            adapter.notifyDataSetChanged();
            ChatUtils.playNotificationSound();
            
			onlineList.setSelection(0);
			onlineList.resetScroll();

        } catch (Exception e) {}
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            ChatUtils.initResources();
            int resId = ChatUtils.getResourceId("layout", "online");

            ChatUtils.enterFullscreen(this);

            // Slide into view
            if (ChatApplication.soundEnabled) ChatUtils.transitionZoomInFast(OnlineActivity.this);
            else ChatUtils.transitionIn(this, ChatApplication.vibrateEnabled);

            ChatUtils.applyTheme(ChatApplication.version, this);

            setContentView(resId);

            // Reset before initOnlineList so only the intent extra can switch friends mode on.
            friendsOnly = false;

            showOnlineTitle();
            initOnlineList();

        } catch (Exception e) {}
    }

    @Override
    public void onDestroy() {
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
    
    protected void showOnlineTitle () {

        try {
            String onlineTitle = ChatUtils.getResourceStringUpper("online");
            TextView title = (TextView)findViewById(ChatUtils.getResourceId("id", "onlinetitle"));

            if (onlineTitle != null) title.setText(onlineTitle);

        } catch (Exception e) {}
    }
    
    protected void loadOnlinePage () {

        try {
            // Without a session id the no_connection alert is shown and nothing is sent; the
            // string comes from ChatApplication.currentActivity's resources, so that field must be
            // set.
            if (!ChatUtils.hasSessionId()) {
                int stringId = ChatUtils.getResourceId("string", "no_connection");
                String errorText = ChatApplication.currentActivity.getResources().getString(stringId);
                ChatUtils.showAlert(errorText, this);
                return;
            }

            int queryId = this.friendsOnly ? 20 : 6;
            // Example: in friends mode the URL is chatUrl, then 20, then the language parameters;
            // otherwise 6 takes the place of 20.
            String req = ChatApplication.chatUrl + queryId + ChatUtils.getLangParams();

            fetchOnlineUsers(req);

        } catch (Exception e) {}
    }
    
    protected void initOnlineList () {

        try {
           // Extras are read first so friendsOnly and the title are settled before loadOnlinePage;
           // the friends title replaces the one showOnlineTitle set.
           Bundle extras = getIntent().getExtras();

            if (extras != null) {
                String query = extras.getString("query");

                if (query != null && "friends".equals(query)) {
                    // Display friends instead
                    friendsOnly = true;
                    TextView title = (TextView) findViewById(ChatUtils.getResourceId("id", "onlinetitle"));
                    String text = getResources().getString(ChatUtils.getResourceId("string","friends"));
                    if (text != null) {
                        title.setText(text.toUpperCase());
                    }
                }
            }
            
            onlineList = (BounceListView)findViewById(ChatUtils.getResourceId("id", "onlinelist"));
            
            setupAdapter();
			
			loadOnlinePage();

        } catch (Exception e) {}
    }
    
    protected void setupAdapter () {

        try {
            // A new adapter on each call, empty until onUsersLoaded fills it.
            adapter = new PostAdapter(this);
            
            onlineList.setAdapter(adapter);
            onlineList.resetScroll();
            onlineList.setBounce(true);

        } catch (Exception e) {}
    }
    
    protected void fetchOnlineUsers (String url) {

        try {
            final OnlineActivity activity = this;
            final Request request = new Request.Builder()
                    .url(url)
                    .build();
            // A failed call only prints the stack trace and an unsuccessful status does nothing,
            // so the list stays as it was with no message to the user.
            ChatApplication.httpClient.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    e.printStackTrace();
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    if (response.isSuccessful()) {
                        final String responseData = response.body().string();

                        // The body is read on the OkHttp thread; only the list update is posted to
                        // the UI thread.
                        activity.runOnUiThread(new Runnable() {
                            public void run() {
                                onUsersLoaded(responseData);
                            }
                        });
                    }
                    ChatUtils.closeResponse(response);
                }
            });

        } catch (Exception e) {}
    }

    
    /****************** Listeners ******************/
    
    public void tapBack (View v) {

        try {
            finish();

        } catch (Exception e) {}
    }
}
