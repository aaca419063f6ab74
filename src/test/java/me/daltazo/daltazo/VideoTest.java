/*
 * Checks the video screen against the local app server from CoinsTest: a single video the server
 * lists becomes the list's only row, and tapping the row starts a view intent for its link and
 * marks the row as played. The row's share icon starts an intent that wraps a send intent carrying
 * the same link.
 */
package me.daltazo.daltazo;

import static me.daltazo.daltazo.FaqTest.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.AppServer;

@RunWith(RobolectricTestRunner.class)
public class VideoTest {

    @Test
    public void serverVideosReplaceTheBundledListAndATapOpensAndMarksThem() throws Exception {
        // The server is stopped in the finally block, so a failing assertion still doesn't leave
        // it running into the next test.
        AppServer server = CoinsTest.appServer();
        try {
            String url = "https://video.example/watch?v=new1";
            // Each entry is a string array with the link first and the title second; the row title
            // is checked against the second.
            server.videos.add(new String[] {url, "New video", "Nurse Ann"});
            VideoActivity a = Robolectric.buildActivity(VideoActivity.class).setup().get();
            ListView list = a.findViewById(ViewIds.videoList);
            // The list fills asynchronously, and a count of exactly 1 shows that the server's one
            // video replaced the bundled entries rather than joining them.
            await(() -> list.getAdapter().getCount() == 1);

            View row = list.getAdapter().getView(0, null, list);
            assertEquals("New video", ((TextView) row.findViewById(ViewIds.videoTitle)).getText().toString());
            assertEquals(View.GONE, row.findViewById(ViewIds.playedIcon).getVisibility());
            row.performClick();
            Intent open = shadowOf(a).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, open.getAction());
            assertEquals(url, open.getDataString());
            // The row is built again from the adapter because the played icon shows only in views
            // made after the tap.
            row = list.getAdapter().getView(0, null, list);
            assertEquals(View.VISIBLE, row.findViewById(ViewIds.playedIcon).getVisibility());

            row.findViewById(ViewIds.shareIcon).performClick();
            Intent share = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SEND, share.getAction());
            assertEquals(url, share.getStringExtra(Intent.EXTRA_TEXT));
        } finally {
            server.stop();
        }
    }
}
