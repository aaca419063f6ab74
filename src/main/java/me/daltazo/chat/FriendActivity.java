package me.daltazo.chat;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;

/**
 * Friends: lists the incoming friend invites, which InviteListAdapter accepts, declines or
 * blocks, and opens the friends list (OnlineActivity with the "query" extra "friends").
 */
public class FriendActivity extends Activity {

    protected BounceListView inviteList = null;
    protected InviteListAdapter adapter = null;

    @Override
    public void finish() {
        super.finish();

        try {
            if (ChatApplication.soundEnabled) ChatUtils.transitionZoomOutFast(this);
            else ChatUtils.transitionOut(this, ChatApplication.vibrateEnabled);
        } catch (Exception e) {}
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            ChatUtils.initResources();
            ChatUtils.enterFullscreen(this);
            if (ChatApplication.soundEnabled) ChatUtils.transitionZoomInFast(this);
            else ChatUtils.transitionIn(this, ChatApplication.vibrateEnabled);
            ChatUtils.applyTheme(ChatApplication.version, this);

            setContentView(ChatUtils.getResourceId("layout", "friends"));

            String title = ChatUtils.getResourceStringUpper("friends");
            if (title != null) ((TextView)findViewById(ChatUtils.getResourceId("id", "friendstitle"))).setText(title);

            inviteList = (BounceListView)findViewById(ChatUtils.getResourceId("id", "invitelist"));
            adapter = new InviteListAdapter(this);
            inviteList.setAdapter(adapter);
            inviteList.setBounce(true);

            loadInvites();
        } catch (Exception e) {}
    }

    /**
     * Asks for the invites sent to this user (ac=22); rows are in the post-row layout.
     */
    protected void loadInvites() {
        try {
            if (!ChatUtils.hasSessionId()) {
                ChatUtils.showConnectionMessage(false);
                return;
            }

            String url = ChatApplication.chatUrl + "22" + ChatUtils.getSessionParamsCached();
            Request request = new Request.Builder().url(url).build();
            ChatApplication.httpClient.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    ChatUtils.showConnectionMessage(false);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    if (response.isSuccessful()) {
                        final String body = response.body().string();
                        runOnUiThread(new Runnable() {
                            public void run() {
                                showInvites(body);
                            }
                        });
                    }
                    ChatUtils.closeResponse(response);
                }
            });
        } catch (Exception e) {}
    }

    protected void showInvites(String body) {
        try {
            adapter.addPosts(new JSONArray(body), false);
            adapter.notifyDataSetChanged();
        } catch (Exception e) {}
    }

    public void tapFriendList(View v) {
        try {
            Intent intent = new Intent(this, OnlineActivity.class);
            intent.putExtra("query", "friends");
            startActivity(intent);
        } catch (Exception e) {}
    }

    public void tapBack(View v) {
        try {
            finish();
        } catch (Exception e) {}
    }
}
