/*
 * Shows a dialog without a title that has three labelled entries. A tap on an entry becomes a
 * local broadcast named "more" with extra morecode set to "0" for search, "1" for messages or "2"
 * for online, and then the dialog closes. The dialog is built and shown as soon as the object is
 * constructed; a failure at any step is swallowed and leaves the dialog unshown.
 */
package me.daltazo.chat;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class MoreDialog {

    protected Dialog dialog = null;

    public MoreDialog(Activity activity, int inviteCount) {
        try {
            showMoreDialog(activity, inviteCount);
        } catch (Exception e) {
        }
    }

    protected void showMoreDialog(Activity activity, int inviteCount) {
        try {
            dialog = new Dialog(activity);
            // Feature 1 is Window.FEATURE_NO_TITLE, and it must be requested before
            // setContentView.
            dialog.requestWindowFeature(1);

            int colorId = ChatUtils.getResourceId("color", "color_dark_translucent");
            ColorDrawable colorDrawable = new ColorDrawable(ContextCompat.getColor(activity, colorId));
            dialog.getWindow().setBackgroundDrawable(colorDrawable);

            int resId = ChatUtils.getResourceId("layout", "more");
            dialog.setContentView(resId);

            int searchId = ChatUtils.getResourceId("id", "tv_search");
            TextView search = (TextView) dialog.findViewById(searchId);

            int messagesId = ChatUtils.getResourceId("id", "tv_messages");
            TextView messages = (TextView) dialog.findViewById(messagesId);

            int onlineId = ChatUtils.getResourceId("id", "tv_online");
            TextView online = (TextView) dialog.findViewById(onlineId);

            // A null label leaves the layout's own text in place.
            String text = ChatUtils.getResourceStringUpper("search");
            if (text != null) {
                search.setText(text);
            }

            text = ChatUtils.getResourceStringUpper("messages");
            if (text != null) {
                // With inviteCount 3 the label gets " (3)" added; zero or less leaves it bare.
                if (inviteCount > 0) {
                    text = text + " (" + inviteCount + ")";
                }
                messages.setText(text);
            }

            text = ChatUtils.getResourceStringUpper("online");
            if (text != null) {
                online.setText(text);
            }

            search.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    sendMoreCode("0");
                }
            });

            messages.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    sendMoreCode("1");
                }
            });

            online.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    sendMoreCode("2");
                }
            });

            dialog.show();
        } catch (Exception ex) {
        }
    }

    protected void sendMoreCode(String code) {
        try {
            Intent intent = new Intent("more");
            intent.putExtra("morecode", code);
            LocalBroadcastManager.getInstance(ChatApplication.currentActivity).sendBroadcast(intent);
            // Dismissed only after the broadcast is sent, so if sending throws, for example with
            // no current activity, the dialog stays open.
            dialog.dismiss();
        } catch (Exception e) {
        }
    }
}
