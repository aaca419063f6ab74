/*
 * Tests the question screen Robo and the token shop Roboshop against a RoboServer from stubs.
 * Before each test the Robo URLs are pointed at the server, the device id is set to "dev1" and the
 * user's e-mail is stored; after the test the server stops. The search test seeds tokens and an
 * earlier answer on the server, then checks the balance, the list of questions and answers, and
 * the dialogs for a too-short query and for no tokens. The shop test waits for prices, opens a
 * plan and checks that the pay page loads in ChildActivity without changing the balance.
 */
package me.daltazo.daltazo;

import static me.daltazo.daltazo.FaqTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.widget.EditText;
import android.widget.TextView;

import java.net.URL;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubs.RoboServer;

@RunWith(RobolectricTestRunner.class)
public class RoboTest {

    static final String USER = "ann+1@mail.example";
    Context ctx = RuntimeEnvironment.getApplication();
    RoboServer robo;

    @Before
    public void start() throws Exception {
        robo = new RoboServer();
        // roboUrl ends in "?ac=" so the app can append the action code to it.
        ApiConstants.roboUrl = robo.url() + "?ac=";
        ApiConstants.roboPriceUrl = robo.url() + "pay/price";
        ApiConstants.roboPayUrl = robo.url() + "pay/?&prod=";
        // This device id shows up as mobid=dev1 in the pay page address checked below.
        Settings.Secure.putString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID, "dev1");
        AppUtils.putPref(ctx, "email_me", USER);
    }

    @After
    public void stop() {
        robo.stop();
    }

    static String dialogText() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(ViewIds.dialogMessage)).getText().toString();
    }

    @Test
    public void searchSpendsATokenAndAddsTheAnswer() throws Exception {
        robo.tokens.put(USER, 2); // paid, as a completed payment would leave it
        // An answer got on another device arrives with the balance (ac=37).
        new URL(robo.url() + "?ac=38&uid=ann%2B1%40mail.example&mobid=tablet&qqq=fertile%20days").openStream().close();
        Robo a = Robolectric.buildActivity(Robo.class).setup().get();
        TextView tokens = a.findViewById(ViewIds.tokensText);
        // The request above spent one of the two tokens, so the screen shows 1, and the list holds
        // that question followed by its answer.
        await(() -> tokens.getText().toString().endsWith(": 1"));
        assertEquals(2, a.adapter.getCount());
        assertEquals("fertile days", a.items.get(0));

        EditText field = a.findViewById(AppUtils.getResourceId(a, "id", "robosearch"));
        field.setText("ab");
        a.findViewById(ViewIds.searchButton).performClick();
        // A two-letter query is turned down with a dialog before any token is spent.
        assertEquals(a.getString(AppResourceIds.queryTooShort), dialogText());

        field.setText("period cramps");
        a.findViewById(ViewIds.searchButton).performClick();
        // The list grows from 2 to 4: the new question and its answer go in front of the old pair.
        await(() -> a.adapter.getCount() == 4);
        assertEquals("period cramps", a.items.get(0));
        assertTrue(((String) a.items.get(1)).startsWith("Cramps"));
        await(() -> tokens.getText().toString().endsWith(": 0"));
        // The server's balance also reaches 0, not just the shown text.
        assertEquals(0, robo.tokens(USER));

        field.setText("late period");
        a.findViewById(ViewIds.searchButton).performClick();
        // With the balance at 0 the next search only shows the no-tokens dialog.
        assertEquals(a.getString(AppResourceIds.noTokens), dialogText());
    }

    @Test
    public void shopShowsPricesAndAPlanOpensThePayPageWithoutTokens() {
        Roboshop shop = Robolectric.buildActivity(Roboshop.class).setup().get();
        TextView small = shop.findViewById(ViewIds.smallPlanPrice);
        // The price arrives from the server asynchronously, so the test waits for the exact text.
        await(() -> "USD 1.99".equals(small.getText().toString()));
        shop.findViewById(ViewIds.mediumPlan).performClick();
        Intent page = shadowOf(shop).getNextStartedActivity();
        assertEquals(ChildActivity.class.getName(), page.getComponent().getClassName());
        // The medium plan maps to prod=11, followed by the device id.
        assertTrue(page.getStringExtra("url").startsWith(robo.url() + "pay/?&prod=11&mobid=dev1"));
        ChildActivity child = Robolectric.buildActivity(ChildActivity.class, page).setup().get();
        assertEquals(page.getStringExtra("url"), shadowOf(child.webView).getLastLoadedUrl());
        // Opening the pay page adds no tokens; only a completed payment would.
        assertEquals(0, robo.tokens(USER));
    }
}
