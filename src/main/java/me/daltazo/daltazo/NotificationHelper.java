/*
 * Static helpers that build notifications with NotificationCompat, plus the channel they post to.
 * On API 26 and later both builders set the same channel id that createChannel gives its channel,
 * so that channel has to be registered with the notification manager before posting. Each method
 * catches every exception and then returns null instead of throwing.
 */
package me.daltazo.daltazo;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.RingtoneManager;
import android.os.Build;
import android.provider.Settings;

import androidx.core.app.NotificationCompat;

public abstract class NotificationHelper {

    @SuppressWarnings("deprecation")
    static protected Notification createPictureNotification(
            Context context,
            PendingIntent resultPendingIntent,
            String title,
            String message,
            int smallIcon,
            Bitmap largeIcon){

        // Stays null if any step below throws.
        Notification notification = null;

        try{
            NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle();

            bigPictureStyle.setSummaryText(message);
            bigPictureStyle.setBigContentTitle(title);
            // The bitmap is shown only as the expanded picture; no large icon is set on the
            // collapsed view.
            bigPictureStyle.bigPicture(largeIcon);

            // The single-argument Builder constructor is deprecated, which the method's
            // suppression covers. The channel is set separately below.
            NotificationCompat.Builder builder =
                    new NotificationCompat.Builder (context)
                            .setSmallIcon(smallIcon)
                            .setContentIntent(resultPendingIntent)
                            .setContentTitle(title)
                            .setContentText(message)
                            .setPriority(NotificationCompat.PRIORITY_MAX)
                            .setSound(Settings.System.DEFAULT_NOTIFICATION_URI)
                            .setDefaults(NotificationCompat.DEFAULT_VIBRATE)
                        .setStyle(bigPictureStyle);

            // Channel ids exist only from API 26. This id must match the one in createChannel.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                try{
                    builder.setChannelId("channel1");
                }catch(Exception ex){
                }
            }

            notification = builder.build();

        }catch(Exception ex){
        }

        return notification;
    }

    @SuppressWarnings("deprecation")
    static protected Notification createNotification(
            Context context,
            PendingIntent resultPendingIntent,
            String title,
            String message,
            int smallIcon,
            int mood){

        try{
            NotificationCompat.Builder builder =
                    new NotificationCompat.Builder (context)
                        .setContentTitle(title)
                        .setContentText(message)
                        .setContentIntent(resultPendingIntent)
                        .setSmallIcon(smallIcon);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                try{
                    builder.setChannelId("channel1");
                }catch(Exception ex){
                }
            }

            try {
                // mood 1 picks one accent color and any other value picks the second. A parse
                // failure leaves the default color.
                builder.setColor(AppUtils.parseColorSafe(mood == 1 ? "#FBC02D" : "#512DA8"));
            } catch (Exception ex) {
            }

            // Uses the default notification sound from RingtoneManager, while the picture variant
            // uses Settings.System.DEFAULT_NOTIFICATION_URI.
            builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));

            return builder.build();
        }catch(Exception ex){
        }

        return null;
    }

    @TargetApi(Build.VERSION_CODES.O)
    static protected NotificationChannel createChannel(Context context) {

        try{
            String name = context.getResources().getString(StringIds.channelName);

            // High importance lets notifications on this channel make sound and appear as
            // heads-up.
            int importance = NotificationManager.IMPORTANCE_HIGH;

            return new NotificationChannel("channel1", name, importance);

        }catch(Exception ex){
        }

        return null;
    }
}
