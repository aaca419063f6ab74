/*
 * Provides the screen where reminders for diary, period, late period, fertile window and pill are
 * switched on or off and given a time of day, with every setting kept as a string preference.
 * onCreate shows the layout and starts a circular reveal, then 560 ms later initViews reads the
 * "notif_*" flags, restores the switches and pickers, and wires their listeners. Picker listeners
 * only record a Date in a field, while each switch writes its flag and either saves the time or
 * cancels the notification. On every pause, saveNotifications persists the chosen times and posts
 * each enabled reminder through scheduleNotification, which passes a "<>"-joined payload to
 * LocalNotification.add. The static helpers (rescheduleNotifications, scheduleAlarm,
 * loadNotifTime) schedule from preferences alone for callers outside this screen, and the integer
 * type codes 1 to 5 choose matching preference keys, notification ids and strings in every method.
 */
package me.daltazo.daltazo;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;

import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;

public class NotifActivity extends AppCompatActivity {
   /**
    * Hour and minute last picked in the diary picker during this visit; it stays null until the
    * picker reports a change, and getNotifTime then falls back to the stored "H-M" preference.
    */
   protected Date diaryTime;
   protected Picker diaryPicker;
   protected Date fertileTime;
   protected Picker fertilePicker;
   /**
    * Pixel height of a closed section, rounded from a dimension resource; an open section is
    * collapsedHeight + expandedHeight.
    */
   protected int collapsedHeight;
   /**
    * Extra height for an open section, 400 dp converted by screen density, so a density of 2.0
    * gives 800 px.
    */
   protected int expandedHeight;
   protected Picker periodPicker;
   protected Date periodTime;
   protected Picker periodLatePicker;
   protected Date periodLateTime;
   protected Picker pillPicker;
   protected Date pillTime;
   protected SwitchCompat diarySwitch;
   protected SwitchCompat pillSwitch;
   protected SwitchCompat periodSwitch;
   protected SwitchCompat periodLateSwitch;
   protected SwitchCompat fertileSwitch;
   protected SwitchCompat messageSwitch;
   /**
    * Overlay used for the circular reveal when the screen opens and for the hide when going back;
    * it is looked up in revealAnimation.
    */
   protected View revealView = null;
   /**
    * Once true, onBackPressed hands off to the default back handling instead of playing the hide
    * animation again.
    */
   protected boolean revealDone = false;
   /**
    * Centre of the reveal and hide circle, read from the "xpos" and "ypos" intent extras.
    */
   protected int revealXPos = 0;
   protected int revealYPos = 0;

   /**
    * Turns one reminder off by deleting its saved hour-minute preference and cancelling the
    * notification whose id is the type number as a string, the same id scheduleNotification gives
    * each type.
    */
   protected void cancelNotification(int type) {
      try {
         // Type 1 and any code outside 2 to 5 keep the diary key, so a type of 6 would remove
         // notif_diary_time.
         String timeKey = "notif_diary_time";
         if(type != 2) {
            if(type != 3) {
               if(type != 4) {
                  if(type == 5) {
                     timeKey = "notif_pill_time";
                  }
               } else {
                  timeKey = "notif_fertile_time";
               }
            } else {
               timeKey = "notif_period_late_time";
            }
         } else {
            timeKey = "notif_period_time";
         }

         // The time preference is removed before the cancel, so if the cancel throws, the removal
         // still stands and the error is swallowed below.
         AppUtils.removePref(this, timeKey);
         LocalNotification.cancel(String.valueOf(type), this);
      } catch (Exception e) {
      }

   }

