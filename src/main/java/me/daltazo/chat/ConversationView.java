/*
 * Shows one conversation as a full-screen, focusable popup built from the "conversation" layout.
 * The popup has a nick header, a BounceListView backed by a ConversationAdapter, and a done button
 * that dismisses it. The constructor builds and shows everything in one pass; addMessages then
 * replaces the adapter's rows with each batch and resets the scroll position.
 */
package me.daltazo.chat;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.json.JSONArray;

// This is the view of a conversation.
// The view is shown as a popup window.

public class ConversationView {
    protected final boolean enableBounce = false;
    protected final boolean enableRefresh = true;
    protected final boolean enableScroll = true;

    protected BounceListView list = null;
    protected ListView listView = null;

    protected Context context;

    protected ConversationAdapter adapter = null;

    /**
     * The nick is optional; it is rendered as HTML only when both the nick and its view exist.
     */
    public ConversationView(Context context2, String nick2) {
        try {
            context = context2;

            // Establish popup window
            LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            int layoutID = ChatUtils.getResourceId("layout", "conversation");
            View view = layoutInflater.inflate(layoutID, null);

            int viewID = ChatUtils.getResourceId("id","mylist");
            list = (BounceListView) view.findViewById(viewID);

            TextView nickView = (TextView) view.findViewById(ChatUtils.getResourceId("id", "nick"));
            if (nickView != null && nick2 != null) {
                nickView.setText(ChatUtils.fromHtml(nick2));
            }

            // The list and adapter are set up before the popup is shown, so messages can arrive as
            // soon as it is visible.
            setupList(context);

            // Show the popup window
            showPopup(view);
        }
        catch (Exception ex) {}
    }

    protected void setupList(Context context2) {
        try {
            // Creates a new adapter on every call, so calling this again drops the rows already
            // loaded.
            adapter = new ConversationAdapter(context2);

            // Associate the adapter to the ListView
            list.setAdapter(adapter);

            // Set right scroll position
            list.updateScrollPosition();

            // Enable bounce
            list.setBounce(true);
        }
        catch (Exception ex) {}
    }

    protected void addMessages(JSONArray second) {
        try {
            // A null or empty batch is ignored, so the current rows stay on screen.
            if (second == null || second.length() == 0) { return; }

            if (adapter == null) {
                setupList(context);
            }
            // Replaces the rows instead of merging them, so each batch must hold the whole
            // conversation.
            adapter.replacePosts(second);

            // force it to update view
            adapter.notifyDataSetChanged();

            ChatUtils.playNotificationSound();

            // Jumps to the first row, then lets the list reapply its own scroll position.
            list.setSelection(0); // Set start scroll position
            list.updateScrollPosition(); // Set right scroll position again
        }
        catch (Exception ex) {}
    }

    protected void showPopup(View view) {
        try {
            // Get screen pixel size

            int width = ChatUtils.getScreenWidth();
            int height = ChatUtils.getScreenHeight();

            // Sized to the full screen and focusable, so the popup covers the activity and takes
            // input until it is dismissed.
            final PopupWindow popup = new PopupWindow(view, width, height, true);
            popup.setAnimationStyle(ChatUtils.getResourceId("style", "animationPopup"));

            // Removes default background.
            ChatUtils.clearPopupBackground(popup);

            popup.showAtLocation(view, Gravity.NO_GRAVITY, 0, 0);

            ChatUtils.playClickSound();

            // If the layout has no "buttondone", the null access is caught by the Throwable
            // handler and the popup stays open with no way to dismiss it from here.
            ImageButton imageButtonDismiss = (ImageButton) view.findViewById(ChatUtils.getResourceId("id", "buttondone"));
            imageButtonDismiss.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        popup.dismiss();
                    }
                    catch (Exception ex) {}
                }
            });
        }
        catch (Throwable ex) {}
    }
}
