package me.daltazo.daltazo;

import static me.daltazo.daltazo.FaqTest.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubs.AppServer;

@RunWith(RobolectricTestRunner.class)
public class HelpTest {

    static String shown(View row, int id) {
        TextView t = row.findViewById(id);
        // Returns null for a hidden view. Own messages fill only bodyText and support replies only
        // titleText, so this tells the two apart.
        return t.getVisibility() == View.VISIBLE ? t.getText().toString() : null;
    }

    @Test
    public void threadShowsOwnAndSupportMessagesApartAndSendingAddsToIt() throws Exception {
        AppServer server = CoinsTest.appServer();
        try {
            // Flag 1 marks the user's own message, and flag 0 a support reply.
            server.helpThreads.put("dev1", new JSONArray("[[\"My reminder is late\",1,1700000000],[\"Check the alarm time\",0,1700000100]]"));
            HelpActivity a = Robolectric.buildActivity(HelpActivity.class).setup().get();
            ListView list = a.findViewById(ViewIds.helpList);
            // The rows change on the UI thread only: when the reply is posted there, the list has none yet.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // Waits in real time until the looper has something queued, which is the posted reply.
            long end = System.currentTimeMillis() + 5000;
            while (shadowOf(Looper.getMainLooper()).isIdle() && System.currentTimeMillis() < end) Thread.sleep(10);
            // The reply is queued but has not run, so the list is still empty.
            assertEquals(0, list.getAdapter().getCount());
            await(() -> list.getAdapter().getCount() == 2);
            View own = list.getAdapter().getView(0, null, list);
            View support = list.getAdapter().getView(1, null, list);
            assertEquals("My reminder is late", shown(own, ViewIds.bodyText));
            assertEquals(null, shown(own, ViewIds.titleText));
            assertEquals("Check the alarm time", shown(support, ViewIds.titleText));
            assertEquals(null, shown(support, ViewIds.bodyText));

            EditText input = a.findViewById(ViewIds.searchInput);
            a.findViewById(ViewIds.searchButton).performClick();
            // An empty field only shows the toast and sends nothing.
            assertEquals(a.getString(StringIds.searchEmpty), ShadowToast.getTextOfLatestToast());
            input.setText("Thanks, it works");
            a.findViewById(ViewIds.searchButton).performClick();
            await(() -> a.getString(StringIds.searchSent).equals(ShadowToast.getTextOfLatestToast()));
            JSONArray thread = server.helpThreads.get("dev1");
            assertEquals(3, thread.length());
            // The sent text becomes the third entry, with the message at index 0.
            assertEquals("Thanks, it works", thread.getJSONArray(2).getString(0));
        } finally {
            server.stop();
        }
    }
}
