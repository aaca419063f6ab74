/*
 * Shows one day's diary record full screen and lets the user change its entries, keeping the
 * record as a JSONArray in dayData whose numbered slots hold the separate values. onCreate builds
 * the screen and posts setupListeners; each onResume looks up whether the day lies in a pregnancy
 * range, lays out the cycle view and, after a short delay, shows the matching groups and loads the
 * record, turning on a small status icon for each filled slot. Inline pickers expand in place,
 * while temperature, weight, note, mood and pregnancy open other activities whose results come
 * back through onActivityResult into the change handlers. The handlers edit dayData and flag
 * CycleCalendar.settingsChanged; saveDayData writes only when the serialized record differs from
 * savedData and recalculates only when dataChanged is set. Closing runs through the reveal mask
 * and returns absMonth to the caller.
 */
package me.daltazo.daltazo;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.ContextCompat;

import java.text.DateFormat;
import java.util.Calendar;

import org.json.JSONArray;

/**
 * Most methods below wrap their body in a catch-all, so a step that throws silently ends the rest
 * of that method and leaves state as far as it got; keep that in mind when reordering steps.
 */
public class DayActivity extends AppCompatActivity {

    /**
     * Full-screen mask (view_mask) that the circular reveal animates; goBack hides it just before
     * the activity closes.
     */
    protected View revealView = null;
    /**
     * True once closing may go ahead without the hide animation: set at once below API 22 by
     * revealAnimation, and otherwise by goBack when the hide is scheduled.
     */
    protected boolean revealDone = false;
    /**
     * Reveal centre read from the launching intent's xpos and ypos extras; hideCircle reuses both
     * values so the mask shrinks back to the same point it grew from.
     */
    protected int revealXPos = 0;
    protected int revealYPos = 0;
    /**
     * Source view for startActivityAnimated; setupListeners sets it to the weight row, and before
     * that runs the window's content view is used instead.
     */
    protected View anchorView = null;

    /**
     * Localized date string built in initScreen; shown in the header, appended to toast 4 and
     * passed to the note and pregnancy screens.
     */
    protected String dateText = null;
    /**
     * Integer key from CycleCalculator.toDateInt, used for every database and calculator lookup of
     * this day.
     */
    protected int dayKey = 0;
    /**
     * Cached pregnancy lookup: -1 not yet checked, 0 no range contains the day, 1 a range whose
     * end is 0, 2 a range with an end set. onResume resets it to -1 so each return to this screen
     * asks again.
     */
    protected int pregnancyState = -1;
    /**
     * The two-element range from CycleCalculator.rangeContaining when the day lies in one, read
     * through startIndex and endIndex; null otherwise, and then the pregnancy and warning paths
     * throw and quietly do nothing.
     */
    protected JSONArray pregnancyData = null;
    /**
     * Taken from the launching intent and handed back unchanged as the result data in
     * returnResult.
     */
    protected int absMonth = 0;

    /**
     * Set only when the mood row is tapped, so applyMoodResult has a view to update after the mood
     * picker returns.
     */
    protected MoodView moodView = null;

    /**
     * The day's record. The locals in loadDayData read slot 1 as bleeding, 2 sex, 3 ovulation
     * test, 4 pregnancy test, 5 mood, 6 discharge, 7 hygiene, 8 pill, 9 pregnancy bleeding, 10
     * symptoms, 11 and 12 temperatures, 13 weight and 16 the day note. Null until loaded or
     * created by ensureDayData.
     */
    protected JSONArray dayData = null;
    /**
     * JSON text of dayData as last loaded, created or saved; saveDayData compares against it to
     * skip writes that would change nothing.
     */
    protected String savedData = null;
    /**
     * Marks an edit that affects the cycle calculation (flow, ovulation test, pregnancy test, pill
     * values 2 and -1); saveDayData then calls CycleCalculator.recalculate. Only loadDayData
     * resets it, so after one such edit each later save in this visit recalculates as well.
     */
    protected boolean dataChanged = false;
    /**
     * True for future days per CycleCalculator.isFuture; set in initScreen before the posted
     * setupListeners reads it. The picker taps then show toast 3 instead of opening.
     */
    protected boolean isLocked = false;

    /**
     * Starts the close after the hide animation: posts a 400 ms task that hides the mask and calls
     * onBackPressed again. revealDone is set right away, so that second call takes the finishing
     * branch instead of starting another hide.
     */
    protected void goBack() {

        Runnable r = new Runnable() {
            @Override
            public void run() {

                revealView.setVisibility(View.INVISIBLE);
                onBackPressed();
            }
        };

        // A main-looper Handler keeps the delayed close on the UI thread, where the mask view may
        // be touched.
        Handler h = new Handler(Looper.getMainLooper());
        h.postDelayed(r, 400L);

        revealDone = true;
    }


