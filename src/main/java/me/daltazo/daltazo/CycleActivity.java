/*
 * Builds a cycle status screen from CycleCalculator statistics. On creation it sets up the window,
 * plays a circular reveal centred on a point passed in the intent, then refreshViews fills the
 * result, tip and title views. When hasSavedState finds a stored range for today's id, the screen
 * switches to a summary panel whose day, week, start and due-date lines come from buildStateArray
 * and updateStats. Tips are drawn at random from four pools chosen by age, cycle count and today's
 * prediction, and the last tip drawn is kept in tipText. Back presses take two steps: the first
 * hides the reveal and schedules the real back, setting backAllowed so that scheduled call goes
 * through.
 */
package me.daltazo.daltazo;

import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.json.JSONArray;

public class CycleActivity extends androidx.appcompat.app.AppCompatActivity {

    /**
     * Static, so it is shared by every instance of the activity; onCreate sets it before
     * refreshViews and onDestroy clears it.
     */
    protected static boolean alive = false;

    /**
     * Assigned in revealAnimation and null until then; goBack's runnable and onBackPressed both
     * use it, and an exception from a null view is swallowed there.
     */
    protected View revealView = null;
    /**
     * Decides what onBackPressed does: false plays the hide animation, true performs the real
     * back. It becomes true in goBack, or at once in revealAnimation below API 22.
     */
    protected boolean backAllowed = false;
    /**
     * Centre of the circular reveal, read from the intent extras "xpos" and "ypos" with 0 as the
     * default; the hide animation reuses the same point.
     */
    protected int revealX = 0;
    protected int revealY = 0;
    /**
     * Start value taken from the stored range by hasSavedState and reset to 0 on each call;
     * buildStateArray falls back to it when no other start value is available.
     */
    protected int savedValue = 0;
    /**
     * The trimmed text of the last tip picked by any pickTip method; refreshViews hides the tip
     * actions only while it is still null.
     */
    protected String tipText = null;
    /**
     * Today's id, set at the top of refreshViews; hasSavedState, updateStats and showSummary all
     * read it, so they must run after that assignment.
     */
    protected int cycleId = 0;


    @Override
    public void finish() {

        super.finish();
    }

    /**
     * The hide has already started in onBackPressed; this schedules the second step that actually
     * leaves the screen.
     */
    protected void goBack() {

        // Hide the reveal view and go back after a short delay.

        Runnable r = new Runnable() {
            public void run() {
                try {
                    // Runs on the main looper 400 ms after posting. By then backAllowed is true,
                    // so this onBackPressed call reaches super instead of starting another hide.
                    revealView.setVisibility(View.INVISIBLE);
                    onBackPressed();
                } catch (Exception e) {}
            }
        };
        Handler h = new Handler(Looper.getMainLooper());
        // postDelayed returns at once, so the flag below is set well before the runnable fires.
        h.postDelayed(r, 400L);

        // Allow back operation now.

        backAllowed = true;
    }

