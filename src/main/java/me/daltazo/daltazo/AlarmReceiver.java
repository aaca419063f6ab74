package me.daltazo.daltazo;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;

/**
 * Posts the notification of an alarm that LocalNotification scheduled, from the extras that
 * LocalNotification.add puts in. A tap opens MainActivity with the alarm's NOTIFICATION_ID.
 */
public class AlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            showNotification(context, intent.getStringExtra("NOTIFICATION_ID"), intent.getStringExtra("ALARM_TITLE"),
                    intent.getStringExtra("ALARM_SUBTITLE"), intent.getStringExtra("ALARM_IMAGE"));
        } catch (Exception e) {
        }
    }

    /**
     * The id is numeric and also names the notification, so a later one with the same id replaces
     * it. The image, when given, is the name of a drawable shown as a big picture.
     */
    protected static void showNotification(Context context, String nid, String title, String text, String image) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("NOTIFICATION_ID", nid);
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) flags |= PendingIntent.FLAG_IMMUTABLE;
        PendingIntent pendingIntent = PendingIntent.getActivity(context, Integer.parseInt(nid), intent, flags);

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) manager.createNotificationChannel(NotificationHelper.createChannel(context));

        int imageId = image == null ? 0 : context.getResources().getIdentifier(image, "drawable", context.getPackageName());
        Notification notification;
        if (imageId != 0) {
            notification = NotificationHelper.createPictureNotification(context, pendingIntent, title, text,
                    DrawableIds.notificationIcon, BitmapFactory.decodeResource(context.getResources(), imageId));
        } else {
            notification = NotificationHelper.createNotification(context, pendingIntent, title, text,
                    DrawableIds.notificationIcon, ApiConstants.apiVersion);
        }
        if (notification != null) manager.notify(Integer.parseInt(nid), notification);
    }
}
