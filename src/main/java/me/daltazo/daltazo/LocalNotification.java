/*
 * Schedules, cancels and re-registers alarm notifications, each described by one string whose
 * fields are joined by "<>": id, ticker, daily flag, epoch-millisecond time, title, subtitle and
 * an optional image. add parses that string, builds a broadcast intent to AlarmReceiver carrying
 * the fields as extras, registers it with AlarmManager as a daily repeating or one-shot alarm, and
 * saves the raw string under KEY_NOTIF plus the id. restore re-adds every saved string, and cancel
 * rebuilds the matching PendingIntent from the id alone and deletes the saved entry.
 */
package me.daltazo.daltazo;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;

import java.util.Calendar;
import java.util.Map;

public class LocalNotification {
    protected static final boolean ADEBUG = false;
    protected static final String TAG = "mg:LocalNotif";

    protected static final String KEY_NOTIF = "local_notif_";
    protected static final String TRUE = "1";
    protected static final String FALSE = "0";
    protected static final String SPLIT_TOKEN = "<>";

    protected static final int PARAM_NID = 0;
    protected static final int PARAM_TICKER = 1;
    protected static final int PARAM_DAILY = 2;
    protected static final int PARAM_TIME = 3;
    protected static final int PARAM_TITLE = 4;
    protected static final int PARAM_SUBTITLE = 5;
    protected static final int PARAM_IMAGE = 6;

    protected static final boolean TEST = false;
    protected static final long TEST_TIME_1 = 10000L;
    protected static final long TEST_TIME_0 = 20000L;

    /**
     * Fewer than six fields, or a time that is not a number, throws into the catch; since saving
     * comes last, nothing is saved for a notification that could not be scheduled.
     */
    @SuppressLint("UnspecifiedImmutableFlag")
    protected static void add(String notification, Context context){
        if(notification == null) return;

        try{
            String[] params = notification.split(SPLIT_TOKEN);
            String nid = params[PARAM_NID];
            boolean daily = TRUE.equals(params[PARAM_DAILY]);
            String ticker = params[PARAM_TICKER];
            String title = params[PARAM_TITLE];
            String subtitle = params[PARAM_SUBTITLE];
            String timeStr = params[PARAM_TIME];
            String image = params.length > PARAM_IMAGE ? params[PARAM_IMAGE] : null;
            long timeMillis = Long.parseLong(timeStr);
            // A daily time already past (today's, or a stored one on restore) moves on to its next
            // occurrence; setRepeating would fire a past time at once.
            while(daily && timeMillis <= System.currentTimeMillis()) timeMillis += AlarmManager.INTERVAL_DAY;

            AppUtils.formatEpochMillis(String.valueOf(timeMillis));

            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(timeMillis);

            Intent intent = new Intent(context, AlarmReceiver.class);
            // Hour and minute are taken in the device's default time zone.
            int hourOfDay = calendar.get(Calendar.HOUR_OF_DAY);
            int minutes = calendar.get(Calendar.MINUTE);

            // PendingIntent lookups compare action and target but not extras, so the id as action
            // gives each notification its own alarm, lets cancel find it without the extras, and
            // with FLAG_CANCEL_CURRENT makes a second add with the same id replace the first.
            intent.setAction("" + nid);
            intent.putExtra("ALARM_TITLE", title);
            intent.putExtra("ALARM_SUBTITLE", subtitle);
            intent.putExtra("ALARM_TICKER", ticker);
            intent.putExtra("NOTIFICATION_ID", nid);
            intent.putExtra("HOUR_OF_DAY", hourOfDay);
            intent.putExtra("MINUTES", minutes);
            if(image != null) intent.putExtra("ALARM_IMAGE", image);

            PendingIntent pendingIntent;
            // FLAG_IMMUTABLE exists only from API 23, so older devices pass FLAG_CANCEL_CURRENT
            // alone.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                pendingIntent = PendingIntent.getBroadcast(context, 0, intent, android.app.PendingIntent.FLAG_IMMUTABLE | android.app.PendingIntent.FLAG_CANCEL_CURRENT);
            }else{
                pendingIntent = PendingIntent.getBroadcast(context, 0, intent, android.app.PendingIntent.FLAG_CANCEL_CURRENT);
            }
            AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
            if(daily){
                alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, timeMillis, AlarmManager.INTERVAL_DAY, pendingIntent);
            }else{
                // A one-shot time that has already passed fires as soon as it is set.
                alarmManager.set(AlarmManager.RTC_WAKEUP, timeMillis, pendingIntent);
            }

            // The original string is saved rather than the advanced time, so each restore advances
            // again from the stored time.
            AppUtils.putPref(context, KEY_NOTIF + nid, notification);
        }catch(Exception e){

        }
    }

    /**
     * The intent matches the one add registered, which is what AlarmManager.cancel compares
     * against; the saved entry is removed even when no alarm was set.
     */
    @SuppressLint("UnspecifiedImmutableFlag")
    protected static void cancel(String nid, Context context){
        try{
            Intent intent = new Intent(context, AlarmReceiver.class);
            intent.setAction("" + nid);

            PendingIntent pendingIntent;
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                pendingIntent = PendingIntent.getBroadcast(context, 0, intent, android.app.PendingIntent.FLAG_IMMUTABLE | android.app.PendingIntent.FLAG_CANCEL_CURRENT);
            }else{
                pendingIntent = PendingIntent.getBroadcast(context, 0, intent, android.app.PendingIntent.FLAG_CANCEL_CURRENT);
            }
            AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
            alarmManager.cancel(pendingIntent);

            AppUtils.removePref(context, KEY_NOTIF + nid);
        }catch(Exception e){

        }
    }

    /**
     * Each key is handled in its own try, so one bad entry does not stop the rest; keys are
     * matched with contains, so the prefix may appear anywhere in the key.
     */
    protected static void restore(Context context){
        try{
            SharedPreferences prefs = context.getSharedPreferences("magic_prefs", Context.MODE_PRIVATE);
            Map<String, ?> all = prefs.getAll();
            for(String key : all.keySet()){
                try{
                    if(key.contains(KEY_NOTIF)){
                        String notif = AppUtils.getPref(context, key);
                        add(notif, context);
                    }
                }catch(Exception e){

                }
            }
        }catch(Exception e){

        }
    }
}
