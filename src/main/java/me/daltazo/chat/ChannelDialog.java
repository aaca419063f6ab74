/*
 * Builds and shows a channel picker dialog as soon as the object is constructed. show inflates the
 * "channel" layout, fills the title and four channel labels from upper-cased resource strings,
 * tints the current channel with the theme highlight colour and attaches click listeners. A click
 * goes through selectChannel, which sends a local "channel" broadcast with the chosen id as a
 * string and then dismisses the dialog. Every method swallows its own exceptions, so a failure
 * before dialog.show() leaves nothing on screen and reports no error.
 */
package me.daltazo.chat;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import me.daltazo.daltazo.R;

public class ChannelDialog {
    /**
     * Null until show assigns it; selectChannel needs it to dismiss the dialog after broadcasting.
     */
    protected Dialog dialog = null;

    /**
     * The dialog opens as a side effect of construction. current_channel is expected to be 0 to 3
     * and picks the label to highlight.
     */
    public ChannelDialog(Activity card, int current_channel) {
        try {
            show(card, current_channel);
        } catch (Exception e) {
        }
    }

    protected void show(Activity card, int current_channel) {
        try {
            dialog = new Dialog(card);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            ColorDrawable white = new ColorDrawable(Color.WHITE);
            dialog.getWindow().setBackgroundDrawable(white);
            // Layout and view ids are looked up by name at run time, so these names must match the
            // resource files.
            int channelLayoutId = ChatUtils.getResourceId("layout", "channel");
            dialog.setContentView(channelLayoutId);

            int channelTitleId = ChatUtils.getResourceId("id", "tchanneltitle");
            TextView tchanneltitle = (TextView) dialog.findViewById(channelTitleId);

            int channel0Id = ChatUtils.getResourceId("id", "tchannel0");
            TextView tChannel0 = (TextView) dialog.findViewById(channel0Id);

            int channel1Id = ChatUtils.getResourceId("id", "tchannel1");
            TextView tChannel1 = (TextView) dialog.findViewById(channel1Id);

            int channel2Id = ChatUtils.getResourceId("id", "tchannel2");
            TextView tChannel2 = (TextView) dialog.findViewById(channel2Id);

            int channel3Id = ChatUtils.getResourceId("id", "tchannel3");
            TextView tChannel3 = (TextView) dialog.findViewById(channel3Id);

            int channel3ContainerId = ChatUtils.getResourceId("id", "channel3");
            RelativeLayout channel3Layout = (RelativeLayout) dialog.findViewById(channel3ContainerId);
            // Channel 3 is GONE rather than invisible, so it takes no space when autoLogin is off;
            // its click listener further down checks the same flag.
            if (ChatApplication.autoLogin) channel3Layout.setVisibility(View.VISIBLE);
            else channel3Layout.setVisibility(View.GONE);

            // When a lookup returns null, the label keeps the text from the layout.
            String gc = ChatUtils.getResourceStringUpper("channel0");
            if (gc != null) tChannel0.setText(gc);
            gc = ChatUtils.getResourceStringUpper("channel1");
            if (gc != null) tChannel1.setText(gc);
            gc = ChatUtils.getResourceStringUpper("channel2");
            if (gc != null) tChannel2.setText(gc);
            gc = ChatUtils.getResourceStringUpper("channel3");
            if (gc != null) tChannel3.setText(gc);
            gc = ChatUtils.getResourceStringUpper("channel");
            if (gc != null) tchanneltitle.setText(gc);

            // The colour comes from the theme of the activity passed in. Values of current_channel
            // outside 0 to 3 match no case below, so no label is highlighted.
            int tColor = ChatUtils.resolveThemeAttribute(card, R.attr.highlight);

            // highlight the current channel
            switch (current_channel) {
                case 0:
                    tChannel0.setTextColor(tColor);
                    break;
                case 1:
                    tChannel1.setTextColor(tColor);
                    break;
                case 2:
                    tChannel2.setTextColor(tColor);
                    break;
                case 3:
                    tChannel3.setTextColor(tColor);
                    break;
            }

            tChannel0.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    selectChannel("0");
                }
            });

            tChannel1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    selectChannel("1");
                }
            });

            tChannel2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    selectChannel("2");
                }
            });

            if (ChatApplication.autoLogin) {
                tChannel3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        selectChannel("3");
                    }
                });
            }
            dialog.show();
        } catch (Exception e) {
        }
    }

    /**
     * cid is one of "0" to "3". The broadcast goes through the LocalBroadcastManager of
     * ChatApplication.currentActivity, so only receivers registered there for "channel" get it. If
     * sending throws, the dismiss is skipped and the dialog stays open.
     */
    protected void selectChannel(String cid) {
        try {
            Intent intent = new Intent("channel");
            intent.putExtra("channelid", cid);
            LocalBroadcastManager.getInstance(ChatApplication.currentActivity).sendBroadcast(intent);
            dialog.dismiss();
        } catch (Exception e) {
        }
    }
}
