/*
 * Adapts a list of JSON arrays, one per message, to conversation rows that show the text on either
 * the sender side or the receiver side. addPosts merges each batch at the front or the back and
 * keeps the per-position view cache, rowViews, sized to match. getView reuses cached rows and
 * inflates and binds new ones. A tap on either side opens SendMessageActivity for that row's user
 * through the owning MessageActivity.
 */
package me.daltazo.chat;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import org.json.JSONArray;

public class ConversationAdapter extends PostAdapter {
    protected final boolean hasHeader = false;

    /** The activity.  This is the chat as a message activity. */
    protected MessageActivity messageActivity;

    /**
     * The context must be the MessageActivity that opens chats. With any other context the cast
     * fails silently, messageActivity stays null and taps do nothing.
     */
    public ConversationAdapter(Context context2) {
        super(context2);
        try {
            // If the context is not a MessageActivity, the failed cast is swallowed and messageActivity
            // stays null, so openChat ends inside its own catch.
            messageActivity = (MessageActivity) context2;
        }
        catch (Exception ex) {}
    }

    @Override
    protected void addPosts(JSONArray jArray, boolean top) {
        // A null batch is ignored; any error while converting it is swallowed and leaves posts
        // unchanged.
        if (jArray == null) { return; }

        try {
            int length = jArray.length();

            ArrayList<JSONArray> newPosts = new ArrayList<JSONArray>(length);

            // Convert posts
            for (int i = 0; i < jArray.length(); ++i) {
                JSONArray jPost = jArray.getJSONArray(i);

                newPosts.add(jPost);
            }

            // Add new posts
            int n = newPosts.size();
            // The first batch becomes the list, whatever the value of top.
            if (posts == null) { // First time
                posts = newPosts;
                rowViews = new View[n]; // Clear views
            }
            else if (top) { // Load older posts
                // Add cached posts to rear
                newPosts.addAll(posts);
                // Older messages are placed before the existing ones. With 3 cached posts and 2
                // new ones, the list becomes new1, new2, old1, old2, old3, and the cache is
                // rebuilt empty at 5 slots because every position has shifted.
                posts = newPosts;

                // Clear views
                rowViews = new View[posts.size()];
            }
            else { // Load newer posts
                // Add new posts to rear
                posts.addAll(newPosts);

                // Copy previous rowviews to new size
                View[] tmp = new View[posts.size()];
                // Newer messages keep their positions, so existing views stay valid. With 3 cached
                // views and 2 new posts, tmp has 5 slots, the first 3 are copied and the last 2
                // stay null.
                try {
                    for (int i = 0; i < rowViews.length; ++i) {
                        tmp[i] = rowViews[i];
                    }
                }
                catch (Exception ex) {
                    // Ignore null rowViews.
                }
                rowViews = tmp;
            }
        }
        catch (Exception ex) {}
    }

    @Override
    public int getCount() {
        try {
            if (posts == null) { return 0; }

            return posts.size();
        }
        catch (Exception ex) {
            return 0;
        }
    }

    @Override
    public View getView(int position, View rowView, ViewGroup parent) {
        try {
            // Ensure that there is room in the cache
            if (rowViews == null || position >= rowViews.length) {
                // Growing replaces the cache instead of copying it. Position 12 with a 10-slot
                // cache gives a fresh 22-slot array, so rows cached earlier are inflated and bound
                // again.
                rowViews = new View[position + 10];
            }

            // A cached row is returned as is, without rebinding, so that row shows its data from
            // when it was first bound.
            if (rowViews[position] != null) {
                rowView = rowViews[position];
            }
            else {
                // Create a new view
                int conversationRowId = ChatUtils.getResourceId("layout", "conversationrow");
                rowView = inflater.inflate(conversationRowId, parent, false);

                // Bind the new view
                bindView(rowView, position);
                
                // Add this view to the cache
                rowViews[position] = rowView;
            }
        }
        catch (Exception ex) {}
        return rowView;
    }

    @Override
    public boolean isEnabled(int pos) {
        // Rows cannot be selected as list items; taps are handled by the sender and receiver text
        // views instead.
        return false;
    }

    // BIND-VIEW FUNCTIONS ------------------------------------------------------------------------

    @Override
    protected boolean bindView(View rowView, int position) {
        try {
            JSONArray jPost = (JSONArray) posts.get(position);
            if (jPost == null) { return false; }

            TextView textViewTime = (TextView) rowView.findViewById(ChatUtils.getResourceId("id", "time"));

            TextView receiverTextView = null;
            TextView senderTextView = null;
            String displayTime = null;

            // Row layout: index 1 is the uid, 2 the nick, 3 the type, 4 the HTML message and 5 the
            // raw time passed to formatRelativeTime.
            String messageType = jPost.getString(3);

            senderTextView = (TextView) rowView.findViewById(ChatUtils.getResourceId("id", "sender"));
            receiverTextView = (TextView) rowView.findViewById(ChatUtils.getResourceId("id", "receiver"));

            displayTime = ChatUtils.formatRelativeTime(jPost.getString(5));

            String message = jPost.getString(4);
            jPost.getString(2);

            textViewTime.setText(displayTime);
            // Type "0" hides the receiver view and puts the message in the sender view; every
            // other value does the opposite.
            if ("0".equals(messageType)) {
                receiverTextView.setVisibility(View.GONE);
                senderTextView.setText(ChatUtils.fromHtml(message));

                // The row position is stored as the tag so onClick can find the post again.
                senderTextView.setTag(Integer.valueOf(position));
                senderTextView.setOnClickListener(this);
            }
            else {
                senderTextView.setVisibility(View.GONE);
                receiverTextView.setText(ChatUtils.fromHtml(message));

                receiverTextView.setTag(Integer.valueOf(position));
                receiverTextView.setOnClickListener(this);
            }
        }
        catch (Exception ex) {}
        
        // Returns true even when binding threw part-way through; false is returned only for a null
        // post.
        return true;
    }

    // OnClickListener EVENT HANDLER --------------------------------------------------------------

    @Override
    public void onClick(View view) {
        try {
            // The position is recovered from the Integer tag set in bindView; a view without a tag
            // throws, and the click is ignored.
            int position = Integer.parseInt(view.getTag().toString());
            int buttonID = view.getId();

            if (buttonID == ChatUtils.getResourceId("id", "sender")) {
                openChat(position);
            }
            else if (buttonID == ChatUtils.getResourceId("id", "receiver")) {
                openChat(position);
            }
        }
        catch (Exception ex) {}
    }

    // OPEN ---------------------------------------------------------------------------------------

    protected void openChat(int position) {
        try {
            // Reads the uid and nick from indexes 1 and 2 of the tapped post and passes them as
            // extras.
            JSONArray jPost = (JSONArray) posts.get(position);
            String uid = jPost.getString(1);
            String nick = jPost.getString(2);
            
            Intent messageIntent = new Intent(messageActivity, SendMessageActivity.class);
            messageIntent.putExtra("uid", uid);
            messageIntent.putExtra("nick", nick);
            messageActivity.startActivity(messageIntent);
        }
        catch (Exception ex) {}
    }
}
