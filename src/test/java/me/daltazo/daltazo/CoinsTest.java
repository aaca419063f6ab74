/*
 * Robolectric tests for the coins screen and for the info slots that cost coins to unlock.
 * appServer() gives the device the id "dev1" and points the app's URLs at a freshly started
 * AppServer. Every test that calls it stops that server in a finally block. The balance test seeds
 * server and local coin counts, then follows rewards, buying and the navigation buttons. The slot
 * tests keep their state in shared preferences: "coins", "infolocks" and the chosen marker icons.
 * That state is read back through the activities and CycleCalendar.
 */
package me.daltazo.daltazo;

import static me.daltazo.daltazo.FaqTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.AppServer;

@RunWith(RobolectricTestRunner.class)
public class CoinsTest {

    /**
     * getNextStartedActivity takes the intent off the shadow's queue, so each call checks the next
     * navigation in order.
     */
    static String started(Activity a) {
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    /** Names this device "dev1" and points the app's server URL at a new app server stand-in. */
    static AppServer appServer() throws IOException {
        Context ctx = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID, "dev1");
        AppServer server = AppServer.start();
        ApiConstants.appUrl = server.baseUrl();
        ApiConstants.videoThumbUrl = server.baseUrl() + "99&vi=";
        return server;
    }

    /**
     * The Application context: preferences written through it are the ones the activities read.
     */
    Context ctx = RuntimeEnvironment.getApplication();

    @Test
    public void balanceAddsEarnedAndServerCoinsLessSpent() throws Exception {
        AppServer server = appServer();
        try {
            server.coins.put("dev1", 2);
            AppUtils.putPref(ctx, "coins", "50");
            AppUtils.putPref(ctx, "coins_spent", "30");
            CoinsActivity a = Robolectric.buildActivity(CoinsActivity.class).setup().get();
            TextView status = a.findViewById(ViewIds.statusView);
            // The balance appears only after the server reply, so the test waits on the looper.
            // 2020 here and 2120 later both equal 2000 + earned − spent, with earned 50 and spent
            // 30, so the server's 2 counts as 2000.
            await(() -> "2020".equals(status.getText().toString()));

            // The ad stand-in never fills: the watch button says so; each completed view adds 50.
            a.findViewById(ViewIds.watchButton).performClick();
            // No ad is loaded, so the click only shows the toast and adds no coins.
            assertEquals(a.getString(AppResourceIds.noAdsMessage), ShadowToast.getTextOfLatestToast());
            // The reward callback is called directly, twice, with null arguments. Each call adds
            // 50 to the "coins" pref, taking it from 50 to 150.
            a.onUserRewarded(null, null);
            a.onUserRewarded(null, null);
            await(() -> "2120".equals(status.getText().toString()));
            assertEquals("150", AppUtils.getPref(a, "coins"));

            // Buying opens the pay page for this device; the balance stays.
            a.findViewById(ViewIds.buyButton).performClick();
            Intent pay = shadowOf(a).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, pay.getAction());
            // The device id in the pay URL is the ANDROID_ID set in appServer().
            assertTrue(pay.getDataString().startsWith(ApiConstants.payUrl + "&mobid=dev1&lang="));
            assertEquals(2120, CoinsActivity.getCoins(a));

            a.findViewById(ViewIds.moodButton).performClick();
            assertEquals(MoodPickerActivity.class.getName(), started(a));
            a.findViewById(ViewIds.calendarButton).performClick();
            assertEquals(InfoActivity.class.getName(), started(a));
        } finally {
            server.stop();
        }
    }

    /**
     * Opens the info screen and waits until its options scroll is visible (0 is View.VISIBLE). It
     * then taps slot n, whose id is looked up by name.
     */
    InfoActivity openSlot(int n) {
        InfoActivity a = Robolectric.buildActivity(InfoActivity.class).setup().get();
        await(() -> a.findViewById(ViewIds.optionsScroll).getVisibility() == 0);
        a.findViewById(AppUtils.getResourceId(a, "id", "cal_info_option" + n)).performClick();
        return a;
    }

    @Test
    public void lockedSlotCostsFiftyThenTakesAMarkerType() {
        AppUtils.putPref(ctx, "coins", "40");
        InfoActivity poor = openSlot(3);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(ViewIds.dialogButton).performClick();
        // With 40 coins, fewer than the 50 needed, the dialog sends the user to the coins screen
        // and nothing is bought.
        assertEquals(CoinsActivity.class.getName(), started(poor));
        assertNull(AppUtils.getPref(ctx, "infolocks"));
        assertEquals(40, CoinsActivity.getCoins(poor));

        AppUtils.putPref(ctx, "coins", "60");
        InfoActivity a = openSlot(3);
        ShadowDialog.getLatestDialog().findViewById(ViewIds.dialogButton).performClick();
        // 60 − 50 leaves 10.
        assertEquals(10, CoinsActivity.getCoins(a));
        // Slot 3 maps to character index 2, which turns from 1 to 0; the other 29 characters stay
        // 1.
        assertEquals("110111111111111111111111111111", AppUtils.getPref(a, "infolocks"));

        // Once unlocked, tapping slot 3 again shows its radio container, where a marker type can
        // be chosen.
        a.findViewById(AppUtils.getResourceId(a, "id", "cal_info_option3")).performClick();
        ViewGroup box = a.findViewById(AppUtils.getResourceId(a, "id", "radio_container_3"));
        ((RadioGroup) box.getChildAt(0)).check(ViewIds.radioTypeThree);
        // Choosing type three in slot 3 stores 102 under "icon_fertile", and CycleCalendar reads
        // the same value back.
        assertEquals("102", AppUtils.getPref(a, "icon_fertile"));
        assertEquals(102, CycleCalendar.getIconChoice(7));
        TextView label = a.findViewById(AppUtils.getResourceId(a, "id", "cal_info_text_option3"));
        assertEquals(a.getString(AppResourceIds.typeThreeLabel), label.getText().toString());
    }

    @Test
    public void markerTypeMovedToAnotherSlotStaysThere() {
        // The first two characters are 0, so slots 1 and 2 open without the purchase dialog.
        AppUtils.putPref(ctx, "infolocks", "001111111111111111111111111111");   // slots 1 and 2 bought
        InfoActivity a = openSlot(1);
        ViewGroup box = a.findViewById(AppUtils.getResourceId(a, "id", "radio_container_1"));
        ((RadioGroup) box.getChildAt(0)).check(ViewIds.radioTypeOne);
        a.findViewById(AppUtils.getResourceId(a, "id", "cal_info_option2")).performClick();
        box = a.findViewById(AppUtils.getResourceId(a, "id", "radio_container_2"));
        ((RadioGroup) box.getChildAt(0)).check(ViewIds.radioTypeOne);   // type one moves to slot 2
        TextView label = a.findViewById(AppUtils.getResourceId(a, "id", "cal_info_text_option1"));
        // When type one moves to slot 2, slot 1's label falls back to the generic option text.
        assertEquals(a.getString(AppResourceIds.option), label.getText().toString());

        CalendarTest.idle(300);   // the first panel is gone
        a.findViewById(AppUtils.getResourceId(a, "id", "cal_info_option1")).performClick();
        box = a.findViewById(AppUtils.getResourceId(a, "id", "radio_container_1"));
        ((RadioGroup) box.getChildAt(0)).check(ViewIds.radioTypeTwo);
        // After slot 1 takes type two, both choices are read back through CycleCalendar, and type
        // one stays with slot 2.
        assertEquals(101, CycleCalendar.getIconChoice(5));
        assertEquals(100, CycleCalendar.getIconChoice(6));
    }
}
