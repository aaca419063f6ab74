/*
 * Shows the calendar screen: a vertical list of month grids sized from a cell width, a header for
 * the selected date, and toolbar buttons that open other screens. The header shows either the day
 * of the current cycle or a countdown, or just the date. The screen enters and leaves with a
 * circular reveal centred on coordinates passed in the starting intent. After a fling, the list
 * snaps so one month lines up with the top. A one-time mascot overlay slides in, pulses and is
 * removed after a delay. The activity opens the database in onStart and closes it in onStop, and
 * its fields share state between scroll callbacks, back handling and the overlay.
 */
package me.daltazo.daltazo;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.view.animation.AnticipateInterpolator;
import android.widget.AbsListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.ContentFrameLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import org.json.JSONArray;

public class CalendarActivity extends AppCompatActivity {
    /**
     * Static, so it is shared by all instances. It is set true only once the whole onCreate setup
     * has run, and false in onDestroy.
     */
    protected static boolean active;
    protected MonthPagerAdapter adapter = null;
    protected ListView listView = null;
    /**
     * Drives the list geometry in computeCellSize: seven cells across and six rows down. For
     * example, a cellSize of 100 gives listWidth 700 and gridHeight 600.
     */
    protected int cellSize = 0;
    protected int listWidth = 0;
    protected int gridHeight = 0;
    /**
     * Starts at -1, which matches no AbsListView scroll state. An idle report as the very first
     * callback is therefore treated like the end of a fling and triggers a snap.
     */
    protected int currentScrollState = -1;
    protected View coverView = null;
    /**
     * When false, a back press first plays the hide animation through goBack. When true, back goes
     * straight to the default finish. goBack sets it true, and so does revealAnimation on API
     * levels below LOLLIPOP_MR1.
     */
    protected boolean readyToExit = false;
    protected int revealX = 0;
    protected int revealY = 0;
    protected ContentFrameLayout contentFrame;
    protected ImageView mascotView;
    /**
     * A value of 0 means no saved month, so setupAdapter falls back to the current month's
     * absoluteMonth.
     */
    protected int selectedPosition = 0;
    /**
     * snapToCenter sets it and a delayed runnable clears it 250 ms later, so only one snap runs at
     * a time.
     */
    protected boolean snapping = false;               // in scroll animation
    private ObjectAnimator pulseAnimator = null;

    /**
     * If getCellWidth throws, all three fields keep their earlier values, which start at 0.
     */
    protected void computeCellSize() {
        try {
            cellSize = CycleCalendar.getCellWidth(this);
            listWidth = cellSize * 7;
            gridHeight = cellSize * 6;
        } catch (Exception e) { }
    }

    /**
     * Wiggles the diary button to draw attention, but only while it has never been clicked and
     * only when CycleDatabase.countDays returns a nonzero count. The offsets swing left and right
     * with an amplitude that shrinks from 25 to 5 and end at 0, so the button comes back to rest
     * after 2.5 s.
     */
    protected void shakeHint() {
        try {
            boolean clicked;
            clicked = VideoPrefs.isDiaryClicked(this); // true: ever clicked
            if (clicked) return;
            int cnt = CycleDatabase.countDays();
            if (cnt == 0) return;
            View itemView = findViewById(ViewIds.diaryButton);
            ObjectAnimator animator = ObjectAnimator.ofFloat(itemView, "translationX", 0, 25, -25, 25, -25,20,-20,15,-15,10,-10,5,-5,0 );
            animator.setDuration(2500);
            animator.start();
        } catch (Exception e) { }
    }