    /**
     * Fills the main panel, or hands off to showSummary when a saved state exists. The text is
     * built from a likely-days prefix, a cycle sentence, and then either late-period advice or a
     * forecast range; the tip and teen note go into separate views.
     */
    protected void refreshViews() {

        // Any exception abandons the rest of the update silently, so views not yet set keep their
        // layout text.
        try {
            // Set the cycle id.

            cycleId = CycleCalculator.today();

            // Check for an existing stored state and display it if found.

            if (hasSavedState()) {
                // The summary replaces the regular panels, so none of the text below is built.
                showSummary();
                return;
            }

            // Get adjust days.

            int adjustDays = CycleCalculator.dayInRange(cycleId);

            // Get references to various views and text elements.
            
            TextView cycleLength = findViewById(ViewIds.cycleLength);
            TextView periodLength = findViewById(ViewIds.periodLength);
            TextView resultText = findViewById(ViewIds.result);
            View divider = findViewById(ViewIds.tipDivider);
            TextView tipView = findViewById(ViewIds.tip);
            TextView titleText = findViewById(ViewIds.title);
            TextView dateText = findViewById(ViewIds.extraTip);

            // Get length of cycle, length of period, number of valid cycles,
            // days since last period, variance, forecast handicap and
            // pregnancy flag.

            int cycle = CycleCalculator.getStat(CycleCalculator.IDX_CYCLE_LENGTH);
            int period = CycleCalculator.getStat(CycleCalculator.IDX_PERIOD_LENGTH);
            int cycles = CycleCalculator.getStat(CycleCalculator.IDX_NUM_CYCLES);
            int daysSince = CycleCalculator.getStat(CycleCalculator.IDX_DAYS_SINCE_PERIOD);
            int variance = CycleCalculator.getStat(CycleCalculator.IDX_VARIATION_DAYS);
            int forecastReason = CycleCalculator.getStat(CycleCalculator.IDX_FORECAST_REASON_FIRST);
            CycleCalculator.hasOpenMarker();
            // Late when days since the period exceed the average cycle by more than 4; for
            // example, cycle 28 and daysSince 33 gives 5 > 4, while daysSince 32 gives 4 and is
            // not late.
            boolean longCycle = daysSince - cycle > 4;
            // Runs after the statistics above are read, so those values come from before this
            // recalculation; only status is read afterwards.
            CycleCalculator.recalculate(false);
            int status = CycleCalculator.cycleCount();

            // Load some common strings.

            String days = getResources().getString(Texts.days);
            String cycleText = getResources().getString(Texts.cycle);
            String normalCycle = getResources().getString(Texts.normalCycle);
            String longerCycle = getResources().getString(Texts.longerCycle);
            String likely = getResources().getString(Texts.likely);
            String dayText = getResources().getString(Texts.day);

            // Set cycle duration and period duration text elements.

            if (cycles > 0 || adjustDays > -1) {
                cycleLength.setText(String.valueOf(cycle) + " " + dayText);
                periodLength.setText(String.valueOf(period) + " " + dayText);
            } else if (status > 0) {
                periodLength.setText(String.valueOf(period) + " " + dayText);
            }

            // Start with the likely days message when there is no forecast handicap.

            String footnote = "";
            String footnote1 = "";
            String text = "";
            // A nonzero forecast reason leaves text empty, so later sentences are appended with no
            // prefix.
            if (forecastReason == 0)
                text = likely + " " + days + ". " ;

            // With an adjustment the whole text is replaced by a pickTipA tip, dropping the
            // prefix, and the cycle branches are skipped, so footnote1 stays empty.
            if (adjustDays > -1) {
                text = pickTipA();
            }

            // Generate cycle-related text.

            else if (cycles < 1) {
                text += cycleText + " " + getResources().getString(Texts.noCycles) + ".\n";
                // With no cycles, a week tip is requested with 0 cycles only when the calculator
                // already counts some.
                if (status > 0) {
                    footnote1 = getTipForWeek(0);
                }
            } else if (cycles == 1) {
                if (forecastReason == 0)
                    text += " " + getResources().getString(Texts.oneCycle);
                // A single cycle always gets a week tip; the one-cycle sentence is added only when
                // there is no forecast reason.
                footnote1 = getTipForWeek(1);
            } else {
                // The threshold is 5: a variance of 4 reads as a normal cycle, 5 as a longer one.
                boolean isVariant = variance >= 5;
                text += cycleText + " " + (isVariant ? longerCycle : normalCycle) + ".\n";
                footnote1 = getTipForWeek(cycles);

                // For variable cycles of girls under 17, show a note and
                // move the tip to the extra text.

                if (isVariant && cycles < 7) {
                    int age = AppUtils.getAge(this);
                    // An unknown age of 0 is treated as 13, so it counts as under 17 here.
                    if (age == 0) age = 13;
                    if (age < 17) {
                        // For an under-17 user with fewer than 7 variable cycles, the tip moves to
                        // the extra text view and the tip view shows the teen note.
                        footnote = footnote1;
                        footnote1 = getResources().getString(Texts.teenNote);
                    }
                }
            }

            // If it is more than four days past the average cycle, add information
            // and advice text.  Otherwise show the forecast date range if there is one.

            if (longCycle) {
                // Late advice replaces footnote1, overwriting any tip or teen note set above,
                // while a tip already moved into footnote stays. Zero cycles selects the
                // first-period wording.
                boolean atMenarche = cycles == 0;
                String firstStartDate = CycleCalendar.formatDateOffset(CycleCalculator.lastCycleStart());
                String firstStart = getResources().getString(Texts.firstStart);
                String advice = getResources().getString(Texts.advice);
                String eager = getResources().getString(atMenarche ? Texts.lateAdviceFirst : Texts.lateAdvice);
                text += "\n" + firstStart + " " + firstStartDate + ".\n" + advice + "\n";
                footnote1 = "\n" + eager + "\n";
            } else {
                int firstForecastDay = CycleCalculator.nextPeriodPrediction();
                // A forecast range is appended only when both the first and the last forecast day
                // are positive.
                if (firstForecastDay > 0) {
                    int lastForecastDay = CycleCalculator.lastForecastDay(firstForecastDay);
                    if (lastForecastDay > 0) {
                        String firstDate = CycleCalendar.formatDateOffset(firstForecastDay);
                        String lastDate = CycleCalendar.formatDateOffset(lastForecastDay);
                        String hint = getResources().getString(Texts.forecastHint);
                        String advice = getResources().getString(Texts.advice);
                        text += "\n" + hint + ": " + firstDate + " - " + lastDate +
                                "\n" + advice + "\n";
                    }
                }
            }

            // Show title text appropriately.

            String title = "";
            if (adjustDays > -1) {
                title = getResources().getString(Texts.titleAdjusted);
            } else if (status == 0) {
                title = getResources().getString(Texts.titleNew) + " " + getResources().getString(Texts.titleNewEnd);
            } else if (status == 1) {
                title = getResources().getString(Texts.titleOneCycle);
            } else if (status >= 2 && status < 6) {
                title = getResources().getString(Texts.titleCycles);
            } else {
                titleText.setVisibility(View.GONE);
                findViewById(ViewIds.titleDivider).setVisibility(View.GONE);
            }

            // Update the ui.

            resultText.setText(text);

            // An empty footnote1 hides the tip view together with its divider, so no stray divider
            // is shown.
            if (AppUtils.isNullOrEmpty(footnote1)) {
                tipView.setVisibility(View.GONE);
                divider.setVisibility(View.GONE);
            } else {
                tipView.setText(footnote1);
                tipView.setVisibility(View.VISIBLE);
                divider.setVisibility(View.VISIBLE);
            }

            if (AppUtils.isNullOrEmpty(footnote))
                dateText.setVisibility(View.GONE);
            else {
                dateText.setText(footnote);
                dateText.setVisibility(View.VISIBLE);
            }

            titleText.setText(title);

            // tipText is never reset here, so a tip picked in any earlier call keeps the actions
            // visible.
            if (tipText == null) {
                findViewById(ViewIds.tipActions).setVisibility(View.GONE);
            }
        } catch (Exception e) {}
    }

