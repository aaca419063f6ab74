/*
 * Full-screen FAQ screen. onCreate plays the circular reveal, fills the list from a FaqAdapter,
 * sets up the share and back buttons, and wires the search button 320 ms later on the main thread.
 * A search reads the search field, asks the adapter for a matching position, smooth-scrolls there
 * and calls setSelection one second later. Empty text or no match shows a short toast instead.
 * Back uses the same two-step reveal-hiding flow as DiaryActivity, gated by allowFinish.
 */
package me.daltazo.daltazo;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Toast;

public class FaqActivity extends androidx.appcompat.app.AppCompatActivity {

    protected final boolean animationEnabled = false;

    // Objects.

    protected ListView listView = null;
    protected FaqAdapter faqAdapter = null;

    // Special.

    protected View revealView = null;
    protected boolean allowFinish = false;
    protected int revealX = 0;
    protected int revealY = 0;
    protected static boolean isCreated = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        try {

            // Set normal view.

            AppUtils.setFullscreen(this);
            AppUtils.setAppTheme(AppSettings.apiVersion, this);
            setContentView(LayoutIds.activityFaq);

            // Hide circle animation.

            revealAnimation();

            // Load the activity.

            setupList();

            // Set the share button icon.

            setupShareButton();

            // Set up the search button 320ms later.

            Runnable r = new Runnable() {
                @Override
                public void run() {
                    setupSearchButton();
                }
            };
            Handler h = new Handler(Looper.getMainLooper());
            // The search button is looked up and wired 320 ms after creation rather than in the
            // same pass as the other buttons.
            h.postDelayed(r, 320);

            // Set back button.

            ImageButton btn = findViewById(ViewIds.backButton);
            btn.setOnClickListener(this::tapBack);
        } catch (Exception ignored) { }
    }

    // Set the share button icon.

    protected void setupShareButton() {

        try {

            // 40dp in pixels; the icon is scaled to a square of that side, and apiVersion 1 picks
            // the alternate icon.
            int buttonSize = (int)(40 * AppUtils.getDensity(this));
            boolean appStore = AppSettings.apiVersion == 1;
            int drawableId = appStore ? DrawableIds.shareIconAlt : DrawableIds.shareIcon;

            // Set the share button icon.

            Bitmap b = BitmapFactory.decodeResource(getResources(), drawableId);
            b = AppUtils.toSquareBitmap(b, buttonSize);

            ImageButton share = findViewById(AppUtils.getResourceId(
                    this, "id", "share"));
            share.setImageBitmap(b);
            share.setOnClickListener(this::tapShare);
        } catch (Exception ignored) { }
    }

    // Share the app.

    public void tapShare(View v) {
        // Hands a fixed store-listing address to AppUtils.shareText as plain text.
        try {
            String url = "https://play.google.com/store/apps/details?id=me.daltazo.daltazo";
            AppUtils.shareText(this, url);
        } catch (Exception ignored) { }
    }

    // Set up the search button.

    protected void setupSearchButton() {

        try {

            ImageButton btn = findViewById(AppUtils.getResourceId(
                    this, "id", "faqsearchbutton"));
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    search();
                }
            });
            setButtonIcon(btn);
        } catch (Exception ignored) { }
    }

    // Set button icon.

    protected void setButtonIcon(ImageButton btn) {

        try {

            // Search icon is drawn as a 50dp square, larger than the 40dp share icon.
            int buttonSize = (int)(50 * AppUtils.getDensity(this));

            // Set the button icon.

            Bitmap b = BitmapFactory.decodeResource(getResources(), DrawableIds.searchIcon);
            b = AppUtils.toSquareBitmap(b, buttonSize);
            btn.setImageBitmap(b);
        } catch (Exception ignored) { }
    }

    // Display FAQ search.

    protected void search() {

        try {

            // Find question.

            EditText hiddenText = findViewById(AppUtils.getResourceId(
                    this, "id", "faqsearch"));
            // A missing field counts as empty text, so it ends in the empty-search toast.
            String searchText = hiddenText == null ? "" : hiddenText.getText().toString();
            if (AppUtils.isNullOrEmpty(searchText)) {
                showToast(0);
                return;
            }
            // findPosition gives a negative index when no question matches the text.
            final int index = faqAdapter.findPosition(searchText);

            // Not found.

            if (index < 0) {
                showToast(1);
                return;
            }

            // Scroll to FAQ.

            listView.smoothScrollToPosition(index);

            // Ensure positioning.

            final ListView list = listView;
            // Smooth scrolling only brings the row into view. setSelection one second later places
            // it directly, using a final copy of the list for the runnable.
            Runnable r = new Runnable() {
                @Override
                public void run() {
                    list.setSelection(index);
                }
            };
            Handler h = new Handler(Looper.getMainLooper());
            h.postDelayed(r, 1000);
        } catch (Exception ignored) { }
    }

    // Show a toast message.

    protected void showToast(int type) {

        try {

            // Missing text.

            int messageId;
            // Type 0 means empty search and 1 means no match; any other value shows nothing.
            if (type == 0) {
                messageId = StringIds.searchEmpty;
            } else if (type == 1) {
                messageId = StringIds.searchNotFound;
            } else {
                return;
            }

            // Show a toast.

            String message = getResources().getString(messageId);
            Context context = this;
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        } catch (Exception ignored) { }
    }

    // Set the adapter.

    protected void setupAdapter() {
        try {

            // Create the adapter.

            faqAdapter = new FaqAdapter(this);
            faqAdapter.notifyDataSetChanged();
            // The list is found by the resource name "faqlist" in setupList before this runs, and
            // search later reads the same adapter.
            listView.setAdapter(faqAdapter);
        } catch (Exception ignored) { }
    }

    // Initialize list.

    protected void setupList() {

        try {

            // Get the listview.

            listView = findViewById(AppUtils.getResourceId(
                    this, "id", "faqlist"));

            // Set the adapter.

            setupAdapter();
        } catch (Exception ignored) { }
    }

    // Back button.

    @Override
    public void onBackPressed() {

        try {
            // First press hides the circle and schedules the real back press; once allowFinish is
            // set, back finishes normally.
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

        // allowFinish is set before the 400 ms delay ends, so the posted onBackPressed takes the
        // finishing branch after the reveal view is hidden.
        Handler h = new Handler(Looper.getMainLooper());
        h.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    revealView.setVisibility(View.INVISIBLE);
                    onBackPressed();
                } catch (Exception ignored) { }
            }
        }, 400L);
        allowFinish = true;
    }

    // Reveal.

    protected void revealAnimation() {

        try {

            // The xpos and ypos extras give the circle centre, defaulting to 0,0. Below API 22
            // there is no reveal, so back finishes at once.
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

    @Override
    public void finish() {

        super.finish();

    }

    @Override
    public void onDestroy() {

        try {
            // Static flag cleared when the screen is destroyed.
            isCreated = false;
        } catch (Exception ignored) { }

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

    // Other.

    public void tapBack(View v) {

        onBackPressed();
    }
}
