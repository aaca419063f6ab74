/*
 * Drives the quiz's activities under Robolectric: the home screen and profile dialog, a full
 * five-round game, the hourly game limit, rejoining after dropped connections, the end-of-game box
 * and the leaderboard. Before each test a new QuizServer is started with its wait set to 0, and
 * the static ApiConfig URLs are pointed at it before DataStore.preload is called. The server
 * answers on its own threads, while the app's callbacks run only as the main looper is idled, so
 * the tests step the looper through waitFor until a condition holds. Profiles and game counters
 * are seeded with AppUtils.putPref.
 */
package me.daltazo.ladyquiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import me.daltazo.daltazo.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.QuizServer;

// The quiz's screens against the game server stand-in on loopback.
@RunWith(RobolectricTestRunner.class)
public class QuizTest {
    private QuizServer server;

    @Before
    public void startServer() throws Exception {
        server = QuizServer.start();
        server.waitSeconds = 0;
        // These URLs are static, so each test sets them before any activity is built; the
        // leaderboard and result URLs are the same manager address with the queries ac=4 and ac=3.
        ApiConfig.roundListUrl = server.managerUrl();
        ApiConfig.leaderboardUrl = server.managerUrl() + "?ac=4";
        ApiConfig.resultUrl = server.managerUrl() + "?ac=3";
        // Called only after the URLs name this test's server, so whatever it reads from ApiConfig
        // already points there.
        DataStore.preload();
    }

    @After
    public void stopServer() throws Exception {
        server.stop();
    }

    // Runs the main looper in steps of 100 ms while the stand-in answers on its own threads.
    private void waitFor(BooleanSupplier done, long maxMillis) throws Exception {
        // Each pass moves the looper clock 100 ms and runs what falls due, then sleeps 5 ms of
        // real time so the server threads can answer; maxMillis counts looper time, so 40000
        // allows 400 passes.
        for (long t = 0; t < maxMillis && !done.getAsBoolean(); t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(5);
        }
        // Fails the test if the condition still doesn't hold after the last pass; a condition that
        // is already true on entry passes without idling at all.
        assertTrue(done.getAsBoolean());
    }

    private void saveProfile() {
        // The name is stored in lower case; the screens are later expected to show it capitalised,
        // as Anna.
        AppUtils.putPref(Robolectric.buildActivity(MainActivity.class).get(), "playername", "anna");
        AppUtils.putPref(null, "playericon", "3");
    }

