/*
 * Runs a first-launch flow. It opens on a canvas of bubbles that pulse and is followed by four
 * inflated pages that slide sideways. currentPage indexes the pages array. nextPage and
 * onBackPressed move the two neighbouring pages by one screen width and then shift the index,
 * while taps and flings reach them through tryNextPage. Picking an age stores a birth year and the
 * "onboard" preference, then opens the main screen after a delay. The setup button opens the
 * profile screen instead. onCreate must run first, because it fills pages and builds the gesture
 * detector that the touch handlers use.
 */
package me.daltazo.daltazo;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.GestureDetectorCompat;
import androidx.core.view.MotionEventCompat;

public class Onboard extends AppCompatActivity {

    private GestureDetectorCompat gestureDetector;
    /**
     * Index into pages, from 0 (the bubble canvas) to 4 (the last inflated page); it names the
     * page that currently sits at translationX 0.
     */
    protected int currentPage = 0;
    /**
     * Null until onCreate fills five entries. Entry 0 is a view already in the layout; entries 1
     * to 4 are inflated and added to the page container.
     */
    protected View pages[] = null;
    /**
     * Wall-clock millis of the latest fling, read by onTouchEvent so the release that ends a fling
     * is not also counted as a tap.
     */
    protected long lastFlingTime = 0;

    @Override
    public void finish() {
        super.finish();
    }

    /**
     * Defers openProfile by 300 ms on the main thread, so the click handler returns at once.
     */
    protected void openProfileDelayed() {
        try {
            Runnable task = new Runnable() {
                public void run() {
                    openProfile();
                }
            };
            new Handler(Looper.getMainLooper()).postDelayed(task, 300);
        } catch (Exception e) {
            ;
        }

    }

    /**
     * The preference is written before the launch, so it is stored even if starting the activity
     * then throws. finish takes this screen off the back stack.
     */
    protected void openMain() {
        try {
            // Mark onboarding as done
            AppUtils.putPref(this, "onboard", "ok");
            Intent intent = new Intent(this, MainActivity.class);
            ActivityOptionsCompat options = ActivityOptionsCompat.makeCustomAnimation(this, AttrIds.enterAnim, AttrIds.exitAnim);
            ContextCompat.startActivity(this, intent, options.toBundle());
            finish();
        } catch (Exception e) {
            ;
        }
    }

    /**
     * Opens the profile screen with the default transition and does not write the "onboard"
     * preference.
     */
    protected void openProfile() {
        try {
            Intent intent = new Intent(this, ProfileActivity.class);
            startActivity(intent);
            finish();
        } catch (Exception e) {
            ;
        }

    }