    /**
     * True only when rangeContaining returns a two-element array whose end entry is 0; savedValue
     * then takes the start entry. A null array, another length, a nonzero end or a JSON error
     * returns false.
     */
    protected boolean hasSavedState() {

        // Get the saved state information for the current cycle.

        try {
            // Reset first so that a failed check leaves 0 rather than the value from an earlier
            // call.
            savedValue = 0;
            JSONArray temp = CycleCalculator.rangeContaining(cycleId);
            if (temp == null || temp.length() != 2 ||
                    temp.getInt(CycleCalculator.endIndex) != 0) {
                return false;
            }
            savedValue = temp.getInt(CycleCalculator.startIndex);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    protected int getPregStart() {

        // Read the pregnancy start preference, defaulting to 1.

        try {
            // A missing or non-numeric preference throws, and the method falls back to 1.
            // buildStateArray treats only 2 and 3 specially.
            return Integer.parseInt(AppUtils.getPref(this, "pref_preg_start"));
        } catch (Exception e) {
            return 1;
        }
    }

    /**
     * The tips are checked in this order: pool B for few cycles at a young age, then C when today
     * is predicted, then D for under 17, and otherwise A.
     */
    protected String getTipForWeek(int cycles) {

        // Return a tip that fits the user's age, the number of
        // valid cycles, and whether today is predicted as period start.

        try {
            int age = AppUtils.getAge(this);
            if (age == 0) age = 13;
            boolean thirteenTo16 = age < 17;
            // && binds tighter than ||, so this is true for age < 17 with cycles < 3, or age < 14
            // with cycles < 5. For example, age 15 with 3 cycles gives false, and age 13 with 4
            // cycles gives true.
            boolean threeOrMoreCycles = threeOrMoreCycles = thirteenTo16 && cycles < 3
                    || age < 14 && cycles < 5;
            boolean periodDueToday = CycleCalculator.isTodayPredicted();
            if (threeOrMoreCycles) {
                return pickTipB();
            } else if (periodDueToday) {
                return pickTipC();
            } else if (thirteenTo16) {
                return pickTipD();
            } else {
                return pickTipA();
            }
        } catch (Exception e) {}
        // Reached only when something above throws.
        return "";
    }

    @Override
    public void onBackPressed(){

        // Go back directly if allowed, otherwise hide the reveal view first.

        try {
            // During the 400 ms after the first press backAllowed is already true, so a second
            // press leaves at once without waiting for the scheduled call.
            if (backAllowed) {
                super.onBackPressed();
            } else {
                AppUtils.hideCircle(revealView, revealX, revealY);
                goBack();
            }
        } catch (Exception e) {}
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Every step below calls findViewById after setContentView. If any step throws, the steps
        // after it are skipped and alive may stay false.
        super.onCreate(savedInstanceState);

        try {
            // Prepare the screen for the device.

            AppUtils.setFullscreen(this);
            // Theme and locale are applied before setContentView, so the layout is inflated after
            // both changes.
            AppUtils.setAppTheme(AppSettings.apiVersion, this);

            // Set preferred language.

            AppUtils.setLocale(this, AppSettings.language);

            // Fetch layout xml.

            setContentView(Layouts.activityCycle);

            // Set toolbar back button action.

            setupToolbar();

            // Set title words.

            setTitleWords();

            // Lock to portrait where the device needs it.

            if (AppUtils.isAlwaysTrue()) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }

            // Show reveal animation.

            revealAnimation();

            // Populate display.

            alive = true;

            refreshViews();
        } catch (Exception e) {}
    }

    @Override
    public void onDestroy() {

        try {
            // Cleared before super.onDestroy, and the super call runs even if this step throws.
            alive = false;
        } catch (Exception e) {}
        super.onDestroy();
    }

    @Override
    public void onPause() {

        super.onPause();
    }

    @Override
    public void onResume() {

        super.onResume();
    }

    /**
     * Pool A: i is 0 to 11 with equal chance, and 0 keeps the tip28 default, so each of the 12
     * pairs has a 1/12 chance. The returned block is "\n" + tip + "\n\n" + footer + "\n", while
     * tipText stores only the trimmed tip.
     */
    protected String pickTipA() {

        // Choose at random and return a tip and footer.

        try {
            int i = (int) (Math.random() * 12);
            int resource1 = Texts.tip28;
            int resource2 = Texts.tipFooter28;
            switch (i) {
                case 1:
                    resource1 = Texts.tip16;
                    resource2 = Texts.tipFooter16;
                    break;
                case 2:
                    resource1 = Texts.tip1;
                    resource2 = Texts.tipFooter1;
                    break;
                case 3:
                    resource1 = Texts.tip2;
                    resource2 = Texts.tipFooter2;
                    break;
                case 4:
                    resource1 = Texts.tip3;
                    resource2 = Texts.tipFooter3;
                    break;
                case 5:
                    resource1 = Texts.tip4;
                    resource2 = Texts.tipFooter4;
                    break;
                case 6:
                    resource1 = Texts.tip5;
                    resource2 = Texts.tipFooter5;
                    break;
                case 7:
                    resource1 = Texts.tip6;
                    resource2 = Texts.tipFooter6;
                    break;
                case 8:
                    resource1 = Texts.tip8;
                    resource2 = Texts.tipFooter8;
                    break;
                case 9:
                    resource1 = Texts.tip9;
                    resource2 = Texts.tipFooter9;
                    break;
                case 10:
                    resource1 = Texts.tip10;
                    resource2 = Texts.tipFooter10;
                    break;
                case 11:
                    resource1 = Texts.tip11;
                    resource2 = Texts.tipFooter11;
                    break;
            }
            String tip = formatTip(getResources().getString(resource1));
            String footer = getResources().getString(resource2);
            String value = "\n" + tip + "\n\n" + footer + "\n";
            tipText = tip;
            return value;
        } catch (Exception e) {}
        // Reached when a resource lookup throws; tipText then keeps its earlier value.
        return "";
    }

    protected String pickTipB() {

        // Choose at random and return a tip and footer.

        try {
            // Pool B has 13 outcomes, and 0 keeps the tip29 default.
            int i = (int) (Math.random() * 13);
            int resource1 = Texts.tip29;
            int resource2 = Texts.tipFooter29;
            switch (i) {
                case 1:
                    resource1 = Texts.tip30;
                    resource2 = Texts.tipFooter30;
                    break;
                case 2:
                    resource1 = Texts.tip31;
                    resource2 = Texts.tipFooter31;
                    break;
                case 3:
                    resource1 = Texts.tip32;
                    resource2 = Texts.tipFooter32;
                    break;
                case 4:
                    resource1 = Texts.tip17;
                    resource2 = Texts.tipFooter17;
                    break;
                case 5:
                    resource1 = Texts.tip18;
                    resource2 = Texts.tipFooter18;
                    break;
                case 6:
                    resource1 = Texts.tip19;
                    resource2 = Texts.tipFooter19;
                    break;
                case 7:
                    resource1 = Texts.tip20;
                    resource2 = Texts.tipFooter20;
                    break;
                case 8:
                    resource1 = Texts.tip21;
                    resource2 = Texts.tipFooter21;
                    break;
                case 9:
                    resource1 = Texts.tip22;
                    resource2 = Texts.tipFooter22;
                    break;
                case 10:
                    resource1 = Texts.tip23;
                    resource2 = Texts.tipFooter23;
                    break;
                case 11:
                    resource1 = Texts.tip24;
                    resource2 = Texts.tipFooter24;
                    break;
                case 12:
                    resource1 = Texts.tip25;
                    resource2 = Texts.tipFooter25;
                    break;
            }
            String tip = formatTip(getResources().getString(resource1));
            String footer = getResources().getString(resource2);
            String value = "\n" + tip + "\n\n" + footer + "\n";
            tipText = tip;
            return value;
        } catch (Exception e) {}
        return "";
    }

    protected String pickTipC() {

        // Choose at random and return a tip and footer.

        try {
            // Pool C has 5 outcomes, and 0 keeps the tip11 default.
            int i = (int) (Math.random() * 5);
            int resource1 = Texts.tip11;
            int resource2 = Texts.tipFooter11;
            switch (i) {
                case 1:
                    resource1 = Texts.tip12;
                    resource2 = Texts.tipFooter12;
                    break;
                case 2:
                    resource1 = Texts.tip13;
                    resource2 = Texts.tipFooter13;
                    break;
                case 3:
                    resource1 = Texts.tip14;
                    resource2 = Texts.tipFooter14;
                    break;
                case 4:
                    resource1 = Texts.tip15;
                    resource2 = Texts.tipFooter15;
                    break;
            }
            String tip = formatTip(getResources().getString(resource1));
            String footer = getResources().getString(resource2);
            String value = "\n" + tip + "\n\n" + footer + "\n";
            tipText = tip;
            return value;
        } catch (Exception e) {}
        return "";
    }

    /**
     * Must run after setContentView and before any back press, since it assigns revealView and the
     * centre used by the hide animation.
     */
    protected void revealAnimation() {

        // Run a device or OS appropriate reveal animation.

        try {
            revealView = findViewById(ViewIds.reveal);
            revealView.setVisibility(View.VISIBLE);
            revealX = getIntent().getIntExtra("xpos", 0);
            revealY = getIntent().getIntExtra("ypos", 0);

            // Reveal animation on API 22 or higher only.

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1) {
                // Below API 22 no reveal is played, so back leaves directly with no hide step.
                backAllowed = true;
            } else {
                AppUtils.revealCircleDelayed(revealView, revealX, revealY);
            }
        } catch (Exception e) {}
    }

