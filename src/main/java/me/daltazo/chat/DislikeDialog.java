/*
 * Shows a per-user dialog with two toggles. Hide is stored through ChatFlags; block is stored in
 * ChatUtils' dislike state and reported to the server. On each click the toggle reads the stored
 * value, flips it, swaps the button image between "onblack" and "offblack", and saves. Turning
 * block on also shows a confirmation alert.
 */
package me.daltazo.chat;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

// Show the dislike dialog
public class DislikeDialog {
    protected Context context;
    protected String userId;
    protected String nickname;

    public DislikeDialog(Activity activity, String userId, String nickname) {
        try {
            this.context = activity;
            this.userId = userId;
            this.nickname = nickname;
            showDialog(activity, userId, nickname);
        }
        catch (Exception ex) {}
    }

    // Show the dislike dialog
    protected void showDialog(Activity activity, final String userId, final String nickname) {
        try {
            final Dialog dialog = new Dialog(activity);

            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(activity, ChatUtils.getResourceId("color", "color_dark_translucent"))));


            int dislikeLayoutId = ChatUtils.getResourceId("layout", "dislike");
            dialog.setContentView(dislikeLayoutId);

            // The dislike state is read as index 0 for hidden and index 1 for block. The hide
            // button's initial image comes from ChatFlags instead.
            final boolean[] dislikeData = ChatUtils.getDislikeState(userId);
            final boolean dislikeHidden = ChatFlags.isSeen(userId);
            final boolean dislikeBlock  = dislikeData[1];

            // Set the nick
            int nickId = ChatUtils.getResourceId("id", "dislikenick");
            TextView nickTextView = (TextView) dialog.findViewById(nickId);
            if (nickname != null) {
                nickTextView.setText(ChatUtils.fromHtml(nickname));
            }

            // Hide button
            final ImageButton hideButton = (ImageButton) dialog.findViewById(ChatUtils.getResourceId("id", "hidebutton"));
            // Both buttons are shown "on" only when their stored flag is set; otherwise the
            // layout's default image stays.
            if (dislikeHidden) {
                hideButton.setImageResource(ChatUtils.getResourceId("drawable", "onblack"));
            }
            hideButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    toggleHidden(userId, hideButton);
                }
            });

            // Block button
            final ImageButton blockButton = (ImageButton) dialog.findViewById(ChatUtils.getResourceId("id", "blockbutton"));
            if (dislikeBlock) {
                blockButton.setImageResource(ChatUtils.getResourceId("drawable", "onblack"));
            }
            blockButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    toggleBlock(userId, nickname, 1, blockButton);
                }
            });

            // Block me
            final TextView blockMeTextView = (TextView) dialog.findViewById(ChatUtils.getResourceId("id", "blockme"));
            final ViewGroup.LayoutParams layoutParams = blockMeTextView.getLayoutParams();

            float scale = ChatUtils.getDensity();
            float aspectRatio = ChatUtils.getAspectRatio();
            int pixels = 0;
            // Widens the "blockme" label on larger aspect ratios. With a density of 2.0, a ratio
            // above 500 adds 160 px, a ratio of 450 adds 100 px, and a ratio of 400 or less adds
            // nothing.
            if (aspectRatio > 500f) {
                pixels = (int) (80 * scale);
            }
            else if (aspectRatio > 400f) {
                pixels = (int) (50 * scale);
            }

            layoutParams.width += pixels;
            blockMeTextView.setLayoutParams(layoutParams);

            // Show the dialog
            dialog.show();
        }
        catch (Exception ex) {}
    }

    protected void sendBlockRequest(String userId, String nickname, boolean dislikeBlock) {
        try {
            String dislikeFlag;
            // The new block state goes out as "1" for on or "0" for off in the bflag parameter.
            if (dislikeBlock) {
                dislikeFlag = "1";
            }
            else {
                dislikeFlag = "0";
            }

            String encNick = "&nic=" + Uri.encode(ChatApplication.getNick());

            String url = ChatApplication.chatUrl + "13" + ChatUtils.getLangParams() +
                "&rnick=" + Uri.encode(nickname) + "&ruid=" + Uri.encode(userId) + "&bflag=" + dislikeFlag + encNick;

            // When logged in, the request goes to chatUrl. Otherwise it goes to blockUrl with the
            // common params appended; the query is the same in both cases.
            if (ChatApplication.isLoggedIn()) {
                ChatUtils.sendGetRequest(url);
            }
            else {
                String url2 = ChatApplication.blockUrl + "13" + ChatUtils.getLangParams() +
                        "&rnick=" + Uri.encode(nickname) + "&ruid=" + Uri.encode(userId) + "&bflag=" + dislikeFlag + encNick;
                url2 += ChatUtils.getCommonParams();
                ChatUtils.sendGetRequest(url2);
            }

            // The alert appears only when blocking is turned on, not when it is turned off.
            if (dislikeBlock) {
                int blockmsgId = ChatUtils.getResourceId("string", "blockmesubmit");
                ChatUtils.showAlert(ChatApplication.currentActivity.getResources().getString(blockmsgId), context);
            }
        }
        catch (Exception ex) {}
    }

    /**
     * dislikeFlag picks which stored flag to flip: 0 for hidden, 1 for block. If block is stored
     * as false, a call with 1 saves it as true, shows "onblack" and sends bflag=1.
     */
    protected void toggleBlock(String userId, String nickname, int dislikeFlag, ImageButton button) {
        try {
            final boolean[] dislikeData = ChatUtils.getDislikeState(userId);
            final boolean  wasOn = dislikeData[dislikeFlag];
            boolean dislikeHidden = dislikeData[0];
            boolean dislikeBlock  = dislikeData[1];

            // Toggle hidden
            if (dislikeFlag == 0) {
                dislikeHidden = !dislikeHidden;
            }

            // Toggle block
            if (dislikeFlag == 1) {
                dislikeBlock = !dislikeBlock;
            }

            // The image follows the old value: a flag that was on now shows "offblack".
            button.setImageResource(ChatUtils.getResourceId("drawable", wasOn ? "offblack" : "onblack"));
            // Both flags are saved together, so the flag that was not toggled is written back
            // unchanged.
            ChatUtils.saveDislike(userId, dislikeHidden, dislikeBlock);

            if (dislikeFlag == 1) {
                sendBlockRequest(userId, nickname, dislikeBlock);
            }
        }
        catch (Exception ex) {}
    }

    protected void toggleHidden(String userId, ImageButton button) {
        try {
            // Reads the stored value on every tap, so repeated taps alternate correctly even
            // though the dialog is never rebuilt.
            final boolean dislikeHidden = ChatFlags.isSeen(userId);
            button.setImageResource(ChatUtils.getResourceId("drawable", dislikeHidden ? "offblack" : "onblack"));

            ChatFlags.setSeen(userId, !dislikeHidden);
        }
        catch (Exception ex) {}
    }
}
