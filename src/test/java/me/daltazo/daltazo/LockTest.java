/*
 * Exercises, under Robolectric, the keypad that sets a passcode, the keypad that guards settings,
 * and the settings screen's feature switches and paid access lock. Before each test a fresh
 * AppServer from stubs starts and ApiConstants.appUrl is pointed at it; after the test it is
 * stopped. Each test builds an activity, drives its views, then checks stored preferences, started
 * intents and shown dialogs. The helper idle advances the main looper's clock, type presses keypad
 * keys one digit at a time, and prefs() builds PrefsActivity and then idles 600 ms so work it
 * posted in that window has run.
 */
package me.daltazo.daltazo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.widget.SwitchCompat;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Calendar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubs.AppServer;

/** Passcode setup and lock keypads, the settings switches and their paid lock. */
@RunWith(RobolectricTestRunner.class)
public class LockTest {
    AppServer server;
    Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // A new server for every test, with the app URL repointed at it, so one test's server
        // state cannot carry into the next.
        server = AppServer.start();
        ApiConstants.appUrl = server.baseUrl();
        // Reset here because the flag is static; passcodeSetupSavesAMatchingConfirmation relies on
        // it turning true only through its own save.
        CycleCalendar.prefsDirty = false;
    }

    @After
    public void tearDown() {
        server.stop();
    }

    static void idle(long millis) {
        // Advances the paused main looper's clock by the given time and runs every task that falls
        // due in that window.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    static void type(PassCodeView keys, String digits) {
        // One press per character, so "1234" gives four presses: "1", "2", "3" and "4".
        for (char c : digits.toCharArray()) keys.press(String.valueOf(c));
    }

    @Test
    public void passcodeSetupSavesAMatchingConfirmation() {
        PassCodeSetupActivity setup = Robolectric.buildActivity(PassCodeSetupActivity.class).setup().get();
        PassCodeView keys = setup.findViewById(R.id.pass_code_view);
        type(keys, "1234");
        assertNull(AppUtils.getPref(setup, "passcode"));
        // A confirmation that differs from the first entry (4321 against 1234) stores nothing and
        // leaves the screen open.
        type(keys, "4321");
        assertNull(AppUtils.getPref(setup, "passcode"));
        assertFalse(setup.isFinishing());
        // This entry matches the first one, so the code is saved even after the failed try in
        // between, and the screen finishes.
        type(keys, "1234");
        assertEquals("1234", AppUtils.getPref(setup, "passcode"));
        assertTrue(CycleCalendar.prefsDirty);
        assertTrue(setup.isFinishing());
    }

    @Test
    public void settingsLockKeypadOpensSettings() {
        AppUtils.putPref(context, "prefs_access_code", "5678");
        PassCodePrefsActivity lock = Robolectric.buildActivity(PassCodePrefsActivity.class).setup().get();
        PassCodeView keys = lock.findViewById(R.id.pass_code_view);
        // 5677 differs from the stored 5678 only in its last digit, yet no screen is started.
        type(keys, "5677");
        assertNull(shadowOf(lock).getNextStartedActivity());
        type(keys, "5678");
        assertEquals(PrefsActivity.class.getName(), shadowOf(lock).getNextStartedActivity().getComponent().getClassName());
    }

    PrefsActivity prefs() {
        PrefsActivity a = Robolectric.buildActivity(PrefsActivity.class).setup().get();
        idle(600);
        return a;
    }

    @Test
    public void switchesStoreTheirFeatures() {
        // A birth year 25 years back; with it the chat switch is expected to start checked.
        AppUtils.putPref(context, "birthyear", String.valueOf(Calendar.getInstance().get(Calendar.YEAR) - 25));
        PrefsActivity a = prefs();
        SwitchCompat chat = a.findViewById(R.id.chat_switch);
        assertTrue(chat.isChecked());
        // Unchecking writes "0" under prefs_chat, and isPrefEnabled then reads that key as off.
        chat.setChecked(false);
        assertEquals("0", AppUtils.getPref(a, "prefs_chat"));
        assertFalse(PrefsActivity.isPrefEnabled("prefs_chat", a));
    }

    @Test
    public void featuresDefaultOffUnder14() {
        // A birth year 12 years back: the sex switch starts unchecked and the stored quiz
        // preference is "0".
        AppUtils.putPref(context, "birthyear", String.valueOf(Calendar.getInstance().get(Calendar.YEAR) - 12));
        PrefsActivity a = prefs();
        assertFalse(((SwitchCompat) a.findViewById(R.id.sex_switch)).isChecked());
        assertEquals("0", AppUtils.getPref(a, "prefs_quiz"));
    }

    @Test
    public void settingsLockNeedsPaymentAndStaysUnpaid() throws Exception {
        PrefsActivity a = prefs();
        SwitchCompat access = a.findViewById(R.id.access_switch);
        access.setChecked(true);
        // Polls for up to 5 s of real time, 20 ms per round, running the main looper each round,
        // because the paywall only shows once real time has passed and not just the looper's
        // clock.
        long end = System.currentTimeMillis() + 5000;
        Dialog paywall = null;
        while (paywall == null && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            Dialog d = ShadowDialog.getLatestDialog();
            if (d != null && d.isShowing()) paywall = d;
        }
        assertNotNull(paywall.findViewById(R.id.dialog_button));
        // Without a paid flag the switch springs back off and nothing is stored as paid.
        assertFalse(access.isChecked());
        assertNull(AppUtils.getPref(a, "prefs_paid_access"));
        // The paywall button is expected to start a VIEW intent whose address begins with
        // ApiConstants.payUrl.
        paywall.findViewById(R.id.dialog_button).performClick();
        Intent pay = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, pay.getAction());
        assertTrue(pay.getDataString().startsWith(ApiConstants.payUrl));
    }

    @Test
    public void paidAccessShowsTheCodeField() {
        // paid only in this test: the stand-in server never reports payment
        AppUtils.putPref(context, "prefs_paid_access", "1");
        PrefsActivity a = prefs();
        ((SwitchCompat) a.findViewById(R.id.access_switch)).setChecked(true);
        // With prefs_paid_access at "1", the switch stays on, stores "1" under prefs_access and
        // shows the access panel.
        assertEquals("1", AppUtils.getPref(a, "prefs_access"));
        assertEquals(View.VISIBLE, a.findViewById(R.id.access_panel).getVisibility());
    }
}