    protected String pickTipD() {

        // Choose at random and return a tip and footer.

        try {
            // Pool D has 9 outcomes, and 0 keeps the tip28 default. It shares tip16 and tip8 with
            // pool A and tip13 to tip15 with pool C.
            int i = (int) (Math.random() * 9);
            int resource1 = Texts.tip28;
            int resource2 = Texts.tipFooter28;
            switch (i) {
                case 1:
                    resource1 = Texts.tip26;
                    resource2 = Texts.tipFooter26;
                    break;
                case 2:
                    resource1 = Texts.tip27;
                    resource2 = Texts.tipFooter27;
                    break;
                case 3:
                    resource1 = Texts.tip16;
                    resource2 = Texts.tipFooter16;
                    break;
                case 4:
                    resource1 = Texts.tip7;
                    resource2 = Texts.tipFooter7;
                    break;
                case 5:
                    resource1 = Texts.tip8;
                    resource2 = Texts.tipFooter8;
                    break;
                case 6:
                    resource1 = Texts.tip13;
                    resource2 = Texts.tipFooter13;
                    break;
                case 7:
                    resource1 = Texts.tip14;
                    resource2 = Texts.tipFooter14;
                    break;
                case 8:
                    resource1 = Texts.tip15;
                    resource2 = Texts.tipFooter15;
                    break;
            }
            String tip = formatTip(getResources().getString(resource1));
            String footer = getResources().getString(resource2);
            String value = "\n" + tip + "\n\n" + footer + "\n";
            tipText = tip;
            return value;
        } catch (Exception e) {}
        return "";
    }