   /**
    * Builds the settings UI after the reveal delay: header taps open or close their section, each
    * switch is restored from its flag, and the pickers are filled. Each switch is set checked
    * before its listener is attached, so restoring state writes no preference, schedules nothing
    * and plays no animation.
    */
   protected void initViews() {
      try {
         float density = AppUtils.getDensity(this);
         // getDimension returns a float pixel value, which is rounded here to whole pixels.
         this.collapsedHeight = (int)Math.round((double)this.getResources().getDimension(DimenIds.sectionCollapsedHeight));
         this.expandedHeight = (int)(density * 400.0F);
         // Each section view is captured by the anonymous click and switch listeners below, so
         // these locals must not be reassigned.
         final LinearLayout diarySection = (LinearLayout)this.findViewById(ViewIds.diarySection);
         LinearLayout diaryHeader = (LinearLayout)this.findViewById(ViewIds.diaryHeader);
         LinearLayout diaryBody = (LinearLayout)this.findViewById(ViewIds.diaryBody);
         diaryHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               NotifActivity.this.toggleSection(diarySection);
            }
         });
         LinearLayout periodSection = (LinearLayout)this.findViewById(ViewIds.periodSection);
         LinearLayout periodHeader = (LinearLayout)this.findViewById(ViewIds.periodHeader);
         LinearLayout periodBody = (LinearLayout)this.findViewById(ViewIds.periodBody);
         periodHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               NotifActivity.this.toggleSection(periodSection);
            }
         });
         LinearLayout periodLateSection = (LinearLayout)this.findViewById(ViewIds.periodLateSection);
         LinearLayout periodLateHeader = (LinearLayout)this.findViewById(ViewIds.periodLateHeader);
         LinearLayout periodLateBody = (LinearLayout)this.findViewById(ViewIds.periodLateBody);
         periodLateHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               NotifActivity.this.toggleSection(periodLateSection);
            }
         });
         LinearLayout fertileSection = (LinearLayout)this.findViewById(ViewIds.fertileSection);
         LinearLayout fertileHeader = (LinearLayout)this.findViewById(ViewIds.fertileHeader);
         LinearLayout fertileBody = (LinearLayout)this.findViewById(ViewIds.fertileBody);
         fertileHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               NotifActivity.this.toggleSection(fertileSection);
            }
         });
         LinearLayout pillSection = (LinearLayout)this.findViewById(ViewIds.pillSection);
         LinearLayout pillHeader = (LinearLayout)this.findViewById(ViewIds.pillHeader);
         LinearLayout pillBody = (LinearLayout)this.findViewById(ViewIds.pillBody);
         pillHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               NotifActivity.this.toggleSection(pillSection);
            }
         });
         // Flag preferences hold "1" or "0" as written by the switch listeners; a missing value
         // means the user never toggled that reminder.
         String diaryPref = AppUtils.getPref(this, "notif_diary");
         String periodPref = AppUtils.getPref(this, "notif_period");
         String periodLatePref = AppUtils.getPref(this, "notif_period_late");
         String fertilePref = AppUtils.getPref(this, "notif_fertile");
         String pillPref = AppUtils.getPref(this, "notif_pill");
         String messagePref = AppUtils.getPref(this, "notif_msg");
         // A flag counts as on when it is present and not "0", so null reads as off and any other
         // value, such as "1", reads as on.
         boolean diaryOn = diaryPref != null && !"0".equals(diaryPref);
         boolean periodOn = periodPref != null && !"0".equals(periodPref);
         boolean periodLateOn = periodLatePref != null && !"0".equals(periodLatePref);
         boolean fertileOn = fertilePref != null && !"0".equals(fertilePref);
         boolean pillOn = pillPref != null && !"0".equals(pillPref);
         boolean messageOn = messagePref != null && !"0".equals(messagePref);
         this.diarySwitch = (SwitchCompat)this.findViewById(ViewIds.diarySwitch);
         if(diaryOn) {
            this.diarySwitch.setChecked(true);
         }

         // Checking writes "1" and stores the current time for type 1; unchecking writes "0",
         // deletes the time and cancels notification 1. Either way the section animates open or
         // closed to match.
         this.diarySwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean isChecked) {
               String value;
               if(isChecked) {
                  value = "1";
               } else {
                  value = "0";
               }

               // The flag is written before saving or cancelling, so it reflects the switch even
               // if the later step fails silently.
               AppUtils.putPref(NotifActivity.this, "notif_diary", value);
               if(isChecked) {
                  NotifActivity.this.saveNotifTime(1);
               } else {
                  NotifActivity.this.cancelNotification(1);
               }

               // Opens to collapsedHeight + expandedHeight when checked, or closes to
               // collapsedHeight when unchecked.
               NotifActivity.this.animateSection(diarySection, isChecked);
            }
         });
         this.pillSwitch = (SwitchCompat)this.findViewById(ViewIds.pillSwitch);
         if(pillOn) {
            this.pillSwitch.setChecked(true);
         }

         // Same pattern as the diary switch, with the pill flag and type 5.
         this.pillSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean isChecked) {
               String value;
               if(isChecked) {
                  value = "1";
               } else {
                  value = "0";
               }

               AppUtils.putPref(NotifActivity.this, "notif_pill", value);
               if(isChecked) {
                  NotifActivity.this.saveNotifTime(5);
               } else {
                  NotifActivity.this.cancelNotification(5);
               }

               NotifActivity.this.animateSection(pillSection, isChecked);
            }
         });
         this.periodSwitch = (SwitchCompat)this.findViewById(ViewIds.periodSwitch);
         if(periodOn) {
            this.periodSwitch.setChecked(true);
         }

         // Same pattern with the period flag and type 2.
         this.periodSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean isChecked) {
               String value;
               if(isChecked) {
                  value = "1";
               } else {
                  value = "0";
               }

               AppUtils.putPref(NotifActivity.this, "notif_period", value);
               if(isChecked) {
                  NotifActivity.this.saveNotifTime(2);
               } else {
                  NotifActivity.this.cancelNotification(2);
               }

               NotifActivity.this.animateSection(periodSection, isChecked);
            }
         });
         this.periodLateSwitch = (SwitchCompat)this.findViewById(ViewIds.periodLateSwitch);
         if(periodLateOn) {
            this.periodLateSwitch.setChecked(true);
         }

         // Same pattern with the late-period flag and type 3.
         this.periodLateSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean isChecked) {
               String value;
               if(isChecked) {
                  value = "1";
               } else {
                  value = "0";
               }

               AppUtils.putPref(NotifActivity.this, "notif_period_late", value);
               if(isChecked) {
                  NotifActivity.this.saveNotifTime(3);
               } else {
                  NotifActivity.this.cancelNotification(3);
               }

               NotifActivity.this.animateSection(periodLateSection, isChecked);
            }
         });
         this.fertileSwitch = (SwitchCompat)this.findViewById(ViewIds.fertileSwitch);
         if(fertileOn) {
            this.fertileSwitch.setChecked(true);
         }

         // Same pattern with the fertile flag and type 4.
         this.fertileSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean isChecked) {
               String value;
               if(isChecked) {
                  value = "1";
               } else {
                  value = "0";
               }

               AppUtils.putPref(NotifActivity.this, "notif_fertile", value);
               if(isChecked) {
                  NotifActivity.this.saveNotifTime(4);
               } else {
                  NotifActivity.this.cancelNotification(4);
               }

               NotifActivity.this.animateSection(fertileSection, isChecked);
            }
         });
         this.messageSwitch = (SwitchCompat)this.findViewById(ViewIds.messageSwitch);
         if(messageOn) {
            this.messageSwitch.setChecked(true);
         }

         // The message switch only writes notif_msg: no time is saved, nothing is scheduled or
         // cancelled, and no section animates.
         this.messageSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean isChecked) {
               String value;
               if(isChecked) {
                  value = "1";
               } else {
                  value = "0";
               }

               AppUtils.putPref(NotifActivity.this, "notif_msg", value);
            }
         });
         // Pickers are filled last from the same on/off states; a picker whose reminder is off
         // keeps its default time.
         this.setupDiaryPicker(diaryOn);
         this.setupPeriodPicker(periodOn);
         this.setupPeriodLatePicker(periodLateOn);
         this.setupFertilePicker(fertileOn);
         this.setupPillPicker(pillOn);
      } catch (Exception exception) {
      }

   }

   /**
    * Stores the hour and minute from getNotifTime as "H-M" under the type's time key with no zero
    * padding, so 7:05 is stored as "7-5"; loadNotifTime and getNotifTime split it on "-" to read
    * it back.
    */
   protected void saveNotifTime(int type) {
      try {
         // As in cancelNotification, any type other than 2 to 5 writes the diary key.
         String timeKey = "notif_diary_time";
         if(type != 2) {
            if(type != 3) {
               if(type != 4) {
                  if(type == 5) {
                     timeKey = "notif_pill_time";
                  }
               } else {
                  timeKey = "notif_fertile_time";
               }
            } else {
               timeKey = "notif_period_late_time";
            }
         } else {
            timeKey = "notif_period_time";
         }

         int[] time = this.getNotifTime(type);
         AppUtils.putPref(this, timeKey, time[0] + "-" + time[1]);
      } catch (Exception e) {
      }

   }

   /**
    * Writes "1" only when the message flag has never been stored, so a saved "0" from the user is
    * kept.
    */
   protected static void ensureMessageDefault(Activity activity) {
      try {
         if(AppUtils.getPref(activity, "notif_msg") == null) {
            AppUtils.putPref(activity, "notif_msg", "1");
         }
      } catch (Exception e) {
      }

   }

   /**
    * Returns a two-element array of [predicted day, trigger time in epoch millis at the given hour
    * and minute on that day], or null when the prediction is 0 (none) or anything throws.
    */
   protected static JSONArray fertileNotifInfo(int[] time) {
      try {
         int day = CycleCalculator.nextPredictionDate();
         if(day == 0) {
            return null;
         }

         Calendar calendar = CycleCalculator.toCalendar(day);
         // Seconds are left as toCalendar returned them.
         calendar.set(Calendar.HOUR_OF_DAY, time[0]);
         calendar.set(Calendar.MINUTE, time[1]);
         long millis = calendar.getTimeInMillis();
         JSONArray info = new JSONArray();
         // Callers read index 0 with getInt and index 1 with getLong, so this order must be kept.
         info.put(day);
         info.put(millis);
         return info;
      } catch (Exception e) {
         return null;
      }
   }

   /**
    * Returns {hour 0 to 23, minute} of the device's current local time, the default used whenever
    * no time is stored or picked.
    */
   protected static int[] currentHourMinute() {
      int[] time = new int[2];

      try {
         // 12 is a provisional hour that remains only if an exception hits before the real hour is
         // read; the minute then stays 0.
         time[0] = 12;
         Calendar calendar = Calendar.getInstance();
         time[0] = calendar.get(Calendar.HOUR_OF_DAY);
         time[1] = calendar.get(Calendar.MINUTE);
      } catch (Exception e) {
      }

      return time;
   }

   /**
    * Uses the same on rule as the switches: true only for a stored value that is not "0".
    */
   protected static boolean isMessageEnabled(Activity activity) {
      boolean enabled = false;

      try {
         String value = AppUtils.getPref(activity, "notif_msg");
         if(value != null && !"0".equals(value)) {
            enabled = true;
         }
      } catch (Exception e) {
      }

      return enabled;
   }

   /**
    * Epoch millis for today at the given hour and minute, keeping the current seconds and
    * milliseconds, so a time earlier than now gives a moment already past. Returns 0 on failure,
    * and callers treat 0 as nothing to post.
    */
   protected static long millisForTime(int[] time) {
      long millis = 0L;

      try {
         Calendar calendar = Calendar.getInstance();
         calendar.getTimeInMillis();
         calendar.set(Calendar.HOUR_OF_DAY, time[0]);
         calendar.set(Calendar.MINUTE, time[1]);
         millis = calendar.getTimeInMillis();
      } catch (Exception e) {
      }

      return millis;
   }

   /**
    * Same computation as millisForTime; scheduleNotification uses this one for the diary reminder.
    */
   protected static long todayMillisAt(int[] time) {
      long millis = 0L;

      try {
         Calendar calendar = Calendar.getInstance();
         calendar.getTimeInMillis();
         calendar.set(Calendar.HOUR_OF_DAY, time[0]);
         calendar.set(Calendar.MINUTE, time[1]);
         millis = calendar.getTimeInMillis();
      } catch (Exception e) {
      }

      return millis;
   }

   /**
    * Same result shape as fertileNotifInfo but for the day before the predicted period, so a
    * prediction of day N gives day N-1 at the chosen time.
    */
   protected static JSONArray periodNotifInfo(int[] time) {
      try {
         int nextPeriod = CycleCalculator.nextPeriodPrediction();
         if(nextPeriod == 0) {
            return null;
         }

         int day = CycleCalculator.subtractDays(nextPeriod, 1);
         Calendar calendar = CycleCalculator.toCalendar(day);
         calendar.set(Calendar.HOUR_OF_DAY, time[0]);
         calendar.set(Calendar.MINUTE, time[1]);
         long millis = calendar.getTimeInMillis();
         JSONArray info = new JSONArray();
         info.put(day);
         info.put(millis);
         return info;
      } catch (Exception e) {
         return null;
      }
   }

   /**
    * Same result shape for the day after the predicted period: a prediction of day N gives day N+1
    * at the chosen time.
    */
   protected static JSONArray periodLateNotifInfo(int[] time) {
      try {
         int nextPeriod = CycleCalculator.nextPeriodPrediction();
         if(nextPeriod == 0) {
            return null;
         }

         int day = CycleCalculator.addDays(nextPeriod, 1);
         Calendar calendar = CycleCalculator.toCalendar(day);
         calendar.set(Calendar.HOUR_OF_DAY, time[0]);
         calendar.set(Calendar.MINUTE, time[1]);
         long millis = calendar.getTimeInMillis();
         JSONArray info = new JSONArray();
         info.put(day);
         info.put(millis);
         return info;
      } catch (Exception e) {
         return null;
      }
   }

   /**
    * Re-syncs the period, late and fertile reminders from preferences alone, for use from any
    * Activity. For each reminder that is on, it compares the fresh prediction with the day key
    * saved when that reminder was last posted, and posts again through scheduleAlarm only when
    * they differ. When there is no prediction, it cancels and clears keys saved earlier. Pill and
    * diary reminders are not touched here.
    */
   protected static void rescheduleNotifications(Activity activity) {
      try {
         String periodPref = AppUtils.getPref(activity, "notif_period");
         String periodLatePref = AppUtils.getPref(activity, "notif_period_late");
         String fertilePref = AppUtils.getPref(activity, "notif_fertile");
         boolean periodOn;
         if(periodPref != null && !"0".equals(periodPref)) {
            periodOn = true;
         } else {
            periodOn = false;
         }

         boolean periodLateOn;
         if(periodLatePref != null && !"0".equals(periodLatePref)) {
            periodLateOn = true;
         } else {
            periodLateOn = false;
         }

         boolean fertileOn = fertilePref != null && !"0".equals(fertilePref);

         // Both period reminders share one prediction and are handled together.
         if(periodOn || periodLateOn) {
            int nextPeriod = CycleCalculator.nextPeriodPrediction();
            String periodDayKey = AppUtils.getPref(activity, "notif_period_daykey");
            String periodLateDayKey = AppUtils.getPref(activity, "notif_period_late_daykey");
            int savedPeriodDay;
            if(AppUtils.isNullOrEmpty(periodDayKey)) {
               savedPeriodDay = 0;
            } else {
               // A non-numeric stored key throws NumberFormatException, which the outer catch
               // swallows; that skips the rest of the method, the fertile check included.
               savedPeriodDay = Integer.parseInt(periodDayKey);
            }

            int savedPeriodLateDay;
            if(AppUtils.isNullOrEmpty(periodLateDayKey)) {
               savedPeriodLateDay = 0;
            } else {
               savedPeriodLateDay = Integer.parseInt(periodLateDayKey);
            }

            if(nextPeriod == 0) {
               // If either key was set, both notifications 2 and 3 are cancelled and both keys
               // cleared, even when only one of the two reminders is on.
               if(savedPeriodDay > 0 || savedPeriodLateDay > 0) {
                  LocalNotification.cancel(String.valueOf(2), activity);
                  LocalNotification.cancel(String.valueOf(3), activity);
                  AppUtils.removePref(activity, "notif_period_daykey");
                  AppUtils.removePref(activity, "notif_period_late_daykey");
               }
            } else {
               // Must match the day periodNotifInfo targets, since scheduleAlarm saves that day as
               // notif_period_daykey.
               int periodDay = CycleCalculator.subtractDays(nextPeriod, 1);
               boolean periodLateChanged;
               // The late reminder is keyed to the day after the predicted period (periodLateNotifInfo
               // adds one day), so it is compared with nextPeriod + 1. The plain reminder below
               // uses nextPeriod - 1. For a predicted day N, the stored keys are N-1 and N+1.
               if(CycleCalculator.addDays(nextPeriod, 1) != savedPeriodLateDay) {
                  periodLateChanged = true;
               } else {
                  periodLateChanged = false;
               }

               // With a prediction of N and a saved key of N-1, nothing happens; a key left from
               // an earlier cycle causes scheduleAlarm, which posts again and rewrites the key.
               if(periodOn && periodDay != savedPeriodDay) {
                  scheduleAlarm(2, activity);
               }

               if(periodLateOn && periodLateChanged) {
                  scheduleAlarm(3, activity);
               }
            }
         }

         if(fertileOn) {
            int nextFertile = CycleCalculator.nextPredictionDate();
            String fertileDayKey = AppUtils.getPref(activity, "notif_fertile_daykey");
            int savedFertileDay;
            if(AppUtils.isNullOrEmpty(fertileDayKey)) {
               savedFertileDay = 0;
            } else {
               savedFertileDay = Integer.parseInt(fertileDayKey);
            }

            // Unlike the period branch, the fertile key is compared with the predicted day itself,
            // because fertileNotifInfo uses that day with no offset.
            if(nextFertile == 0) {
               if(savedFertileDay > 0) {
                  LocalNotification.cancel(String.valueOf(4), activity);
                  AppUtils.removePref(activity, "notif_fertile_daykey");
               }
            } else if(nextFertile != savedFertileDay) {
               scheduleAlarm(4, activity);
            }
         }
      } catch (Exception e) {
      }

   }

   /**
    * Static counterpart of scheduleNotification that reads the time only from preferences through
    * loadNotifTime and always sends a repeat flag of "0". For types 2 to 4 it also saves the
    * target day under the type's day key, which is what rescheduleNotifications compares against.
    */
   protected static void scheduleAlarm(int type, Activity activity) {
      try {
         String id = String.valueOf(1);
         int[] time = loadNotifTime(type, activity);
         int day = 0;
         String dayKey;
         String title;
         String text;
         long when;
         JSONArray info;
         // Type 6 uses the diary title as both title and text with a trigger time of 1. Type 5 and
         // unknown codes get a time of 0, so nothing is posted for them.
         if(type != 2) {
            if(type != 3) {
               if(type != 4) {
                  dayKey = null;
                  if(type != 5) {
                     if(type != 6) {
                        title = "";
                        text = "";
                        when = 0L;
                     } else {
                        id = String.valueOf(6);
                        title = activity.getResources().getString(StringIds.diaryNotifTitle);
                        text = activity.getResources().getString(StringIds.diaryNotifTitle);
                        when = 1L;
                     }
                  } else {
                     id = String.valueOf(5);
                     title = activity.getResources().getString(StringIds.pillNotifTitle);
                     text = activity.getResources().getString(StringIds.pillNotifText);
                     when = 0L;
                  }
               } else {
                  id = String.valueOf(4);
                  dayKey = "notif_fertile_daykey";
                  title = activity.getResources().getString(StringIds.fertileNotifTitle);
                  text = activity.getResources().getString(StringIds.fertileNotifText);
                  info = fertileNotifInfo(time);
                  if(info == null) {
                     when = 0L;
                  } else {
                     day = info.getInt(0);
                     when = info.getLong(1);
                  }
               }
            } else {
               id = String.valueOf(3);
               dayKey = "notif_period_late_daykey";
               title = activity.getResources().getString(StringIds.periodLateNotifTitle);
               text = activity.getResources().getString(StringIds.periodLateNotifText);
               info = periodLateNotifInfo(time);
               if(info == null) {
                  when = 0L;
               } else {
                  day = info.getInt(0);
                  when = info.getLong(1);
               }
            }
         } else {
            id = String.valueOf(2);
            dayKey = "notif_period_daykey";
            title = activity.getResources().getString(StringIds.periodNotifTitle);
            text = activity.getResources().getString(StringIds.periodNotifText);
            info = periodNotifInfo(time);
            if(info == null) {
               when = 0L;
            } else {
               day = info.getInt(0);
               when = info.getLong(1);
            }
         }

         // Fields joined by "<>": id, title, repeat flag, time in millis, title, text
         String payload = id + "<>" + title + "<>0<>" + when + "<>" + title + "<>" + text;
         // A zero time means no prediction or a type with no time here, so neither the
         // notification nor the day key is written.
         if(when > 0L) {
            LocalNotification.add(payload, activity);
            // The key is written after add; if add throws, the old key remains, and the next
            // rescheduleNotifications run sees a mismatch and tries again.
            if(dayKey != null) {
               AppUtils.putPref(activity, dayKey, String.valueOf(day));
            }
         }
      } catch (Exception e) {
      }

   }

   /**
    * Reads the saved "H-M" time for a type and falls back to the current hour and minute. If
    * parsing fails partway, fields already parsed keep their new values, so a bad minute leaves a
    * stored hour with the current minute.
    */
   protected static int[] loadNotifTime(int type, Activity activity) {
      int[] time = currentHourMinute();

      try {
         // Unlike the other type lookups here, an unknown type leaves the key null instead of
         // falling back to the diary key.
         String timeKey = null;
         if(type != 1) {
            if(type != 2) {
               if(type != 3) {
                  if(type != 4) {
                     if(type == 5) {
                        timeKey = "notif_pill_time";
                     }
                  } else {
                     timeKey = "notif_fertile_time";
                  }
               } else {
                  timeKey = "notif_period_late_time";
               }
            } else {
               timeKey = "notif_period_time";
            }
         } else {
            timeKey = "notif_diary_time";
         }

         String stored = AppUtils.getPref(activity, timeKey);
         if(stored != null) {
            String[] parts = stored.split("-");
            time[0] = Integer.parseInt(parts[0]);
            time[1] = Integer.parseInt(parts[1]);
         }
      } catch (Exception e) {
      }

      return time;
   }

   @Override
   public void finish() {
      super.finish();
   }

   // Types: 1 diary, 2 period, 3 period late, 4 fertile, 5 pill
   protected int[] getNotifTime(int type) {
      // Prefers the time picked in this visit, then the stored "H-M" preference, then the current
      // time; type 1 and unknown codes read the diary field and key.
      int[] time = currentHourMinute();

      try {
         Date selected = this.diaryTime;
         String timeKey = "notif_diary_time";
         if(type != 2) {
            if(type != 3) {
               if(type != 4) {
                  if(type == 5) {
                     selected = this.pillTime;
                     timeKey = "notif_pill_time";
                  }
               } else {
                  selected = this.fertileTime;
                  timeKey = "notif_fertile_time";
               }
            } else {
               selected = this.periodLateTime;
               timeKey = "notif_period_late_time";
            }
         } else {
            selected = this.periodTime;
            timeKey = "notif_period_time";
         }

         // Only the hour and minute of the picker's Date are used; its date part is ignored.
         if(selected != null) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(selected);
            time[0] = calendar.get(Calendar.HOUR_OF_DAY);
            time[1] = calendar.get(Calendar.MINUTE);
         } else {
            String stored = AppUtils.getPref(this, timeKey);
            if(stored != null) {
               String[] parts = stored.split("-");
               time[0] = Integer.parseInt(parts[0]);
               time[1] = Integer.parseInt(parts[1]);
            }
         }
      } catch (Exception e) {
      }

      return time;
   }

   /**
    * Hides the reveal view and calls onBackPressed again after 400 ms, leaving time for the hide
    * animation that onBackPressed has just started.
    */
   protected void goBack() {
      (new Handler(Looper.getMainLooper())).postDelayed(new Runnable() {
         @Override
         public void run() {
            NotifActivity.this.revealView.setVisibility(View.INVISIBLE);
            NotifActivity.this.onBackPressed();
         }
      }, 400L);
      // Set right away so the delayed onBackPressed call takes the default path instead of
      // starting the hide again.
      this.revealDone = true;
   }

   /**
    * The first back press plays the circular hide and defers the real back action through goBack;
    * once revealDone is true, back behaves normally. Below API 22, revealAnimation sets revealDone
    * at once, so back is immediate there.
    */
   @Override
   public void onBackPressed() {
      try {
         if(this.revealDone) {
            super.onBackPressed();
         } else {
            AppUtils.hideCircle(this.revealView, this.revealXPos, this.revealYPos);
            this.goBack();
         }
      } catch (Exception e) {
      }

   }

   @Override
   protected void onCreate(Bundle bundle) {
      super.onCreate(bundle);

      try {
         AppUtils.setFullscreen(this);
         AppUtils.setAppTheme(ApiConstants.apiVersion, this);
         this.setContentView(LayoutIds.notifications);
         if(AppUtils.isAlwaysTrue()) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
         }

         // initViews runs 560 ms after the reveal starts. If the user leaves before then, onPause
         // still calls saveNotifications, which then works from stored flags and times because the
         // picker fields are still null.
         this.revealAnimation();
         (new Handler(Looper.getMainLooper())).postDelayed(new Runnable() {
            @Override
            public void run() {
               NotifActivity.this.initViews();
            }
         }, 560L);
      } catch (Exception e) {
      }

   }

   @Override
   public void onDestroy() {
      try {
         // Drops the picker references when the activity is destroyed; any exception is swallowed
         // so super.onDestroy still runs.
         this.diaryPicker = null;
         this.periodPicker = null;
         this.periodLatePicker = null;
         this.fertilePicker = null;
      } catch (Exception e) {
      }

      super.onDestroy();
   }

   @Override
   public void onPause() {
      // Runs on every pause, so all enabled reminders are saved and posted again each time the
      // screen loses focus, not only the ones changed.
      this.saveNotifications();
      super.onPause();
   }

   @Override
   public void onResume() {
      super.onResume();
   }

   protected void revealAnimation() {
      try {
         this.revealView = this.findViewById(ViewIds.revealView);
         // The reveal coordinates come from the starting intent and default to 0,0.
         this.revealView.setVisibility(View.VISIBLE);
         this.revealXPos = this.getIntent().getIntExtra("xpos", 0);
         this.revealYPos = this.getIntent().getIntExtra("ypos", 0);
         // API 22 and above get the delayed circular reveal; older versions skip it and mark the
         // reveal done.
         if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1) {
            this.revealDone = true;
         } else {
            AppUtils.revealCircleDelayed(this.revealView, this.revealXPos, this.revealYPos);
         }
      } catch (Exception e) {
      }

   }

   /**
    * For each reminder that is on, saves the picked time when one was chosen in this visit, then
    * posts the notification. Reminders that are off are left alone here.
    */
   protected void saveNotifications() {
      try {
         String diaryPref = AppUtils.getPref(this, "notif_diary");
         String pillPref = AppUtils.getPref(this, "notif_pill");
         String periodPref = AppUtils.getPref(this, "notif_period");
         String periodLatePref = AppUtils.getPref(this, "notif_period_late");
         String fertilePref = AppUtils.getPref(this, "notif_fertile");
         boolean diaryOn;
         if(diaryPref != null && !"0".equals(diaryPref)) {
            diaryOn = true;
         } else {
            diaryOn = false;
         }

         boolean pillOn;
         if(pillPref != null && !"0".equals(pillPref)) {
            pillOn = true;
         } else {
            pillOn = false;
         }

         boolean periodOn;
         if(periodPref != null && !"0".equals(periodPref)) {
            periodOn = true;
         } else {
            periodOn = false;
         }

         boolean periodLateOn;
         if(periodLatePref != null && !"0".equals(periodLatePref)) {
            periodLateOn = true;
         } else {
            periodLateOn = false;
         }

         boolean fertileOn;
         if(fertilePref != null && !"0".equals(fertilePref)) {
            fertileOn = true;
         } else {
            fertileOn = false;
         }

         // getNotifTime already prefers the in-memory Date, so saving first is not needed for this
         // post; it makes the choice last for loadNotifTime and later visits.
         if(periodOn) {
            if(this.periodTime != null) {
               this.saveNotifTime(2);
            }

            this.scheduleNotification(2);
         }

         if(periodLateOn) {
            if(this.periodLateTime != null) {
               this.saveNotifTime(3);
            }

            this.scheduleNotification(3);
         }

         if(fertileOn) {
            if(this.fertileTime != null) {
               this.saveNotifTime(4);
            }

            this.scheduleNotification(4);
         }

         if(diaryOn) {
            if(this.diaryTime != null) {
               this.saveNotifTime(1);
            }

            this.scheduleNotification(1);
         }

         if(pillOn) {
            if(this.pillTime != null) {
               this.saveNotifTime(5);
            }

            this.scheduleNotification(5);
         }
      } catch (Exception e) {
      }

   }

   /**
    * Builds and posts one notification using getNotifTime. Diary (1) and pill (5) repeat with flag
    * "1" at today's chosen time, while period, late and fertile are one-shot at their predicted
    * day and save that day under their day key. Unknown types get a time of 0 and post nothing.
    */
   protected void scheduleNotification(int type) {
      try {
         String id = String.valueOf(1);
         int[] time = this.getNotifTime(type);
         int day = 0;
         String dayKey = null;
         String repeating;
         String title;
         String text;
         long when;
         if(type != 1) {
            repeating = "0";
            JSONArray info;
            if(type != 2) {
               if(type != 3) {
                  if(type != 4) {
                     if(type != 5) {
                        title = "";
                        text = "";
                        when = 0L;
                     } else {
                        id = String.valueOf(5);
                        title = this.getResources().getString(StringIds.pillNotifTitle);
                        text = this.getResources().getString(StringIds.pillNotifText);
                        // Pill and diary times come from today's clock, so the result can already
                        // be in the past; no day key is stored for them.
                        when = millisForTime(time);
                        repeating = "1";
                     }
                  } else {
                     id = String.valueOf(4);
                     dayKey = "notif_fertile_daykey";
                     title = this.getResources().getString(StringIds.fertileNotifTitle);
                     text = this.getResources().getString(StringIds.fertileNotifText);
                     info = fertileNotifInfo(time);
                     if(info == null) {
                        when = 0L;
                     } else {
                        day = info.getInt(0);
                        when = info.getLong(1);
                     }
                  }
               } else {
                  id = String.valueOf(3);
                  dayKey = "notif_period_late_daykey";
                  title = this.getResources().getString(StringIds.periodLateNotifTitle);
                  text = this.getResources().getString(StringIds.periodLateNotifText);
                  info = periodLateNotifInfo(time);
                  if(info == null) {
                     when = 0L;
                  } else {
                     day = info.getInt(0);
                     when = info.getLong(1);
                  }
               }
            } else {
               id = String.valueOf(2);
               dayKey = "notif_period_daykey";
               title = this.getResources().getString(StringIds.periodNotifTitle);
               text = this.getResources().getString(StringIds.periodNotifText);
               info = periodNotifInfo(time);
               if(info == null) {
                  when = 0L;
               } else {
                  day = info.getInt(0);
                  when = info.getLong(1);
               }
            }
         } else {
            id = String.valueOf(1);
            title = this.getResources().getString(StringIds.diaryNotifTitle);
            text = this.getResources().getString(StringIds.diaryNotifText);
            when = todayMillisAt(time);
            repeating = "1";
         }

         // Fields joined by "<>": id, title, repeat flag, time in millis, title, text
         String payload = id + "<>" + title + "<>" + repeating + "<>" + when + "<>" + title + "<>" + text;
         // Nothing is posted and no day key is written when there is no prediction (time 0), which
         // keeps rescheduleNotifications from seeing a key for an unposted reminder.
         if(when > 0L) {
            LocalNotification.add(payload, this);
            if(dayKey != null) {
               AppUtils.putPref(this, dayKey, String.valueOf(day));
            }
         }
      } catch (Exception e) {
      }

   }

   /**
    * Looks up the picker, shows the saved or current time only when the reminder is on, and then
    * registers the listener that records later picks in diaryTime.
    */
   protected void setupDiaryPicker(boolean enabled) {
      try {
         this.diaryPicker = (Picker)this.findViewById(ViewIds.diaryPicker);
         if(enabled) {
            int[] time = this.getNotifTime(1);
            this.diaryPicker.setTime(time[0], time[1]);
         }

         // Here the listener is attached after setTime, as in setupPillPicker, whereas the period,
         // late and fertile setups attach it before setTime.
         this.diaryPicker.setTimeChangedListener(new NotifActivity.DiaryTimeListener());
      } catch (Exception e) {
      }

   }

   /**
    * Besides the time, shows the fertile day last saved by a scheduling call, when that key holds
    * a positive day.
    */
   protected void setupFertilePicker(boolean enabled) {
      try {
         this.fertilePicker = (Picker)this.findViewById(ViewIds.fertilePicker);
         this.fertilePicker.setTimeChangedListener(new NotifActivity.FertileTimeListener());
         if(enabled) {
            int[] time = this.getNotifTime(4);
            String dayKey = AppUtils.getPref(this, "notif_fertile_daykey");
            int day;
            // A missing key shows no date, and a key of 0 or below is skipped too; a non-numeric
            // key throws, and the swallowed exception skips the setTime below.
            if(dayKey == null) {
               day = 0;
            } else {
               day = Integer.parseInt(dayKey);
            }

            if(day > 0) {
               ((TextView)this.findViewById(ViewIds.fertileDateText)).setText(CycleCalendar.formatDateOffset(day));
            }

            this.fertilePicker.setTime(time[0], time[1]);
         }
      } catch (Exception e) {
      }

   }

   /**
    * Registers the listener first, then shows the stored or current time when the late-period
    * reminder is on.
    */
   protected void setupPeriodLatePicker(boolean enabled) {
      try {
         this.periodLatePicker = (Picker)this.findViewById(ViewIds.periodLatePicker);
         this.periodLatePicker.setTimeChangedListener(new NotifActivity.PeriodLateTimeListener());
         if(enabled) {
            int[] time = this.getNotifTime(3);
            this.periodLatePicker.setTime(time[0], time[1]);
         }
      } catch (Exception e) {
      }

   }

   /**
    * Same as setupPeriodLatePicker, for the period picker and type 2.
    */
   protected void setupPeriodPicker(boolean enabled) {
      try {
         this.periodPicker = (Picker)this.findViewById(ViewIds.periodPicker);
         this.periodPicker.setTimeChangedListener(new NotifActivity.PeriodTimeListener());
         if(enabled) {
            int[] time = this.getNotifTime(2);
            this.periodPicker.setTime(time[0], time[1]);
         }
      } catch (Exception e) {
      }

   }

   /**
    * Same as setupDiaryPicker, for the pill picker and type 5.
    */
   protected void setupPillPicker(boolean enabled) {
      try {
         this.pillPicker = (Picker)this.findViewById(ViewIds.pillPicker);
         if(enabled) {
            int[] time = this.getNotifTime(5);
            this.pillPicker.setTime(time[0], time[1]);
         }

         this.pillPicker.setTimeChangedListener(new NotifActivity.PillTimeListener());
      } catch (Exception e) {
      }

   }

   /**
    * The on-screen back control goes through onBackPressed so the hide animation plays the same
    * way as for the system back key.
    */
   public void tapBack(View view) {
      this.onBackPressed();
   }

   /**
    * Collapses a section taller than collapsedHeight and otherwise expands it over 400 ms. With
    * collapsed 150 px and expanded 800 px, a 150 px section grows to 950 px and a 950 px one
    * shrinks to 150 px. The layout-param height is read, so a wrap_content (-2) or match_parent
    * (-1) section counts as collapsed.
    */
   protected void toggleSection(LinearLayout layout) {
      try {
         int targetHeight = this.collapsedHeight + this.expandedHeight;
         int height = layout.getLayoutParams().height;
         int collapsed = this.collapsedHeight;
         if(height > collapsed) {
            targetHeight = collapsed;
         }

         AppUtils.animateHeight(layout, targetHeight, 400, false);
      } catch (Exception e) {
      }

   }

   /**
    * Like toggleSection, but the direction comes from the switch state instead of the current
    * height, so a section that is already open stays open when its switch is turned on.
    */
   protected void animateSection(LinearLayout layout, boolean expand) {
      try {
         int targetHeight;
         if(expand) {
            targetHeight = this.collapsedHeight + this.expandedHeight;
         } else {
            targetHeight = this.collapsedHeight;
         }

         AppUtils.animateHeight(layout, targetHeight, 400, false);
      } catch (Exception e) {
      }

   }

   /**
    * Records the picked Date for getNotifTime and saveNotifications; nothing is saved or scheduled
    * until the next pause.
    */
   private class DiaryTimeListener implements DateSelectionListener {
      @Override
      public void onDateSelected(Date date) {
         NotifActivity.this.diaryTime = date;
      }
   }

   /**
    * Records the fertile reminder's picked time; saveNotifications persists it on pause.
    */
   private class FertileTimeListener implements DateSelectionListener {
      @Override
      public void onDateSelected(Date date) {
         NotifActivity.this.fertileTime = date;
      }
   }

   /**
    * Records the late-period reminder's picked time; saveNotifications persists it on pause.
    */
   private class PeriodLateTimeListener implements DateSelectionListener {
      @Override
      public void onDateSelected(Date date) {
         NotifActivity.this.periodLateTime = date;
      }
   }

   /**
    * Records the period reminder's picked time; saveNotifications persists it on pause.
    */
   private class PeriodTimeListener implements DateSelectionListener {
      @Override
      public void onDateSelected(Date date) {
         NotifActivity.this.periodTime = date;
      }
   }

   /**
    * Records the pill reminder's picked time; saveNotifications persists it on pause.
    */
   private class PillTimeListener implements DateSelectionListener {
      @Override
      public void onDateSelected(Date date) {
         NotifActivity.this.pillTime = date;
      }
   }
}