    /**
     * Returns -1 if the calculation throws. updateHeader treats -1 like 0, so the plain date is
     * shown instead of a cycle day.
     */
    protected int currentCycleDay(MonthData md) {
        try {
            return CycleCalculator.dayOfCycle(CycleCalculator.today());
        } catch (Exception e) {
            return -1;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Only a RESULT_OK with a non-null intent supplies data. Otherwise datastr stays empty,
        // parseInt throws, and the catch leaves selectedPosition unchanged. The parsed value is
        // used the next time setupAdapter runs.
        boolean ok = (resultCode == Activity.RESULT_OK);
        String datastr = "";
        try {
            if (intent != null && ok) datastr = intent.getDataString();
            if (requestCode == 0) {
                selectedPosition = Integer.parseInt(datastr);
            }
        } catch (Exception e) { }
    }

    @Override
    public void onBackPressed() {
        try {
            // Back handling has two phases. The first press hides the cover circle and calls
            // goBack, which sets readyToExit and calls onBackPressed again after 400 ms, and that
            // second call finishes through super. A press made during those 400 ms also exits at
            // once, because readyToExit is already true.
            if (readyToExit) {
                super.onBackPressed();
            }
            else {
                AppUtils.hideCircle(coverView, revealX, revealY);
                goBack();
            }
        } catch (Exception e) { }
    }

    @Override
    protected void onCreate(Bundle savedState) {
        // Order matters here. setContentView must come before revealAnimation and initViews, which
        // look up views. loadFromStore runs before initViews, whose header update queries
        // CycleCalculator. Any exception silently skips every remaining step, including setting
        // active.
        super.onCreate(savedState);
        try {
            AppUtils.setFullscreen(this);    // hide title bar
            AppUtils.setAppTheme(ApiConstants.apiVersion, this);
            setContentView(LayoutIds.activityCalendar);
            selectedPosition = 0;
            if (AppUtils.isAlwaysTrue()) setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            revealAnimation();      // transition from main screen
            CycleCalculator.loadFromStore();
            initViews();
            registerBroadcast();
            showOnboarding();
            active = true;
            shakeHint();
        } catch (Exception e) { }
    }

    /**
     * Aligns the top of the list with a month boundary. For example, a measured height of 660
     * gives a margin of 300. A bottom edge of 200 (mostly scrolled off) scrolls up by 200, so the
     * next month starts at the top. A top edge of -100 (barely scrolled off) scrolls by -100 to
     * bring this month back. With a top of -330 and a bottom of 330, neither test passes and
     * nothing moves.
     */
    protected void snapToCenter(AbsListView view, View firstChild) {
        try {
            if (snapping) return;
            if (firstChild == null) return;
            if (view == null) return;
            int lpHeight = firstChild.getLayoutParams().height;
            int margin = (int) (firstChild.getMeasuredHeight() / 2.2F);
            int bot = firstChild.getBottom();
            int tp = firstChild.getTop();
            if (bot < margin) {
                snapping = true;
                view.smoothScrollBy(bot, 250);
            }
            else if (tp > -margin) {
                snapping = true;
                view.smoothScrollBy(tp, 250);
            }
            if (snapping) {
                // The flag is cleared after the same 250 ms as the scroll, so the idle callback
                // raised by this smooth scroll cannot start an overlapping snap while it is still
                // running.
                final Handler h = new Handler(Looper.getMainLooper()); // run on main thread
                final Runnable r = new Runnable() {
                    public void run() { snapping = false; }
                };
                h.postDelayed(r, 250);  // finish scrolling before allowing another snap
            }
        } catch (Exception e) { }
    }

    protected void registerBroadcast() {
        try {
            // Paired with unregisterBroadcast in onDestroy, and listens only for local "cal_event"
            // broadcasts.
            LocalBroadcastManager.getInstance(this).registerReceiver(calendarReceiver, new IntentFilter("cal_event"));
        } catch (Exception e) { }
    }

    protected void unregisterBroadcast() {
        try {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(calendarReceiver);
        } catch (Exception e) { }
    }

    private BroadcastReceiver calendarReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String eventData = intent.getStringExtra("cal_message");
        }
    };

    @Override
    public void onDestroy() {
        // Cancels the endlessly repeating mascot pulse, if one is running, so it does not outlive
        // the activity. super.onDestroy sits outside the try so it runs even if cleanup throws.
        try {
            unregisterBroadcast();
            if (pulseAnimator != null) pulseAnimator.cancel();
            active = false;
        } catch (Exception e) { }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        // Changed settings cause a full rebuild, and initViews clears settingsChanged. Otherwise a
        // valid cache only refreshes the header and then consumes the cacheValid flag.
        try {
            if (CycleCalendar.settingsChanged) {
                initViews();
            }
            else if (CycleCalendar.cacheValid) {
                updateHeader(CycleCalendar.getCurrentMonth());
                CycleCalendar.cacheValid = false;
            }
        } catch (Exception e) { }
        super.onResume();
    }

    @Override
    public void onStart() {
        try {
            // The database is opened here on each start and closed in onStop, so it stays open
            // while the screen is visible.
            CycleDatabase.initDatabase(this);
            CycleDatabase.countCycles();
        } catch (Exception e) { }
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        CycleDatabase.closeDatabase();
    }

    protected void updateHeader(final MonthData md) {
        try {
            int openMarkerDate = 0;
            int cycleDay = 0;
            TextView hd = null;
            LinearLayout ll = null;
            // A nonzero open-marker date switches the header to countdown mode, so the cycle day
            // is then forced to 0.
            openMarkerDate = CycleCalculator.lastOpenMarkerDate();
            if (openMarkerDate == 0)
                cycleDay = currentCycleDay(md);
            else cycleDay = 0;

            hd = (TextView) findViewById(ViewIds.headerDate);

            ll = (LinearLayout) findViewById(ViewIds.headerStatus);
            String date = CycleCalendar.formatDateOf(md.year, md.month, md.selected);
            // Either value being positive shows the status row in place of the plain date. A cycle
            // day of 0 or -1 with no open marker falls through to the plain date.
            if (cycleDay > 0 || openMarkerDate > 0) {
                TextView statusDate = (TextView) findViewById(ViewIds.statusDate);
                TextView statusText = (TextView) findViewById(ViewIds.statusText);
                hd.setVisibility(View.GONE);
                ll.setVisibility(View.VISIBLE);
                statusDate.setText(date);
                String msg;
                int cnt;
                if (cycleDay > 0) {
                    msg = getResources().getString(StringIds.cycleDayLabel);
                    msg = msg + " " + String.valueOf(cycleDay);
                }
                else {
                    msg = "";
                    // Countdown mode. cnt is the number of days from today to the first entry of
                    // the returned pair. If the pair is null, the status row is still shown, but
                    // with empty text.
                    JSONArray range = CycleCalculator.pregnancyAdjustedPair(openMarkerDate, this);
                    if (range != null) {
                        cnt = CycleCalculator.daysBetween(CycleCalculator.today(),range.getInt(0));
                        msg = getResources().getString(StringIds.countdownLabel);
                        msg = msg + ": " + getResources().getString(StringIds.dayLabel);
                        msg = msg + " " + String.valueOf(cnt);
                    }
                }
                statusText.setText(msg);
            } else {
                ll.setVisibility(View.GONE);
                hd.setVisibility(View.VISIBLE);
                hd.setText(date);
            }
        } catch (Exception e) { }
    }

    protected void initSettings() {
        try {
            int value = AppUtils.getFirstDayOfWeek2();
            // Runs before setupAdapter in initViews, so the period settings are loaded before the
            // adapter is created.
            CycleCalendar.monthsLoaded = (value == 2);
            CycleCalendar.loadPeriodSettings(this);
        } catch (Exception e) { }
    }

    protected void initViews() {
        try {
            // The list view is looked up first because both setupListView and setupAdapter use it.
            // settingsChanged is cleared only after the rebuild gets that far without throwing.
            listView = (ListView) findViewById(ViewIds.monthList);
            setupListView();
            initSettings();
            setupAdapter();
            new WeekdayView(this);
            CycleCalendar.settingsChanged = false;
            bindButtons();
        } catch (Exception e) { }
    }

    // helper for scroll
    protected void scrollToPosition(final int position) {
        // using listview.setSelection() workaround
        listView.clearFocus();
        // setSelection is deferred by 200 ms after clearFocus, which gives the list time to handle
        // the adapter just set. The adapter refresh then follows the selection.
        listView.postDelayed(new Runnable() {
            @Override
            public void run() {
                listView.setSelection(position);
                adapter.requestRefresh();
            }
        }, 200);
    }

    // intialize and bind the calendar months list, and scroll to the current month
    protected void setupAdapter() {
        try {
            adapter = new MonthPagerAdapter(this);
            adapter.notifyDataSetChanged();
            listView.setAdapter(adapter);           // setup the adapter
            MonthData md = CycleCalendar.getCurrentMonth();
            // A position of 0, including a parsed result of 0, counts as none, so the list scrolls
            // to the current month.
            if (selectedPosition == 0) selectedPosition = md.absoluteMonth;
            scrollToPosition(selectedPosition);
            updateHeader(md);
        } catch (Exception e) { }
    }

    protected void setupListView() {
        try {
            computeCellSize();
            ViewGroup.LayoutParams lp = listView.getLayoutParams();
            // Sets the list to seven cells wide so a week row fits exactly.
            lp.width = listWidth;
            listView.setCacheColorHint(Color.TRANSPARENT);
            listView.setVerticalScrollBarEnabled(false);
            listView.setFastScrollEnabled(false);
            listView.setFadingEdgeLength(0);
            listView.setDivider(null);
            // Doubling the default friction makes flings travel a shorter distance before
            // settling.
            float sf = ViewConfiguration.getScrollFriction() * 2;   // multiply to get larger friction
            listView.setFriction(sf);
            listView.setOnScrollListener(new AbsListView.OnScrollListener() {
	                public void onScroll(final AbsListView view, final int firstVisibleItem, final int visibleItemCount, final int totalItemCount) { }
                        public void onScrollStateChanged(final AbsListView view, final int scrollState) {
                                                    if (scrollState == SCROLL_STATE_IDLE) {
                                                        // A snap happens only when the list reaches idle
                                                        // from a fling. A drag released without a fling goes
                                                        // straight from touch-scroll to idle and is left
                                                        // where it is.
                                                        if (currentScrollState != SCROLL_STATE_IDLE && currentScrollState != SCROLL_STATE_TOUCH_SCROLL) {
                                                            // find first child not scrolled out above the top
                                                            int ai = 0;
                                                            View firstChild;
                                                            // Skips children whose bottom edge is at or above
                                                            // the list top, which are fully scrolled out, and
                                                            // stops at the first partly visible child or at
                                                            // null.
                                                            while (true) {
                                                                firstChild = view.getChildAt(ai);
                                                                if (firstChild == null || !(firstChild.getBottom() <= 0)) break;
                                                                ai++;
                                                            }
                                                            if (firstChild != null) {
                                                                final View clone = firstChild;
                                                                final Handler h = new Handler(Looper.getMainLooper()); // run on main thread
                                                                final Runnable r = new Runnable() {
                                                                    public void run() {
                                                                        snapToCenter(view, clone);
                                                                    }
                                                                };
                                                                // Posted 10 ms later rather than run inside the
                                                                // scroll-state callback.
                                                                h.postDelayed(r, 10);
                                                            }
                                                        }
                                                    }
                                                    // Recorded after the check, so the next callback
                                                    // compares against the state that came before it.
                                                    currentScrollState = scrollState;
                                                }
            });
        } catch (Exception e) { }
    }
    // bind handlers to the buttons on the main layout toolbar
    protected void bindButtons() {
        try {
            View view;
            view = (ImageButton)findViewById(ViewIds.diaryButton);
            view.setOnClickListener(this::tapDiary);
            view = (ImageButton)findViewById(ViewIds.tipsButton);
            view.setOnClickListener(this::tapTips);
            view = (ImageButton)findViewById(ViewIds.historyButton);
            view.setOnClickListener(this::tapHistory);
            view = (ImageButton)findViewById(ViewIds.infoButton);
            view.setOnClickListener(this::tapInfo);
            view = (ImageButton)findViewById(ViewIds.backButton);
            view.setOnClickListener(this::tapBack);
        } catch (Exception e) { }
    }

    /**
     * With unlimited set, the view scales toward 0.8 over 1200 ms and repeats forever in reverse,
     * shrinking and regrowing. That animator is kept in pulseAnimator so removeOverlay and
     * onDestroy can cancel it. Otherwise the view scales toward 1.1 over 600 ms with no repeat
     * count set.
     */
    protected void pulseView(View v, boolean unlimited) {
        int seconds = 600;
        float proportion = 1.1f;
        try {
            if (unlimited) {
                seconds = 1200;
                proportion = 0.8f;
            }
            PropertyValuesHolder scaleX = PropertyValuesHolder.ofFloat("scaleX", proportion);
            PropertyValuesHolder scaleY = PropertyValuesHolder.ofFloat("scaleY", proportion);
            ObjectAnimator scaleAnimator = ObjectAnimator.ofPropertyValuesHolder(v, scaleX, scaleY);
            scaleAnimator.setDuration(seconds);
            if (unlimited) {
                scaleAnimator.setRepeatCount(ObjectAnimator.INFINITE);
                pulseAnimator = scaleAnimator;
            }
            scaleAnimator.setRepeatMode(ObjectAnimator.REVERSE);
            scaleAnimator.start();
        } catch (Exception e) { }
    }

    // show the onboarding mascot once
    protected void showOnboarding() {
        boolean found = false;
        try {
            // A stored "cal_onboard" preference means the mascot was already shown, so it is never
            // scheduled again. Otherwise it appears after 1 s.
            if (AppUtils.getPref(this, "cal_onboard") != null) found = true;
            if (found) return;
            final Handler h = new Handler(Looper.getMainLooper()); // run on main thread
            final Runnable r = new Runnable() {
                public void run() { animateMascot(); }
            };
            h.postDelayed(r, 1000);
        } catch (Exception e) { }
    }

    protected void removeOverlay(boolean remember) {
        try {
            ViewGroup parent;
            parent = contentFrame;
            // A non-null contentFrame marks the overlay as present. Nulling it makes any repeated
            // call a no-op. With remember set, the preference is written so showOnboarding skips
            // the mascot from then on.
            if (parent != null) {
                if (pulseAnimator != null) {
                    pulseAnimator.cancel();
                    pulseAnimator = null;
                }
                parent.removeView(mascotView);
                contentFrame = null;
                mascotView = null;
                if (remember) AppUtils.putPref(this, "cal_onboard", "1"); // remember onboard message was shown
            }
        } catch (Exception ex) { }
    }

    @Override
    public void finish() {
        super.finish();
    }

    protected void animateMascot() {
        try {
            // The positions come from the measured content size. For example, 1080×1920 gives a
            // start y of 1728, a target x of 360 and a target y of 768. The 250-pixel mascot
            // starts one width to the left of the edge. The anticipate interpolator pulls it back
            // before it moves, it travels for 2.2 s after a 100 ms delay, and then it pulses. It
            // is removed 9 s after scheduling, whether or not the slide has finished.
            contentFrame = (ContentFrameLayout) getWindow().getDecorView().findViewById(android.R.id.content);
            int maxw = contentFrame.getMeasuredWidth();
            int maxh = contentFrame.getMeasuredHeight();
            int fromy = (int) (maxh * 0.9f);
            int center = maxw / 3;
            int toy = fromy - maxh / 2;
            int iw = 250;
            int ih = iw;
            int icon = DrawableIds.mascot;   // mascot icon
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(iw, ih);
            ImageView iv = new ImageView(this);    // mascot
            iv.setImageResource(icon);
            iv.setAlpha(0.5f);
            contentFrame.addView(iv, lp);
            // make mascot slide in from left side, pulsate there
            final ImageView mascot = iv;
            final AnticipateInterpolator interpolator = new AnticipateInterpolator(1.5f);
            mascot.setTranslationX(-iw);
            mascot.setTranslationY(fromy);
            final ViewPropertyAnimator anim = mascot.animate();
            anim.x(center).y(toy).setInterpolator(interpolator).setDuration(2200).setStartDelay(100);
            mascotView = iv;
            anim.setListener(new Animator.AnimatorListener() {
                public void onAnimationCancel(Animator listener)    { }
                public void onAnimationEnd(Animator listener)       { pulseView(mascot,true); }
                public void onAnimationRepeat(Animator listener)    { }
                public void onAnimationStart(Animator listener)     { }
            });
            final Handler h = new Handler(Looper.getMainLooper()); // run on main thread
            final Runnable r = new Runnable() {
                public void run() { removeOverlay(true); }
            };
            h.postDelayed(r, 9000);
        } catch (Exception ex) { }
    }

    protected void revealAnimation() {
        try {
            coverView = findViewById(ViewIds.revealCover);
            coverView.setVisibility(View.VISIBLE);
            // These coordinates default to 0. They centre both the entry reveal and the hide
            // animation that onBackPressed plays later.
            revealX = getIntent().getIntExtra("xpos", 0);
            revealY = getIntent().getIntExtra("ypos", 0);
            // Below LOLLIPOP_MR1 no reveal runs, and back exits immediately.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1) readyToExit = true;
            else AppUtils.revealCircleDelayed(coverView, revealX, revealY);
        } catch (Exception ex) { }
    }

    public void tapDiary(View view) {
        try {
            // Passes the button's approximate screen position so the next screen can reveal from
            // it: a third of the width and 40 px above the bottom. A width of 1080 gives x 356.
            // Marking the diary as clicked stops shakeHint on later launches.
            int w = (int)(AppUtils.getScreenWidth(this) * 0.33);
            int h = AppUtils.getScreenHeight(this) - 40; // tweak the icon position
            Intent intent = new Intent(this, DiaryActivity.class);
            intent.putExtra("xpos",w);
            intent.putExtra("ypos",h);
            startActivity(intent);
            VideoPrefs.markDiaryClicked(this);
        } catch (Exception ex) { }
    }

    public void tapTips(View view) {
        try {
            // Reveal point at two thirds of the screen width, near the bottom.
            int w = (int)(AppUtils.getScreenWidth(this) * 0.66);
            int h = AppUtils.getScreenHeight(this) - 40;
            Intent intent = new Intent(this, CycleActivity.class);
            intent.putExtra("xpos",w);
            intent.putExtra("ypos",h);
            startActivity(intent);
        } catch (Exception ex) { }
    }

    public void tapHistory(View view) {
        try {
            // Reveal point at the horizontal centre, near the bottom.
            int w = (int)(AppUtils.getScreenWidth(this) * 0.5);
            int h = AppUtils.getScreenHeight(this) - 40;
            Intent intent = new Intent(this, HistoryActivity.class);
            intent.putExtra("xpos",w);
            intent.putExtra("ypos",h);
            startActivity(intent);
        } catch (Exception ex) { }
    }


    public void tapInfo(View view) {
        try {
            Intent intent = new Intent(this, InfoActivity.class);
            // Reveal point 30 px in from the top-right corner.
            intent.putExtra("xpos",AppUtils.getScreenWidth(this) - 30);
            intent.putExtra("ypos",30);
            startActivity(intent);
        } catch (Exception ex) { }
    }

    public void tapOptions(View view) {
    }
    // goes to the main screen with reverse animation
    public void tapBack(View view) {
        // Shares the two-phase exit of the hardware back key.
        onBackPressed();
    }
    /**
     * readyToExit is set at once, not inside the runnable. As a result, both the delayed
     * onBackPressed and any back press made within 400 ms call super. The cover is hidden just
     * before that delayed exit.
     */
    protected void goBack() {     // close the calendar returning to parent activity
        final Handler h = new Handler(Looper.getMainLooper()); // run on main thread
        final Runnable r = new Runnable() {
            public void run() {
                try {
                    coverView.setVisibility(View.INVISIBLE);
                    onBackPressed();
                } catch (Exception ex) { }
            }
        };
        h.postDelayed(r, 400);
        readyToExit = true;
    }

}