    /**
     * Returns [value, type]. A preference of 2 gives the ovulation estimate with type 2, 3 gives
     * savedValue with type 3, and anything else gives the last cycle start with type 1. A zero
     * value falls back to savedValue with type 3; for example, preference 1, last start 0 and
     * savedValue 120 give [120, 3]. It returns null on an exception.
     */
    protected JSONArray buildStateArray() {

        // Return the start date and its type as a JSON array.

        try {
            int start = getPregStart();
            int value = CycleCalculator.lastCycleStart();
            int type = 2;
            if (start == 2) {
                value = CycleCalculator.estimateOvulation(value);
            } else if (start == 3) {
                value = savedValue;
                type = 3;
            } else {
                type = 1;
            }
            if (value == 0) {
                type = 3;
                value = savedValue;
            }
            JSONArray valuesArray = new JSONArray();
            valuesArray.put(value);
            valuesArray.put(type);
            return valuesArray;
        } catch (Exception e) {
            return null;
        }
    }

    // Toolbar: the back button plays the reveal hide through tapBack.

    protected void setupToolbar() {

        try {
            findViewById(ViewIds.backButton).setOnClickListener(this::tapBack);
        } catch (Exception e) {}
    }

    // Window title for this screen.

    protected void setTitleWords() {

        setTitle(getResources().getString(Texts.cycle));
    }

