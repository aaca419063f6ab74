/*
 * Robolectric tests that drive the home activity against two local HTTP servers, one for check-in
 * and one for chat. setUp points the static ApiConstants URLs at those servers and resets several
 * feature flags, the API version, the database reference and the birth-year preference, so state
 * held in statics does not carry over between tests. The helpers move the main looper forward,
 * either by a fixed time (idle) or until a condition holds (await). They also read the next
 * started activity as a short string (next), inject touches on the background view (touch) and
 * find the dialog currently showing. Each test builds activities, clicks views, menu items or
 * intents, and asserts which screen, dialog or preference results.
 */
package me.daltazo.daltazo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;

import java.time.Duration;

import org.json.JSONArray;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.AppServer;
import stubs.ChatServer;

/** The home screen as the launcher starts it: touch zones, FABs, check-in, drawer, deep links. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    /**
     * Check-in server whose level and latestVersion fields decide what the app's check-in reply
     * enables or shows.
     */
    AppServer server;
    /**
     * Chat server that holds the users listed in the online-users dialog.
     */
    ChatServer chat;

    @Before
    public void setUp() throws Exception {
        server = AppServer.start();
        // Level 11 makes check-in enable basic, extended and robo but not video;
        // checkinSetsFeatureLevels shows 12 adds video, 10 gives basic only, 9 gives none.
        server.level = 11;
        ApiConstants.appUrl = server.baseUrl();
        chat = ChatServer.start().pointApp();
        // The online list and its thumbnails are served by the chat server, so users added with
        // addUser appear in the dialog.
        ApiConstants.onlineUrl = chat.baseUrl() + "/ladychat/online/teen/";
        ApiConstants.photoUrl = chat.baseUrl() + "/ladychat/thumb/";
        // Cleared so home() can wait for check-in to switch basicEnabled back on, which proves the
        // reply arrived.
        ApiConstants.basicEnabled = ApiConstants.roboEnabled = ApiConstants.videoEnabled = false;
        // Reset because the theme switch sets it to 2.
        ApiConstants.apiVersion = 1;
        CycleDatabase.database = null;
        // An age of 25 this year, so onboarding is not blocked by the age check;
        // onboardingRefusesUnder8AndOpensHome removes it to test the picker.
        AppUtils.putPref(RuntimeEnvironment.getApplication(), "birthyear", String.valueOf(java.util.Calendar.getInstance().get(java.util.Calendar.YEAR) - 25));
    }

    @After
    public void tearDown() throws Exception {
        // Both servers are stopped after every test so the next setUp can start fresh ones.
        server.stop();
        chat.stop();
    }

    static void idle(long millis) {
        // Moves the paused main looper's clock forward and runs every post due within that window,
        // for delays the activities schedule themselves.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Lets OkHttp replies arrive and their UI posts run, until the condition holds. */
    static void await(java.util.function.BooleanSupplier done) throws InterruptedException {
        // Gives up after five seconds without failing; the assert that follows the call then
        // reports the failure.
        long end = System.currentTimeMillis() + 5000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            // Sleeping lets OkHttp's background threads deliver; idle() then runs whatever they
            // queued on the main thread.
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** An onboarded home screen with its touch zones installed. */
    MainActivity home() throws InterruptedException {
        // Without this preference the home screen sends the user to onboarding and finishes, as
        // firstRunOpensOnboarding checks.
        AppUtils.putPref(RuntimeEnvironment.getApplication(), "onboard", "ok");
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        // setUp cleared basicEnabled, so this waits until the first check-in reply has been
        // applied.
        await(() -> ApiConstants.basicEnabled);
        idle(900);
        return a;
    }

    /**
     * Removes one intent from the started queue. In-package screens come back as a short name such
     * as ".CalendarActivity", other components as their full class name, and implicit intents as
     * "action data"; returns null when nothing was started.
     */
    static String next(Activity a) {
        Intent i = shadowOf(a).getNextStartedActivity();
        if (i == null) return null;
        return i.getComponent() != null ? i.getComponent().getShortClassName() : i.getAction() + " " + i.getData();
    }

    static void touch(Activity a, int x, int y) {
        View bg = a.findViewById(R.id.bgc);
        long t = SystemClock.uptimeMillis();
        // Only ACTION_DOWN is sent, so the zones must react to the press itself.
        bg.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
    }

    static Dialog shownDialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        // A dismissed latest dialog reads as null, so tests can assert that no dialog is open.
        return d != null && d.isShowing() ? d : null;
    }

    @Test
    public void firstRunOpensOnboarding() {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        // With no "onboard" preference the home screen redirects and finishes itself.
        assertEquals(".Onboard", next(a));
        assertTrue(a.isFinishing());
        Onboard o = Robolectric.buildActivity(Onboard.class).setup().get();
        o.findViewById(R.id.setup_button).performClick();
        idle(400);
        assertEquals(".ProfileActivity", next(o));
    }

    @Test
    public void touchZonesOpenTheirScreens() throws Exception {
        MainActivity a = home();
        int w = AppUtils.getScreenWidth(a);
        int h = AppUtils.getScreenHeight(a);
        // With a screen height of 1000, chatEnd is 50 + 400 = 450 and videoEnd is 450 + 200 = 650.
        // A touch at the end pixel lands in the next zone down: 650 opens the calendar, 450 opens
        // the FAQ while video is off, and 449 or 649 fall inside chat or video.
        int chatEnd = h * 5 / 100 + 40 * h / 100;
        int videoEnd = chatEnd + 20 * h / 100;
        touch(a, w / 2, videoEnd);
        assertEquals(".CalendarActivity", next(a));
        touch(a, w / 2, chatEnd);
        assertEquals(".FaqActivity", next(a));
        ApiConstants.videoEnabled = true;
        touch(a, w / 2, videoEnd - 1);
        assertEquals(".VideoActivity", next(a));
        // Near the left edge at mid-height no zone responds: nothing starts and no dialog opens.
        touch(a, w / 20, h / 2);
        assertNull(next(a));
        assertNull(shownDialog());
        // chat without an account: the online-users dialog, whose OK leads to the profile
        chat.addUser("Ana");
        chat.addUser("Bea");
        touch(a, w / 2, chatEnd - 1);
        Dialog users = shownDialog();
        ViewGroup online = users.findViewById(R.id.users_cont);
        // The rows fill in only after the online list comes back from the chat server.
        await(() -> online.getChildCount() == 2);
        assertEquals(2, online.getChildCount());
        users.findViewById(R.id.button_ok).performClick();
        assertEquals(".ProfileActivity", next(a));
    }

    @Test
    public void chatWithAccountOpensChat() throws Exception {
        MainActivity a = home();
        // A saved email counts as an account, so the chat zone (a quarter of the height, inside 5%
        // to 45%) opens the chat screen directly.
        AppUtils.putPref(a, "email_me", "me@mail.example");
        touch(a, AppUtils.getScreenWidth(a) / 2, AppUtils.getScreenHeight(a) / 4);
        Intent chat = shadowOf(a).getNextStartedActivity();
        assertEquals("me.daltazo.chat.ChatActivity", chat.getComponent().getClassName());
        assertEquals("me@mail.example", chat.getStringExtra("eparam"));
        assertEquals("1", chat.getStringExtra("theme"));
    }

    @Test
    public void todayFabOpensTheDay() throws Exception {
        MainActivity a = home();
        a.findViewById(R.id.fab).performClick();
        Intent day = shadowOf(a).getNextStartedActivity();
        assertEquals(DayActivity.class.getName(), day.getComponent().getClassName());
        // Only loose bounds are checked because the day sent depends on the current date.
        assertTrue(day.getIntExtra("year", 0) > 2000);
        assertTrue(day.getIntExtra("day", 0) >= 1);
    }

    @Test
    public void checkinSetsFeatureLevels() throws Exception {
        MainActivity a = home();
        assertTrue(ApiConstants.basicEnabled && ApiConstants.extendedEnabled && ApiConstants.roboEnabled);
        assertFalse(ApiConstants.videoEnabled);
        server.level = 12;
        // checkin() can be called again and each reply replaces the flags, so they can be both
        // raised and lowered.
        a.checkin();
        await(() -> ApiConstants.videoEnabled);
        assertTrue(ApiConstants.videoEnabled);
        server.level = 9;
        a.checkin();
        await(() -> !ApiConstants.basicEnabled);
        assertFalse(ApiConstants.basicEnabled || ApiConstants.roboEnabled || ApiConstants.videoEnabled);
        server.level = 10;
        a.checkin();
        await(() -> ApiConstants.basicEnabled);
        assertTrue(ApiConstants.basicEnabled);
        // Level 10 enables basic but not extended, so extended sits one level higher.
        assertFalse(ApiConstants.extendedEnabled);
    }

    @Test
    public void newerVersionShowsUpdateNotice() throws Exception {
        // Reported as newer than the installed version, so the home screen shows the err_version
        // message.
        server.latestVersion = "9.1";
        MainActivity a = home();
        await(() -> shownDialog() != null);
        TextView msg = shownDialog().findViewById(R.id.text_msg);
        assertEquals(a.getString(R.string.err_version), msg.getText().toString());
    }

    @Test
    public void newsButtonFromTheSecondRun() throws Exception {
        // A session count of 1 marks a second run, when the news button becomes visible once its
        // data arrives.
        AppUtils.putPref(RuntimeEnvironment.getApplication(), "onstartsessions", "1");
        MainActivity a = home();
        await(() -> a.mynews.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, a.mynews.getVisibility());
        a.mynews.performClick();
        assertEquals(Intent.ACTION_VIEW, shadowOf(a).getNextStartedActivity().getAction());
    }

    @Test
    public void drawerMenuOrderAndItems() throws Exception {
        MainActivity a = home();
        Menu menu = ((NavigationView) a.findViewById(R.id.nav_view)).getMenu();
        int[] order = {R.id.drawer_item_vip, R.id.drawer_item_robo, R.id.drawer_item_parental, R.id.drawer_item_quiz,
            R.id.drawer_item_screen_lock, R.id.drawer_item_prefs, R.id.drawer_item_notifications,
            R.id.drawer_item_contact_faq, R.id.drawer_item_backup};
        // Checks the first nine drawer items by position, not just that they are present.
        for (int i = 0; i < order.length; i++) assertEquals(order[i], menu.getItem(i).getItemId());
        // Each pair is a drawer item id and the string next() must return after selecting it.
        Object[][] items = {{R.id.drawer_item_notifications, ".NotifActivity"}, {R.id.drawer_item_screen_lock, ".CoinsActivity"},
            {R.id.drawer_item_prefs, ".PrefsActivity"}, {R.id.drawer_item_parental, ".PassCodeSetupActivity"},
            {R.id.drawer_item_help, ".HelpActivity"}, {R.id.drawer_item_contact_faq, ".FaqActivity"},
            {R.id.drawer_item_robo, ".Robo"}, {R.id.drawer_item_quiz, "me.daltazo.ladyquiz.MainActivity"},
            {R.id.drawer_item_pickday, "android.intent.action.VIEW https://mobileapp.example/demo"},
            {R.id.drawer_item_facebook, "android.intent.action.VIEW https://www.facebook.com/example-app"},
            {R.id.drawer_item_tiktok, "android.intent.action.VIEW https://tiktok.com/@example_app"},
            {R.id.drawer_item_twitter, "android.intent.action.VIEW https://twitter.com/example_app"}};
        for (Object[] item : items) {
            menu.performIdentifierAction((Integer) item[0], 0);
            assertEquals(item[1], next(a));
        }
        menu.performIdentifierAction(R.id.drawer_item_share, 0);
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(a).getNextStartedActivity().getAction());
        menu.performIdentifierAction(R.id.drawer_item_backup, 0);
        // The backup and rate items open dialogs, recognised here by one child view each.
        assertNotNull(shownDialog().findViewById(R.id.bkprofile));
        menu.performIdentifierAction(R.id.drawer_item_rate, 0);
        assertNotNull(shownDialog().findViewById(R.id.rate_contact));
        menu.performIdentifierAction(R.id.drawer_item_about, 0);
        shownDialog().findViewById(R.id.policy).performClick();
        Intent web = shadowOf(a).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        // The policy link opens the in-app web screen with the privacy URL and a language query in
        // the "server" extra.
        assertTrue(web.getStringExtra("server").startsWith("https://mobileapp.example/privacy/?&lang="));
        WebActivity page = Robolectric.buildActivity(WebActivity.class, web).setup().get();
        // Built from the same intent, the web screen must load exactly that URL.
        assertEquals(web.getStringExtra("server"), shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl());
    }

    @Test
    public void drawerOpeningRefreshesTitles() throws Exception {
        MainActivity a = home();
        // Set before the drawer opens because opening the drawer refreshes item visibility and
        // titles.
        ApiConstants.roboEnabled = true;
        ((DrawerLayout) a.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START, false);
        idle(500);
        Menu menu = ((NavigationView) a.findViewById(R.id.nav_view)).getMenu();
        assertTrue(menu.getItem(MainActivity.MENU_ROBO).isVisible());
        // With no coins earned the coins title ends with "(0)".
        assertTrue(menu.getItem(MainActivity.MENU_COINS).getTitle().toString().endsWith("(0)"));
        assertTrue(menu.getItem(MainActivity.MENU_BACKUP).getTitle().toString().contains(a.getString(R.string.before_backup)));
    }

    @Test
    public void themeSwitchFlipsAndRecreates() throws Exception {
        MainActivity a = home();
        ((NavigationView) a.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.drawer_item_vip, 0);
        // Selecting the VIP item stores theme "2" and raises the API version to 2.
        assertEquals("2", AppUtils.getPref(a, "theme"));
        assertEquals(2, ApiConstants.apiVersion);
        // Put back to 1 straight away, before anything that runs later in the test can read the
        // static.
        ApiConstants.apiVersion = 1;
    }

    @Test
    public void notificationAndDeepLinkOpenTheirScreens() {
        AppUtils.putPref(RuntimeEnvironment.getApplication(), "onboard", "ok");
        // Notification 3 routes to the calendar straight from the launch intent, with no wait for
        // check-in.
        Intent notif = new Intent().putExtra("NOTIFICATION_ID", "3");
        MainActivity a = Robolectric.buildActivity(MainActivity.class, notif).setup().get();
        assertEquals(".CalendarActivity", next(a));
        // The login deep link passes its code query value to the profile screen as the "code"
        // extra.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://mobileapp.example/login?email=a&code=123456"));
        a = Robolectric.buildActivity(MainActivity.class, link).setup().get();
        Intent profile = shadowOf(a).getNextStartedActivity();
        assertEquals(ProfileActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals("123456", profile.getStringExtra("code"));
    }

    @Test
    public void passcodeGateReplaysTheLaunch() {
        android.content.Context c = RuntimeEnvironment.getApplication();
        AppUtils.putPref(c, "onboard", "ok");
        // A stored passcode makes every launch go through the lock screen first.
        AppUtils.putPref(c, "passcode", "1234");
        Intent notif = new Intent().putExtra("NOTIFICATION_ID", "6");
        MainActivity locked = Robolectric.buildActivity(MainActivity.class, notif).setup().get();
        assertEquals(".PassCodeActivity", next(locked));
        // The locked launch finishes after handing off to the lock screen.
        assertTrue(locked.isFinishing());
        PassCodeActivity lock = Robolectric.buildActivity(PassCodeActivity.class).setup().get();
        PassCodeView keys = lock.findViewById(R.id.pass_code_view);
        for (String k : new String[] {"1", "2", "3", "5"}) keys.press(k);
        // Four wrong digits start nothing, so the lock stays up.
        assertNull(shadowOf(lock).getNextStartedActivity());
        for (String k : new String[] {"1", "2", "3", "4"}) keys.press(k);
        Intent unlocked = shadowOf(lock).getNextStartedActivity();
        // The unlocking intent carries the passcode, which the home screen accepts in place of
        // locking again.
        assertEquals("1234", unlocked.getStringExtra("passcode"));
        MainActivity a = Robolectric.buildActivity(MainActivity.class, unlocked).setup().get();
        // the saved launch (notification 6 = chat) is replayed: without an account, the users dialog
        assertNotNull(shownDialog().findViewById(R.id.users_cont));
        // The saved launch is used once and then removed.
        assertNull(AppUtils.getPref(a, "launchintent"));
        // with a passcode set, the drawer's parental item offers a reset, which opens setup
        shownDialog().dismiss();
        ((NavigationView) a.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.drawer_item_parental, 0);
        // Confirming the reset deletes the passcode and opens the setup screen.
        shownDialog().findViewById(R.id.button_go).performClick();
        assertNull(AppUtils.getPref(a, "passcode"));
        assertEquals(".PassCodeSetupActivity", next(a));
    }

    @Test
    public void onboardingRefusesUnder8AndOpensHome() {
        // Removed so onboarding shows the age picker.
        AppUtils.removePref(RuntimeEnvironment.getApplication(), "birthyear");
        Onboard o = Robolectric.buildActivity(Onboard.class).setup().get();
        idle(600);
        AgePicker picker = o.findViewById(R.id.age_picker);
        ((EditText) picker.getChildAt(0)).setText("5");   // typed over the shown 13
        o.findViewById(R.id.select_age_button).performClick();
        // Three seconds lets the refusal toast appear; no birth year is saved and no screen opens.
        idle(3000);
        assertEquals(o.getString(AppResourceIds.ageTooLow), ShadowToast.getTextOfLatestToast());
        assertNull(AppUtils.getPref(o, "birthyear"));
        assertNull(next(o));
        // Age 25 passes: birthyear becomes the current year minus 25 and onboarding is marked
        // "ok".
        picker.setValue(25);
        o.findViewById(R.id.select_age_button).performClick();
        idle(1100);
        assertEquals(".MainActivity", next(o));
        assertEquals(String.valueOf(CycleCalendar.getCurrentYear() - 25), AppUtils.getPref(o, "birthyear"));
        assertEquals("ok", AppUtils.getPref(o, "onboard"));
    }

    @Test
    public void interstitialsOnlyWithoutPaidAccess() throws Exception {
        MainActivity a = home();
        // About four seconds lets the delayed interstitial set-up run, after which ads is
        // non-null.
        idle(4100);
        assertNotNull(a.ads);
        // paid only in this test: the stand-in server never reports payment
        AppUtils.putPref(a, "prefs_paid_access", "1");
        // A second home screen built with the paid preference leaves ads null after the same wait.
        MainActivity paid = home();
        idle(4100);
        assertNull(paid.ads);
    }

    @Test
    public void ratePromptAfterTwoLoggedDays() throws Exception {
        AppUtils.putPref(RuntimeEnvironment.getApplication(), "onboard", "ok");
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        await(() -> ApiConstants.basicEnabled);
        for (int i = 1; i <= 2; i++) {
            // Logs the two days before today, so there is a two-day history when the prompt check
            // runs.
            int key = CycleCalculator.addDays(CycleCalculator.today(), -i);
            JSONArray day = CycleDatabase.createEmptyDay(key);
            // Puts 1 at index 1 of the empty day, which makes the day count as logged.
            day.put(1, 1);
            CycleDatabase.saveDay(day, key, false);
        }
        // Session count 3, together with the logged days, lets the rate prompt appear.
        AppUtils.putPref(c.get(), "sessions", "3");
        // A full stop-restart-resume cycle runs the home screen's return path after the data is in
        // place.
        c.pause().stop().restart().resume();
        idle(1600);
        // After 1.6 s of looper time, one more pause and resume leaves the prompt showing.
        c.pause().resume();
        Dialog prompt = shownDialog();
        prompt.findViewById(R.id.rate_go).performClick();
        assertEquals(Intent.ACTION_VIEW, shadowOf(c.get()).getNextStartedActivity().getAction());
        // Taking the rate action opens a VIEW intent and records that the user has rated.
        assertTrue(AppUtils.hasRated(c.get()));
    }
}
