/*
 * Schedules and cancels an hourly, inexact, repeating wake-up alarm that broadcasts to
 * MessagingAlarmReceiver. scheduleService always cancels first, then schedules again only when
 * NotifActivity.isMessageEnabled is true. Both methods build the same explicit intent with request
 * code 0, so the PendingIntent that stopService cancels matches the one that was scheduled.
 */
package me.daltazo.daltazo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

public class Background
{
    protected final static boolean ADEBUG = false;
    protected final static String TAG = "MessagingBackground";
    /**
     * 60 × 60 × 1000 = 3600000 ms.
     */
    protected final static long MESSAGE_CHECK_INTERVAL = 3600000l; // one hour
    protected final static long TEST_MESSAGE_CHECK_INTERVAL = 30000l; // test 30 seconds
    protected final static boolean TEST_SERVICE = false;

    protected static void scheduleService(final Activity activity)
    {
        try
        {
            final boolean enabled = NotifActivity.isMessageEnabled(activity);
            // Cancelling before the enabled check means that turning messages off clears an
            // earlier alarm, and rescheduling never stacks a second alarm.
            stopService(activity);
            if (enabled == false) return;
            // The first broadcast comes one interval from now, not at once.
            long fireTime = System.currentTimeMillis() + MESSAGE_CHECK_INTERVAL;
            final Intent alarmIntent = new Intent(activity, MessagingAlarmReceiver.class);
            PendingIntent pending;
            // FLAG_IMMUTABLE exists from API 23 (M); older versions pass no flags.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                pending = PendingIntent.getBroadcast(activity, 0, alarmIntent, PendingIntent.FLAG_IMMUTABLE);
            else
                pending = PendingIntent.getBroadcast(activity, 0, alarmIntent, 0);
            AlarmManager alarm = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
            // RTC_WAKEUP wakes the device at wall-clock time, and the inexact repeat lets the
            // system batch the alarm with others.
            alarm.setInexactRepeating(AlarmManager.RTC_WAKEUP, fireTime, MESSAGE_CHECK_INTERVAL, pending);
        }
        catch (Exception ex)
        {
            Log.i(TAG," scheduleService ex=" + ex);
        }

    }

    /**
     * AlarmManager.cancel matches on an equal intent and request code, so the different flags here
     * still cancel the alarm set in scheduleService.
     */
    @SuppressLint("UnspecifiedImmutableFlag")
    protected static void stopService(final Activity activity) {
        try
        {
            final Intent alarmIntent = new Intent(activity, MessagingAlarmReceiver.class);
            PendingIntent pending;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                pending = PendingIntent.getBroadcast(activity, 0, alarmIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
            else
                pending = PendingIntent.getBroadcast(activity, 0, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            AlarmManager alarm = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE );
            alarm.cancel(pending);
        }
        catch (Exception ex)
        {
            // Failures are only logged at info level; the caller is not told about them.
            Log.i(TAG," stopService ex=" + ex);
        }
    }
}