    private String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Null when no dialog has been shown; otherwise the status line of the newest dialog,
        // which throws if that dialog has no status_text view.
        return (dialog == null) ? null : ((TextView) dialog.findViewById(R.id.status_text)).getText().toString();
    }

    // Taps the correct tile of the current round on the screen once the tiles are there.
    private boolean answerRound(GameActivity game, int round) {
        // False until the game is on this round and the fourth tile exists, so waitFor keeps
        // idling until the board is built.
        if (game.round != round || game.answerButtons[3] == null) return false;
        int[] pos = new int[2];
        // The tap aims at the centre of the correct tile's layout in screen coordinates: a tile at
        // (100, 400) sized 200 by 80 is hit at (200, 440).
        TipView tile = game.answerButtons[DataStore.getCorrectAnswer(round)];
        tile.tipLayout.getLocationOnScreen(pos);
        float x = pos[0] + tile.tipWidth / 2f;
        float y = pos[1] + tile.tipHeight / 2f;
        // Only an ACTION_UP is sent, straight to onTouchEvent; the check after it tells whether
        // the game took the correct answer, and a false result makes waitFor tap again on its next
        // pass.
        game.onTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        return game.getMyAnswer() == DataStore.getCorrectAnswer(round);
    }

    // The text of a view in a laid-out row of a list.
    private String rowText(RecyclerView list, int position, int id) {
        // Idling first lets the RecyclerView lay rows out after an adapter change; a position that
        // has no laid-out row gives a null holder, and this throws.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    @Test
    public void playIsRefusedUntilTheProfileDialogSavesANameAndIcon() throws Exception {
        MainActivity home = Robolectric.buildActivity(MainActivity.class,
                new Intent().putExtra("theme", 2)).setup().get();
        // The theme extra is expected in ThemeManager.currentTheme as soon as the screen is set
        // up.
        assertEquals(2, ThemeManager.currentTheme);
        home.findViewById(R.id.lq_playbutton).performClick();
        assertEquals("Create your player profile first.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(home).getNextStartedActivity());

        // The profile dialog opens only later, so the looper runs until it is the newest dialog.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof ProfileDialog, 2000);
        ProfileDialog profile = (ProfileDialog) ShadowDialog.getLatestDialog();
        ((EditText) profile.findViewById(R.id.profile_name)).setText(" bea ");
        profile.findViewById(R.id.profile_icon_4).performClick();
        profile.findViewById(R.id.profile_save).performClick();
        assertEquals("bea", AppUtils.getPref(home, "playername"));
        assertEquals("4", AppUtils.getPref(home, "playericon"));
        assertEquals("Bea", ApiConfig.getPlayerName(home));

        home.findViewById(R.id.lq_playbutton).performClick();
        assertEquals(GameActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        home.findViewById(R.id.lq_leaderbutton).performClick();
        assertEquals(Leaderboard.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aGameOfFiveRoundsIsScoredRankedAndUploaded() throws Exception {
        saveProfile();
        ActivityController<GameActivity> screen = Robolectric.buildActivity(GameActivity.class).setup();
        GameActivity game = screen.get();
        // The own avatar is drawn (an ImageView's setAlpha(int) fades only its image) and waits within the board.
        waitFor(() -> game.round == 1 && game.answerButtons[3] != null, 40000);
        // The list is raw, and its first entry is expected to be this player.
        Player me = (Player) game.players.get(0);
        assertEquals(255, me.view.getImageAlpha());
        assertTrue(me.view.getY() + me.view.getHeight() <= game.popupContainer.getHeight());
        for (int round = 1; round <= 5; round++) {
            final int r = round;
            // Each round gets up to 40 s of looper time for a tap to be accepted as correct before
            // the next round is awaited.
            waitFor(() -> answerRound(game, r), 40000);
            if (round == 1) {
                // home and back while the round's points show: the round is neither scored nor left twice
                waitFor(() -> me.getPoints() > 0, 40000);
                screen.pause().stop().restart().resume();
            }
        }
        // Peeking leaves the intent queued, so the next line can still take it.
        waitFor(() -> shadowOf(game).peekNextStartedActivity() != null, 40000);
        Intent ranking = shadowOf(game).getNextStartedActivity();
        assertTrue(ranking.getBooleanExtra("lastround", false));
        // With every round answered correctly, the ratio handed to the ranking screen must be 100.
        assertEquals(100, ranking.getIntExtra("myratio", 0));
        assertEquals("1", AppUtils.getPref(game, "gamesplayed"));

        // Ranking rows are lists of strings; the test waits for the first row's seventh entry to
        // read 5, then takes the name at index 0 and the score at index 3.
        waitFor(() -> "5".equals(((ArrayList) DataStore.getCurrentRanking().get(0)).get(6)), 3000);
        ArrayList row = (ArrayList) DataStore.getCurrentRanking().get(0);
        assertEquals("Anna", row.get(0));
        int score = Integer.parseInt((String) row.get(3));
        // Five correct rounds must score at least 500, so on average at least 100 points a round.
        assertTrue(score >= 500);

        // Leaders gets the very intent the game sent, so it sees lastround and myratio.
        Leaders leaders = Robolectric.buildActivity(Leaders.class, ranking).setup().get();
        waitFor(() -> leaders.findViewById(R.id.rankbox_container) != null
                && ((android.view.ViewGroup) leaders.findViewById(R.id.rankbox_container)).getChildCount() == 1, 3000);
        Leaderboard board = Robolectric.buildActivity(Leaderboard.class).setup().get();
        RecyclerView list = board.findViewById(R.id.recycler);
        waitFor(() -> list.getAdapter().getItemCount() == 2, 5000);
        assertEquals("Anna", rowText(list, 1, R.id.row_name));
        // The wins column shows the score as a float, so a score of 520 reads 520.0.
        assertEquals(String.valueOf((float) score), rowText(list, 1, R.id.row_wins));
    }

    @Test
    public void aFifthGameWithinTheHourIsRefusedWithTheMinutesToWait() throws Exception {
        saveProfile();
        AppUtils.putPref(null, "gamesplayed", "4");
        // Four games played, the last one 605000 ms ago, leave 2995000 ms of the hour, just under
        // 50 minutes, and the refusal shows 50.
        AppUtils.putPref(null, "lastplayed", String.valueOf(System.currentTimeMillis() - 605000));
        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        waitFor(() -> dialogText() != null, 2000);
        assertEquals("TRY AGAIN IN 50 MINUTES", dialogText());
        // Five more seconds of looper time pass, and still no connection has been made.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertNull(game.connection);
    }

    @Test
    public void aLostConnectionRejoinsTheGameAndAServerGoneForGoodStopsIt() throws Exception {
        saveProfile();
        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        waitFor(() -> game.round == 1, 40000);
        // After the server drops its connections, the client must first report itself
        // disconnected, then connected again, and the game must reach round 2 with no status
        // dialog.
        server.dropConnections();
        waitFor(() -> !game.connection.isConnected(), 10000);
        waitFor(() -> game.connection.isConnected(), 10000);
        waitFor(() -> game.round == 2, 40000);
        assertNull(dialogText());
        server.stop();
        // With the server stopped for good, the offline dialog must show within 20 s of looper
        // time.
        waitFor(() -> dialogText() != null, 20000);
        assertEquals("SERVICE: OFFLINE", dialogText());
        assertTrue(game.connection.closing);   // the game stopped
    }

    @Test
    public void theEndBoxTellsATopPlacementOnlyToTheFirst() throws Exception {
        saveProfile();
        // Runs twice, with Bea on 510 and then on 300 points against Anna's 389.
        for (String other : new String[] {"510", "300"}) {
            for (int round = 4; round <= 5; round++) {
                // In each row index 3 is the score and index 6 a time in milliseconds, so 9050 is
                // shown as 9.05.
                DataStore.setResults(new ArrayList<>(Arrays.asList(
                        new ArrayList<>(Arrays.asList("1", "3", "Anna", "389", "0", "Anna", "9050")),
                        new ArrayList<>(Arrays.asList("2", "4", "Bea", other, "0", "Bea", "8000")))));
            }
            Intent last = new Intent().putExtra("lastround", true).putExtra("numplayers", 2);
            Leaders leaders = Robolectric.buildActivity(Leaders.class, last).setup().get();
            ViewGroup box = leaders.findViewById(R.id.rankbox_container);
            waitFor(() -> box.getChildCount() == 1, 3000);
            // the game's time in seconds, to the hundredth
            assertEquals("9.05", rowText(leaders.findViewById(R.id.leaders_list), other.equals("510") ? 1 : 0, R.id.row_score));
            // At 510 Bea outscores Anna and takes row 0, so Anna's box ends in GAME OVER; at 300
            // Anna is first and her box ends in TOP PLACEMENT.
            assertTrue(((TextView) box.getChildAt(0)).getText().toString().endsWith(other.equals("510") ? "GAME OVER" : "TOP PLACEMENT"));
        }
    }

    @Test
    public void aLastRoundWithNoEarlierRankingShowsTheEndBoxAndUploadsTheWholeName() throws Exception {
        // The name holds an ampersand; the upload must keep the whole name, shown capitalised.
        AppUtils.putPref(Robolectric.buildActivity(MainActivity.class).get(), "playername", "anna & bo");
        DataStore.setResults(new ArrayList<>(Arrays.asList(
                new ArrayList<>(Arrays.asList("1", "3", "Anna & bo", "389", "0", "Anna & bo", "9050")))));
        // A last round of one player, with no ranking before this one, must still produce the end
        // box.
        Intent last = new Intent().putExtra("lastround", true).putExtra("numplayers", 1);
        Leaders leaders = Robolectric.buildActivity(Leaders.class, last).setup().get();
        ViewGroup box = leaders.findViewById(R.id.rankbox_container);
        waitFor(() -> box.getChildCount() == 1, 3000);
        Leaderboard board = Robolectric.buildActivity(Leaderboard.class).setup().get();
        RecyclerView list = board.findViewById(R.id.recycler);
        waitFor(() -> list.getAdapter().getItemCount() == 2, 5000);
        assertEquals("Anna & bo", rowText(list, 1, R.id.row_name));
    }

    @Test
    public void leaderboardRowsSortByTabAndReloadWhenTheOptionChanges() throws Exception {
        server.record("bea", "2", 300, 9000, 60);
        server.record("cid", "4", 500, 12000, 80);
        Leaderboard board = Robolectric.buildActivity(Leaderboard.class).setup().get();
        RecyclerView list = board.findViewById(R.id.recycler);
        // Two server records give three items in the list.
        waitFor(() -> list.getAdapter().getItemCount() == 3, 5000);
        assertEquals("Cid", rowText(list, 1, R.id.row_name));
        // The time button re-sorts at once: a single 100 ms idle in rowText finds Bea at position
        // 1.
        board.findViewById(R.id.button_time).performClick();
        assertEquals("Bea", rowText(list, 1, R.id.row_name));
        assertEquals("TIME", ((TextView) board.findViewById(R.id.title)).getText().toString());

        board.tapManage(null);
        LeaderboardDialog options = (LeaderboardDialog) ShadowDialog.getLatestDialog();
        options.findViewById(R.id.leader_option_3).performClick();
        // Option 3 is chosen and the dialog cancelled; the board then reloads, and the subtitle
        // switches to option 3's text once that is done.
        options.cancel();
        TextView subtitle = board.findViewById(R.id.subtitle);
        waitFor(() -> board.getString(R.string.subtitle_option3).equals(subtitle.getText().toString()), 5000);

        board.tapShare(null);
        Intent share = shadowOf(board).getNextStartedActivity();
        // The started intent wraps a send intent whose text has to contain the store link.
        assertTrue(((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT).contains("play.google.com"));
    }
}
