/*
 * Shows a list driven by HistoryAdapter behind the same circular reveal and two-press back
 * handling used by the help screen, plus a graph button that toggles a tracking mode on the
 * adapter. onCreate starts the reveal, then builds the views; the adapter is created at once but
 * attached to the ListView 200 ms later. onDestroy drops the adapter and list references and
 * clears the static isActive flag.
 */
package me.daltazo.daltazo;

import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageButton;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

public class HistoryActivity extends AppCompatActivity {
    protected ListView listView = null;
    protected HistoryAdapter adapter = null;
    protected View revealView = null;
    /**
     * While false, a back press plays the hide animation instead of leaving; set by goBack, or by
     * revealAnimation when no reveal runs.
     */
    protected boolean canExit = false;
    protected static boolean isActive = false;
    protected int revealX = 0, revealY = 0;
    /**
     * Last value passed to the adapter's tracking switch; starts false and flips on each graph
     * tap.
     */
    protected boolean graphMode = false;

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void onBackPressed() {
        try {
            if (canExit) {
                super.onBackPressed();
            }
            else {
                // First pass: shrink the circle toward its origin; goBack calls this method again
                // after 400 ms.
                AppUtils.hideCircle(revealView, revealX, revealY);
                goBack();
            }
        }
        catch (Exception ignore) {
        }
    }

    /**
     * canExit is set before the delayed call runs, so that call, and any press made while waiting,
     * perform a real back navigation.
     */
    protected void goBack() {
        Runnable runHideView = new Runnable() {
            @Override
            public void run() {
                try {
                    revealView.setVisibility(View.INVISIBLE);
                    HistoryActivity.this.onBackPressed();
                }
                catch (Exception ignore) {
                }
            }
        };
        Handler uiHandler = new Handler(Looper.getMainLooper());
        uiHandler.postDelayed(runHideView, 400);
        canExit = true;
    }

    protected void initViews() {
        try {
            listView = findViewById(ViewIds.historyList);
            bindButtons();
            styleList();
            setupAdapter();
        }
        catch (Exception ignore) {
        }
    }

    protected void bindButtons() {
        try {
            ((ImageButton) findViewById(ViewIds.backButton)).setOnClickListener(this::tapBack);
            ((ImageButton) findViewById(ViewIds.graphButton)).setOnClickListener(this::tapGraphOption);
        }
        catch (Exception ignore) {
        }
    }

    public void tapBack(View view) {
        onBackPressed();
    }

    /**
     * Flipping the flag and calling notifyDataSetChanged makes the list redraw every visible row
     * in the new mode; it also updates the adapter if it is not attached yet.
     */
    public void tapGraphOption(View view) {
        try {
            graphMode = !graphMode;
            adapter.setTrackingEnabled(graphMode);
            adapter.notifyDataSetChanged();
        }
        catch (Exception ignore) {
        }
    }

    protected void setupAdapter() {
        try {
            adapter = new HistoryAdapter(this);
            attachAdapterDelayed();
        }
        catch (Exception ignore) {
        }
    }

    /**
     * Not wrapped in its own try: if listView is null the exception reaches setupAdapter's catch
     * and nothing is scheduled.
     */
    protected void attachAdapterDelayed() {
        listView.clearFocus();
        Runnable runSetAdapter = new Runnable() {
            @Override
            public void run() {
                try {
                    listView.setAdapter(adapter);
                }
                catch (Exception ignore) {
                }
            }
        };
        // Posted on the ListView's own queue, so it runs on the UI thread; until it runs, the list
        // shows no rows.
        listView.postDelayed(runSetAdapter, 200);
    }

    protected void styleList() {
        try {
            listView.setCacheColorHint(Color.TRANSPARENT);
            listView.setVerticalScrollBarEnabled(false);
            listView.setFastScrollEnabled(false);
            listView.setFadingEdgeLength(0);
            listView.setDivider(null);
            float fric = ViewConfiguration.getScrollFriction() * 2.0f;
            listView.setFriction(fric);
        }
        catch (Exception ignore) {
        }
    }

    /**
     * Called from onDestroy, so later callbacks on this activity find both references null.
     */
    protected void destroyViews() {
        try {
            adapter = null;
            listView = null;
        }
        catch (Exception ignore) {
        }
    }

    protected void revealAnimation() {
        try {
            revealView = findViewById(ViewIds.revealLayout);
            revealView.setVisibility(View.VISIBLE);
            revealX = getIntent().getIntExtra("xpos", 0);
            revealY = getIntent().getIntExtra("ypos", 0);
            // Below API 22 no reveal plays, so back leaves directly.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1) {
                canExit = true;
                return;
            }
            AppUtils.revealCircleDelayed(revealView, revealX, revealY);
        }
        catch (Exception ignore) {
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            AppUtils.setFullscreen(this);
            AppUtils.setAppTheme(AppSettings.apiVersion, this);
            setContentView(LayoutIds.activityHistory);
            AppUtils.getScreenHeight(this);
            if (AppUtils.isAlwaysTrue()) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
            // Here the reveal starts before the list is built, the opposite order to HelpActivity.
            revealAnimation();
            initViews();
            isActive = true;
        }
        catch (Exception ignore) {
        }
    }

    @Override
    public void onDestroy() {
        try {
            destroyViews();
            isActive = false;
        }
        catch (Exception ignore) {
        }
        // super.onDestroy runs even if destroyViews or the flag reset throws.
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
}