    /**
     * On the first page this closes the activity. Otherwise the previous page slides back to 0 and
     * the current one moves right by the full screen width, each over 500 ms, and the index then
     * drops. Example: at page 2 on a 1080 px screen, pages[1] goes to 0, pages[2] goes to 1080,
     * and currentPage becomes 1.
     */
    @Override
    public void onBackPressed() {
        try {
            if (currentPage == 0) {
                finish();
            } else {
                int width = AppUtils.getScreenWidth(this);
                pages[currentPage - 1].animate().translationX(0).setDuration(500);
                pages[currentPage].animate().translationX(width).setDuration(500);
                currentPage--;
            }
        } catch (Exception e) {
            ;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            AppUtils.setFullscreen(this);
            setContentView(LayoutIds.onboard);

            // Locks the screen to portrait whenever this helper returns true.
            if (AppUtils.isAlwaysTrue()) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }

            final Button btnThanks = (Button) findViewById(ViewIds.thanksButton);
            btnThanks.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    nextPage();
                }
            });

            final Button btnSetup = (Button) findViewById(ViewIds.setupButton);
            btnSetup.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openProfileDelayed();
                }
            });

            final int width = AppUtils.getScreenWidth(this);
            final int height = AppUtils.getScreenHeight(this);
            final RelativeLayout canvas = (RelativeLayout) findViewById(ViewIds.bubbleCanvas);


            final LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // Schedules nine bubbles staggered by 500 ms, with delays of 500, 1000 and so on up to
            // 4500 ms. Each one picks its random spot only when its task runs.
            for (int a = 1; a <= 9; a++) {
                int timing = a*500;
                spawnBubble(timing, width, height, canvas, inflater);
            }

            pages = new View[5];

            // Add pages to container
            ViewGroup container = (ViewGroup) findViewById(ViewIds.pageContainer);

            // The bubble canvas is already in the layout, so it is not added to the container and
            // keeps its place as page 0.
            pages[0] = findViewById(ViewIds.bubbleCanvas);

            pages[1] = inflater.inflate(LayoutIds.onboardPage1, container, false);
            pages[2] = inflater.inflate(LayoutIds.onboardPage2, container, false);
            pages[3] = inflater.inflate(LayoutIds.onboardPage3, container, false);
            pages[4] = inflater.inflate(LayoutIds.onboardPage4, container, false);

            // Pages 1 to 4 start one screen width to the right, off-screen, so only the canvas
            // shows until nextPage slides them in.
            for (int i = 1; i < 5; i++) {
                container.addView(pages[i]);
                pages[i].setTranslationX(width);
            }

            Runnable task = new Runnable() {
                public void run() {
                    setupAgePicker();
                }
            };
            // The age picker is set up 500 ms later on the main thread, not inline.
            new Handler(Looper.getMainLooper()).postDelayed(task, 500);

            // Setting up the text
            final String text1 = AppUtils.toUpperCaseLocale(getResources().getString(AppResourceIds.onboardText1));
            final TextView textView1 = (TextView) findViewById(ViewIds.onboardText1);
            textView1.setText(text1);

            final String text2 = AppUtils.toUpperCaseLocale(getResources().getString(AppResourceIds.onboardText2));
            final TextView textView2 = (TextView) findViewById(ViewIds.onboardText2);
            textView2.setText(text2);

            final String text3 = AppUtils.toUpperCaseLocale(getResources().getString(AppResourceIds.onboardText3));
            final TextView textView3 = (TextView) findViewById(ViewIds.onboardText3);
            textView3.setText(text3);

            final String text4 = AppUtils.toUpperCaseLocale(getResources().getString(AppResourceIds.onboardText4));
            final TextView textView4 = (TextView) findViewById(ViewIds.onboardText4);
            textView4.setText(text4);

            final String text5 = AppUtils.toUpperCaseLocale(getResources().getString(AppResourceIds.onboardText5));
            final TextView textView5 = (TextView) findViewById(ViewIds.onboardText5);
            textView5.setText(text5);

            final String text6 = AppUtils.toUpperCaseLocale(getResources().getString(AppResourceIds.onboardText6));
            final TextView textView6 = (TextView) findViewById(ViewIds.onboardText6);
            textView6.setText(text6);

            // Built last, so any exception earlier in onCreate leaves gestureDetector null.
            gestureDetector = new GestureDetectorCompat(this, new SwipeListener());

        } catch (Exception e) {
            ;
        }

    }

    @Override
    public void onDestroy() {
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
     * Every event first goes to the gesture detector, which may call onFling and stamp
     * lastFlingTime. An ACTION_UP is always consumed, but it advances through tryNextPage only if
     * more than 500 ms have passed since the last fling. All other actions go to the superclass.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        try {
            this.gestureDetector.onTouchEvent(event);

            if (MotionEventCompat.getActionMasked(event) == MotionEvent.ACTION_UP) {

                // Ignore the release that ends a fling
                long time = System.currentTimeMillis() - lastFlingTime;
                if (time > 500) {
                    tryNextPage();
                }

                return true;
            }
        } catch (Exception e) {
            ;
        }

        return super.onTouchEvent(event);
    }

    class SwipeListener extends GestureDetector.SimpleOnGestureListener
    {
        /**
         * Returning true on down lets the detector keep tracking the gesture, so it can report a
         * fling.
         */
        @Override
        public boolean onDown(MotionEvent e) {

            return true;
        }

        @Override
        public boolean onFling(MotionEvent ev1, MotionEvent ev2, float velX, float velY)
        {
            try {
                int fromX = (int) ev1.getX();
                int toX = (int) ev2.getX();
                lastFlingTime = System.currentTimeMillis();

                // A move right by more than 20 px goes back, but only beyond page 0, so a swipe on
                // the canvas never closes the activity. Every other fling tries to advance.
                // Example: fromX 100 and toX 130 goes back; toX 115 calls tryNextPage.
                if (toX > (fromX + 20)) {
                    if (currentPage > 0)
                      onBackPressed();
                } else {
                    tryNextPage();
                }
            } catch (Exception e) {
                ;
            }

            return true;
        }

    }

    /**
     * Advances only from pages 1 to 3. Page 0 moves on only through the thanks button, and page 4
     * has no following page.
     */
    public void tryNextPage() {
        try {
            if (currentPage <= 0) return;
            if (currentPage == 4) return;
            nextPage();
        } catch (Exception e) {
            ;
        }
    }

    /**
     * Runs once the window has focus, after layout; before layout, getWidth and getHeight return
     * 0. The image is capped to a square of 30% of the screen height, so a 2000 px screen gives
     * 600 px.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        try {
            // Fit the image and the buttons to the screen size
            int height = AppUtils.getScreenHeight(this);
            int width = AppUtils.getScreenWidth(this);

            View image = findViewById(ViewIds.onboardImage);
            int imageWidth = image.getWidth();
            int imageHeight = image.getHeight();

            // Scale the image
            int maxSize = (int) (height * 0.3);
            if (imageHeight > maxSize) {
                AppUtils.setLayoutSize(image, maxSize, maxSize);
            }

            Button btnThanks = (Button) findViewById(ViewIds.thanksButton);
            int bw = btnThanks.getWidth();
            // Only when the thanks button is wider than the screen minus 20 px do both buttons get
            // that width, a height of 44 and a text size of 18.
            if (bw > width - 20) {
                bw = width - 20;
                int bbottom = 44;
                AppUtils.setLayoutSize(btnThanks, bw, bbottom);
                Button btnSetup = (Button) findViewById(ViewIds.setupButton);
                btnSetup.setTextSize(18);
                btnThanks.setTextSize(18);

                AppUtils.setLayoutSize(btnSetup, bw, bbottom);
            }

        } catch (Exception e) {
            ;
        }

    }

    /**
     * The picker spans 0 to 99, starts at 13 and does not wrap. The select image passes the
     * current value to onAgeSelected.
     */
    protected void setupAgePicker() {
        try {
            final ImageView btnSelect = (ImageView) findViewById(ViewIds.selectAgeButton);
            final AgePicker picker = (AgePicker) findViewById(ViewIds.agePicker);

            int defaultAge = 13;

            picker.setMinValue(0);
            picker.setMaxValue(99);
            picker.setValue(defaultAge);
            picker.setWrapSelectorWheel(false);

            btnSelect.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    try {
                        int age = picker.getValue();
                        onAgeSelected(age);
                    } catch (Exception e) {
                        ;
                    }
                }
            });

        } catch (Exception e) {
            ;
        }
    }

    /**
     * Slides the current page out to the left and the next one in from the right over 500 ms, then
     * raises the index. tryNextPage keeps currentPage below 4 before calling it.
     */
    protected void nextPage() {

        try {
            int width = AppUtils.getScreenWidth(this);

            pages[currentPage].animate().translationX(-width).setDuration(500);
            pages[currentPage + 1].animate().translationX(0).setDuration(500);

            currentPage++;

        } catch (Exception e) {
            ;
        }

    }

    /**
     * Under 8, a toast is shown and nothing is saved. Over 60, a toast is shown but the flow goes
     * on with a 2500 ms delay. Any other age goes on after 1000 ms.
     */
    protected void onAgeSelected(int age1) {
        try {
            String age = String.valueOf(age1);
            if (age == null) return;

            CharSequence text;

            boolean op = true;
            int delay = 1000;

            if (age1 < 8) {
                text = getResources().getString(AppResourceIds.ageTooLow);
                Toast toast = Toast.makeText(this, text, Toast.LENGTH_LONG);
                toast.show();
                op = false;
            } else if (age1 > 60) {
                text = getResources().getString(AppResourceIds.ageTooHigh);
                Toast toast = Toast.makeText(this, text, Toast.LENGTH_LONG);
                toast.show();
                // Ages over 60 are still accepted; the longer delay keeps this screen and its
                // toast up longer before openMain replaces it.
                delay = 2500;
            } else {
                text = getResources().getString(AppResourceIds.ageAccepted);
                final String upper = AppUtils.toUpperCaseLocale((String) text);
            }

            if (op) {

                // Birth year is the current year minus the age, so age 25 stores the current year
                // less 25. It is saved before the delayed switch.
                int year = CycleCalendar.getCurrentYear();
                year -= Integer.parseInt(age);
                AppUtils.putPref(this, "birthyear", String.valueOf(year));

                // Wait
                Runnable task = new Runnable() {
                    public void run() {
                        openMain();
                    }
                };
                new Handler(Looper.getMainLooper()).postDelayed(task, delay);
            }

        } catch (Exception e) {
            ;
        }
    }

    /**
     * With yoyo, the view scales from its current size to 7x over 4400 ms and back, endlessly.
     * Without it, a single 4400 ms animation runs to scale 1.0.
     */
    protected void animateScale(View box, boolean yoyo) {

        try {
            float scale = 1.0f;
            if (yoyo) scale = 7.0f;

            PropertyValuesHolder pvhX = PropertyValuesHolder.ofFloat("scaleX", scale);
            PropertyValuesHolder pvhY = PropertyValuesHolder.ofFloat("scaleY", scale);

            ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(box, pvhX, pvhY).setDuration(4400);
            if (yoyo) animator.setRepeatCount(ObjectAnimator.INFINITE);
            animator.setRepeatMode(ObjectAnimator.REVERSE);
            animator.start();

        } catch (Exception e) {
            ;
        }
    }

    /**
     * Does the same as the back key and takes a View, as click handlers do.
     */
    public void tapBack(View view) {
        onBackPressed();
    }

    /**
     * After ms on the main thread, this inflates one bubble, adds it to the canvas, places it at a
     * random point and starts its endless pulse.
     */
    protected void spawnBubble(
            int ms, final int width, final int height,
            final RelativeLayout canvas,
            final LayoutInflater inflater
    ) {

        try {

            Runnable task = new Runnable() {
                public void run() {

                    ImageView box = (ImageView) inflater.inflate(LayoutIds.bubble, canvas, false);
                    canvas.addView(box);

                    int x = (int) (Math.random() * width);
                    int y = (int) (Math.random() * height);

                    int x0 = width/2;
                    int y0 = height/2;
                    int r = 30;
                    // Points within 30 px of an edge are pulled in by 30 px. For example, x 10
                    // becomes 40, and x at width minus 5 becomes width minus 35.
                    if (x < r) {
                        x = x + r;
                    } else if (x > width - r) {
                        x = x - r;
                    }

                    if (y < r) {
                        y = y + r;
                    } else if (y > height - r) {
                        y = y - r;
                    }

                    // Keep bubbles away from the center
                    if (Math.abs(x - x0) < r * 2) {
                        if (x < x0) {
                            x = x - r * 2;
                        } else {
                            x = x + r * 2;
                        }
                    }

                    // The vertical keep-out is 140 px. With height 1920 (y0 960), y 1000 becomes
                    // 1140.
                    if (Math.abs(y - y0) < r * 2 + 80) {
                        if (y < y0) {
                            y = y - r * 2 - 80;
                        } else {
                            y = y + r * 2 + 80;
                        }
                    }

                    // setX and setY place the view's top-left corner at this point.
                    box.setX(x);
                    box.setY(y);

                    animateScale(box, true);

                }
            };
            new Handler(Looper.getMainLooper()).postDelayed(task, ms);

        } catch (Exception e) {
            ;
        }
    }
}