    // A tip text as shown: without the blank space around it.

    protected String formatTip(String tip) {

        return tip == null ? "" : tip.trim();
    }

    /**
     * Routed through onBackPressed, so the toolbar button gets the same two-step hide as the
     * system back key.
     */
    public void tapBack(View view) {

        try {
            onBackPressed();
        } catch (Exception e) {}
    }

    public void tapShare(View view) {

        try {
            AppUtils.shareText(this, "https://play.google.com/store/apps/details?id=me.daltazo.daltazo");
        } catch (Exception e) {}
    }

    /**
     * Week is offset / 7 + 1 with integer division; for example, offset 6 gives week 1 and offset
     * 20 gives week 3. The type chooses the start label and the due-date function, and type 3 adds
     * "~ " before the due date. A non-positive start makes every line show the not-available text.
     */
    protected void updateStats() {

        try {
            JSONArray valuesArray = buildStateArray();
            // A null array from buildStateArray leaves all summary fields with their layout text.
            if (valuesArray == null) return;
            int effectiveDate = valuesArray.getInt(0);
            int type = valuesArray.getInt(1);
            boolean startValid = effectiveDate > 0;
            int offset = CycleCalculator.daysBetween(cycleId, effectiveDate);
            int week = startValid ? (offset / 7) + 1 : 0;
            int foreDate = 0;
            String dateText = null;
            boolean wordsNeeded = false;
            if (startValid) {
                if (type == 1) {
                    dateText = getResources().getString(Texts.startTypePeriod);
                    foreDate = CycleCalculator.dueDate(effectiveDate);
                } else if (type == 2) {
                    dateText = getResources().getString(Texts.startTypeConception);
                    foreDate = CycleCalculator.conceptionBirthDate(effectiveDate);
                } else if (type == 3) {
                    dateText = getResources().getString(Texts.startTypeEstimated);
                    foreDate = CycleCalculator.birthDateFromOvulation(effectiveDate);
                    wordsNeeded = true;
                }
            }
            TextView cycleStart = findViewById(ViewIds.startDate);
            TextView dayView = findViewById(ViewIds.day);
            TextView weekView = findViewById(ViewIds.week);
            TextView forePeriod = findViewById(ViewIds.dueDate);
            String wordA = getResources().getString(Texts.day);
            String wordB = getResources().getString(Texts.week);
            String wordC = getResources().getString(Texts.dueDate);
            String wordD = getResources().getString(Texts.startDate);
            String wordE = getResources().getString(Texts.notAvailable);
            String weekValue;
            String startDateValue;
            String dayValue;
            String dateWords;
            if (startValid) {
                weekValue = String.valueOf(week);
                dayValue = String.valueOf(offset);
                // A due date of 0 or less from the calculator is shown as not available rather
                // than formatted.
                if (foreDate > 0) {
                    dateWords = CycleCalendar.formatDateOffset(foreDate);
                    if (wordsNeeded) dateWords = "~ " + dateWords;
                } else {
                    dateWords = wordE;
                }
                if (effectiveDate > 0) {
                    startDateValue = CycleCalendar.formatDateOffset(effectiveDate) + " ( " + dateText + " )";
                } else {
                    startDateValue = wordE;
                }
            } else {
                weekValue = wordE;
                dayValue = wordE;
                dateWords = wordE;
                startDateValue = wordE;
            }
            dayView.setText(wordA + " : " + dayValue);
            weekView.setText(wordB + " : " + weekValue);
            forePeriod.setText(wordC + " : " + dateWords);
            cycleStart.setText(wordD + " : " + startDateValue);
            // The summary tip changes only when PregnancyNotes has text for this start and day. i
            // is 0 or 1 with equal chance, and 1 shows the shorter two-part text.
            if (PregnancyNotes.forDate(effectiveDate, cycleId).length() > 0) {
                int i = (int) (Math.random() * 2);
                TextView tv = findViewById(ViewIds.summaryTip);
                String tip1 = getResources().getString(Texts.summaryAdvice1) + "\n\n" +
                        getResources().getString(Texts.summaryAdvice2) + "\n\n" +
                        getResources().getString(Texts.summaryAdvice3) + "\n\n" +
                        getResources().getString(Texts.summaryAdvice4);
                String tip2 = getResources().getString(Texts.summaryOther1) + "\n\n" +
                        getResources().getString(Texts.summaryOther2);
                tv.setText(i >= 1 ? tip2 : tip1);
            }
        } catch (Exception e) {}
    }

    /**
     * Hides the navigation, header, content and tip-summary views and shows the summary view, so
     * it depends on cycleId and savedValue having been set by refreshViews and hasSavedState.
     */
    protected void showSummary() {

        // Show view containing a summary of state or forecast information.

        try {
            View naviView = findViewById(ViewIds.navigation);
            View headerView = findViewById(ViewIds.header);
            View contentView = findViewById(ViewIds.content);
            View summaryView = findViewById(ViewIds.summary);
            View tipSummaryView = findViewById(ViewIds.tipSummary);
            naviView.setVisibility(View.GONE);
            headerView.setVisibility(View.GONE);
            contentView.setVisibility(View.GONE);
            tipSummaryView.setVisibility(View.GONE);
            summaryView.setVisibility(View.VISIBLE);

            // Update stats and state information.

            updateStats();

            // Update the header text.

            TextView dateText = findViewById(ViewIds.summaryDate);
            String dateString = CycleCalendar.formatDateOffset(cycleId);
            // The header date is set only when CycleCalendar.formatDateOffset returns non-null, otherwise it keeps
            // its layout text.
            if (dateString != null) {
                dateText.setText(dateString);
            }
        } catch (Exception e) {}
    }
}
