/*
 * Shows a one-action dialog for a message position. Tapping the "deleterequest" text sends a local
 * "messagedelete" broadcast with the position as a string extra under "messagepos", then dismisses
 * the dialog. Nothing is deleted here; whatever listens for the broadcast acts on it.
 */
package me.daltazo.chat;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;


public class DeleteMessageDialog {
    protected Dialog dialog = null;

    public DeleteMessageDialog(Activity activity, final int messagePos) {
        try {
            showDialog(activity, messagePos);
        }
        catch (Exception ex) {}
    }

    private void sendDeleteBroadcast(int messagePos) {
        try {
            Intent intent = new Intent("messagedelete");
            // The position is sent as a string, so position 3 arrives as "3" and receivers must
            // parse it back.
            intent.putExtra("messagepos", String.valueOf(messagePos));
            // Broadcasts through the app's current activity, not the dialog's activity, so the
            // receiver must be registered with the same LocalBroadcastManager.
            LocalBroadcastManager.getInstance(ChatApplication.currentActivity).sendBroadcast(intent);
        }
        catch (Exception ex) {}
    }

    protected void dismissDialog() {
        try {
            // If showDialog failed before the dialog was created, the null access is swallowed.
            dialog.dismiss();
        }
        catch (Exception ex) {}
    }

    // Show the delete dialog
    protected void showDialog(Activity activity, final int messagePos) {
        try {
            dialog = new Dialog(activity);
            ChatUtils.styleDialog(dialog);

            int layoutId = ChatUtils.getResourceId("layout", "deletemessage");
            dialog.setContentView(layoutId);

            int moodTitleId = ChatUtils.getResourceId("id", "deleterequest");
            TextView moodTextView = (TextView) dialog.findViewById(moodTitleId);
            moodTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    sendDeleteBroadcast(messagePos);
                    dismissDialog();
                }
            });

            dialog.show();
        }
        catch (Exception ex) {}
    }
}
