/*
 * Shows a dialog with a user's nick and one button that sends a single request about that user to
 * the chat server. The request goes through OkHttp, and its callback runs on a background thread,
 * so results are posted to the UI thread. On success the dialog closes, an "unfriended" local
 * broadcast goes out, the user is recorded with ChatFlags.markShown and an alert appears; on
 * failure the dialog closes and a no-connection alert appears. ChatFlags.isShown for the user
 * decides the button's first icon and whether a click sends anything.
 */
package me.daltazo.chat;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import okhttp3.Call;
import okhttp3.Callback;

import java.io.IOException;

import okhttp3.Request;
import okhttp3.Response;

public class UnfriendDialog {

    protected Dialog dialog = null;
    protected Context context;
    protected String userId;
    protected String nick;
    /**
     * Set on the first click and never cleared in this class, so each dialog sends at most one
     * request.
     */
    protected boolean busy;

    public UnfriendDialog(Activity activity, String userId, String nick) {
        try {
            context = activity;
            this.userId = userId;
            this.nick = nick;
            busy = false;
            showDialog(activity, userId, nick);
        } catch (Exception e) {
        }
    }

    private void broadcastUnfriended() {
        try {
            Intent broadcast = new Intent("unfriended");
            LocalBroadcastManager.getInstance(ChatApplication.currentActivity).sendBroadcast(broadcast);
        } catch (Exception e) {
        }
    }

    protected void executeRequest(String url) {
        try {
            Request request = new Request.Builder().url(url).build();
            ChatApplication.httpClient.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException ex) {
                    ((Activity) context).runOnUiThread(new Runnable() {
                        public void run() {
                            showConnectionError();
                        }
                    });
                    ex.printStackTrace();
                }

                @Override
                public void onResponse(Call call, Response response) {
                    // Read before the response is closed, because the UI task runs later, after
                    // closeResponse.
                    final boolean success = response.isSuccessful();
                    ((Activity) context).runOnUiThread(new Runnable() {
                        public void run() {
                            if (success) {
                                onUnfriendSuccess();
                            } else {
                                showConnectionError();
                            }
                        }
                    });
                    ChatUtils.closeResponse(response);
                }
            });
        } catch (Exception ex) {
        }
    }

    /**
     * A dialog that was never created only causes a swallowed exception here.
     */
    protected void dismissDialog() {
        try {
            dialog.dismiss();
        } catch (Exception e) {
        }
    }

    protected void showConnectionError() {
        try {
            dismissDialog();
            int resId = ChatUtils.getResourceId("string", "no_connection");
            String text = ChatApplication.currentActivity.getResources().getString(resId);
            ChatUtils.showAlert(text, context);
        } catch (Exception e) {
        }
    }

    protected void updateButtonIcon(ImageButton button) {
        try {
            // A user who is already flagged gets the onblack icon from the start, the same icon a
            // click sets.
            if (ChatFlags.isShown(userId)) {
                int icon = ChatUtils.getResourceId("drawable", "onblack");
                button.setImageResource(icon);
            }
        } catch (Exception e) {
        }
    }

    protected void showDialog(Activity activity, String userId, String nick) {
        try {
            dialog = new Dialog(activity);
            ChatUtils.styleDialog(dialog);
            int layoutId = ChatUtils.getResourceId("layout", "unfriend");
            dialog.setContentView(layoutId);

            int textId = ChatUtils.getResourceId("id", "unfriendnick");
            TextView nickText = (TextView) dialog.findViewById(textId);
            if (nick != null) {
                nickText.setText(ChatUtils.fromHtml(nick));
            }

            int buttonId = ChatUtils.getResourceId("id", "unfriendrequestbutton");
            final ImageButton button = (ImageButton) dialog.findViewById(buttonId);
            updateButtonIcon(button);

            button.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    onButtonClick(button);
                }
            });

            dialog.show();
        } catch (Exception e) {
        }
    }

    protected void sendUnfriendRequest() {
        try {
            // The URL is chatUrl plus action code 28, then the language parameters, then ruid, nic
            // and rnick, each value URL-encoded; since chatUrl ends in ?ac=, the action is sent as
            // ac=28.
            String nic = "&nic=" + Uri.encode(ChatApplication.getNick());
            String rnic = "&rnick=" + Uri.encode(nick);
            String url = ChatApplication.chatUrl + "28";
            String params = ChatUtils.getLangParams();
            url = url + params + "&ruid=" + Uri.encode(userId) + nic + rnic;
            executeRequest(url);
        } catch (Exception e) {
        }
    }

    protected void onUnfriendSuccess() {
        try {
            dismissDialog();
            broadcastUnfriended();
            // Flagging the user makes later dialogs for them start with the onblack icon and send
            // nothing on click.
            ChatFlags.markShown(userId);
            int resId = ChatUtils.getResourceId("string", "unfriended");
            String text = ChatApplication.currentActivity.getResources().getString(resId);
            ChatUtils.showAlert(text, context);
        } catch (Exception e) {
        }
    }

    protected void onButtonClick(ImageButton button) {
        try {
            // The icon changes before any request is sent, and for a user who is already flagged
            // no request is sent at all.
            if (busy) {
                return;
            }
            busy = true;
            boolean pending = ChatFlags.isShown(userId);
            int icon = ChatUtils.getResourceId("drawable", "onblack");
            button.setImageResource(icon);
            if (!pending) {
                sendUnfriendRequest();
            }
        } catch (Exception e) {
        }
    }
}
