/*
 * Full-screen portrait activity listing mood-calendar weeks for the day passed in the "daykey"
 * extra. onCreate starts a circular reveal, builds a MoodCalendarAdapter and attaches it 200 ms
 * later with a scroll to the current week. It shows a year label when CycleDatabase.countDays
 * exceeds 1000. Back first calls hideCircle and posts a second back press 400 ms later, which
 * finishes because allowFinish has been set by then. onResume rebuilds the adapter when
 * CycleCalendar.settingsChanged is set.
 */
package me.daltazo.daltazo;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;
import android.widget.TextView;

public class DiaryActivity extends androidx.appcompat.app.AppCompatActivity {

    // Objects.

    protected ListView listView = null;
    protected MoodCalendarAdapter adapter = null;
    protected int scrollPosition = -1;
    protected boolean isReady = false;

    // Special.

    protected View revealView = null;
    /**
     * Decides what back does: false runs the hide animation first, and true lets the next press
     * finish; goBack and older devices set it.
     */
    protected boolean allowFinish = false;
    protected int revealX = 0;
    protected int revealY = 0;
    /**
     * Day count from CycleDatabase; it is passed to every adapter and decides whether the year
     * label shows.
     */
    protected int baseDay = 0;
    /**
     * Static; set true after the list setup in onCreate and false in onDestroy.
     */
    protected static boolean isActive = false;
    protected int scrollOffset = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        try {

            // Set normal view.

            AppUtils.setFullscreen(this);

            AppUtils.setAppTheme(AppSettings.apiVersion, this);
            setContentView(LayoutIds.activityDiary);

            // Get screen height.

            AppUtils.getScreenHeight(this);

            // Lock orientation.

            if (AppUtils.isAlwaysTrue()) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }

            // Hide circle animation.

            revealAnimation();

            // Load intent values.

            Intent intent = getIntent();
            int dayKey = intent.getIntExtra("daykey", 0);
            baseDay = CycleDatabase.countDays();

            // Set list adapter.

            initList(dayKey);

            // Set active.

            isActive = true;

            // Year information.

