package me.daltazo.chat;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import me.daltazo.daltazo.R;



/**
 * Channel picker for channels 3 and 4. The choice is broadcast as "channel" and the dialog closes.
 */
public class MinorChannelDialog {
    protected Dialog dialog = null;

    public MinorChannelDialog(Activity activity, int channel) {
        try {
            showChannels(activity, channel);
        }
        catch (Exception ex) {}
    }

    protected void showChannels(Activity activity, int channel) {
        try {
            dialog = new Dialog(activity);

            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(activity, ChatUtils.getResourceId("color", "color_dark_translucent"))));

            int girlchannelLayoutId = ChatUtils.getResourceId("layout", "girlchannel");
            dialog.setContentView(girlchannelLayoutId);

            // Title
            int tchanneltitleId = ChatUtils.getResourceId("id", "tchanneltitle");
            TextView titleTextView = (TextView) dialog.findViewById(tchanneltitleId);

            int tchannel3Id = ChatUtils.getResourceId("id", "tchannel3");
            TextView channel3TextView = (TextView) dialog.findViewById(tchannel3Id);

            int tchannel4Id = ChatUtils.getResourceId("id", "tchannel4");
            TextView channel4TextView = (TextView) dialog.findViewById(tchannel4Id);

            // Translations
            String translatedString;

            // Each translation replaces the layout text only when the string exists; otherwise the
            // layout text stays.
            translatedString = ChatUtils.getResourceStringUpper("channel3");
            if (translatedString != null) {
                channel3TextView.setText(translatedString);
            }
            
            translatedString = ChatUtils.getResourceStringUpper("channel4");
            if (translatedString != null) {
                channel4TextView.setText(translatedString);
            }

            translatedString = ChatUtils.getResourceStringUpper("channel");
            if (translatedString != null) {
                titleTextView.setText(translatedString);
            }
            
            int primaryColor = ChatUtils.resolveThemeAttribute(activity, R.attr.colorPrimary);

            // Only channels 3 and 4 are highlighted in the theme's primary color; any other value
            // highlights nothing.
            switch (channel) {
                case 3:
                    channel3TextView.setTextColor(primaryColor);
                    break;
                case 4:
                    channel4TextView.setTextColor(primaryColor);
                    break;
            }
            
            channel3TextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The id is sent as the string "3" or "4", not as the int the constructor
                    // takes.
                    selectChannel("3");
                }
            });
            
            channel4TextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    selectChannel("4");
                }
            });

            // Show the dialog
            dialog.show();
        }
        catch (Exception ex) {}
    }

    protected void selectChannel(String channelId) {
        try {
            Intent intent = new Intent("channel");
            intent.putExtra("channelid", channelId);
            // The dismiss runs after the broadcast, so if sending throws the dialog stays open.
            LocalBroadcastManager.getInstance(ChatApplication.currentActivity).sendBroadcast(intent);

            dialog.dismiss();
        }
        catch (Exception ex) {}
    }
}
