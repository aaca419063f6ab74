/*
 * Tests of the FAQ screen's search and share. The file also holds await, the polling helper the
 * other tests import. await both advances the looper's clock and sleeps briefly, so work posted
 * from background threads gets a chance to land.
 */
package me.daltazo.daltazo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FaqTest {

    /** Runs the main looper (and its clock) until done holds, for at most 5 s. */
    static void await(BooleanSupplier done) {
        // The deadline is real time, not looper time. Each pass moves the looper clock 100 ms and
        // then sleeps 10 ms.
        long end = System.currentTimeMillis() + 5000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try { Thread.sleep(10); } catch (InterruptedException e) { return; }
        }
        // Fails if the condition never held. An interrupt ends the loop early and leaves the
        // decision to this check.
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void searchScrollsToTheMatchingQuestion() {
        FaqActivity a = Robolectric.buildActivity(FaqActivity.class).setup().get();
        ListView list = a.findViewById(AppUtils.getResourceId(a, "id", "faqlist"));
        EditText field = a.findViewById(AppUtils.getResourceId(a, "id", "faqsearch"));
        assertEquals(30, list.getAdapter().getCount());
        View button = a.findViewById(AppUtils.getResourceId(a, "id", "faqsearchbutton"));
        // The search listener is attached after setup, so clicks before this wait would do
        // nothing.
        await(button::hasOnClickListeners);

        // An empty field gives the empty-search toast; a word with no match gives the not-found
        // toast.
        button.performClick();
        assertEquals(a.getString(StringIds.searchEmpty), ShadowToast.getTextOfLatestToast());
        field.setText("zebra");
        button.performClick();
        assertEquals(a.getString(StringIds.searchNotFound), ShadowToast.getTextOfLatestToast());

        field.setText("marker");
        button.performClick();
        // "marker" scrolls the list so question 19 is the first one visible.
        await(() -> list.getFirstVisiblePosition() == 19);

        a.findViewById(AppUtils.getResourceId(a, "id", "share")).performClick();
        Intent share = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
    }
}