    /**
     * Binds the tap handlers, 240 ms after onCreate. The expandable rows share one pattern: refuse
     * with toast 3 when locked, let the picker view build itself from the current slot value, then
     * flip that row's flag in b and animate the picker to the returned height or back to
     * collapsedHeight.
     */
    protected void setupListeners() {

        try {
            // remembers for each picker whether it is currently expanded
            final boolean[] b = new boolean[15];
            // Row height dimension in pixels, rounded to the nearest int; 48.4 px becomes 48.
            // Every collapsing picker animates back to this height.
            final int collapsedHeight = (int) Math.round((double) getResources().getDimension(R.dimen.row_height));
            AppUtils.doNothing();

            LinearLayout pregnancyRow = findViewById(R.id.pregnancy_row);
            LinearLayout bleedingPicker = findViewById(R.id.bleeding_picker);
            LinearLayout moodPicker = findViewById(R.id.mood_picker);
            LinearLayout symptomsPicker = findViewById(R.id.symptoms_picker);
            LinearLayout sexPicker = findViewById(R.id.sex_picker);
            LinearLayout temperatureRow = findViewById(R.id.temperature_picker);
            LinearLayout temperature2Row = findViewById(R.id.temperature_picker2);
            LinearLayout weightRow = findViewById(R.id.weight_picker);
            LinearLayout writeRow = findViewById(R.id.write_picker);
            LinearLayout pregtestPicker = findViewById(R.id.pregnancytest_picker);
            LinearLayout ovutestPicker = findViewById(R.id.ovulationtest_picker);
            LinearLayout pregbleedPicker = findViewById(R.id.pregbleed_picker);
            LinearLayout hygienePicker = findViewById(R.id.hygiene_picker);
            LinearLayout pillPicker = findViewById(R.id.pill_picker);
            LinearLayout dischargePicker = findViewById(R.id.discharge_picker);

            // Future days hide the input groups, leaving the write row. setGroupsVisible shows
            // inline groups later only when not locked, except the pregnancy row, which it shows
            // for a pregnancy day regardless.
            if (isLocked) {
                pregnancyRow.setVisibility(View.GONE);
                bleedingPicker.setVisibility(View.GONE);
                moodPicker.setVisibility(View.GONE);
                symptomsPicker.setVisibility(View.GONE);
                sexPicker.setVisibility(View.GONE);
                temperatureRow.setVisibility(View.GONE);
                temperature2Row.setVisibility(View.GONE);
                weightRow.setVisibility(View.GONE);
                pregtestPicker.setVisibility(View.GONE);
                ovutestPicker.setVisibility(View.GONE);
                pregbleedPicker.setVisibility(View.GONE);
                hygienePicker.setVisibility(View.GONE);
                pillPicker.setVisibility(View.GONE);
                dischargePicker.setVisibility(View.GONE);
            }

            LinearLayout button1 = findViewById(R.id.bleeding_tap);
            button1.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    if (isLocked) {
                        showToast(3);
                        return;
                    }

                    BleedingView bv = findViewById(R.id.bleeding_view);
                    // The picker is rebuilt from the stored slot value on each tap, so a value
                    // changed inside the picker shows up again the next time it opens.
                    int bleeding = CycleDatabase.getIntAt(dayData, 1);
                    int newHeight = bv.computeHeight(DayActivity.this, bleeding);

                    // expand() has already run before this check, so its side effects also happen
                    // on a collapse. Only the height it returned is replaced by collapsedHeight.
                    if (b[1]) {
                        newHeight = collapsedHeight;
                        b[1] = false;
                    }
                    else {
                        b[1] = true;
                    }

                    // 400 ms height animation; the flag argument is false for each picker in this
                    // method.
                    AppUtils.animateHeight(bleedingPicker, newHeight, 400, false);
                }
            });


            LinearLayout button3 = findViewById(R.id.mood_tap);
            button3.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    if (isLocked) {
                        showToast(3);
                        return;
                    }

                    // Kept in the field, not a local, so applyMoodResult can reach the same view
                    // when a mood result arrives.
                    moodView = findViewById(R.id.mood_view);
                    int mood = CycleDatabase.getIntAt(dayData, 5);
                    // init sizes the mood picker for the slot 5 value and returns its expanded
                    // height.
                    int newHeight = moodView.init(DayActivity.this, mood);

                    if (b[2]) {
                        newHeight = collapsedHeight;
                        b[2] = false;
                    }
                    else {
                        b[2] = true;
                    }

                    AppUtils.animateHeight(moodPicker, newHeight, 400, false);
                }
            });


            LinearLayout button4 = findViewById(R.id.symptoms_tap);
            button4.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    if (isLocked) {
                        showToast(3);
                        return;
                    }

                    SymptomsView sv = findViewById(R.id.symptoms_view);
                    // Symptoms live in slot 10 as a string rather than an int; prepare sizes the
                    // picker from that string.
                    String symptomsString = CycleDatabase.getStringAt(dayData, 10);
                    int newHeight = sv.prepare(DayActivity.this, symptomsString);

                    if (b[3]) {
                        newHeight = collapsedHeight;
                        b[3] = false;
                    }
                    else {
                        b[3] = true;
                    }

                    AppUtils.animateHeight(symptomsPicker, newHeight, 400, false);
                }
            });


            LinearLayout button5 = findViewById(R.id.sex_tap);
            button5.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    if (isLocked) {
                        showToast(3);
                        return;
                    }

                    SexView sv = findViewById(R.id.sex_view);
                    // Slot 2 holds the sex entry; slot numbers do not follow the order of the rows
                    // on screen.
                    int sex = CycleDatabase.getIntAt(dayData, 2);
                    int newHeight = sv.prepare(DayActivity.this, sex);

                    if (b[4]) {
                        newHeight = collapsedHeight;
                        b[4] = false;
                    }
                    else {
                        b[4] = true;
                    }

                    AppUtils.animateHeight(sexPicker, newHeight, 400, false);
                }
            });


            temperatureRow.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    if (isLocked) {
                        showToast(3);
                        return;
                    }

                    // Slot 11 text is split on a literal dot: "36.55" gives number 36 and fraction
                    // 55, while "37" with no dot, or a null or empty value, leaves both at 0.
                    String value = CycleDatabase.getStringAt(dayData, 11);
                    String number = String.valueOf(0);
                    String fraction = String.valueOf(0);

                    if ((!AppUtils.isNullOrEmpty(value))) {

                        // The pattern is escaped because split takes a regular expression, where a
                        // bare dot would match any character.
                        String[] valuesArray = value.split("\\.");

                        if ((valuesArray != null) && (valuesArray.length > 1)) {
                            number = valuesArray[0];
                            fraction = valuesArray[1];
                        }
                    }

                    // The preference value becomes both the picker's which extra and its request
                    // code; onActivityResult sends request codes 1 and 2 to slot 11.
                    int which = AppUtils.getWeightPreference(DayActivity.this);
                    openNumberPicker(which, number, fraction);
                }
            });


            temperature2Row.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    if (isLocked) {
                        showToast(3);
                        return;
                    }

                    // Same parsing as the first temperature row, but reading slot 12.
                    String value = CycleDatabase.getStringAt(dayData, 12);
                    String number = String.valueOf(0);
                    String fraction = String.valueOf(0);

                    if ((!AppUtils.isNullOrEmpty(value))) {

                        String[] valuesArray = value.split("\\.");

                        if ((valuesArray != null) && (valuesArray.length > 1)) {
                            number = valuesArray[0];
                            fraction = valuesArray[1];
                        }
                    }

                    // Request code 6 routes the picker result to onField12Changed.
                    openNumberPicker(6, number, fraction);
                }
            });


            weightRow.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    if (isLocked) {
                        showToast(3);
                        return;
                    }

                    // The weight value in slot 13 uses the same dot split.
                    String value = CycleDatabase.getStringAt(dayData, 13);
                    String number = String.valueOf(0);
                    String fraction = String.valueOf(0);

                    if ((!AppUtils.isNullOrEmpty(value))) {

                        String[] valuesArray = value.split("\\.");

                        if ((valuesArray != null) && (valuesArray.length > 1)) {
                            number = valuesArray[0];
                            fraction = valuesArray[1];
                        }
                    }

                    // Request code 5 routes the result to onNoteChanged, which writes slot 13 and
                    // toggles weight_image.
                    openNumberPicker(5, number, fraction);
                }
            });


            // No lock check here, so the note screen opens for future days too.
            writeRow.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // Position relative to the row's parent, handed to WriteActivity as its reveal
                    // origin.
                    int xpos = (int) v.getX();
                    int ypos = (int) v.getY();
                    openWriteNote(xpos, ypos);
                }
            });


            LinearLayout button12 = findViewById(R.id.pregnancy_tap);
            button12.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    if (isLocked) {
                        showToast(3);
                        return;
                    }

                    PregtestView pvi = findViewById(R.id.positive_view);
                    int preg_test = CycleDatabase.getIntAt(dayData, 4);

                    // A pregnancy test slot holding 4 blocks editing and shows toast 4 with the
                    // date appended. This comes after the lock check, so a locked day shows toast
                    // 3 instead.
                    if (isPregnancyRecord()) {
                        showToast(4);
                        return;
                    }

                    // computeSize returns the expanded height for the stored test value.
                    int newHeight = pvi.computeSize(DayActivity.this, preg_test);

                    if (b[9]) {
                        newHeight = collapsedHeight;
                        b[9] = false;
                    }
                    else {
                        b[9] = true;
                    }

                    AppUtils.animateHeight(pregtestPicker, newHeight, 400, false);
                }
            });


            LinearLayout button9 = findViewById(R.id.ovutest_tap);
            button9.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    if (isLocked) {
                        showToast(3);
                        return;
                    }

                    OvutestView ov = findViewById(R.id.ovutest_view);
                    int ovutest = CycleDatabase.getIntAt(dayData, 3);
                    // Ovulation test value comes from slot 3.
                    int newHeight = ov.computeHeight(DayActivity.this, ovutest);

                    if (b[10]) {
                        newHeight = collapsedHeight;
                        b[10] = false;
                    }
                    else {
                        b[10] = true;
                    }

                    AppUtils.animateHeight(ovutestPicker, newHeight, 400, false);
                }
            });


            LinearLayout button10 = findViewById(R.id.hygiene_tap);
            button10.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    if (isLocked) {
                        showToast(3);
                        return;
                    }

                    HygieneView hv = findViewById(R.id.hygiene_view);
                    int hygiene = CycleDatabase.getIntAt(dayData, 7);
                    // Hygiene value comes from slot 7.
                    int newHeight = hv.computeLayout(DayActivity.this, hygiene);

                    if (b[12]) {
                        newHeight = collapsedHeight;
                        b[12] = false;
                    }
                    else {
                        b[12] = true;
                    }

                    AppUtils.animateHeight(hygienePicker, newHeight, 400, false);
                }
            });


            LinearLayout button11 = findViewById(R.id.pill_tap);
            button11.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    if (isLocked) {
                        showToast(3);
                        return;
                    }

                    PillView pv = findViewById(R.id.pill_view);
                    int pill = CycleDatabase.getIntAt(dayData, 8);
                    // Unlike the other pickers, the pill picker is also given dayKey.
                    int newHeight = pv.computeHeight(DayActivity.this, pill, dayKey);

                    if (b[13]) {
                        newHeight = collapsedHeight;
                        b[13] = false;
                    }
                    else {
                        b[13] = true;
                    }

                    AppUtils.animateHeight(pillPicker, newHeight, 400, false);
                }
            });


            LinearLayout button13 = findViewById(R.id.discharge_tap);
            button13.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    if (isLocked) {
                        showToast(3);
                        return;
                    }

                    MucusView hv = findViewById(R.id.mucus_view);
                    // Discharge value comes from slot 6 and is shown by the mucus view.
                    int discharge = CycleDatabase.getIntAt(dayData, 6);
                    int newHeight = hv.prepare(DayActivity.this, discharge);

                    if (b[14]) {
                        newHeight = collapsedHeight;
                        b[14] = false;
                    }
                    else {
                        b[14] = true;
                    }

                    AppUtils.animateHeight(dischargePicker, newHeight, 400, false);
                }
            });

            // From here on, activities started through startActivityAnimated scale up from the
            // weight row.
            anchorView = weightRow;

            // No lock check; openPregnancy chooses the screen from pregnancyState.
            pregnancyRow.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v)
                {
                    final int xpos = (int) v.getX();
                    final int ypos = (int) v.getY();

                    openPregnancy(xpos, ypos);
                }
            });


            LinearLayout button15 = findViewById(R.id.pregbleed_tap);
            button15.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    if (isLocked) {
                        showToast(3);
                        return;
                    }

                    PregBleedingView hv = findViewById(R.id.pregbleed_view);
                    // Pregnancy bleeding value comes from slot 9.
                    int pbleed = CycleDatabase.getIntAt(dayData, 9);

                    if (isLocked) {
                        showToast(3);
                        return;
                    }

                    int newHeight = hv.computeHeight(DayActivity.this, pbleed);

                    if (b[11]) {
                        newHeight = collapsedHeight;
                        b[11] = false;
                    }
                    else {
                        b[11] = true;
                    }

                    AppUtils.animateHeight(pregbleedPicker, newHeight, 400, false);
                }
            });

        } catch (Exception e) { }
    }


    /**
     * Maps a row index to its icon resource, taking the plain set when ApiConstants.apiVersion is
     * 2 and the _mat set otherwise. Indices 8 and 9 share the test icon, and any index outside 0
     * to 13 returns 0.
     */
    protected int getSymptomIcon(int field) {

        int iconId = 0;

        try {
            boolean preLollipop = (ApiConstants.apiVersion == 2);

            switch (field) {
                case 0:
                    iconId = preLollipop ? R.drawable.bleeding : R.drawable.bleeding_mat;
                    break;

                case 1:
                    iconId = preLollipop ? R.drawable.mood : R.drawable.mood_mat;
                    break;

                case 2:
                    iconId = preLollipop ? R.drawable.symptoms : R.drawable.symptoms_mat;
                    break;

                case 3:
                    iconId = preLollipop ? R.drawable.condom : R.drawable.condom_mat;
                    break;

                case 4:
                    iconId = preLollipop ? R.drawable.note : R.drawable.note_mat;
                    break;

                case 5:
                    iconId = preLollipop ? R.drawable.thermometer : R.drawable.thermometer_mat;
                    break;

                case 6:
                    iconId = preLollipop ? R.drawable.thermometer2 : R.drawable.thermometer2_mat;
                    break;

                case 7:
                    iconId = preLollipop ? R.drawable.scale : R.drawable.scale_mat;
                    break;

                case 8:
                case 9:
                    iconId = preLollipop ? R.drawable.test : R.drawable.test_mat;
                    break;

                case 10:
                    iconId = preLollipop ? R.drawable.pregnant : R.drawable.pregnant_mat;
                    break;

                case 11:
                    iconId = preLollipop ? R.drawable.hygiene : R.drawable.hygiene_mat;
                    break;

                case 12:
                    iconId = preLollipop ? R.drawable.pill : R.drawable.pill_mat;
                    break;

                case 13:
                    iconId = preLollipop ? R.drawable.discharge : R.drawable.discharge_mat;
                    break;
            }
        }
        catch (Exception e) { }

        return iconId;
    }


    /**
     * Gives each row's category icon and its status icon the same drawable. initScreen calls it
     * only when apiVersion is 2. Index 0 serves both bleeding and pregnancy bleeding, and index 4
     * the day note.
     */
    protected void setIconImages() {

        ImageView iv;
        int icon;

        try {
            icon = this.getSymptomIcon(0);
            iv = findViewById(R.id.category_bleeding);
            iv.setImageResource(icon);

            iv = findViewById(R.id.day_icon);
            iv.setImageResource(icon);

            icon = this.getSymptomIcon(1);
            iv = findViewById(R.id.category_mood);
            iv.setImageResource(icon);

            iv = findViewById(R.id.mood_image);
            iv.setImageResource(icon);

            icon = this.getSymptomIcon(2);
            iv = findViewById(R.id.category_symptoms);
            iv.setImageResource(icon);

            iv = findViewById(R.id.symptoms_image);
            iv.setImageResource(icon);

            icon = this.getSymptomIcon(3);
            iv = findViewById(R.id.category_sex);
            iv.setImageResource(icon);

            iv = findViewById(R.id.sex_image);
            iv.setImageResource(icon);

            icon = this.getSymptomIcon(5);
            iv = findViewById(R.id.category_temperature);
            iv.setImageResource(icon);

            iv = findViewById(R.id.temperature_image);
            iv.setImageResource(icon);

            icon = this.getSymptomIcon(6);
            iv = findViewById(R.id.category_temperature2);
            iv.setImageResource(icon);

            iv = findViewById(R.id.temperature2_image);
            iv.setImageResource(icon);

            icon = this.getSymptomIcon(7);
            iv = findViewById(R.id.category_weight);
            iv.setImageResource(icon);

            iv = findViewById(R.id.weight_image);
            iv.setImageResource(icon);

            // Index 4 is the note icon, used here for the day note row.
            icon = this.getSymptomIcon(4);
            iv = findViewById(R.id.category_daynote);
            iv.setImageResource(icon);

            iv = findViewById(R.id.daynote_image);
            iv.setImageResource(icon);

            icon = this.getSymptomIcon(8);
            iv = findViewById(R.id.category_pregnancy);
            iv.setImageResource(icon);

            iv = findViewById(R.id.pregnancy_image);
            iv.setImageResource(icon);

            icon = this.getSymptomIcon(9);
            iv = findViewById(R.id.category_ovutest);
            iv.setImageResource(icon);

            iv = findViewById(R.id.ovulation_image);
            iv.setImageResource(icon);

            icon = this.getSymptomIcon(11);
            iv = findViewById(R.id.category_hygiene);
            iv.setImageResource(icon);

            iv = findViewById(R.id.hygiene_image);
            iv.setImageResource(icon);

            icon = this.getSymptomIcon(12);
            iv = findViewById(R.id.category_pill);
            iv.setImageResource(icon);

            iv = findViewById(R.id.pill_image);
            iv.setImageResource(icon);

            icon = this.getSymptomIcon(13);
            iv = findViewById(R.id.category_discharge);
            iv.setImageResource(icon);

            iv = findViewById(R.id.discharge_image);
            iv.setImageResource(icon);

            findViewById(R.id.pregnancy_row);
            icon = this.getSymptomIcon(10);
            iv = findViewById(R.id.category_pregnant);
            iv.setImageResource(icon);

            iv = findViewById(R.id.pregnant_image);
            iv.setImageResource(icon);

            findViewById(R.id.pregbleed_picker);
            // Pregnancy bleeding reuses the bleeding icon.
            icon = this.getSymptomIcon(0);
            iv = findViewById(R.id.category_pregbleed);
            iv.setImageResource(icon);

            iv = findViewById(R.id.pregbleed_image);
            iv.setImageResource(icon);
        } catch (Exception e) { }
    }


    /**
     * Toggles weight_image, the status icon of the weight row; loadDayData and onNoteChanged drive
     * it from slot 13.
     */
    protected void setNoteIconVisible(boolean visibleFlag) {

        try {
            ImageView iv = findViewById(R.id.weight_image);
            int visibility = visibleFlag ? View.VISIBLE : View.INVISIBLE;
            iv.setVisibility(visibility);
        }
        catch (Exception e) { }
    }


    /**
     * The int variants like this one show the icon for any value 0 or above and hide it for
     * negatives, using INVISIBLE so the row keeps its layout space. This one tracks hygiene, slot
     * 7.
     */
    protected void setIcon7Visibility(int param) {
        try {
            ImageView iv = findViewById(R.id.hygiene_image);
            int visibility = (param > -1) ? View.VISIBLE : View.INVISIBLE;
            iv.setVisibility(visibility);
        }
        catch (Exception e) { }
    }


    /**
     * Status icon for mood, slot 5.
     */
    protected void setSlot1Visibility(int param) {

        try {
            ImageView iv = findViewById(R.id.mood_image);
            int visibility = (param > -1) ? View.VISIBLE : View.INVISIBLE;
            iv.setVisibility(visibility);
        }
        catch (Exception e) { }
    }


    /**
     * Status icon for discharge, slot 6.
     */
    protected void setSlot2Visibility(int param) {

        try {
            ImageView iv = findViewById(R.id.discharge_image);
            int visibility = (param > -1) ? View.VISIBLE : View.INVISIBLE;
            iv.setVisibility(visibility);
        }
        catch (Exception e) { }
    }

    /**
     * Ovulation test icon: value 1 shows plus, any other value 0 or above shows minus, and a
     * negative value hides it.
     */
    protected void setSlot3Image(int param) {
        try {
            ImageView iv = findViewById(R.id.ovulation_image);

            if (param > -1) {

                int resource;
                boolean preLollipop = (ApiConstants.apiVersion == 2);

                switch (param) {
                    case 1:
                        resource = preLollipop ? R.drawable.plus : R.drawable.plus_mat;
                        break;
                    default:
                        resource = preLollipop ? R.drawable.minus : R.drawable.minus_mat;
                        break;
                }

                iv.setImageResource(resource);
                iv.setVisibility(View.VISIBLE);
            }
            else {
                iv.setVisibility(View.INVISIBLE);
            }

        } catch (Exception e) { }
    }


    /**
     * Status icon for the pill, slot 8.
     */
    protected void setSlot4Visibility(int param) {
        try {
            ImageView iv = findViewById(R.id.pill_image);
            int visibility = (param > -1) ? View.VISIBLE : View.INVISIBLE;
            iv.setVisibility(visibility);
        }
        catch (Exception e) { }
    }


    /**
     * Status icon for pregnancy bleeding, slot 9.
     */
    protected void setSlot5Visibility(int param) {
        try {
            ImageView iv = findViewById(R.id.pregbleed_image);
            int visibility = (param > -1) ? View.VISIBLE : View.INVISIBLE;
            iv.setVisibility(visibility);
        }
        catch (Exception e) { }
    }


    /**
     * Pregnancy test icon for values 0 to 3: 1 and 3 show plus, 0 and 2 show minus. Anything else
     * hides it, so both -1 and 4, the value isPregnancyRecord checks for, leave no icon.
     */
    protected void setSlot6Image(int param) {
        try {
            ImageView iv = findViewById(R.id.pregnancy_image);

            if ((param > -1) && (param < 4)) {

                int resource;
                boolean preLollipop = (ApiConstants.apiVersion == 2);
                boolean plus = (param == 1 || param == 3);

                if (preLollipop) {
                    resource = plus ? R.drawable.plus : R.drawable.minus;
                }
                else {
                    resource = plus ? R.drawable.plus_mat : R.drawable.minus_mat;
                }

                iv.setImageResource(resource);
                iv.setVisibility(View.VISIBLE);
            }
            else {
                iv.setVisibility(View.INVISIBLE);
            }

        } catch (Exception e) { }
    }


    /**
     * Status icon for sex, slot 2.
     */
    protected void setSlot7Visibility(int param) {
        try {
            ImageView iv = findViewById(R.id.sex_image);
            int visibility = (param > -1) ? View.VISIBLE : View.INVISIBLE;
            iv.setVisibility(visibility);
        }
        catch (Exception e) { }
    }


    /**
     * Status icon for the second temperature, slot 12.
     */
    protected void setSlot8Visibility(boolean visibleFlag) {
        try {
            ImageView iv = findViewById(R.id.temperature2_image);
            int visibility = visibleFlag ? View.VISIBLE : View.INVISIBLE;
            iv.setVisibility(visibility);
        }
        catch (Exception e) { }
    }


    /**
     * Status icon for symptoms, slot 10.
     */
    protected void setSlot9Visibility(boolean visibleFlag) {
        try {
            ImageView iv = findViewById(R.id.symptoms_image);
            int visibility = visibleFlag ? View.VISIBLE : View.INVISIBLE;
            iv.setVisibility(visibility);
        }
        catch (Exception e) { }
    }


    /**
     * Status icon for the first temperature, slot 11.
     */
    protected void setSlot10Visibility(boolean visibleFlag) {
        try {
            ImageView iv = findViewById(R.id.temperature_image);
            int visibility = visibleFlag ? View.VISIBLE : View.INVISIBLE;
            iv.setVisibility(visibility);
        }
        catch (Exception e) { }
    }


    /**
     * Status icon for the day note, slot 16.
     */
    protected void setSlot11Visibility(boolean visibleFlag) {
        try {
            ImageView iv = findViewById(R.id.daynote_image);
            int visibility = visibleFlag ? View.VISIBLE : View.INVISIBLE;
            iv.setVisibility(visibility);
        }
        catch (Exception e) { }
    }


    /**
     * The header day icon doubles as the bleeding status icon for slot 1.
     */
    protected void setIconVisibility(int param) {
        try {
            ImageView iv = findViewById(R.id.day_icon);
            int visibility = (param > -1) ? View.VISIBLE : View.INVISIBLE;
            iv.setVisibility(visibility);
        }
        catch (Exception e) { }
    }


    /**
     * Lets the cycle day view lay itself out for this day and the current pregnancy range; runs on
     * each resume before the delayed group update.
     */
    protected void setupCycleView(boolean isPregnant) {
        try {
            CycledayView cycleDayView = findViewById(R.id.cycleday_view);

            boolean refreshed = cycleDayView.setupDay(this, dayKey, isPregnant, pregnancyData);

            // When setupDay reports true, the separator gets weight 1 so it takes the space left
            // over in its row.
            if (refreshed) {
                // LinearLayout params assume the separator's parent is a LinearLayout.
                findViewById(R.id.view_separator).setLayoutParams(new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f));
            }
        } catch (Exception e) { }
    }


    /**
     * Switches between the pregnancy and cycle groups, then applies the user's preferences. It
     * makes a group visible only when not locked, apart from the pregnancy row.
     */
    protected void setGroupsVisible(boolean isPregnant) {

        try {
            LinearLayout pregnancyRow = findViewById(R.id.pregnancy_row);
            LinearLayout bleedingPicker = findViewById(R.id.bleeding_picker);
            LinearLayout sexPicker = findViewById(R.id.sex_picker);
            LinearLayout pregtestPicker = findViewById(R.id.pregnancytest_picker);
            LinearLayout ovutestPicker = findViewById(R.id.ovulationtest_picker);
            LinearLayout pregbleedPicker = findViewById(R.id.pregbleed_picker);
            findViewById(R.id.hygiene_picker);
            LinearLayout pillPicker = findViewById(R.id.pill_picker);
            LinearLayout dischargePicker = findViewById(R.id.discharge_picker);

            // For a pregnancy day the bleeding, pregnancy test, ovulation test and pill groups are
            // hidden and the pregnancy groups shown; for other days the reverse.
            if (isPregnant) {
                pregnancyRow.setVisibility(View.VISIBLE);

                if (!isLocked) {
                    pregbleedPicker.setVisibility(View.VISIBLE);
                }
                bleedingPicker.setVisibility(View.GONE);
                pregtestPicker.setVisibility(View.GONE);
                ovutestPicker.setVisibility(View.GONE);
                pillPicker.setVisibility(View.GONE);
            }
            else {
                pregnancyRow.setVisibility(View.GONE);
                pregbleedPicker.setVisibility(View.GONE);

                if (!isLocked) {
                    bleedingPicker.setVisibility(View.VISIBLE);
                    pregtestPicker.setVisibility(View.VISIBLE);
                    ovutestPicker.setVisibility(View.VISIBLE);
                    pillPicker.setVisibility(View.VISIBLE);
                }
            }

            // The preference checks come after the switch so a disabled group stays hidden even
            // when the switch just made it visible.
            if (isPrefDisabled("prefs_sex")) {
                sexPicker.setVisibility(View.GONE);
            }

            if (isPrefDisabled("prefs_fluid")) {
                dischargePicker.setVisibility(View.GONE);
            }

            if (isPrefDisabled("prefs_pill")) {
                pillPicker.setVisibility(View.GONE);
            }

            if (isPrefDisabled("prefs_ovutest")) {
                ovutestPicker.setVisibility(View.GONE);
            }

            if (isPrefDisabled("prefs_pregtest")) {
                pregtestPicker.setVisibility(View.GONE);
            }
        } catch (Exception e) { }
    }


    /**
     * Returns true only when the preference lookup succeeds and reports the key off; a lookup that
     * throws counts as enabled.
     */
    protected boolean isPrefDisabled(String prefKey) {

        boolean v = false;

        try {
            boolean p = PrefsActivity.isPrefEnabled(prefKey, this);
            v = !p;
        }
        catch (Exception e) { }

        return v;
    }


    /**
     * Reads the stored record and turns on status icons for filled slots. It only shows icons,
     * never hides them, and does nothing unless the query returns exactly one row.
     */
    protected void loadDayData() {

        try {
            // Reset on each load so edits from before a reload do not trigger another
            // recalculation.
            dataChanged = false;
            // Called on each load because onStop closes the database.
            CycleDatabase.initDatabase(this);
            JSONArray result = CycleDatabase.getDayRecord(dayKey);

            if (result == null) {
                return;
            }

            int size = result.length();

            if ((size == 1) == false) {
                return;
            }

            // dayData and the savedData snapshot are set before the field reads, so if one slot
            // read throws, the record is still kept but the icons after it stay off.
            dayData = result.getJSONArray(0);
            JSONArray data = dayData;

            savedData = data.toString();
            int bleeding = data.getInt(1);
            int sex = data.getInt(2);
            int mood = data.getInt(5);
            int ovutest = data.getInt(3);
            int pregnancy = data.getInt(4);
            int pregbleed = data.getInt(9);
            int hygiene = data.getInt(7);
            int pill = data.getInt(8);
            int discharge = data.getInt(6);
            String symptoms = data.getString(10);
            String temperature = data.getString(11);
            String temperature2 = data.getString(12);
            String weight = data.getString(13);
            String dayNote = data.getString(16);

            // Negative values are skipped, leaving the icon as it already is.
            if (bleeding > -1) {
                setIconVisibility(bleeding);
            }

            if (mood > -1) {
                setSlot1Visibility(mood);
            }

            if (sex > -1) {
                setSlot7Visibility(sex);
            }

            if (ovutest > -1) {
                setSlot3Image(ovutest);
            }

            // No guard needed, since setSlot6Image itself hides values outside 0 to 3.
            setSlot6Image(pregnancy);

            if (pregbleed > -1) {
                setSlot5Visibility(pregbleed);
            }

            if (hygiene > -1) {
                setIcon7Visibility(hygiene);
            }

            if (pill > -1) {
                setSlot4Visibility(pill);
            }

            if (discharge > -1) {
                setSlot2Visibility(discharge);
            }

            // Symptoms count as present only when SymptomsView.isNonEmptyCode accepts the string;
            // the other text slots just need to be non-empty.
            if (SymptomsView.isNonEmptyCode(symptoms)) {
                setSlot9Visibility(true);
            }

            if (!AppUtils.isNullOrEmpty(temperature)) {
                setSlot10Visibility(true);
            }

            if (!AppUtils.isNullOrEmpty(temperature2)) {
                setSlot8Visibility(true);
            }

            if (!AppUtils.isNullOrEmpty(weight)) {
                setNoteIconVisible(true);
            }

            if (!AppUtils.isNullOrEmpty(dayNote)) {
                setSlot11Visibility(true);
            }

        } catch (Exception e) { }
    }


    /**
     * Runs 240 ms later on the main thread: shows the underlay, switches groups for the pregnancy
     * state computed in onResume, then reloads the record and its icons.
     */
    protected void scheduleUiUpdate(final boolean isPregnant) {
        try {
            Runnable r = new Runnable() {
                @Override
                public void run() {

                    findViewById(R.id.view_underlay).setVisibility(View.VISIBLE);
                    setGroupsVisible(isPregnant);
                    loadDayData();
                }
            };

            Handler h = new Handler(Looper.getMainLooper());
            h.postDelayed(r, 240L);
        } catch (Exception e) { }
    }


    /**
     * Shows the mask and, from API 22 on, starts the delayed circular reveal at the launch point.
     * Below API 22 there is no reveal, so revealDone is set at once and back closes directly.
     */
    protected void revealAnimation() {

        try {
            revealView = findViewById(R.id.view_mask);
            revealView.setVisibility(View.VISIBLE);

            Intent intent = getIntent();
            revealXPos = intent.getIntExtra("xpos", 0);
            revealYPos = intent.getIntExtra("ypos", 0);

            // LOLLIPOP_MR1 is API 22.
            boolean preRevealAnim = (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1);

            if (preRevealAnim) {
                revealDone = true;
            }
            else {
                AppUtils.revealCircleDelayed(revealView, revealXPos, revealYPos);
            }

        } catch (Exception e) { }
    }


    /**
     * True only when slot 4 holds 4; a missing record or slot gives false.
     */
    protected boolean isPregnancyRecord() {

        boolean v = false;

        try {
            int value = dayData.getInt(4);

            if (value == 4) {
                v = true;
            }
        } catch (Exception e) { }

        return v;
    }


    /**
     * Queries the range only while pregnancyState is -1. A null result caches 0; a two-element
     * result caches 1 when its end is 0 and 2 otherwise. Any other length leaves -1, returns false
     * and retries on the next call. States 1 and 2 both count as active, so an ended range also
     * switches to the pregnancy groups.
     */
    protected boolean isPregnancyActive() {

        boolean active = false;

        try {
            if (pregnancyState == -1) {
                JSONArray result = CycleCalculator.rangeContaining(dayKey);

                if (result == null) {
                    pregnancyState = 0;
                }
                else if (result.length() == 2) {
                    pregnancyData = result;

                    int end_date = pregnancyData.getInt(CycleCalculator.endIndex);
                    int ongoing = (end_date == 0) ? 1 : 2;
                    pregnancyState = ongoing;
                }
            }

            if (pregnancyState == 1 || pregnancyState == 2) {
                active = true;
            }
        } catch (Exception e) { }

        return active;
    }


    /**
     * Sends absMonth as the result data URI with action "OK"; 27 becomes the data string "27".
     * onBackPressed runs it on each close.
     */
    protected void returnResult() {
        try {
            Intent returnIntent = new Intent("OK", Uri.parse(String.valueOf(absMonth)));
            setResult(Activity.RESULT_OK, returnIntent);
        } catch (Exception e) { }
    }


    /**
     * Creates an empty record when none exists and snapshots it at once, so saveDayData writes
     * only after a handler has put a value into it.
     */
    protected void ensureDayData() {

        try {
            if (dayData == null || dayData.length() == 0) {
                dayData = CycleDatabase.createEmptyDay(dayKey);
                savedData = dayData.toString();
            }
        } catch (Exception e) { }
    }


    /**
     * Undo for the info dialog's cancel: hides the ovulation test icon and sets slot 3 to -1. It
     * does not save; the write happens at the next saveDayData, at the latest in onPause.
     */
    protected void clearField3() {

        try {
            setSlot3Image(-1);
            dayData.put(3, -1);
        } catch (Exception e) { }
    }


    /**
     * Undo for the detail dialog's cancel: hides the pregnancy test icon and sets slot 4 to -1,
     * saved later like clearField3.
     */
    protected void clearField4() {

        try {
            setSlot6Image(-1);
            dayData.put(4, -1);
        } catch (Exception e) { }
    }


    /**
     * The change handlers below follow one order: update the icon, mark the calendar for refresh,
     * make sure a record exists, then write the slot. ensureDayData must come before put, because
     * dayData is still null for a day with no stored record.
     */
    protected void onFlowChanged(int param) {

        try {
            setIconVisibility(param);
            CycleCalendar.settingsChanged = true;
            ensureDayData();
            dayData.put(1, param);
            dataChanged = true;
        } catch (Exception e) { }
    }


    /**
     * Writes discharge into slot 6 without setting dataChanged, so saving it alone does not
     * recalculate.
     */
    protected void onField2Changed(int param) {

        try {
            setSlot2Visibility(param);
            CycleCalendar.settingsChanged = true;
            ensureDayData();
            dayData.put(6, param);
        } catch (Exception e) { }
    }


    /**
     * Writes the ovulation test into slot 3 and sets dataChanged for any value. For value 1 it
     * asks CycleCalculator.getAdvice and shows the info dialog only when that array is non-empty.
     */
    protected void onField3Changed(int param) {

        try {
            setSlot3Image(param);
            CycleCalendar.settingsChanged = true;
            ensureDayData();
            dayData.put(3, param);
            dataChanged = true;

            if (param == 1) {
                JSONArray pTest = CycleCalculator.getAdvice(dayKey);
                int testCount = (pTest != null) ? pTest.length() : 0;

                if (testCount > 0) {
                    showInfoDialog(pTest);
                }
            }
        } catch (Exception e) { }
    }


    /**
     * Writes the pregnancy test into slot 4. For value 1 the detail dialog appears even when
     * getCycleStatus returns null, which showDetailDialog turns into the repair message.
     */
    protected void onField4Changed(int param) {

        try {
            setSlot6Image(param);
            CycleCalendar.settingsChanged = true;
            ensureDayData();
            dayData.put(4, param);
            dataChanged = true;

            if (param == 1) {
                JSONArray pTest = CycleCalculator.getCycleStatus(dayKey);
                showDetailDialog(pTest);
            }
        } catch (Exception e) { }
    }


    /**
     * Writes mood into slot 5 without setting dataChanged.
     */
    protected void onField5Changed(int param) {

        try {
            setSlot1Visibility(param);
            CycleCalendar.settingsChanged = true;
            ensureDayData();
            dayData.put(5, param);
        } catch (Exception e) { }
    }


    /**
     * Writes sex into slot 2 without setting dataChanged.
     */
    protected void onField6Changed(int param) {

        try {
            setSlot7Visibility(param);
            CycleCalendar.settingsChanged = true;
            ensureDayData();
            dayData.put(2, param);
        } catch (Exception e) { }
    }


    /**
     * Writes hygiene into slot 7 without setting dataChanged.
     */
    protected void onField7Changed(int param) {

        try {
            setIcon7Visibility(param);
            CycleCalendar.settingsChanged = true;
            ensureDayData();
            dayData.put(7, param);
        } catch (Exception e) { }
    }


    /**
     * Writes slot 13, the slot the weight row reads, and toggles weight_image; status is false
     * when the picker returned a code other than OK.
     */
    protected void onNoteChanged(boolean status, String note) {

        try {
            setNoteIconVisible(status);
            CycleCalendar.settingsChanged = true;
            ensureDayData();

            dayData.put(13, note);
        } catch (Exception e) { }
    }


    /**
     * Value 2 sets dataChanged and shows the last_pill dialog; -1 sets dataChanged without a
     * dialog; 0, 1 or any other value does neither.
     */
    protected void onField8Changed(int param) {

        boolean newValue = param == 2 || param == -1;
        boolean pill_deleted = param == -1;

        try {
            setSlot4Visibility(param);
            CycleCalendar.settingsChanged = true;
            ensureDayData();

            dayData.put(8, param);

            if (newValue || pill_deleted) {
                dataChanged = true;
            }

            if (newValue && !pill_deleted) {
                showMessageDialog();
            }

        } catch (Exception e) { }
    }


    /**
     * Writes pregnancy bleeding into slot 9, then lets maybeShowWarning decide whether this value
     * warrants the warning dialog.
     */
    protected void onField9Changed(int param) {

        try {
            setSlot5Visibility(param);
            CycleCalendar.settingsChanged = true;
            ensureDayData();
            dayData.put(9, param);
            maybeShowWarning(param);
        } catch (Exception e) { }
    }


    /**
     * Writes the symptoms string into slot 10; status drives the symptoms icon.
     */
    protected void onField10Changed(boolean status, String symptoms) {

        try {
            setSlot9Visibility(status);
            CycleCalendar.settingsChanged = true;
            ensureDayData();

            dayData.put(10, symptoms);
        } catch (Exception e) { }
    }


    /**
     * Writes the first temperature text into slot 11.
     */
    protected void onField11Changed(boolean status, String temperature) {

        try {
            setSlot10Visibility(status);
            CycleCalendar.settingsChanged = true;
            ensureDayData();

            dayData.put(11, temperature);
        } catch (Exception e) { }
    }

    /**
     * Writes the second temperature text into slot 12.
     */
    protected void onField12Changed(boolean status, String temperature2) {

        try {
            setSlot8Visibility(status);
            CycleCalendar.settingsChanged = true;
            ensureDayData();

            dayData.put(12, temperature2);
        } catch (Exception e) { }
    }


    /**
     * Writes the day note text into slot 16.
     */
    protected void onField16Changed(boolean status, String note) {

        try {
            setSlot11Visibility(status);
            CycleCalendar.settingsChanged = true;
            ensureDayData();

            dayData.put(16, note);
        } catch (Exception e) { }
    }


    /**
     * Shows a notice chosen by the first element of the advice array: 1, 2 and 3 pick a text, and
     * any other type leaves the text empty so nothing is shown.
     */
    protected void showInfoDialog(JSONArray data) {

        try {
            int infoType = data.getInt(0);
            String infoText = "";
            Resources r;

            switch (infoType) {
                case 1:
                    r = getResources();
                    infoText = r.getString(R.string.pregtest_notice);
                    break;

                case 2:
                    r = getResources();
                    infoText = r.getString(R.string.pregovu_notice);
                    break;

                case 3:
                    r = getResources();
                    infoText = r.getString(R.string.repair_notice);
                    break;
            }

            int testCount = data.length();

            // A second element is a day offset, formatted as a date and appended on its own line
            // after the date label.
            if (testCount > 1) {
                String testDay = CycleCalendar.formatDateOffset(data.getInt(1));
                String dateMessage = "\n" + getResources().getString(R.string.cycles_date) + ": " + testDay;
                infoText += dateMessage;
            }

            final Dialog dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            int windowColor = ContextCompat.getColor(this, R.color.dialog_background);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(windowColor));
            dialog.setContentView(R.layout.dialog_message);
            TextView messageField = dialog.findViewById(R.id.message);
            // Checked after the dialog is built but before show, so an empty text produces no
            // visible dialog.
            if (infoText.isEmpty()) { return; }
            messageField.setText(infoText);

            Button yesButton = dialog.findViewById(R.id.yes_btn);
            Button noButton = dialog.findViewById(R.id.no_btn);

            // Captions are upper-cased with the device locale.
            String noText = AppUtils.toUpperCaseLocale(getResources().getString(R.string.btn_cancel));
            String yesText = AppUtils.toUpperCaseLocale(getResources().getString(R.string.btn_yes));
            yesButton.setText(yesText);
            noButton.setText(noText);
            noButton.setVisibility(View.VISIBLE);

            // Yes keeps the ovulation test value that was entered.
            yesButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    try {
                        dialog.dismiss();
                    } catch (Exception e) { }
                }
            });

            // Cancel dismisses and sets slot 3 back to -1.
            noButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    try {
                        dialog.dismiss();
                        clearField3();
                    } catch (Exception e) { }
                }
            });

            dialog.show();
        } catch (Exception e) { }
    }


    /**
     * Explains the pregnancy test result from CycleCalculator.getCycleStatus. Types 3 and 2 build
     * a message with best put in place of XX, so best 5 turns XX into 5, plus the formatted date;
     * type 1, or a null array, shows the repair text; any other type shows nothing.
     */
    protected void showDetailDialog(JSONArray data) {

        try {
            int type;
            int best;
            String day;

            // Array layout: type, best, then a day offset turned into a date string.
            if (data != null) {
                type = data.getInt(0);
                best = data.getInt(1);
                day = CycleCalendar.formatDateOffset(data.getInt(2));
            }
            else {
                day = "";
                type = 1;
                best = 0;
            }
            boolean repair = (type == 1);

            Resources r = getResources();
            String message = "";
            String dayLabel = r.getString(R.string.cycles_date);
            String changeLabel = r.getString(R.string.pregtest_change);
            String okLabel = AppUtils.toUpperCaseLocale(r.getString(R.string.btn_yes));

            switch (type) {
                case 3: {
                    String text = getResources().getString(R.string.pregtest_more);
                    text = text.replace("XX", String.valueOf(best));
                    message =  dayLabel + " " + day + "\n" + text + " " + changeLabel + " " + okLabel;
                    break;
                }

                case 2: {
                    String text = getResources().getString(R.string.pregtest_less);
                    text = text.replace("XX", String.valueOf(best));
                    message =  dayLabel + " " + day + "\n" + text + " " + changeLabel + " " + okLabel;
                    break;
                }

                case 1:
                    message = getResources().getString(R.string.repair_tested);
                    break;
            }

            if (message.isEmpty()) {
                return;
            }

            final Dialog dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            int p = ContextCompat.getColor(this, R.color.dialog_background);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(p));
            dialog.setContentView(R.layout.dialog_message);
            TextView tv = dialog.findViewById(R.id.message);
            tv.setText(message);
            Button b1 = dialog.findViewById(R.id.yes_btn);
            Button b2 = dialog.findViewById(R.id.no_btn);
            String b2Caption = AppUtils.toUpperCaseLocale(getResources().getString(R.string.btn_cancel));
            String b1Caption = AppUtils.toUpperCaseLocale(getResources().getString(R.string.btn_yes));

            // The repair message keeps the yes button's layout caption and hides cancel, so the
            // entry cannot be undone from it.
            if (repair) {
                b2.setVisibility(View.GONE);
            }
            else {
                b1.setText(b1Caption);
                b2.setText(b2Caption);
                b2.setVisibility(View.VISIBLE);
            }

            b1.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    try {
                        dialog.dismiss();
                    } catch (Exception e) { }
                }
            });

            // Cancel removes the pregnancy test entry through clearField4.
            b2.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    try {
                        dialog.dismiss();
                        clearField4();
                    } catch (Exception e) { }
                }
            });


            dialog.show();
        } catch (Exception e) { }
    }


    /**
     * Shows the last_pill notice; onField8Changed calls it for value 2. Only the yes button is
     * wired, and the other button keeps its layout state.
     */
    protected void showMessageDialog() {

        try {
            final Dialog dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            int p = ContextCompat.getColor(this, R.color.dialog_background);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(p));
            dialog.setContentView(R.layout.dialog_message);
            Resources r = getResources();
            String message = r.getString(R.string.last_pill);
            TextView tv = dialog.findViewById(R.id.message);
            tv.setText(message);
            Button b2 = dialog.findViewById(R.id.yes_btn);

            b2.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    try {
                        dialog.dismiss();
                    } catch (Exception e) { }
                }
            });

            dialog.show();
        } catch (Exception e) { }
    }


    /**
     * Builds a warning from the symptom value: 0 and 1 add the red card text and hygiene advice, 2
     * and 3 the yellow card text and details; any other value shows nothing.
     */
    protected void showWarningDialog(int symptom) {

        try {
            String warn_prefix = getResources().getString(R.string.symptom_warning_xx);
            String yellow_card = getResources().getString(R.string.yellow_card);
            String red_card = getResources().getString(R.string.red_card);
            String card_details = getResources().getString(R.string.card_details);
            String hygiene_warn = getResources().getString(R.string.hygiene_warn);
            String message = "";

            switch (symptom) {
                case 0:
                case 1:
                    message = warn_prefix + " " + red_card + "\n\n" + hygiene_warn;
                    break;

                case 2:
                case 3:
                    message = warn_prefix + " " + yellow_card + "\n\n" + card_details;
                    break;
            }

            if (message == "") {
                return;
            }

            final Dialog dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            int windowColor = ContextCompat.getColor(this, R.color.dialog_background);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(windowColor));
            dialog.setContentView(R.layout.dialog_message);
            TextView tv = dialog.findViewById(R.id.message);
            tv.setText(message);
            Button b1 = dialog.findViewById(R.id.yes_btn);
            Button b2 = dialog.findViewById(R.id.no_btn);
            // INVISIBLE keeps the cancel button's space, so the yes button stays where it is in
            // the other dialogs.
            b2.setVisibility(View.INVISIBLE);

            b1.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    try {
                        dialog.dismiss();
                    } catch (Exception e) { }
                }
            });

            dialog.show();
        } catch (Exception e) { }
    }


    // warns only for recent days within the first 90 days of the pregnancy
    protected void maybeShowWarning(int symptom) {

        try {
            // Both checks measure days against today; when pregnancyData is null the read throws
            // and no warning appears.
            int today = CycleCalculator.today();

            if (CycleCalculator.daysBetween(today, dayKey) < 2
                    && CycleCalculator.daysBetween(today, pregnancyData.getInt(CycleCalculator.startIndex)) < 90) {
                showWarningDialog(symptom);
            }
        } catch (Exception e) { }
    }


    /**
     * Asks before deleting the day. On yes it deletes, clears the in-memory record and the start
     * marker, shows toast 2 and leaves through goBack; if deleteDay returns false it skips those
     * steps but still leaves.
     */
    protected void confirmDelete() {

        try {
            final Dialog dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            int cid = ContextCompat.getColor(this, R.color.dialog_background);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(cid));
            dialog.setContentView(R.layout.dialog_message);
            TextView messageField = dialog.findViewById(R.id.message);
            Resources r = getResources();
            String message = r.getString(R.string.cycles_del_day);

            if ("".equals(message)) {
                return;
            }

            messageField.setText(message);
            Button yesButton = dialog.findViewById(R.id.yes_btn);
            Button noButton = dialog.findViewById(R.id.no_btn);
            String noCaption = AppUtils.toUpperCaseLocale(getResources().getString(R.string.btn_no));
            String yesCaption = AppUtils.toUpperCaseLocale(getResources().getString(R.string.btn_yes));
            yesButton.setText(yesCaption);
            noButton.setText(noCaption);
            noButton.setVisibility(View.VISIBLE);
            // Copies taken before the dialog, because the yes handler nulls the field and still
            // needs the deleted record for isFlaggedDay.
            final int index = dayKey;
            final JSONArray dayData = this.dayData;

            yesButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    try {
                        dialog.dismiss();

                        if (CycleDatabase.deleteDay(index)) {
                            // Nulling both means onPause's saveDayData returns early instead of
                            // writing the deleted record back.
                            DayActivity.this.dayData = null;
                            savedData = null;
                            CycleCalculator.clearStartMarker(index);
                            CycleCalendar.settingsChanged = true;
                            showToast(2);

                            // Only a flagged record triggers a full recalculation after deletion.
                            if (CycleDatabase.isFlaggedDay(dayData)) {
                                CycleCalculator.recalculate(true);
                            }
                        }

                        // goBack closes without the hide animation that a back press would run.
                        goBack();

                    } catch (Exception e) { }
                }
            });

            noButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    try {
                        dialog.dismiss();
                    } catch (Exception e) { }
                }
            });

            dialog.show();
        } catch (Exception e) { }
    }


    /**
     * Starts a child activity for a result with a scale-up animation; the request code n later
     * picks the branch in onActivityResult. The start rectangle has zero size, at half the screen
     * width and height from the anchor view's origin.
     */
    protected void startActivityAnimated(int n, Intent intent) {

        try {
            View v = (anchorView != null) ? anchorView : getWindow().getDecorView().findViewById(android.R.id.content);
            int x = AppUtils.getScreenWidth(this) / 2;
            int y = AppUtils.getScreenHeight(this) / 2;
            ActivityOptionsCompat options = ActivityOptionsCompat.makeScaleUpAnimation(v, x, y, 0, 0);
            ActivityCompat.startActivityForResult(this, intent, n, options.toBundle());
        } catch (Exception e) { }
    }


    protected void openWriteNote(int xpos, int ypos) {

        try {
            Intent intent = new Intent(this, WriteActivity.class);
            intent.putExtra("xpos", xpos);
            intent.putExtra("ypos", ypos);

            intent.putExtra("day", dateText);
            // The note comes from slot 16; the result returns as request 100.
            intent.putExtra("note", CycleDatabase.getStringAt(dayData, 16));
            startActivityAnimated(100, intent);

        } catch (Exception e) { }
    }


    protected void openNumberPicker(int which, String number, String fraction) {

        try {
            Intent intent = new Intent(this, ViposNumberPicker.class);
            // which is sent as a string extra and reused as the request code.
            intent.putExtra("which", String.valueOf(which));
            intent.putExtra("number", number);
            intent.putExtra("fraction", fraction);
            startActivityAnimated(which, intent);
        } catch (Exception e) { }
    }


    protected void openMoodPicker(int xpos, int ypos) {

        try {
            // Request 101; its result goes to applyMoodResult and is not saved there.
            CycleCalendar.settingsChanged = true;
            Intent intent = new Intent(this, MoodPickerActivity.class);
            intent.putExtra("xpos", xpos);
            intent.putExtra("ypos", ypos);
            startActivityAnimated(101, intent);

        } catch (Exception e) { }
    }


    /**
     * Used for a range with an end set (state 2); sends the range start and end.
     */
    protected void openOldPregnancy(int xpos, int ypos) {

        try {
            Intent intent = new Intent(this, OldPregnancyActivity.class);
            intent.putExtra("xpos", xpos);
            intent.putExtra("ypos", ypos);
            int start = pregnancyData.getInt(CycleCalculator.startIndex);
            int end = pregnancyData.getInt(CycleCalculator.endIndex);
            intent.putExtra("start", start);
            intent.putExtra("end", end);
            startActivityAnimated(102, intent);
        } catch (Exception e) { }
    }


    protected void openPregnancy(int xpos, int ypos) {

        try {
            // State 2 opens the ended-pregnancy screen; otherwise the running range's start is
            // read, and without a range that read throws and nothing opens. Request 102 has no
            // branch in onActivityResult.
            if (pregnancyState == 2) {
                openOldPregnancy(xpos, ypos);
                return;
            }

            int start = pregnancyData.getInt(CycleCalculator.startIndex);
            Intent intent = new Intent(this, PregnancyActivity.class);
            intent.putExtra("xpos", xpos);
            intent.putExtra("ypos", ypos);

            intent.putExtra("daykey", dayKey);
            intent.putExtra("day", dateText);
            intent.putExtra("start", start);
            startActivityAnimated(102, intent);
        } catch (Exception e) { }
    }


    /**
     * Parses the returned data as the mood value and reloads the mood icons; a non-number, or a
     * moodView never set by a tap, is swallowed and nothing changes.
     */
    protected void applyMoodResult(boolean isOk, String dataIn) {

        if (isOk) {
            try {
                int m = Integer.parseInt(dataIn);
                moodView.loadIcons(m, true);
            } catch (Exception e) { }
        }
    }


    /**
     * Numbers 1 to 5 pick a string, and 4 also appends the date. An unknown number leaves resource
     * id 0, getString throws and no toast appears. runOnUiThread lets callers use it from any
     * thread.
     */
    protected void showToast(final int toastNo) {

        try {
            String toastString = "";
            int resourceId = 0;

            switch (toastNo) {
                case 1:
                    resourceId = R.string.cycles_no_del_day;
                    break;

                case 2:
                    resourceId = R.string.cycles_deleted;
                    break;

                case 3:
                    resourceId = R.string.cycles_no_edits;
                    break;

                case 4:
                    resourceId = R.string.msg_invalid_pregtest;
                    toastString = " " + dateText;
                    break;

                case 5:
                    resourceId = R.string.err_no_change;
                    break;
            }

            Resources r = getResources();
            final String toastText = r.getString(resourceId) + toastString;

            final DayActivity activity = this;

            runOnUiThread(new Runnable() {

                @Override
                public void run() {

                    Toast t = Toast.makeText((Activity) activity, toastText, Toast.LENGTH_SHORT);
                    t.show();
                }
            });
        } catch (Exception e) { }
    }


    public void tapOptions(View v) {

        try {
            // Saves first so DiaryActivity reads the current record; it is started without a
            // result, using a fixed 20, 20 reveal origin.
            saveDayData();

            Intent intent = new Intent(this, DiaryActivity.class);
            int xpos = 20;
            int ypos = 20;
            intent.putExtra("xpos", xpos);
            intent.putExtra("ypos", ypos);

            intent.putExtra("daykey", dayKey);
            startActivity(intent);

        } catch (Exception e) { }
    }


    public void tapTrash(View v) {

        try {
            boolean showToast = false;

            // With no record loaded or created there is nothing to delete, so toast 1 replaces the
            // confirm dialog.
            if (dayData == null || dayData.length() == 0) {
                showToast = true;
            }

            if (showToast) {
                showToast(1);
            }
            else {
                confirmDelete();
            }
        } catch (Exception e) { }
    }


    /**
     * Goes through onBackPressed so the mask hides and the result is set.
     */
    public void tapBack(View v) {
        this.onBackPressed();
    }


    /**
     * Wires the options and trash buttons in the top bar to tapOptions and tapTrash.
     */
    protected void bindTapListeners() {

        try {
            ImageButton options = findViewById(R.id.bar_options);
            options.setOnClickListener(this::tapOptions);

            ImageButton trash = findViewById(R.id.bar_trash);
            trash.setOnClickListener(this::tapTrash);
        } catch (Exception e) { }
    }


    /**
     * Writes only a non-empty record whose JSON differs from savedData, then updates the snapshot.
     * Called from onPause, tapOptions and after picker results.
     */
    protected void saveDayData() {

        try {

            if (dayData == null || dayData.length() == 0) {
                return;
            }

            String newData = dayData.toString();

            if (newData.equals(savedData)) {
                return;
            }

            // The snapshot is updated only after saveDay returns, so if it throws, the next call
            // tries the write again.
            CycleDatabase.saveDay(dayData, dayKey, true);
            savedData = newData;

            // The recalculation runs after the write so it sees the new record.
            if (dataChanged) {
                CycleCalculator.recalculate(true);
            }
        } catch (Exception e) { }
    }


    protected void initScreen() {

        try {
            // The theme must be set before setContentView inflates the layout.
            AppUtils.setAppTheme(ApiConstants.apiVersion, this);
            setContentView(R.layout.activity_day);

            boolean isPhone = AppUtils.isAlwaysTrue();

            if (isPhone) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }

            // The mask exists only after inflation, so the reveal follows setContentView.
            revealAnimation();
            bindTapListeners();

            Intent intent = getIntent();
            int day = intent.getIntExtra("day", 0);
            int month = intent.getIntExtra("month", 0);
            int year = intent.getIntExtra("year", 0);
            absMonth = intent.getIntExtra("absmonth", 0);

            Calendar calendar = Calendar.getInstance();
            // Calendar months start at 0, so the month extra must be zero-based: month 0 is
            // January. The time of day stays at the current time.
            calendar.set(year, month, day);
            dateText = DateFormat.getDateInstance().format(calendar.getTime());
            dayKey = CycleCalculator.toDateInt(calendar);

            TextView dayView = findViewById(R.id.day_view);
            dayView.setText(dateText);

            boolean preLollipop = (ApiConstants.apiVersion == 2);

            if (preLollipop) {
                setIconImages();
            }

            // Computed last; the setupListeners task posted from onCreate reads it when it runs.
            isLocked = CycleCalculator.isFuture(dayKey);
        } catch (Exception e) { }
    }


    /**
     * Routes child results by request code: 1 and 2 to slot 11, 5 to slot 13, 6 to slot 12 and 100
     * to slot 16, each followed by a save, and 101 to the mood view without saving. A cancel
     * returns early; any other non-OK code still runs the handler with status false and empty
     * data, which hides the icon and stores an empty string.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {

        super.onActivityResult(requestCode, resultCode, intent);

        boolean isOk = (resultCode == RESULT_OK);
        boolean canceled = (resultCode == RESULT_CANCELED);
        boolean save = false;

        try {
            String dataIn = "";

            if (intent != null && isOk) {
                // Data is read only for RESULT_OK; otherwise dataIn stays empty.
                dataIn = intent.getDataString();
            }

            if (canceled) {
                return;
            }

            switch (requestCode) {
                case 1:
                case 2:
                    onField11Changed(isOk, dataIn);
                    save = true;
                    break;

                case 5:
                    onNoteChanged(isOk, dataIn);
                    save = true;
                    break;

                case 6:
                    onField12Changed(isOk, dataIn);
                    save = true;
                    break;

                case 100:
                    onField16Changed(isOk, dataIn);
                    save = true;
                    break;

                case 101:
                    applyMoodResult(isOk, dataIn);
                    break;
            }

            if (save) {
                saveDayData();
            }
        } catch (Exception e) { }
    }


    /**
     * The first back press with the reveal still shown runs AppUtils.hideCircle and schedules goBack.
     * Once revealDone is true, the result is set and the activity closes. Below API 22 revealDone
     * is already true, so back closes at once.
     */
    @Override
    public void onBackPressed() {

        try {
            if (revealDone) {
                // The result has to be set before super.onBackPressed finishes the activity.
                returnResult();
                super.onBackPressed();
            }
            else {
                AppUtils.hideCircle(revealView, revealXPos, revealYPos);
                goBack();
            }
        } catch (Exception e) { }
    }


    /**
     * Listeners are bound 240 ms after creation on the main thread, once initScreen has set up the
     * layout and isLocked.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        try {
            super.onCreate(savedInstanceState);
            AppUtils.setFullscreen(this);

            initScreen();

            Runnable listeners = new Runnable() {
                @Override
                public void run() {
                    setupListeners();
                }
            };

            Handler h = new Handler(Looper.getMainLooper());
            h.postDelayed(listeners, 240L);
        } catch (Exception e) { }
    }


    @Override
    public void finish() {

        super.finish();
    }


    /**
     * Drops the view and record references held in fields.
     */
    @Override
    public void onDestroy() {

        try {
            if (moodView != null) {
                moodView = null;
            }

            if (anchorView != null) {
                anchorView = null;
            }

            if (dayData != null) {
                dayData = null;
            }
        } catch (Exception e) { }

        super.onDestroy();
    }


    /**
     * The main save point: edits the handlers put into dayData reach the database here, before
     * onStop closes it.
     */
    @Override
    public void onPause() {

        try {
            saveDayData();
        } catch (Exception e) { }

        super.onPause();
    }


    /**
     * pregnancyState is reset so a range changed on another screen is looked up again; the cycle
     * view is set up now, and the groups and record follow 240 ms later.
     */
    @Override
    public void onResume() {

        try {
            pregnancyState = -1;
            boolean isPregnant = isPregnancyActive();
            setupCycleView(isPregnant);
            scheduleUiUpdate(isPregnant);
        } catch (Exception e) { }

        super.onResume();
    }

    @Override
    public void onStart() {

        super.onStart();
    }


    /**
     * Closes the database after super.onStop; loadDayData initializes it again on the next resume.
     */
    @Override
    public void onStop() {

        super.onStop();

        try {
            CycleDatabase.closeDatabase();
        } catch (Exception e) { }
    }
}
