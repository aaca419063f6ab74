/*
 * Checks reminders end to end against Robolectric's alarm and notification shadows. The pill and
 * period tests set a time on NotifActivity's picker, switch the reminder on and pause the screen,
 * then read the alarm it scheduled, its repeat interval and the stored preference; the pill test
 * also fires the alarm and checks the posted notification and its tap intent. The boot test stores
 * a saved alarm, sends BOOT_COMPLETED and expects the alarm back. The chat test starts a
 * ChatServer, schedules the hourly check, fires it, runs the started MessagingService by hand and
 * waits for the chat notification.
 */
package me.daltazo.daltazo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;

import stubs.ChatServer;

// Reminders as the reminder screen sets them, the alarms firing, their restore after a reboot, and
// the hourly check for chat messages.
@RunWith(RobolectricTestRunner.class)
public class ReminderTest {
    /**
     * One day in milliseconds: the pill alarm's expected repeat interval and the upper bound used
     * by assertNextAt.
     */
    private static final long DAY = 86400000L;

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * The shadow lists the alarms the app set and lets a test fire one as though its time had
     * come.
     */
    private final ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));

    // The alarm falls on the next hour:minute to come, within a day.
    private void assertNextAt(long trigger, int hour, int minute) {
        long now = System.currentTimeMillis();
        // The bounds force the next occurrence: at 10:00, for example, an 08:30 alarm must fall
        // tomorrow, not earlier today.
        assertTrue(trigger > now && trigger <= now + DAY);
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(trigger);
        assertEquals(hour, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(minute, at.get(Calendar.MINUTE));
    }

    @Test
    public void pillReminderAt0830IsScheduledDailyFiresAndSwitchesOff() {
        ActivityController<NotifActivity> controller = Robolectric.buildActivity(NotifActivity.class).setup();
        // Lets the screen finish the work it posted after setup before the picker is changed.
        shadowOf(Looper.getMainLooper()).idleFor(600, TimeUnit.MILLISECONDS);
        NotifActivity activity = controller.get();
        ((Picker) activity.findViewById(R.id.pill_picker)).setTime(8, 30);
        activity.findViewById(R.id.pill_switch).performClick();
        // The alarm is read only after pause; the checks below expect it to be scheduled by then.
        controller.pause();

        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertNextAt(alarm.triggerAtTime, 8, 30);
        assertEquals(DAY, alarm.interval);
        // Hour and minute are stored joined by a dash without zero padding: 8:30 becomes "8-30".
        assertEquals("8-30", AppUtils.getPref(context, "notif_pill_time"));

        // Firing it posts the pill notification; its tap opens MainActivity with id 5.
        alarms.fireAlarm(alarm);
        // Runs the broadcast that firing queued on the main looper, which posts notification 5.
        shadowOf(Looper.getMainLooper()).idle();
        Notification notification = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(5);
        assertEquals(context.getString(R.string.pill_notif_title), shadowOf(notification).getContentTitle());
        assertEquals(context.getString(R.string.pill_notif_text), shadowOf(notification).getContentText());
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("5", tap.getStringExtra("NOTIFICATION_ID"));

        // Switching it off cancels the alarm and forgets it.
        controller.resume();
        activity.findViewById(R.id.pill_switch).performClick();
        assertTrue(alarms.getScheduledAlarms().isEmpty());
        // The saved alarm is kept under local_notif_ plus its notification id, here 5, and
        // switching off removes it.
        assertNull(AppUtils.getPref(context, "local_notif_5"));
    }

    @Test
    public void periodReminderFallsTheDayBeforeTheForecastPeriod() throws Exception {
        // Three periods 28 days apart, the last one 24 days ago: the next is forecast in 4 days.
        CycleDatabase.database = null;
        CycleDatabase.initDatabase(Robolectric.buildActivity(Activity.class).create().get());
        CycleCalculator.resetToday();
        int today = CycleCalculator.today();
        for (int start : new int[] {-80, -52, -24}) {
            // Each period gets four consecutive days whose column 1 is set to 1.
            for (int i = 0; i < 4; i++) {
                JSONArray record = CycleDatabase.createEmptyDay(CycleCalculator.addDays(today, start + i));
                record.put(1, 1);
                CycleDatabase.saveDay(record, CycleCalculator.addDays(today, start + i), true);
            }
        }
        // The forecast is recomputed from the saved days before the reminder screen reads it.
        CycleCalculator.recalculate(true);

        ActivityController<NotifActivity> controller = Robolectric.buildActivity(NotifActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(600, TimeUnit.MILLISECONDS);
        ((Picker) controller.get().findViewById(R.id.period_picker)).setTime(9, 0);
        controller.get().findViewById(R.id.period_switch).performClick();
        controller.pause();
        // The shared database is closed and dropped so a later test opens its own.
        CycleDatabase.closeDatabase();
        CycleDatabase.database = null;

        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        // Interval 0: the period reminder is one-shot, unlike the daily pill alarm.
        assertEquals(0, alarm.interval);
        // The last start at -24 plus 28 days forecasts the next period at +4, so the reminder
        // falls at +3 at 09:00. The comparison is in whole minutes so that seconds and
        // milliseconds do not count.
        Calendar expected = CycleCalculator.toCalendar(CycleCalculator.addDays(today, 3));
        expected.set(Calendar.HOUR_OF_DAY, 9);
        expected.set(Calendar.MINUTE, 0);
        assertEquals(expected.getTimeInMillis() / 60000, alarm.triggerAtTime / 60000);
        // The reminder's target day key is saved so the alarm can be tied to that forecast day.
        assertEquals(String.valueOf(CycleCalculator.addDays(today, 3)), AppUtils.getPref(context, "notif_period_daykey"));
    }

    @Test
    public void rebootRestoresSavedAlarmAtItsNextTime() {
        // A daily diary alarm saved two days ago at 21:15: its time has passed, so it comes back
        // at the next 21:15.
        Calendar then = Calendar.getInstance();
        then.add(Calendar.DAY_OF_YEAR, -2);
        then.set(Calendar.HOUR_OF_DAY, 21);
        then.set(Calendar.MINUTE, 15);
        // The fields are joined by "<>"; the fourth is the original trigger time, two days in the
        // past.
        AppUtils.putPref(context, "local_notif_1", "1<>Diary<>1<>" + then.getTimeInMillis() + "<>Diary<>Write");

        // The broadcast reaches the boot receiver only once the main looper runs it.
        context.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();

        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertNotNull(alarm);
        // A past trigger is not restored as is but moved to the next 21:15 to come.
        assertNextAt(alarm.triggerAtTime, 21, 15);
    }

    @Test
    public void hourlyCheckPostsTheChatNotificationForUnreadMessages() throws Exception {
        // pointApp aims the app's chat addresses at this server; the finally block always stops
        // it.
        ChatServer server = ChatServer.start().pointApp();
        try {
            String me = server.addUser("Me");
            server.addMessage(server.addUser("Friend"), me, "Hello");
            // The user id goes into the "ladychat" preferences, where the message check looks for
            // the signed-in user.
            context.getSharedPreferences("ladychat", 0).edit().putString("pref_uid", me).commit();
            Activity activity = Robolectric.buildActivity(Activity.class).create().get();
            AppUtils.putPref(activity, "notif_msg", "1");
            Background.scheduleService(activity);

            ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
            // The check repeats every hour: 3600000 ms.
            assertEquals(3600000L, alarm.interval);
            alarms.fireAlarm(alarm);
            shadowOf(Looper.getMainLooper()).idle();
            // Firing only records the service start, so the service is built from that intent and
            // given a start command here.
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            Robolectric.buildService(MessagingService.class, started).create().startCommand(0, 1);

            ShadowNotificationManager notifications = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE));
            // Waits up to 250 × 20 ms = 5 s of real time for notification 6, which appears only
            // once the server's reply arrives.
            for (int i = 0; i < 250 && notifications.getNotification(6) == null; i++) Thread.sleep(20);
            Intent tap = shadowOf(notifications.getNotification(6).contentIntent).getSavedIntent();
            assertEquals("6", tap.getStringExtra("NOTIFICATION_ID"));
        } finally {
            server.stop();
        }
    }
}
