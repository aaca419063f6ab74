/*
 * MainActivity is the home screen of the app. On creation it sends users who have not finished
 * onboarding to the onboarding page. It sends launches that do not carry the stored passcode to
 * the passcode page. Otherwise it applies the saved theme, builds the drawer and the background,
 * and 800 ms later turns the background into three stacked tap zones for chat, video and the
 * calendar. Notification IDs and deep-link codes go through launchParams, which can replay a
 * launch intent saved before a passcode check. onStart sends a check-in request; its JSON reply
 * switches features in ApiConstants and may show an update dialog and a news button. Flags set in
 * one callback (chatting, watching, rate_prompt, has_account, profile_is_current) are read in
 * later lifecycle callbacks, and almost every method swallows its own exceptions.
 */
package me.daltazo.daltazo;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableString;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.IOException;
import java.util.Objects;

import me.daltazo.chat.ChatActivity;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;

/**
 * The drawer's item listener is this activity itself; onNavigationItemSelected turns each menu id
 * into a page, dialog or link.
 */
public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {
    protected static final String TAG = "mg:MainAct";

    /**
     * String forms of booleans used for flag prefs such as "syncher" and "quiz_clicked";
     * handlePrefsPage reads a missing value or "0" as off.
     */
    protected static final String FALSE = "0";
    protected static final String TRUE = "1";
    protected static final boolean ADEBUG = false;

    // PAGES AND MENU BUTTONS
    protected static final int MENU_THEME = 0;
    /**
     * Positions passed to Menu.getItem in initMenu, so they must follow the item order of the
     * navigation menu, or the wrong entries get hidden or renamed.
     */
    protected static final int MENU_ROBO = 1;
    protected static final int MENU_PARENTAL = 2;
    protected static final int MENU_LADYQUIZ = 3;
    protected static final int MENU_COINS = 4;
    protected static final int MENU_LOCK = 5;
    protected static final int MENU_NOTIF = 6;
    protected static final int MENU_FAQ = 7;
    protected static final int MENU_BACKUP = 8;
    /**
     * Page codes dispatched by openPage (most pages) and gotoPage (chat, calendar, video);
     * PAGE_HELP is also used as a toast option in showToast.
     */
    protected static final int PAGE_VIDEO = 1;
    protected static final int PAGE_CAL = 2;
    protected static final int PAGE_CHAT = 3;
    protected static final int PAGE_FAQ = 4;
    protected static final int PAGE_HELP = 5;
    protected static final int PAGE_NOTIFICATIONS = 6;
    protected static final int PAGE_PREFS = 7;
    protected static final int PAGE_PROFILE = 8;
    protected static final int PAGE_ONBOARD = 9;
    protected static final int PAGE_PASSCODE = 10;
    protected static final int PAGE_PASSCODE_SETUP = 11;
    protected static final int PAGE_COINS = 12;
    protected static final int PAGE_FACEBOOK = 13;
    protected static final int PAGE_PASSCODE_PREFS = 14;
    protected static final int PAGE_ROBO = 15;
    protected static final int PAGE_TIKTOK = 16;
    protected static final int PAGE_TWITTER = 17;


    /**
     * Toast options that share one switch in showToast with SYNC_TIP and PAGE_HELP, so all four
     * values must stay distinct.
     */
    protected static final int CHAT_DISABLED = 100;
    protected static final int QUIZ_DISABLED = 101;
    protected static final int SYNC_TIP = 0;
    /**
     * Seconds; showToast drops any toast asked for less than this long after the previous one.
     */
    protected static final int TOAST_SKIP = 3;
    /**
     * Milliseconds between building the ad object on return from chat and showing its
     * interstitial.
     */
    protected static final int DELAY_SHOW = 1000;
    /**
     * Milliseconds after each non-chat onStart before scheduleAdsInit builds the ad object.
     */
    protected static final int DELAY_ADS = 4000;
    /**
     * Milliseconds after onStart before notifications are rescheduled, profile info is sent and
     * the rating prompt is evaluated.
     */
    protected static final int DELAY_SCHEDULE = 1500;
    /**
     * Heights of the tap zones in percent of the screen height, stacked from 5% down: chat covers
     * 5–45%, video 45–65%, and the calendar starts at 65%.
     */
    protected static final int AREA_CHAT = 40;
    protected static final int AREA_VIDEO = 20;
    protected static final int AREA_CAL = 40;

    protected static final int DRAWER_TOUCH_AREA = 50;
    /**
     * When true, gotoPage's chat branch sends users without an account to the online-users dialog
     * rather than into chat.
     */
    protected static final boolean CHAT_NEEDS_ACCOUNT = true;
    protected static final boolean TEST_PASSCODE = false;
    protected static final boolean TEST_RATE_PROMPT = false;
    protected static final boolean TEST_VIDEO = false;
    protected static final boolean TEST_ONBOARDING = false;
    /**
     * Assigned in initDrawer; stays null if the layout lookup fails, which is why onBackPressed
     * checks it.
     */
    protected DrawerLayout drawer = null;
    /**
     * Calendar-day button; it pulses only when the start session count is 0.
     */
    protected FloatingActionButton fab;
    /**
     * News button, hidden in initViews until a check-in reply with a news link makes
     * maybeNewsButton show it.
     */
    protected FloatingActionButton mynews;
    /**
     * Built lazily in onStart or scheduleAdsInit and set back to null in every non-chat onStop, so
     * an interstitial is only possible after a later start has rebuilt it.
     */
    protected Adsmedia ads;
    /**
     * Lets initProfile skip rebuilding the drawer header on each drawer opening; only
     * forceInitProfile clears it.
     */
    protected boolean profile_is_current = false;
    /**
     * Cached result of AppUtils.hasContactPrefs; goBackup, initMenu, passcodeWarning and onStop
     * refresh it, and gotoPage uses it to skip the check once it is true.
     */
    protected boolean has_account = false;

    /**
     * Set by setPromptRate in the delayed task after onStart, cleared at the start of each
     * non-chat onStart and by promptRate; onResume shows the rating dialog while it is true.
     */
    protected boolean rate_prompt = false;
    /**
     * Epoch seconds of the last toast shown by showToast; 0 means none yet, which disables
     * throttling.
     */
    protected int toast_start = 0;
    /**
     * True from the moment goChat builds the chat intent until the next onStart, so onStop and
     * onStart skip their normal work around a chat visit.
     */
    protected boolean chatting = false;
    /**
     * Set after opening video, a day view or the quiz; the next onResume that has nothing
     * higher-priority to show clears it and shows an interstitial.
     */
    protected boolean watching = false; // video, day, quiz
    /**
     * News link from the latest check-in reply; newsAction opens it only when it is non-empty.
     */
    protected String latestvideo = "";

    /**
     * Registered for local "profile_change" broadcasts; the "profile_source" extra picks which
     * login's keys the drawer header reads.
     */
    private BroadcastReceiver profileChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // A missing extra gives null, which forceInitProfile treats as "keep the saved
                // login code".
                String source = intent.getStringExtra("profile_source");
                forceInitProfile(source);
            } catch (Exception e) {
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            AppUtils.doNothing();
            // The activity finishes right after starting onboarding, so the main layout is never
            // built on a first run.
            if (getOnboarding()) {
                openPage(PAGE_ONBOARD);
                finish();
                return;
            }
            // When requestPasscode opens the passcode page, the launch intent is saved first, so
            // launchParams can replay its notification or deep link when the main screen starts
            // again.
            if (hasPasscode()) {
                boolean rc = requestPasscode();
                if (rc) {
                    saveLauncher();
                    return;
                }
            }
            AppUtils.setFullscreen(this);
            // Default theme 1 applies when the pref is missing or not a number, because parseInt
            // then throws and the catch keeps the default.
            int theme = 1;
            try {
                theme = Integer.parseInt(AppUtils.getPref(this, "theme"));
            } catch (Exception e) {
            }
            AppUtils.setAppTheme(theme, this);
            setContentView(R.layout.content_main);
            // loadBackground picks images from ApiConstants.apiVersion, not from the theme pref
            // read above.
            loadBackground();
            if (AppUtils.isAlwaysTrue()) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
            CycleCalendar.clearCache();
            initDrawer();
            initViews();
            prepareEvents();
            registerBroadcast();
            // Handles the notification or deep link that started the activity; onNewIntent does
            // the same for later launches.
            launchParams(getIntent());
            AppUtils.incrementSessionCount(this);
            AppUtils.buildVersionTag(this);
            // Pulses the day button only when AppUtils reports a start session count of 0.
            if (AppUtils.getStartSessionCount(this) == 0) {
                scaleAnimation(fab);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Defers attaching the background tap zones; until the posted task runs on the main looper,
     * taps on the background do nothing.
     */
    protected void prepareEvents() {
        try {
            Runnable delayed = new Runnable() {
                @Override
                public void run() {
                    clickEvents();
                }
            };
            // The 800 ms delay is counted from onCreate; if the activity is gone by then, the task
            // still runs and its lookups fail into the catch.
            new Handler(Looper.getMainLooper()).postDelayed(delayed, 800);
        } catch (Exception e) {
        }
    }

    /**
     * Computes the three zone rectangles once from the screen size at that moment and attaches a
     * touch listener to the background view; the rectangles are not recomputed later.
     */
    protected void clickEvents() {
        try {
            View v = (ImageView) findViewById(R.id.bgc);
            int screen_width = AppUtils.getScreenWidth(this);
            int screen_height = AppUtils.getScreenHeight(this);
            // Zones span the middle 80% of the width. Example on a 1080×1920 screen: x runs
            // 108–972, chat covers y 96–864, video 864–1248 and calendar 1248–2016. Rect.contains
            // excludes the right and bottom edges, so y = 864 falls in the video zone.
            int start_x = (int) ((double) screen_width * 0.1);
            int start_y = (int) ((double) screen_height * 0.05);
            int end_x = (int) ((double) screen_width * 0.9);
            // three stacked touch areas: chat, video, calendar
            final Rect probe_chat = new Rect(start_x,
                    start_y,
                    end_x,
                    start_y + ((AREA_CHAT * screen_height) / 100));
            start_y += ((AREA_CHAT * screen_height) / 100);
            final Rect probe_video = new Rect(start_x,
                    start_y,
                    end_x,
                    start_y + ((AREA_VIDEO * screen_height) / 100));
            start_y += ((AREA_VIDEO * screen_height) / 100);
            final Rect probe_cal = new Rect(start_x,
                    start_y,
                    end_x,
                    start_y + ((AREA_CAL * screen_height) / 100));
            // Captured so the listener can pass the activity to AppUtils calls.
            final MainActivity a = this;

            v.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        int sw = AppUtils.getScreenWidth(a);
                        int sh = AppUtils.getScreenHeight(a);
                        // Touch coordinates are relative to the background view while the zones
                        // come from the screen size, so zones line up with the screen only as far
                        // as that view covers it.
                        int x = (int) event.getX();
                        int y = (int) event.getY();
                        boolean chat = probe_chat.contains(x, y);
                        boolean video = probe_video.contains(x, y);
                        boolean cal = probe_cal.contains(x, y);

                        // Zones are tested top to bottom. A touch outside all three goes to
                        // AppUtils.showConfetti.
                        if (chat) {
                            gotoPage(PAGE_CHAT, x, y);
                            return true;
                        }
                        if (video) {
                            // The video flag comes from the check-in level (12 or more); below
                            // that, the middle zone opens the FAQ instead.
                            if (ApiConstants.videoEnabled) {
                                gotoPage(PAGE_VIDEO, x, y);
                            } else {
                                openPage(PAGE_FAQ);
                            }
                            return true;
                        }
                        if (cal) {
                            gotoPage(PAGE_CAL, x, y);
                            return true;
                        }
                        AppUtils.showConfetti(a, x, y, false);
                        // Every down event is consumed, whichever branch handled it; other actions
                        // return false and go to the default handling.
                        return true;
                    }
                    return false;
                }
            });

        } catch (Exception e) {
        }
    }

    /**
     * Makes the drawer header photo open the profile page; initProfile attaches the same listener
     * each time it rebuilds the header.
     */
    protected void clickEventProfile() {
        try {
            NavigationView navigationView = findViewById(R.id.nav_view);
            ImageView photoImage = (ImageView) navigationView.getHeaderView(0).findViewById(R.id.profile_image);
            photoImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openPage(PAGE_PROFILE);
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * Starts chat, calendar or video, passing the tap position as "xpos"/"ypos" extras to the
     * started activity.
     */
    protected void gotoPage(int page, int xscreen, int yscreen) {
        try {
            Intent intent = null;
            switch (page) {
                case PAGE_CHAT:
                    // Chat is gated by the "prefs_chat" setting; when it is off, a throttled toast
                    // explains it and nothing starts.
                    boolean enabled = PrefsActivity.isPrefEnabled("prefs_chat", this);
                    if (!enabled) {
                        showToast(CHAT_DISABLED);
                        return;
                    }
                    // The assignment caches a positive account check, so later taps skip
                    // AppUtils.hasContactPrefs. Without an account, the online-users dialog offers the profile
                    // page instead.
                    if (has_account || (has_account = AppUtils.hasContactPrefs(this))) {
                        if (CHAT_NEEDS_ACCOUNT && !has_account) {
                            goProfile();
                            return;
                        }
                        // goChat returns null if building the intent fails; the putExtra below
                        // then throws and the catch ends the method without starting anything.
                        intent = goChat();
                    } else {
                        goProfile();
                        return;
                    }
                    break;
                case PAGE_CAL:
                    intent = new Intent(MainActivity.this, CalendarActivity.class);
                    break;
                case PAGE_VIDEO:
                    intent = new Intent(MainActivity.this, VideoActivity.class);
                    // Flags the visit so the next onResume can show an interstitial.
                    watching = true;
                    break;
            }
            // Any page code other than these three leaves the intent null, and the exception is
            // swallowed, so nothing starts.
            intent.putExtra("xpos", xscreen);
            intent.putExtra("ypos", yscreen);
            startActivity(intent);
        } catch (Exception e) {
        }
    }

    /**
     * Chooses which intent to act on: a launcher saved before a passcode check wins over the one
     * received, and getLauncher deletes it, so it is replayed only once.
     */
    protected void launchParams(final Intent receivedIntent) {
        try {
            Intent launcher;
            launcher = getLauncher();
            Intent intent = receivedIntent;
            if (launcher != null) {
                intent = launcher;
            }
            // The notification ID arrives as a string; a value that is not a number throws in
            // parseInt and also skips the deep-link handling below.
            String nid = intent.getStringExtra("NOTIFICATION_ID");
            if (nid != null) {
                // Notification launches use the bottom centre of the screen as the transition
                // origin.
                int xpos = AppUtils.getScreenWidth(this) / 2;
                int ypos = AppUtils.getScreenHeight(this);
                // IDs 1 and 5 open the current calendar day, 2–4 the calendar, and 6 chat; any
                // other number is ignored.
                switch (Integer.parseInt(nid)) {
                    default:
                        break;
                    case 1:
                    case 5:
                        gotoDay(null);
                        break;
                    case 2:
                    case 3:
                    case 4:
                        int page = PAGE_CAL;
                        gotoPage(page, xpos, ypos);
                        break;
                    case 6:
                        gotoPage(PAGE_CHAT, xpos, ypos);
                        break;
                }
            }

            // Of the deep-link URI, only the "code" query parameter is acted on; when it is
            // present, the profile page receives it.
            Uri uri = intent.getData();
            if (uri == null) {
                return;
            }
            String scheme = uri.getScheme();
            String host = uri.getHost();
            String query = uri.getQuery();
            String param1 = uri.getQueryParameter("email");
            String code = uri.getQueryParameter("code");
            if (code != null) {
                gotoProfile(code);
            }
        } catch (Exception e) {
        }

    }

    /**
     * Opens the profile page from the screen centre and passes a deep-link code through the "code"
     * extra.
     */
    protected void gotoProfile(String code) {
        try {
            int xpos = AppUtils.getScreenWidth(this) / 2;
            int ypos = AppUtils.getScreenHeight(this) / 2;
            Intent intent = new Intent(this, ProfileActivity.class);
            intent.putExtra("xpos", xpos);
            intent.putExtra("ypos", ypos);
            intent.putExtra("code", code);
            startActivity(intent);
        } catch (Exception e) {
        }
    }

    /**
     * Every time the drawer finishes opening, the header is refreshed (unless marked current) and
     * the menu titles are recomputed from prefs and counters.
     */
    protected void initDrawer() {
        try {
            drawer = findViewById(R.id.drawer_layout);
            drawer.addDrawerListener(new DrawerLayout.DrawerListener() {
                @Override
                public void onDrawerSlide(View drawerView, float slideOffset) {
                }

                // getLastLogin reads the pref each time, so a login saved elsewhere is picked up
                // on the next opening.
                @Override
                public void onDrawerOpened(View drawerView) {
                    int lastLogin = getLastLogin();
                    initProfile(lastLogin);
                    initMenu();
                }

                @Override
                public void onDrawerClosed(View drawerView) {
                }

                @Override
                public void onDrawerStateChanged(int newState) {
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * Fills the drawer header from prefs chosen by the login code: 0 means no account, 2 uses the
     * "_google" keys, 3 the "_fb" keys, and any other code uses "email_me"/"photo_me" with the
     * name under "name".
     */
    protected void initProfile(int lastlogin) {
        try {
            // A header already built is left alone until forceInitProfile clears the flag.
            if (profile_is_current) {
                return;
            }
            NavigationView navigationView = findViewById(R.id.nav_view);
            View hview = navigationView.getHeaderView(0);
            CircleImageView photoImage = hview.findViewById(R.id.profile_image);
            photoImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openPage(PAGE_PROFILE);
                }
            });
            // Code 0 marks the header current without touching the name or photo, so it keeps
            // whatever it showed before until a profile broadcast arrives.
            if (lastlogin == 0) {
                profile_is_current = true; // no account
                return;
            }
            // Defaults used for codes 1, 4 and any unknown code; only 2 and 3 are replaced below.
            String key_name = "name";
            String key_email = "email_me";
            String key_photo = "photo_me";
            if (lastlogin == 2) {
                key_email = "email_google";
                key_photo = "photo_google";
                key_name = "name_google";
            } else if (lastlogin == 3) {
                key_email = "email_fb";
                key_photo = "photo_fb";
                key_name = "name_fb";
            }
            String emailValue = AppUtils.getPref(this, key_email);
            String nameValue = AppUtils.getPref(this, key_name);
            TextView nameText = hview.findViewById(R.id.name_header);
            if (nameText != null) {
                // Name fallback chain: the login's own key, then "name_google", "name_fb",
                // "name_phone" and finally a string resource. Example: code 3 with no "name_fb"
                // value tries "name_google" next.
                if (nameValue == null) {
                    nameValue = AppUtils.getPref(this, "name_google");
                }
                if (nameValue == null) {
                    nameValue = AppUtils.getPref(this, "name_fb");
                }
                if (nameValue == null) {
                    nameValue = AppUtils.getPref(this, "name_phone");
                }
                if (nameValue == null) {
                    nameValue = getResources().getString(R.string.name);
                }
                if (nameValue != null) {
                    nameText.setText(nameValue);
                }
            }
            // Without a stored photo the placeholder person image is shown; codes 1 and 4 treat
            // the stored value as a local photo, the others as a URL for Glide.
            String valuePhoto = AppUtils.getPref(this, key_photo);
            if (valuePhoto == null) {
                photoImage.setImageResource(R.drawable.person);
            } else {
                if (lastlogin == 1
                    || lastlogin == 4) {
                    getLocalPhoto(valuePhoto, photoImage);
                } else {
                    getPhotoWithGlide(valuePhoto, photoImage);
                }
            }
            // The code is saved here, so a code forced by a profile broadcast becomes the default
            // for later drawer openings and launches.
            this.profile_is_current = true;
            saveLastLogin(lastlogin);
        } catch (Exception e) {
        }
    }

    /**
     * Stored as a decimal string under "login"; getLastLogin parses it back.
     */
    protected void saveLastLogin(int lastlogin) {
        try {
            AppUtils.putPref(this,
                "login",
                String.valueOf(lastlogin));
        } catch (Exception e) {
        }
    }

    /**
     * Returns 0 (no account) when the pref is missing or is not a number.
     */
    protected int getLastLogin() {
        int lastLogin = 0;
        try {
            String last_login = AppUtils.getPref(this, "login");
            if (last_login != null) {
                lastLogin = Integer.parseInt(last_login);
            }
        } catch (Exception e) {
        }
        return lastLogin;
    }

    /**
     * Only login codes 2 and 3 have a name here; every other code returns an empty string. A
     * missing pref can return null, which promptRate handles.
     */
    protected String getProfileName() {
        String name = "";
        try {
            int lastLogin = getLastLogin();
            String key;
            if (lastLogin == 2) {
                key = "name_google";
            } else {
                if (lastLogin != 3) {
                    return name;
                }
                key = "name_fb";
            }
            name = AppUtils.getPref(this, key);
        } catch (Exception e) {
        }
        return name;
    }

    /**
     * Loads the image at the URL as a bitmap into the round view through Glide; Glide.with(this)
     * ties the request to this activity's lifecycle.
     */
    protected void getPhotoWithGlide(String url, CircleImageView into) {
        try {
            // The super call is what puts the bitmap into the view.
            BitmapImageViewTarget ctarget = new BitmapImageViewTarget(into) {
                @Override
                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> trans) {
                    super.onResourceReady(resource, trans);
                    resource.getWidth();
                    resource.getHeight();
                }
            };
            Glide.with(this)
                .asBitmap()
                .load(url)
                .into(ctarget);
        } catch (Exception e) {
        }
    }

    protected void getLocalPhoto(String valuePhoto, CircleImageView photoImage) {
    }

    /**
     * Check-in replies arrive on an OkHttp worker thread, so the update dialog is posted to the UI
     * thread here.
     */
    protected void alertDialogUiThread() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    alertDialog();
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * Update notice built on the alert layout, with its go button opening the store listing; a
     * dialog without a window makes requireNonNull throw, and then nothing is shown.
     */
    protected void alertDialog() {
        try {
            Resources resources = this.getResources();
            String message = resources.getString(R.string.err_version);
            final Dialog dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            int theme_primary = ContextCompat.getColor(this, R.color.colorPrimary);
            Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(theme_primary));
            dialog.setContentView(R.layout.fragment_alert);
            TextView message_child = dialog.findViewById(R.id.text_msg);
            message_child.setText(message);
            Button redirectButton = dialog.findViewById(R.id.button_go);
            dialog.findViewById(R.id.button_cancel).setVisibility(View.GONE); // the layout's second button serves the passcode notice
            final Activity a = this;
            // Dismisses first, so the dialog does not linger behind the store page.
            redirectButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        dialog.dismiss();
                        AppUtils.openStoreListing(a);

                    } catch (Exception e) {
                    }
                }
            });
            dialog.show();

        } catch (Exception e) {
        }
    }

    /**
     * Attached to the settings icon in initViews; opens the drawer from the start edge.
     */
    protected void myOptions(View view) {
        try {
            drawer.openDrawer(GravityCompat.START);
        } catch (Exception e) {
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        int orientation = newConfig.orientation;
    }

    /**
     * Attached to the day button; passes the button itself so its position becomes the transition
     * origin.
     */
    protected void fabAction(View view) {
        try {
            gotoDay(view);
        } catch (Exception e) {
        }
    }

    /**
     * Opens the latest news link from the check-in reply, if any.
     */
    protected void newsAction(View view) {
        try {
            if (!AppUtils.isNullOrEmpty(latestvideo)) {
                AppUtils.openUrl(this, latestvideo);
                // Marking the click stops the pulse animation the next time maybeNewsButton shows
                // the button.
                VideoPrefs.markVideoClicked(this);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Opens the day view for the calendar's selected day, using the view's position as origin, or
     * the screen centre when called without a view (notification launch).
     */
    protected void gotoDay(View view) {
        try {
            int xpos;
            int ypos;

            // View.getX/getY are relative to the parent, not the screen.
            if (view == null) {
                xpos = AppUtils.getScreenWidth(this) / 2;
                ypos = AppUtils.getScreenHeight(this) / 2;
            } else {
                xpos = (int) view.getX();
                ypos = (int) view.getY();
            }

            // Year, month, selected day and absolute month all come from the same MonthData, so
            // the day view opens on whatever day the calendar has selected.
            MonthData mdata = CycleCalendar.getCurrentMonth();
            int year = mdata.year;
            int month = mdata.month;
            int day = mdata.selected;
            int absmonth = mdata.absoluteMonth;
            final Intent intent = new Intent(MainActivity.this, DayActivity.class);
            intent.putExtra("xpos", xpos);
            intent.putExtra("ypos", ypos);
            intent.putExtra("day", day);
            intent.putExtra("month", month);
            intent.putExtra("year", year);
            intent.putExtra("absmonth", absmonth);

            startActivity(intent);
            // Set after starting the day view, so the next onResume may show an interstitial.
            watching = true;
        } catch (Exception e) {
        }
    }

    /**
     * Language code sent with the online-users request.
     */
    protected String chatLanguage() {
        String lang;
        try {
            lang = AppUtils.getLanguageCode();
            // Any code that fails all six comparisons, and any exception, yields "en".
            if (lang == "es" || lang == "pt"
                || lang == "de" || lang == "fr" || lang == "it" || lang == "ru") {
            } else {
                lang = "en";
            }
        } catch (Exception e) {
            lang = "en";
        }
        return lang;
    }

    /**
     * Wires the drawer listener and the three buttons; the news button starts hidden until
     * maybeNewsButton decides to show it.
     */
    protected void initViews() {
        try {
            NavigationView navigationView = findViewById(R.id.nav_view);
            navigationView.setNavigationItemSelectedListener(this);
            ImageView logo = findViewById(R.id.settingsicon);
            logo.setOnClickListener(this::myOptions);
            fab = findViewById(R.id.fab);
            fab.setOnClickListener(this::fabAction);
            mynews = findViewById(R.id.mynews);
            mynews.setOnClickListener(this::newsAction);
            // Hidden here so it never appears before a check-in reply with a link.
            mynews.setVisibility(View.GONE);
        } catch (Exception e) {
        }
    }

    /**
     * Any stored "onboard" value, even "0", counts as onboarding done.
     */
    protected boolean getOnboarding() {
        boolean value = false;
        try {
            String onboard = AppUtils.getPref(this, "onboard");
            if (onboard == null) { // onboarding not completed yet
                value = true;
            }
        } catch (Exception e) {
        }
        return value;
    }

    /**
     * Routes the settings entry. When "prefs_access" is missing or "0", or no "prefs_access_code"
     * is stored, the plain settings page opens; only with access on and a code stored does the
     * passcode-protected settings page open.
     */
    protected void handlePrefsPage() {
        try {
            boolean has_access = false;
            String prefs_access = AppUtils.getPref(this, "prefs_access");
            // Example: "prefs_access" = "1" with no stored code still opens the plain settings
            // page.
            if ((prefs_access == null) || FALSE.equals(prefs_access)) {
                has_access = false;
            } else {
                has_access = true;
            }
            if (!has_access) {
                openPage(PAGE_PREFS);
                return;
            }
            // Only the presence of the code matters here; its value is not checked.
            String prefs_access_code = AppUtils.getPref(this, "prefs_access_code");
            if (prefs_access_code == null) {
                openPage(PAGE_PREFS);
            } else {
                openPage(PAGE_PASSCODE_PREFS);
            }
        } catch (Exception e) {
        }
    }

    /**
     * With a passcode already set, the parental entry offers a reset; otherwise it opens setup.
     */
    protected void handlePasscode() {
        try {
            if (hasPasscode()) {
                passcodeDialog();
            } else {
                openPage(PAGE_PASSCODE_SETUP);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Only the presence of the pref counts; any stored value, empty included, means a passcode
     * exists.
     */
    protected boolean hasPasscode() {
        boolean rc = false;
        try {
            String passcode = AppUtils.getPref(this, "passcode");
            if (passcode != null) {
                rc = true;
            }
        } catch (Exception e) {
        }
        return rc;
    }

    /**
     * Returns true when it opened the passcode page and finished the activity, so onCreate stops
     * there; false when the intent's "passcode" extra equals the stored one. onCreate calls it
     * only after hasPasscode returned true.
     */
    protected boolean requestPasscode() {
        // asks for the passcode unless the intent carries the stored one
        boolean rc = true;
        try {
            String passcode = getIntent().getStringExtra("passcode");
            if (AppUtils.getPref(this, "passcode").equals(passcode)) {
                rc = false;
            } else {
                openPage(PAGE_PASSCODE);
                finish();
            }
        } catch (Exception e) {
        }
        return rc;
    }

    /**
     * The quiz is gated by "prefs_quiz"; when it is off, a throttled toast is shown instead.
     */
    protected void goLadyquiz() {
        try {
            boolean enabled = PrefsActivity.isPrefEnabled("prefs_quiz", this);
            if (!enabled) {
                showToast(QUIZ_DISABLED);
                return;
            }
            Intent ladyquizIntent = new Intent(this, me.daltazo.ladyquiz.MainActivity.class);
            // Passes ApiConstants.apiVersion as an int extra named "theme"; goChat sends the same
            // value as a string.
            ladyquizIntent.putExtra("theme", ApiConstants.apiVersion);
            startActivity(ladyquizIntent);
            // Once set, initMenu stops replacing the quiz entry's title with the new-videos label.
            AppUtils.putPref(this, "quiz_clicked", TRUE);
            watching = true;
        } catch (Exception e) {
        }
    }

    /**
     * Opens the privacy page in WebActivity through the "server" extra, with the query built from
     * ApiConstants.langParam and the language code.
     */
    protected void goPrivacy() {
        try {
            String lang = AppUtils.getLanguageCode();
            String url = ApiConstants.langParam + lang;
            url = "https://mobileapp.example/privacy/?" + url;
            Intent webIntent = new Intent(this, WebActivity.class);
            webIntent.putExtra("server", url);
            startActivity(webIntent);
        } catch (Exception e) {
        }
    }

    /**
     * Shows the online-users dialog, whose OK button leads to the profile page. The user photos
     * fill in asynchronously once the request started below answers.
     */
    protected void goProfile() {
        try {
            String lang = chatLanguage();
            final Dialog dialog = new Dialog(this);
            String onlineUrl = ApiConstants.onlineUrl;
            // The chat language is appended straight onto ApiConstants.onlineUrl.
            String url = onlineUrl + lang;
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.fragment_users);
            Button redirectButton = dialog.findViewById(R.id.button_ok);
            redirectButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        dialog.dismiss();
                        openPage(PAGE_PROFILE);

                    } catch (Exception e) {
                    }
                }
            });
            dialog.show();
            // The request starts after show(), so the callback fills the already-visible
            // "users_cont" layout.
            asyncRequest(url, dialog);
        } catch (Exception e) {
        }
    }

    /**
     * Builds the chat intent from stored profile data, marks the activity as chatting and returns
     * the intent; it returns null when anything fails.
     */
    protected Intent goChat() {
        try {
            String emailMe = AppUtils.getPref(this, "email_me");
            String emailGoogle = AppUtils.getPref(this, "email_google");
            String emailFb = AppUtils.getPref(this, "email_fb");
            String emailParameter = null;
            // Email precedence: "email_me", then "email_google", then "email_fb", taking the first
            // that is non-empty; with none, no "eparam" extra is sent.
            if (AppUtils.isNullOrEmpty(emailMe)) {
                if (!AppUtils.isNullOrEmpty(emailGoogle)) {
                    emailParameter = emailGoogle;
                } else if (!AppUtils.isNullOrEmpty(emailFb)) {
                    emailParameter = emailFb;
                }
            } else {
                emailParameter = emailMe;
            }
            Intent chatIntent = new Intent(this, ChatActivity.class);
            chatIntent.putExtra("theme", String.valueOf(ApiConstants.apiVersion));

            if (emailParameter != null) {
                chatIntent.putExtra("eparam", emailParameter);
            }
            // An age of 0 is replaced by 13 before it is sent.
            int uage = AppUtils.getAge(this);
            if (uage == 0) {
                uage = 13;
            }
            String uname = null;
            String upic = null;
            // Nickname and photo each try the "_fb" pref, then the "_google" one, and fall back to
            // an empty string, so both extras are always present.
            uname = AppUtils.getPref(this, "name_fb");

            if (AppUtils.isNullOrEmpty(uname)) {
                uname = AppUtils.getPref(this, "name_google");
            }
            if (AppUtils.isNullOrEmpty(uname)) {
                uname = "";
            }
            upic = AppUtils.getPref(this, "photo_fb");
            if (AppUtils.isNullOrEmpty(upic)) {
                upic = AppUtils.getPref(this, "photo_google");
            }
            if (AppUtils.isNullOrEmpty(upic)) {
                upic = "";
            }
            chatIntent.putExtra("age", String.valueOf(uage));
            chatIntent.putExtra("nick", String.valueOf(uname));
            chatIntent.putExtra("photo", String.valueOf(upic));

            // Called before returning so chat starts with NotifActivity's message default in
            // place.
            NotifActivity.ensureMessageDefault(this);
            // Set before the chat starts, so the onStop that follows leaves the database open and
            // onStart takes the post-chat ad path.
            chatting = true;
            return chatIntent;
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * About dialog: version label, a support button that dismisses and sends a support email
     * through AppUtils, and a policy link that opens the privacy page.
     */
    protected void goAbout() {
        try {
            final Dialog dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.fragment_about);
            TextView version = dialog.findViewById(R.id.version);
            TextView policy = dialog.findViewById(R.id.policy);
            Button getInButton = dialog.findViewById(R.id.get_in);
            String versionText = AppUtils.getAppVersionName(this);
            versionText = getResources().getString(R.string.version) + " " + versionText;
            version.setText(versionText);
            String emailValue = "support@mobileapp.example";
            getInButton.setText(emailValue);
            final Activity a = this;
            getInButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        dialog.dismiss();
                        AppUtils.sendSupportEmail(a);
                    } catch (Exception e) {
                    }
                }
            });
            policy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        dialog.dismiss();
                        goPrivacy();
                    } catch (Exception e) {
                    }
                }
            });
            dialog.show();
        } catch (Exception e) {
        }
    }

    /**
     * Drawer rating dialog: "5 stars" records a positive answer, while "1-4 stars" records a
     * negative one and then opens help with a directions toast.
     */
    protected void goRate() {
        try {
            final Dialog dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_rate);
            Button plain_thanks_option = dialog.findViewById(R.id.rate_go);
            Button go_contact = dialog.findViewById(R.id.rate_contact);
            String text = getResources().getString(R.string.stars);
            String thanks_option = "5 " + text;
            String contact_option = "1-4 " + text;
            plain_thanks_option.setText(thanks_option);
            go_contact.setText(contact_option);
            final Activity a = this;
            plain_thanks_option.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        dialog.dismiss();
                        // Only the answer is recorded here; no store page is opened from this
                        // button.
                        AppUtils.recordRatingResponse(a, true);
                    } catch (Exception e) {
                    }
                }
            });
            go_contact.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        dialog.dismiss();
                        // PAGE_HELP doubles as the toast option for the directions text.
                        AppUtils.recordRatingResponse(a, false);
                        openPage(PAGE_HELP);
                        showToast(PAGE_HELP);
                    } catch (Exception e) {
                    }
                }
            });
            dialog.show();

        } catch (Exception e) {
        }
    }

    /**
     * Shares the app's store listing link as plain text through AppUtils.
     */
    protected void goShare() {
        try {
            String gplayUrl = "https://play.google.com/store/apps/details?id=me.daltazo.daltazo";
            AppUtils.shareText(this, gplayUrl);
        } catch (Exception e) {
        }
    }

    /**
     * Toggles the theme between 1 and 2, saves it and recreates the activity, which re-runs
     * onCreate with the new theme.
     */
    protected void changeTheme() {
        try {
            int oldtheme = 1;
            try {
                oldtheme = Integer.parseInt(AppUtils.getPref(this, "theme"));
            } catch (Exception e) {
            }
            int ntheme = oldtheme;
            // Any value other than 1 or 2 is saved back unchanged; a missing pref counts as 1 and
            // becomes 2.
            switch (oldtheme) {
                case 1:
                    ntheme = 2;
                    break;
                case 2:
                    ntheme = 1;
                    break;
            }
            AppUtils.putPref(this,
                "theme",
                String.valueOf(ntheme));
            // Updated before recreate so loadBackground picks the matching image set.
            ApiConstants.apiVersion = ntheme;
            // recreate re-runs onCreate, which reads the theme pref again.
            recreate();
        } catch (Exception e) {
        }
    }

    /**
     * Maps a page code to an activity and starts it; codes not listed here, including chat,
     * calendar and video, do nothing.
     */
    protected void openPage(int option) {
        try {
            Intent pintent = null;
            switch (option) {
                case PAGE_ONBOARD:
                    pintent = new Intent(this, Onboard.class);
                    break;
                case PAGE_PREFS:
                    pintent = new Intent(this, PrefsActivity.class);
                    break;
                case PAGE_PASSCODE:
                    pintent = new Intent(this, PassCodeActivity.class);
                    break;
                case PAGE_PASSCODE_SETUP:
                    pintent = new Intent(this, PassCodeSetupActivity.class);
                    break;
                case PAGE_PROFILE:
                    pintent = new Intent(this, ProfileActivity.class);
                    break;
                case PAGE_PASSCODE_PREFS:
                    pintent = new Intent(this, PassCodePrefsActivity.class);
                    break;
                case PAGE_COINS:
                    pintent = new Intent(this, CoinsActivity.class);
                    break;
                case PAGE_NOTIFICATIONS:
                    pintent = new Intent(this, NotifActivity.class);
                    break;
                // The social-page codes open a link directly and leave the intent null, so the
                // start below is skipped.
                case PAGE_FACEBOOK:
                    String facebook = "https://www.facebook.com/example-app";
                    AppUtils.openUrl(this, facebook);
                    break;
                case PAGE_ROBO:
                    pintent = new Intent(this, Robo.class);
                    break;
                case PAGE_TIKTOK:
                    String tiktok = "https://tiktok.com/@example_app";
                    AppUtils.openUrl(this, tiktok);
                    break;
                case PAGE_TWITTER:
                    String twitter = "https://twitter.com/example_app";
                    AppUtils.openUrl(this, twitter);
                    break;
                case PAGE_FAQ:
                    pintent = new Intent(this, FaqActivity.class);
                    break;
                case PAGE_HELP:
                    pintent = new Intent(this, HelpActivity.class);
                    break;
            }
            // Unmatched codes also leave it null and fall through silently.
            if (pintent != null) {
                startActivity(pintent);
            }
        } catch (Exception e) {
        }
    }

    /**
     * The drawer rating entry opens goRate, the parental entry handlePasscode, the VIP entry the
     * theme toggle, and three entries open links directly.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        try {
            int id = item.getItemId();
            if (id == R.id.drawer_item_notifications) {
                openPage(PAGE_NOTIFICATIONS);
            } else if (id == R.id.drawer_item_screen_lock) {
                openPage(PAGE_COINS);
            } else if (id == R.id.drawer_item_prefs) {
                handlePrefsPage();
            } else if (id == R.id.drawer_item_parental) {
                handlePasscode();
            } else if (id == R.id.drawer_item_help) {
                openPage(PAGE_HELP);
            } else if (id == R.id.drawer_item_contact_faq) {
                openPage(PAGE_FAQ);
            } else if (id == R.id.drawer_item_about) {
                goAbout();
            } else if (id == R.id.drawer_item_rate) {
                goRate();
            } else if (id == R.id.drawer_item_pickday) {
                AppUtils.openUrl(this, "https://mobileapp.example/demo");
            } else if (id == R.id.drawer_item_backup) {
                goBackup();
            } else if (id == R.id.drawer_item_quiz) {
                goLadyquiz();
            } else if (id == R.id.drawer_item_share) {
                goShare();
            } else if (id == R.id.drawer_item_facebook) {
                AppUtils.openUrl(this, "https://www.facebook.com/example-app");
            } else if (id == R.id.drawer_item_robo) {
                openPage(PAGE_ROBO);
            } else if (id == R.id.drawer_item_tiktok) {
                AppUtils.openUrl(this, "https://tiktok.com/@example_app");
            } else if (id == R.id.drawer_item_twitter) {
                AppUtils.openUrl(this, "https://twitter.com/example_app");
            } else if (id == R.id.drawer_item_vip) {
                changeTheme();
            }
            // The drawer closes without animation after any item, even one that matched no branch.
            drawer.closeDrawer(GravityCompat.START, false);
        } catch (Exception e) {
        }
        // Returning true marks the item as the selected one, even for unmatched ids.
        return true;
    }

    /**
     * Backup dialog whose content depends on a freshly refreshed account check; the OK button
     * opens the profile page in both cases.
     */
    protected void goBackup() {
        try {
            // Refreshed here rather than trusting the cached value, since the user may have added
            // contact details on the profile page.
            has_account = AppUtils.hasContactPrefs(this);
            final Dialog dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.fragment_backup);
            TextView bprofile = dialog.findViewById(R.id.bkprofile);
            TextView bhist = dialog.findViewById(R.id.bkparam_hist);
            TextView bparam = dialog.findViewById(R.id.bkparam);
            String profString = AppUtils.capitalize(this.getResources().getString(R.string.emailaccount));
            String histString = AppUtils.capitalize(this.getResources().getString(R.string.bk_hists));
            String paramString = AppUtils.capitalize(this.getResources().getString(R.string.bk_params));
            String profRemark = this.getResources().getString(R.string.bk_profile);
            String histRemark = this.getResources().getString(R.string.bk_hist);
            String paramRemark = this.getResources().getString(R.string.bk_param);

            bprofile.setText(profString + " ?  " + profRemark);
            bhist.setText(histString + " ?  " + histRemark);
            bparam.setText(paramString + " ?  " + paramRemark);
            Button okbutton = dialog.findViewById(R.id.button_ok);
            okbutton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        dialog.dismiss();
                        openPage(PAGE_PROFILE);

                    } catch (Exception e) {
                    }
                }
            });
            // With an account, the profile and history lines are hidden, the parameter line gains
            // the remote-backup remarks, and the sync controls are shown.
            if (has_account) {
                String bnever = AppUtils.capitalize(this.getResources().getString(R.string.backup_never));
                String remark = this.getResources().getString(R.string.notwithotabakcup);
                String never_backup = this.getResources().getString(R.string.our_remote);

                bprofile.setVisibility(View.GONE);
                bhist.setVisibility(View.GONE);
                // Rebuilt in full, replacing the text set a few steps earlier.
                bparam.setText(paramString + " ?  " + paramRemark + " " + remark + " " + bnever + ": " + never_backup);
                View bcont = dialog.findViewById(R.id.bksync_cont);
                bcont.setVisibility(View.VISIBLE);
                // The switch starts on when SyncHelper.getSyncher returns more than 0; unchecking
                // stores "0".
                SwitchCompat sync_switch = dialog.findViewById(R.id.syncher);
                int sync_value = SyncHelper.getSyncher(this);
                boolean sync = sync_value > 0;
                if (sync) {
                    sync_switch.setChecked(true);
                }
                final Activity a = this;
                sync_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // Stored as "1"/"0" under "syncher". The initial state comes from
                        // SyncHelper.getSyncher, where above 0 means on.
                        String stext = (isChecked == true) ? TRUE : FALSE;
                        AppUtils.putPref(a,
                            "syncher",
                            stext);
                        if (isChecked) {
                            showToast(SYNC_TIP);
                        }
                    }
                });
                Button sync_now = dialog.findViewById(R.id.syncnow);
                sync_now.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            // Pending records go up first, then the sync request is sent.
                            SyncHelper.uploadPendingRecords(a);
                            SyncHelper.sendSyncRequest(a, 0);
                        } catch (Exception e) {
                        }
                    }
                });
                sync_now.setVisibility(View.VISIBLE);
                String sync_time = SyncHelper.getSyncTimestamp(this);
                TextView lastsync = dialog.findViewById(R.id.lastsync);
                // The last-sync line shows only when a timestamp exists and sync was on when the
                // dialog opened; toggling the switch does not update it.
                if (AppUtils.isNullOrEmpty(sync_time) || (!sync)) {
                    lastsync.setVisibility(View.GONE);
                } else {
                    lastsync.setText(getResources().getString(R.string.pref_sync_last) + " " + sync_time);
                    lastsync.setVisibility(View.VISIBLE);
                }
            }
            dialog.show();

        } catch (Exception e) {
        }
    }

    /**
     * Passcode reset notice built on the alert layout, offering reset and cancel. An empty notice
     * string aborts before show(), so nothing appears.
     */
    protected void passcodeDialog() {
        try {
            final Dialog dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            int theme_primary = ContextCompat.getColor(this, R.color.colorPrimary);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(theme_primary));
            dialog.setContentView(R.layout.fragment_alert);
            TextView message = dialog.findViewById(R.id.text_msg);
            String text = getResources().getString(R.string.passcode_notice);
            // Leaves before show(), so an empty notice means no dialog at all.
            if (text.isEmpty()) {
                return;
            }
            message.setText(text);
            Button redirectButton = dialog.findViewById(R.id.button_go);
            Button redirectCancel = dialog.findViewById(R.id.button_cancel);
            String cancel = AppUtils.capitalize(getResources().getString(R.string.cancel));
            String button = AppUtils.capitalize(getResources().getString(R.string.reset));
            redirectButton.setText(button);
            redirectCancel.setText(cancel);

            redirectButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        dialog.dismiss();
                        resetPasscode();
                    } catch (Exception e) {
                    }
                }
            });
            redirectCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        dialog.dismiss();
                    } catch (Exception e) {
                    }
                }
            });
            dialog.show();

        } catch (Exception e) {
        }
    }

    /**
     * Shown from onResume after CycleCalendar.prefsDirty was set; it urges users without an
     * account to open the profile page.
     */
    protected void passcodeWarning() {
        try {
            // The assignment refreshes has_account; when the user has contact prefs, no warning is
            // shown.
            if (has_account = AppUtils.hasContactPrefs(this)) {
                return;
            }
            final Dialog dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            int theme_primary = ContextCompat.getColor(this, R.color.colorPrimary);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(theme_primary));
            dialog.setContentView(R.layout.fragment_alert);
            TextView message = dialog.findViewById(R.id.text_msg);
            String text = getResources().getString(R.string.passcode_warning);
            if (text.isEmpty()) {
                return;
            }
            message.setText(AppUtils.capitalize(text));
            String label = getResources().getString(R.string.goto_profile);
            Button redirectButton = dialog.findViewById(R.id.button_go);
            redirectButton.setText(label);
            redirectButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        dialog.dismiss();
                        openPage(PAGE_PROFILE);
                    } catch (Exception e) {
                    }
                }
            });
            dialog.show();
        } catch (Exception e) {
        }
    }

    /**
     * Removes the stored passcode before opening setup, so a new passcode replaces it from
     * scratch.
     */
    protected void resetPasscode() {
        try {
            AppUtils.removePref(this, "passcode");
            openPage(PAGE_PASSCODE_SETUP);
        } catch (Exception e) {
        }
    }

    /**
     * Runs on the OkHttp thread from newCheckinResponse, which is why the visibility changes are
     * posted to the UI thread.
     */
    protected void maybeNewsButton(String content) {
        try {
            // The link is handed to VideoPrefs and kept in latestvideo even when empty; newsAction
            // then does nothing.
            VideoPrefs.updateNewVideo(content, this);
            latestvideo = content;
            int sesscount = AppUtils.getStartSessionCount(this);
            boolean clickedNews = VideoPrefs.isVideoClicked(this);
            int news_count = VideoPrefs.getShownVideoCount(this);
            // Shown only with a non-empty link and a start session count above 1.
            if (!AppUtils.isNullOrEmpty(latestvideo)
                && sesscount > 1) {
                final boolean newsclick = clickedNews;
                final int newscount = news_count;
                final MainActivity a = this;
                // The count and clicked state were read before posting, so the task works with
                // those snapshot values.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // At most eight showings: with a count of 7 the button appears and the
                            // count becomes 8, and from then on it stays hidden. It pulses only
                            // while the link has not been clicked.
                            boolean nt = newscount < 8;
                            if (nt) {
                                mynews.setVisibility(View.VISIBLE);
                                VideoPrefs.incrementShownVideo(a);
                                if (!newsclick) {
                                    scaleAnimation(mynews);
                                }
                            } else {
                                mynews.setVisibility(View.GONE);
                            }
                        } catch (Exception e) {
                        }
                    }
                });
            }
        } catch (Exception e) {
        }

    }

    /**
     * Current time in whole seconds since the epoch, used only for toast throttling.
     */
    protected int getNow() {
        int timestamp = 0;
        long curtime = System.currentTimeMillis();
        timestamp = (int) (curtime / 1000);
        return timestamp;
    }

    /**
     * Shows a centred long toast for the given option code, dropping it if one was shown less than
     * TOAST_SKIP seconds earlier; an unknown code shows an empty toast.
     */
    protected void showToast(int option) {
        try {
            int now = getNow();
            boolean tskip = false;
            // Example: with the last toast at 100, a call at 102 is dropped (102 < 103) and a call
            // at 103 is shown.
            if (toast_start > 0) {
                tskip = now < (toast_start + TOAST_SKIP);
            }
            if (tskip) {
                return;
            }
            String stext = "";

            // PAGE_HELP, SYNC_TIP and the two disabled codes all share this switch, so their
            // values must stay distinct.
            switch (option) {
                case PAGE_HELP:
                    stext = getResources().getString(R.string.ht_directions);
                    break;
                case SYNC_TIP:
                    stext = getResources().getString(R.string.ht_sync);
                    break;
                case CHAT_DISABLED:
                    String msg = getResources().getString(R.string.ht_prefs);
                    stext = getResources().getString(R.string.chat) + " - " + msg;
                    break;
                case QUIZ_DISABLED:
                    msg = getResources().getString(R.string.ht_prefs);
                    stext = getResources().getString(R.string.ladyquiz) + " - " + msg;
                    break;
            }
            final Activity a = this;
            final String fstext = stext;
            // Posted through runOnUiThread, so the toast can be requested from any thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast toast = Toast.makeText(a, fstext, Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                    toast.show();
                }
            });
            // The time is recorded when the toast is queued, not when it appears.
            toast_start = getNow();
        } catch (Exception e) {
        }
    }

    /**
     * Saves the launch intent as a URI under "launchintent" before the passcode page takes over;
     * getLauncher restores it.
     */
    protected void saveLauncher() {
        try {
            AppUtils.putPref(this,
                "launchintent",
                getIntent().toURI());
        } catch (Exception e) {
        }
    }

    /**
     * Returns the saved launch intent, or null when none is stored or parsing fails.
     */
    protected Intent getLauncher() {
        Intent intent = null;
        try {
            String uri = AppUtils.getPref(this, "launchintent");
            if (uri != null) {
                intent = Intent.getIntent(uri);
                // Removed right after parsing, so the intent is replayed at most once.
                AppUtils.removePref(this, "launchintent");
            }
        } catch (Exception e) {
        }
        return intent;
    }

    /**
     * Rebuilds the drawer header after a profile change, whether or not the drawer is open.
     */
    protected void forceInitProfile(String source) {
        try {
            profile_is_current = false;
            int lastLogin = getLastLogin();
            // Sources map to login codes 2, 3 and 4; a null or unknown source keeps the saved
            // code, and initProfile then persists the result.
            if ("profile_google".equals(source)) {
                lastLogin = 2;
            } else if ("profile_fb".equals(source)) {
                lastLogin = 3;
            } else if ("profile_phone".equals(source)) {
                lastLogin = 4;
            }
            initProfile(lastLogin);
        } catch (Exception e) {
        }
    }

    /**
     * Handles a notification or deep link that arrives while the activity already exists.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        try {
            super.onNewIntent(intent);
            Intent oldIntent = getIntent();
            // Acts on the new intent before it replaces the stored one.
            launchParams(intent);
            // After setIntent, getIntent returns this intent, which requestPasscode and
            // saveLauncher read.
            setIntent(intent);
        } catch (Exception e) {
        }
    }

    /**
     * Recomputes drawer entries on each opening: the robo entry's visibility, the quiz title, the
     * coin count and the backup label.
     */
    protected void initMenu() {
        try {
            NavigationView navigationView = findViewById(R.id.nav_view);
            Menu nav_Menu = navigationView.getMenu();
            // Follows ApiConstants.roboEnabled, which the check-in level sets (11 or more).
            nav_Menu.getItem(MENU_ROBO).setVisible(ApiConstants.roboEnabled);
            boolean LADYQUIZ_ON = AppUtils.isAlwaysTrue();
            int coins = CoinsActivity.getCoins(this);
            has_account = AppUtils.hasContactPrefs(this);

            if (LADYQUIZ_ON) {
                MenuItem qi = nav_Menu.getItem(MENU_LADYQUIZ);
                qi.setVisible(LADYQUIZ_ON);
                String latest_video = AppUtils.getPref(this, "quiz_clicked");
                // After the double negation, vempty is true when "quiz_clicked" is missing or
                // empty, so the new-videos label replaces the title until goLadyquiz sets that
                // pref.
                boolean vempty = !AppUtils.isNullOrEmpty(latest_video);
                vempty = !vempty;
                if (vempty) {
                    String newquiz = getResources().getString(R.string.new_videos);
                    SpannableString ss = new SpannableString(newquiz);
                    qi.setTitle(ss);
                }
            }
            // A coin count of 0 or more is appended to the title, for example "(3)"; a negative
            // count leaves the title as it is.
            if (coins >= 0) {
                nav_Menu.getItem(MENU_COINS).setTitle(getResources().getString(R.string.pref_redeem)
                    + " (" + coins + ")");
            }
            // Without an account the backup entry reads "account - before backup"; with one it
            // uses the plain backup label.
            if (has_account == false) {
                String account = getResources().getString(R.string.account);
                String before_backup = getResources().getString(R.string.before_backup);
                nav_Menu.getItem(MENU_BACKUP).setTitle(account + " - " + before_backup);
            } else {
                nav_Menu.getItem(MENU_BACKUP).setTitle(R.string.drawer_backup);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Back first closes an open drawer; only with the drawer closed does it unregister the
     * receiver and run the default back handling.
     */
    @Override
    public void onBackPressed() {
        try {
            if (drawer != null && drawer.isDrawerOpen(GravityCompat.START)) {
                drawer.closeDrawer(GravityCompat.START);
            } else {
                // Unregistering here as well as in onDestroy stops profile broadcasts as soon as
                // the user backs out.
                quit();
                super.onBackPressed();
            }
        } catch (Exception e) {
        }
    }

    /**
     * The receiver is unregistered before super.onDestroy, and a failure there cannot keep super
     * from being called.
     */
    @Override
    public void onDestroy() {
        try {
            unregisterBroadcast();
        } catch (Exception e) {
        }
        super.onDestroy();
    }

    protected void quit() {
        try {
            unregisterBroadcast();
        } catch (Exception e) {
        }
    }

    /**
     * Local broadcasts only, for the "profile_change" action.
     */
    protected void registerBroadcast() {
        try {
            LocalBroadcastManager.getInstance(this)
                .registerReceiver(profileChangeReceiver, new IntentFilter("profile_change"));
        } catch (Exception e) {
        }
    }

    protected void unregisterBroadcast() {
        try {
            LocalBroadcastManager.getInstance(this)
                .unregisterReceiver(profileChangeReceiver);

        } catch (Exception e) {
        }
    }

    /**
     * Picks the background image from the theme (ApiConstants.apiVersion), the screen shape and
     * the screen size, with a fallback to the smaller image if the large one fails to load.
     */
    protected void loadBackground() {
        try {
            float density = AppUtils.getDensity(this);
            int screenwidth = AppUtils.getScreenWidth(this);
            float ratio_width_height = (float) screenwidth
                / (float) AppUtils.getScreenHeight(this);
            // Small means density at most 1.5 and width at most 800, or any width below 500.
            // Example: width 720 at density 2.0 is not small, so the full image is used.
            boolean small = ((density <= 1.5)
                && (screenwidth <= 800));
            if (screenwidth < 500) {
                small = true;
            }
            int drawable = 0;
            int ndrawable = 0;
            ImageView ibg = findViewById(R.id.bgc);
            // A width greater than the height selects the landscape variant; a theme other than 1
            // or 2 leaves both ids at 0.
            switch (ApiConstants.apiVersion) {
                case 1:
                    drawable = ratio_width_height > 1.0 ? R.drawable.tidzunaquare : R.drawable.tidzun;
                    ndrawable = R.drawable.hambbits;
                    break;
                case 2:
                    drawable = ratio_width_height > 1.0 ?
                        R.drawable.oldingasc : R.drawable.oldingas;
                    ndrawable = R.drawable.oldingn;
                    break;
            }
            try {
                if (small) {
                    ibg.setImageResource(ndrawable);
                } else {
                    ibg.setImageResource(drawable);
                }
            } catch (Throwable t) {
                // Throwable is caught so that errors, not only exceptions, from the large image
                // fall back to the small one; when the small image itself failed, nothing more is
                // tried.
                if (!small) {
                    ibg.setImageResource(ndrawable);
                }
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * At most one thing is shown per resume, in priority order: passcode warning, then rating
     * prompt, then an interstitial after watching.
     */
    @Override
    public void onResume() {
        try {
            // The flag is cleared before the warning, so the warning shows once per change.
            if (CycleCalendar.prefsDirty) {
                CycleCalendar.prefsDirty = false;
                passcodeWarning();
            } else if (rate_prompt) {
                promptRate();
            } else if (watching) {
                watching = false;
                if (ads != null) {
                    ads.showInter();
                }
            }
        } catch (Exception e) {
        }
        super.onResume();
    }

    /**
     * Returning from chat only shows an interstitial (unless paid access) and skips the rest;
     * every other start checks in and reinitialises the data.
     */
    @Override
    public void onStart() {
        super.onStart();
        try {
            // The flag is cleared first, so only the first start after chat takes this path.
            if (chatting) {
                chatting = false;
                if (AppUtils.hasPaidAccess(this)) {
                    return;
                }
                // With no ad object yet, one is created and the interstitial is delayed by
                // DELAY_SHOW; the null check inside covers an onStop that cleared it in the
                // meantime.
                if (ads == null) {
                    ads = new Adsmedia(this);
                    Runnable runnable = new Runnable() {
                        @Override
                        public void run() {
                            if (ads != null) {
                                ads.showInter();
                            }
                        }
                    };
                    new Handler(Looper.getMainLooper()).postDelayed(runnable, DELAY_SHOW);
                } else {
                    ads.showInter();
                }
                // Skips the check-in, database setup and ad scheduling that the normal path does.
                return;
            }

            // Cleared before the delayed task recomputes it.
            rate_prompt = false;
            checkin();
            CycleCalculator.resetToday();
            CycleDatabase.initDatabase(this);
            final Activity a = this;
            // The delayed task still runs if the activity stops within DELAY_SCHEDULE.
            Runnable delayed = new Runnable() {
                @Override
                public void run() {
                    NotifActivity.rescheduleNotifications(a);
                    SyncHelper.sendProfileInfo(a);
                    setPromptRate();
                }
            };
            new Handler(Looper.getMainLooper()).postDelayed(delayed, DELAY_SCHEDULE);
            AppUtils.startSession(this);
            scheduleAdsInit();
        } catch (Exception e) {
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        try {
            // While chatting, the database stays open and the ad object is kept for the return.
            if (chatting) {
                return;
            }
            // Closed on each non-chat stop; onStart opens it again.
            CycleDatabase.closeDatabase();
            // Notifications are rescheduled only when the calculator flagged a change, and the
            // flag is cleared first.
            if (CycleCalculator.notifChanged) {
                CycleCalculator.notifChanged = false;
                NotifActivity.rescheduleNotifications(this);
            }
            // has_account is rechecked only while false; once it is true, the background service
            // is scheduled on every stop.
            if (!has_account) {
                has_account = AppUtils.hasContactPrefs(this);
            }
            if (has_account) {
                Background.scheduleService(this);
            }
            // Dropping the ad object means the next start rebuilds it.
            if (ads != null) {
                ads = null;
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * Builds the ad object DELAY_ADS ms after onStart unless the user has paid access.
     */
    private void scheduleAdsInit() {
        try {
            if (AppUtils.hasPaidAccess(this)) {
                return;
            }
            final Activity a = this;
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    ads = new Adsmedia(a);
                }
            };
            // Runs even if the activity stops before the delay ends.
            new Handler(Looper.getMainLooper()).postDelayed(runnable, DELAY_ADS);
        } catch (Exception e) {
        }
    }

    /**
     * Pulses a view by shrinking it to 60% and back.
     */
    protected void scaleAnimation(View view) {
        try {
            ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(view,
                PropertyValuesHolder.ofFloat("scaleX", 0.6F),
                PropertyValuesHolder.ofFloat("scaleY", 0.6F));
            animator.setDuration(900);
            // Eleven repeats in reverse mode give twelve 900 ms runs, six shrink-and-grow cycles,
            // about 10.8 s in all, after which the view is back at full size.
            animator.setRepeatCount(11);
            animator.setRepeatMode(ObjectAnimator.REVERSE);
            animator.start();
        } catch (Exception e) {
        }
    }

    /**
     * Decides whether onResume should show the rating prompt, from stored answers, the number of
     * stored days and the session counters.
     */
    protected void setPromptRate() {
        try {
            boolean rate_clicked = AppUtils.hasRated(this);
            boolean rate_tapped = AppUtils.shouldShowRatingPrompt(this);
            // No prompt once the user has rated, or when AppUtils.shouldShowRatingPrompt says no.
            if (rate_clicked) {
                return;
            }
            if (!rate_tapped) {
                return;
            }
            int sesscount = AppUtils.getSessionCount(this);
            int runcount = AppUtils.getStartSessionCount(this);
            // With contact prefs, 2 sessions suffice; without them, 3.
            int sess_rate = AppUtils.hasContactPrefs(this) ?
                2
                : 3;
            rate_prompt = false;
            // Needs at least 2 days in the database, and then either enough sessions or a start
            // session count of 4 or more. Example: 3 days, 2 sessions, no account and 4 starts
            // gives a prompt through the start count.
            if (CycleDatabase.countDays() >= 2) {
                if (sesscount >= sess_rate) {
                    rate_prompt = true;
                }
                if (runcount >= 4) {
                    rate_prompt = true;
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Rating dialog shown from onResume; it counts each showing, greets by profile name, and
     * records a positive answer only from the 5-stars button.
     */
    protected void promptRate() {
        try {
            // Cleared first, so the dialog appears once per decision even if the code below fails.
            rate_prompt = false;
            final Activity a = MainActivity.this;
            AppUtils.incrementRatingPromptCount(this);
            final Dialog dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.promptrate);
            String thanks = getResources().getString(R.string.thanks);
            String username = getProfileName();

            // Without a profile name, the version string is used after the thanks text.
            username =
                (AppUtils.isNullOrEmpty(username)) ?
                    getResources().getString(R.string.version) :
                    username;
            username = thanks + " " + username;
            TextView tnote = dialog.findViewById(R.id.version);

            tnote.setText(username);
            TextView msgrate = dialog.findViewById(R.id.text_rate);
            Button go_rate = dialog.findViewById(R.id.rate_go);
            Button no_rate = dialog.findViewById(R.id.rate_no);

            String plain_thanks_option = getResources().getString(R.string.stars);
            String rateus = getResources().getString(R.string.if_useful);
            String rate_text = AppUtils.capitalize(getResources().getString(R.string.rate_us_now));
            String imagine_world = getResources().getString(R.string.imagine_world);
            String go_rate_text = "5 " + plain_thanks_option;
            String no_rate_text = rateus + " " + rate_text + " " + imagine_world + "!";

            go_rate.setText(go_rate_text);
            msgrate.setText(no_rate_text);
            // The 5-stars button records a positive answer through AppUtils; the other button only
            // dismisses.
            go_rate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        dialog.dismiss();
                        AppUtils.recordRatingResponse(a, true);
                    } catch (Exception e) {
                    }
                }
            });
            no_rate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        dialog.dismiss();
                    } catch (Exception e) {
                    }
                }
            });
            dialog.show();
        } catch (Exception e) {
        }
    }

    /**
     * Adds one 28 dp round avatar with 3 dp margins per comma-separated id to the layout; an id of
     * "0" gets only the placeholder image, and any other id loads its photo.
     */
    protected void showOnlineUsers(String users, LinearLayout layout) {
        try {
            if (AppUtils.isNullOrEmpty(users)) {
                return;
            }
            float density = AppUtils.getDensity(this);
            // Sizes are in dp scaled to pixels by the screen density.
            int size = (int) (28.0F * density);
            int margin = (int) (density * 3.0F);
            layout.setVisibility(View.VISIBLE);
            String[] ids = users.split(",");
            // "0" entries are dropped until at most seven remain
            int skip = ids.length - 7;
            // Example: "5,0,0,9,0,0,0,0,3" has nine ids, so skip is 2 and the first two "0"
            // entries are dropped, leaving seven avatars. With fewer "0" entries than the excess,
            // more than seven remain.
            for (int i = 0; i < ids.length; i++) {
                String id = ids[i];
                boolean hasPhoto = !"0".equals(id);
                if (!hasPhoto && skip > 0) {
                    skip--;
                } else {
                    // The photo URL is ApiConstants.photoUrl followed by the id and ".jpg".
                    String url = ApiConstants.photoUrl + id + ".jpg";
                    CircleImageView photo = new CircleImageView(this);
                    photo.setImageResource(R.drawable.person);
                    ViewGroup.MarginLayoutParams params = new LinearLayout.LayoutParams(size, size);
                    params.setMargins(margin, margin, margin, margin);
                    photo.setLayoutParams(params);
                    layout.addView(photo);
                    // Placeholder ids keep the person image and start no download.
                    if (hasPhoto) {
                        getPhotoWithGlide(url, photo);
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Sends a GET for the online users; OnlineUsersCallback later fills the dialog's "users_cont"
     * layout.
     */
    protected void asyncRequest(String assembled, Dialog dialog) {
        try {
            final LinearLayout lineLayout = dialog.findViewById(R.id.users_cont);
            Request request = new Request.Builder()
                .url(assembled)
                .build();
            // enqueue runs the call on OkHttp's worker threads, so the callback must not touch
            // views directly.
            ApiConstants.client
                .newCall(request)
                .enqueue(new OnlineUsersCallback(this, this, lineLayout));
        } catch (Exception e) {
        }
    }

    /**
     * Sends a GET and routes a successful body by code: 18 goes to newCheckinResponse and 17 to
     * checkinResponse; other codes are ignored.
     */
    protected void asyncReq(String assembled, int code) {
        try {
            Request request = new Request.Builder()
                .url(assembled)
                .build();
            ApiConstants.client
                .newCall(request)
                .enqueue(new Callback() {
                    @Override
                    public void onResponse(Call call, Response response) {
                        try {
                            if (response.isSuccessful()) {
                                // The body is read on the worker thread; newCheckinResponse moves
                                // UI work to the main thread itself.
                                final String myResponse = response.body().string();
                                // The code is captured from the enclosing call.
                                switch (code) {
                                    case 18:
                                        newCheckinResponse(myResponse);
                                        break;
                                    case 17:
                                        checkinResponse(myResponse);
                                        break;
                                }
                            }
                            // Closes the response on success and on an unsuccessful status alike;
                            // if reading throws, this step is skipped.
                            AppUtils.closeResponse(response);
                        } catch (Exception e) {
                            AppUtils.showShortToast(MainActivity.this);
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call call, IOException e) {
                        AppUtils.showShortToast(MainActivity.this);
                        e.printStackTrace();
                    }
                });
        } catch (Exception e) {
        }
    }

    /**
     * Check-in sent from every non-chat onStart; the device info is appended after the code in the
     * URL.
     */
    protected void checkin() {
        try {
            String deviceInfo = AppUtils.buildDeviceInfo(this);
            // The "18" in the URL and the routing code 18 match, so the reply goes to
            // newCheckinResponse.
            String assembled = ApiConstants.appUrl + "18" + deviceInfo;
            asyncReq(assembled, 18);
        } catch (Exception e) {
        }
    }

    /**
     * Maps the numeric level onto feature flags. Example: "11" turns on basic, extended and robo
     * but leaves video off; a value that is not a number leaves all flags unchanged.
     */
    protected void checkinResponse(String response) {
        try {
            int level = Integer.parseInt(response);
            // Each flag turns on at its own threshold: 10 basic, 11 extended and robo, 12 video.
            ApiConstants.basicEnabled = level < 10 ? false : true;
            ApiConstants.extendedEnabled = level < 11 ? false : true;
            ApiConstants.roboEnabled = level < 11 ? false : true;
            ApiConstants.videoEnabled = level < 12 ? false : true;
        } catch (Exception e) {
        }
    }

    /**
     * Parses the check-in reply as a JSON array: [0] is the level, [1] the newest available
     * version, [3] an optional news link; index 2 is not read.
     */
    protected void newCheckinResponse(String response) {
        try {
            // A reply that is not an array, or has fewer than two entries, throws here or below,
            // and nothing is updated.
            JSONArray field = new JSONArray(response);
            String levels = field.getString(0);
            String available = field.getString(1);
            String newsLink = "";
            // The news link is read only when there are at least four entries; otherwise it stays
            // empty.
            if (field.length() > 3)
                newsLink = field.getString(3);
            String this_version = AppUtils.getAppVersionName(this);
            checkinResponse(levels);
            // When the available version is greater than the installed one, the update dialog is
            // posted to the UI thread.
            boolean alert = AppUtils.isVersionGreater(available, this_version);
            if (alert) {
                alertDialogUiThread();
            }
            // Called even with an empty link, which updates the stored link and shows no button.
            maybeNewsButton(newsLink);
        } catch (Exception e) {
        }
    }

}