            if (baseDay > 1000) {
                TextView textYear = findViewById(ViewIds.yearText);
                textYear.setText(String.valueOf(CycleCalculator.yearOf(dayKey)));
                textYear.setVisibility(View.VISIBLE);
                textYear.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onDayInfoClick();
                    }
                });
            }
        } catch (Exception e) {
            // A setup failure is logged and the activity closes rather than showing a half-built
            // screen.
            Log.e("DiaryActivity", "Screen setup failed", e);
            finish();
        }
    }

    // Refresh adapter.

    protected void refreshAdapter() {

        // Builds a fresh adapter for the same intent day and attaches it at once, unlike
        // loadAdapter's 200 ms delay. Position 0 is not scrolled to, since the list already starts
        // there.
        try {

            // Load intent values.

            Intent intent = getIntent();
            int dayKey = intent.getIntExtra("daykey", 0);

            // Set the list adapter.

            adapter = new MoodCalendarAdapter(this, dayKey, baseDay);
            int scrollPosition = adapter.getCurrentWeek();
            listView.setAdapter(adapter);
            adapter.setExpanded();
            adapter.notifyDataSetChanged();
            if (scrollPosition > 0) {
                listView.smoothScrollToPosition(scrollPosition);
            }
        } catch (Exception ignored) { }
    }

    // Back button.

    @Override
    public void onBackPressed() {

        // First press: hide the circle and schedule the real back press. Second press, or any
        // press on older devices: finish normally.
        try {
            if (allowFinish) {
                super.onBackPressed();
            } else {
                AppUtils.hideCircle(revealView, revealX, revealY);
                goBack();
            }
        } catch (Exception ignored) { }
    }

    // Back to home.

    protected void goBack() {

        // allowFinish is set straight away, so the onBackPressed posted 400 ms later takes the
        // finishing branch; the delay leaves the hide animation time to run.
        Handler h = new Handler(Looper.getMainLooper());
        h.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    if (revealView != null) {
                        revealView.setVisibility(View.INVISIBLE);
                    }
                    onBackPressed();
                } catch (Exception ignored) { }
            }
        }, 400L);
        allowFinish = true;
    }

    @Override
    public void finish() {

        super.finish();

    }

    // Destroy.

    protected void destroyViews() {

        try {
            adapter = null;
            listView = null;
        } catch (Exception ignored) { }
    }

    @Override
    public void onDestroy() {

        try {
            // The views are released before the static flag drops, so a delayed list runnable that
            // runs afterwards returns early.
            destroyViews();
            isActive = false;
        } catch (Exception ignored) { }

        super.onDestroy();
    }

    @Override
    public void onPause() {

        super.onPause();
    }

    @Override
    public void onResume() {

        try {

            // Refresh.

            if (CycleCalendar.settingsChanged) {
                // Only a settings change triggers a rebuild; otherwise the existing adapter and
                // scroll position stay.
                refreshAdapter();
            }
        } catch (Exception ignored) { }

        super.onResume();
    }

    // Year label tapped.

    protected void onDayInfoClick() {

    }

    // Initialize list.

    protected void initList(int dayKey) {

        // Order matters: the list must be found and configured before loadAdapter, whose delayed
        // runnable attaches the adapter to it.
        try {

            // Get the listview.

            listView = findViewById(ViewIds.diaryList);

            // Configure the listview.

            configureListView();

            // Set the adapter.

            loadAdapter(dayKey);
        } catch (Exception ignored) { }
    }

    // Set the adapter.

    protected void loadAdapter(int dayKey) {

        // The adapter is created now, but it is attached in scrollAdapterDelayed, after
        // getCurrentWeek gives the row to scroll to.
        try {

            // Get list position.

            adapter = new MoodCalendarAdapter(this, dayKey, baseDay);
            int scrollPosition = adapter.getCurrentWeek();

            // Set the list adapter.

            scrollAdapterDelayed(scrollPosition);
        } catch (Exception ignored) { }
    }

    // Scroll adapter after a delay.

    protected void scrollAdapterDelayed(int scrollPosition) {

        // For 200 ms the list has no adapter. The null check inside the runnable covers onDestroy
        // clearing listView before it runs.
        try {

            // Listview exists.

            if (listView == null) {
                return;
            }

            listView.clearFocus();

            // Scroll after a short delay.

            final int position = scrollPosition;
            Runnable r = new Runnable() {
                @Override
                public void run() {
                    if (listView == null) {
                        return;
                    }

                    // Set list adapter.

                    listView.setAdapter(adapter);
                    adapter.setExpanded();
                    adapter.notifyDataSetChanged();
                    if (position > 0)
                    {
                        listView.smoothScrollToPosition(position);
                    }
                }
            };
            listView.postDelayed(r, 200L);
        } catch (Exception ignored) { }
    }

    // Configure the listview.

    protected void configureListView() {

        try {

            listView.setCacheColorHint(Color.TRANSPARENT);
            listView.setVerticalScrollBarEnabled(false);
            listView.setFastScrollEnabled(false);
            listView.setFadingEdgeLength(0);
            listView.setDivider(null);

            // Scroll slower.

            float MOTION_FRICTION = 2.0F;
            // Doubling the platform scroll friction makes flings slow down and stop sooner.
            float friction = ViewConfiguration.getScrollFriction() * MOTION_FRICTION;
            listView.setFriction(friction);
        } catch (Exception ignored) { }
    }

    // Reveal.

    protected void revealAnimation() {

        try {

            // The xpos and ypos extras give the circle centre, defaulting to 0,0. Below API 22
            // there is no reveal, so allowFinish starts true and back finishes at once.
            revealView = findViewById(ViewIds.revealLayout);
            revealView.setVisibility(View.VISIBLE);
            Intent intent = getIntent();
            revealX = intent.getIntExtra("xpos", 0);
            revealY = intent.getIntExtra("ypos", 0);

            // On older devices, skip circle reveal.

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1) {
                allowFinish = true;
            } else {
                AppUtils.revealCircleDelayed(revealView, revealX, revealY);
            }
        } catch (Exception ignored) { }
    }

    // Other.

    public void tapBack(View v) {

        onBackPressed();
    }
}
