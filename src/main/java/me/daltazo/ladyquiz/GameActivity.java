package me.daltazo.ladyquiz;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Point;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;

import me.daltazo.daltazo.R;
import me.daltazo.daltazo.TypeWriter;

@SuppressWarnings("deprecation")
public class GameActivity extends AppCompatActivity implements ConnectionListener {

    // Connection handler to game server.
    protected GameConnection connection;

    // UI elements:  countdown row and controls.
    protected LinearLayout resultLayout;
    protected ProgressBar timerProgress;
    protected FrameLayout progressFrame;
    protected FrameLayout countdownFrame;
    protected TextView messageView;
    protected TextView hintView;
    protected TextView resultView;
    protected TextView counterView;
    protected ProgressBar countdownBar;
    protected TypeWriter typewriter;

    // Used on circle reveal animation.
    protected View revealView = null;
    protected int revealX = 0;
    protected int revealY = 0;

    // Anchor point of the popup container.
    protected Point anchorPoint;
    protected int popupOffset = 0;

    // The score popup and its container.
    protected RelativeLayout popupLayout = null;
    protected FrameLayout popupContainer = null;

    // Array of game buttons.
    protected TipView[] answerButtons;

    // Array of game players.
    protected ArrayList players = new ArrayList();
    private AnimationDrawable backgroundAnimation;
    HashMap answeredPlayers = new HashMap();
    HashMap playersById = new HashMap();

    private int progressValue = 0;
    private int tickCount = 0;
    private int secondsLeft = 0;
    private int elapsedTicks = 0;

    private CountDownTimer countDownTimer;
    protected static boolean gameRunning;
    private boolean finished = false;
    protected boolean skipReveal = false;
    protected boolean paused = false;

    private int phase = 0;
    private String playerId;
    private int myIndex = -1;
    private long lastTapTime = 0;
    private boolean started = false;

    // The current round and its timing.
    protected int round = 0;
    protected long roundStartTime = 0;
    protected long roundEndTime = 0;

    // The quiz data json array.
    protected JSONArray roundArray;

    // The display density.
    protected float density = 0;

    protected TextView tipView;

    /**
     * Handle a user tapping a button view. Move our player to the
     * button and send the game server our answer.
     *
     * @param buttonIndex The index of the button tapped.
     */
    protected void onButtonTapped(int buttonIndex) {
        try {
            // If we already picked this one, do nothing.
            int myAnswer = getMyAnswer();
            if (myAnswer == buttonIndex) return;

            // Move our player to the tapped button.
            if (!moveButtonPlayer(myIndex, buttonIndex)) return;

            // Send our users answer to the game server.
            roundEndTime = System.currentTimeMillis();
            long roundTime = roundEndTime - roundStartTime;
            roundTime = (roundTime < 0) ? 0 : roundTime;
            int roundNum = getRound();
            String message = "5"
                    + "|" + playerId + "|"
                    + String.valueOf(buttonIndex)
                    + "|" + String.valueOf(roundNum)
                    + "|" + String.valueOf(roundTime);
            connection.send(message);
        } catch (Exception e) { }
    }

    /**
     * Remove a player.
     *
     * @param targetId Id of the player who has left.
     */
    protected void removePlayer(String targetId) {
        try {
            Player player = (Player)playersById.get(targetId);
            int button = player.getIcon();
            player.leave();
            playSound(button);
        } catch (Exception e) { }
    }

    /**
     * Handle play sound.
     *
     * @param targetId Unused.
     */
    protected void playSound(int targetId) {
        try {
            SoundManager.playRandomHit();
        } catch (Exception e) { }
    }

    /**
     * Set the answer for a target player.
     *
     * @param answer The answer for the target player.
     * @param targetId The target player id.
     */
    protected void updatePlayerAnswer(String answer, String targetId) {
        try {
            int answerId = Integer.parseInt(answer);

            // Make sure id and answer values are good
            if (targetId==null || targetId.isEmpty()) return;

            // Find the player to move.
            for (int i = 0; i < players.size(); i ++) {
                Player player = (Player)players.get(i);
                if (!targetId.equals(player.getId())) continue;
                boolean alive = player.isActive();
                int oldAnswer = player.getAnswer();
                if (alive && (oldAnswer != answerId)) {
                    moveButtonPlayer(i, answerId);
                    return;
                }
            }
        } catch (Exception e) { }
    }

    /**
     * Handle a message to move a player button.
     *
     * @param n The player index to move.
     * @param targetPos The position to move to.
     */
    protected boolean moveButtonPlayer(int n, int targetPos) {
        try {
            int playersSize = players.size();
            int buttonCount = answerButtons.length;

            // Check the indices.
            if (n < 0 || n >= playersSize ||
                    targetPos >= buttonCount) return false;

            // The player to move.
            Player player = (Player)players.get(n);

            // Move the player next to the button.
            int order = findFreeSlot(targetPos);
            Point newPoint = computePopupPoint(targetPos,
                    order, player.width, player.height);
            player.moveTo(newPoint);
            player.setAnswer(targetPos, order);
        } catch (Exception e) { return false; }

        return true;
    }

    /**
     * Compute where to place a player popup next to a button.
     * The popup is centered on the button, and moved aside
     * depending on its order at the button.
     *
     * @param index Button index 0-3, where to place the game piece.
     * @param order Order of the game piece at the button.
     * @param w The view width.
     * @param h The view height.
     * @return Point to place the popup at.
     */
    protected Point computePopupPoint(int index, int order, int w, int h) {
        Point pop = null;
        try {
            TipView button = answerButtons[index];
            Point point = button.getLocalCenter();
            int deltaX = -w / 2;
            int deltaY = - (h / 3);

            // Increase offset based on order popup appears.
            int indentX = (int)(w * 0.6);
            int indentY = (int)(h * 0.2);

            switch (order) {
                case 1:
                    deltaX -= indentX;
                    deltaY += indentY;
                    break;
                case 2:
                    deltaX += indentX;
                    deltaY += indentY;
                    break;
                case 3:
                    deltaX -= (indentX * 2);
                    deltaY -= indentY;
                    break;
                case 4:
                    deltaX += (indentX * 2);
                    deltaY -= indentY;
                    break;
            }
            int px = point.x + deltaX;
            int py = point.y + deltaY;
            pop = new Point(px, py);
        } catch (Exception e) { }
        return pop;
    }

    /**
     * See if the message identifies the current round.
     *
     * @param messageRound The message round to check.
     * @return If the message is for the current round.
     */
    protected boolean isCurrentRound(String messageRound) {
        try {
            int start = Integer.parseInt(messageRound);
            int currentRound = getRound();
            return (start == currentRound);
        } catch (Exception e) { }
        return false;
    }

    /**
     * Handle showing the score popup to players.
     */
    protected void showScorePopup() {
        try {
            if (finished) return;
            if (popupLayout == null) {
                boolean tablet = (AppUtils.getScreenWidthDp(this) > 600);

                // The current theme.
                int popupId = 0;
                switch (ThemeManager.currentTheme) {
                    case 0:
                        String themeName = tablet
                                ? "starpop00" : "starpop0";
                        popupId = AppUtils.getResourceId(this, "layout", themeName);
                        break;
                    case 1:
                        themeName = tablet
                                ? "starpop11" : "starpop1";
                        popupId = AppUtils.getResourceId(this, "layout", themeName);
                        break;
                    case 2:
                        themeName = tablet
                                ? "starpop22" : "starpop2";
                        popupId = AppUtils.getResourceId(this, "layout", themeName);
                        break;
                }

                // Find layout and cache it.
                LayoutInflater li = (LayoutInflater)getSystemService(
                        Context.LAYOUT_INFLATER_SERVICE);
                popupLayout = (RelativeLayout)
                        li.inflate(popupId, popupContainer, false);

                // Cache the popup detail values.
                this.anchorPoint = AppUtils.getViewCenter(popupContainer);
                int widthRes = (tablet)
                        ? R.dimen.popup_width_large
                        : R.dimen.popup_width;
                popupOffset = (int)getResources().getDimension(widthRes);
            }

            // Get the player points.
            Player player = (Player)playersById.get(this.playerId);
            int points = (player != null) ? player.getPoints() : 0;

            // Append to show if there were any points.
            String append = getResources().getString(R.string.one_player);
            String pointsString = points + "\n" + append;
            pointsString = (points > 0)
                    ? "+" + pointsString
                    : pointsString;

            // The points textview.
            TextView textView = (TextView)popupLayout.findViewById(R.id.textPoints);
            textView.setText(pointsString);

            // Show the points view, and position it.
            popupContainer.addView(popupLayout);
            int x = anchorPoint.x - (popupOffset / 2);
            AppUtils.positionViewX(popupLayout, x);

            SoundManager.playStart();
        } catch (Exception e) { }
    }

    /**
     * Handle the start game message.
     *
     * @param message The start game json message.
     */
    protected void handleStartMessage(JSONArray message) {
        try {
            if (message.length() == 2) {
                String allPlayers = String.valueOf(message.get(1));
                try { Integer.parseInt(allPlayers); }
                catch (Exception e) { }
            }

            // Show the result phase after a second.
            Runnable doRun = new Runnable() {
                @Override
                public void run () { showResultPhase(); }
            };
            new Handler(Looper.getMainLooper()).postDelayed(doRun, 1000);
        } catch (Exception e) { }
    }

    /**
     * Handle showing the end of round copy.
     */
    protected void showEndGameText() {
        try {
            // Get the placement text.
            String text = getResources().getString(R.string.end_game);
            text = AppUtils.toUpperCaseLocale(text);

            // Show round text view.
            messageView.setVisibility(View.GONE);
            counterView.setVisibility(View.GONE);
            countdownBar.setVisibility(View.GONE);
            resultView.setVisibility(View.VISIBLE);
            typewriter = new TypeWriter(resultView, 40);
            typewriter.animateText(text);
        } catch (Exception e) { }
    }

    /**
     * Show a place and amount of players in the game.
     *
     * @param playerCount THe player count in the game.
     */
    protected void showPlacement(int playerCount) {
        try {
            // If it's just me, a solo game, else top place.
            String text = (playerCount > 1)
                    ? getResources().getString(R.string.top_placement)
                    : getResources().getString(R.string.solo_game);
            text = AppUtils.toUpperCaseLocale(text);
            hintView.setText(text);
            hintView.setVisibility(View.VISIBLE);
        } catch (Exception e) { }
    }

    /**
     * Start the countdown shown before a round.
     *
     * @param startSecond The count down second.
     */
    protected void startCountdown(int startSecond) {
        try {
            progressValue = 0;
            tickCount = 0;
            secondsLeft = startSecond;

            messageView.setVisibility(View.GONE);
            hintView.setVisibility(View.GONE);
            countdownFrame.setVisibility(View.VISIBLE);
            counterView.setVisibility(View.VISIBLE);
            countdownBar.setVisibility(View.VISIBLE);
            countdownBar.setProgress(0);

            long delay = (10 * 1000) + 100;
            long tick = 100;
            countDownTimer = new CountDownTimer(delay, tick) {
                public void onTick(long left) {
                    progressValue += 2;
                    countdownBar.setProgress(progressValue);
                    tickCount ++;
                    boolean tenth = ((tickCount % 10) == 0);
                    secondsLeft = (tenth)
                            ? (secondsLeft - 1)
                            : secondsLeft;
                    if (tenth) {
                        counterView.setText(String.valueOf(secondsLeft));
                    }
                }
                public void onFinish() { }
            }.start();
        } catch (Exception e) { }
    }

    /**
     * Show the service unavailable message and stop the game.
     */
    protected void showError() {
        try {
            String service = getResources().getString(R.string.service);
            service = AppUtils.toUpperCaseLocale(service);
            String unavailabe = getResources().getString(R.string.unavailable);
            unavailabe = AppUtils.toUpperCaseLocale(unavailabe);
            String mess = service + ": " + unavailabe;
            showDialogOnUi(mess);
            stopGame();
        } catch (Exception e) { }
    }

    /**
     * Type out the question of the round.
     *
     * @return The millis the typing takes.
     */
    protected long startTypewriter() {
        long addedMillis = 0;
        try {
            String topicText = DataStore.getQuestion(round);
            addedMillis = topicText.length() * 40;
            messageView.setVisibility(View.VISIBLE);
            messageView.setText("");
            typewriter = new TypeWriter(messageView, 40);
            typewriter.animateText(topicText);
        } catch (Exception e) { }
        return addedMillis;
    }

    /**
     * Show the round header.
     */
    protected void showRoundHeader() {
        try {
            String roundLetters = getResources()
                    .getString(R.string.round);
            roundLetters = AppUtils.toUpperCaseLocale(roundLetters);
            String header = roundLetters + " " + round + " / 5";
            messageView.setVisibility(View.VISIBLE);
            messageView.setText(header);
        } catch (Exception e) { }
    }

    /**
     * Create the four answer buttons one after another.
     *
     * @return The wait time for buttons.
     */
    protected long scheduleButtonSpawn() {
        try {
            long baseDelay = 800;
            for (int i = 0; i < 4; i ++) {
                long wait = (i * baseDelay);
                final int popup = i;
                Runnable numberRun = new Runnable() {
                    @Override
                    public void run() { createAnswerButton(popup); }
                };
                new Handler(Looper.getMainLooper())
                        .postDelayed(numberRun, wait);
            }
            return 3200;
        } catch (Exception e) { }
        return 3200;
    }

    /**
     * Reset the answered players, and on the first players
     * list show the intro.
     *
     * @param numPlayers The number of players in the game.
     */
    protected void showRoundIntro(int numPlayers) {
        try {
            boolean pending = (phase < 2);
            final boolean firstTime = pending;
            final int finalPlayers = numPlayers;
            answeredPlayers.clear();
            String myId = ApiConfig.getPlayerId(this);
            answeredPlayers.put(myId, true);

            // Stuff to do on first show only.
            Runnable introRun = new Runnable() {
                @Override
                public void run() {
                    if (firstTime) {
                        showPlacement(finalPlayers);
                        hideLoading();
                    }
                }
            };
            new Handler(Looper.getMainLooper())
                    .postDelayed(introRun, 2200);

            // On first show, type out the text.
            if (firstTime) showEndGameText();
        } catch (Exception e) { }
    }

    /**
     * Begin the start round tasks.
     */
    protected void startRoundFlow() {
        try {
            roundStartTime = System.currentTimeMillis();
            roundEndTime = 0;
            if (finished) return;

            // Show the buttons and start the countdown.
            long spawnDelay = scheduleButtonSpawn();
            final Runnable countdownRun = new Runnable() {
                @Override
                public void run() { startRoundCountdown(); }
            };
            final Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(countdownRun, spawnDelay);
        } catch (Exception e) { }
    }

    /**
     * Show a points popup next to a player.
     *
     * @param buttonLayout The button layout to add the popup to.
     * @param position  The player position.
     * @param points The points to show.
     */
    protected void showPointsPopup(RelativeLayout buttonLayout,
                                   Point position, int points) {
        try {
            // Relate tip to the player view.
            float leftB = buttonLayout.getX();
            float topB = buttonLayout.getY();
            float x = position.x - leftB + (8 * density);
            float y = position.y - topB - (30 * density);

            // The popup text.
            String appendPlus = (points > 0) ? "+" : "";
            String text = appendPlus + points;

            // Get layout.
            LayoutInflater li = (LayoutInflater)getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
            LinearLayout tipLayout = (LinearLayout)li
                    .inflate(R.layout.little_popup, buttonLayout, false);

            // Fill in tip view and show.
            TextView textView = (TextView)tipLayout.findViewById(R.id.val);
            textView.setText(text);
            tipLayout.setX(x);
            tipLayout.setY(y);
            buttonLayout.addView(tipLayout);
        } catch (Exception e) { }
    }

    /**
     * Show the points popup for each player.
     */
    protected void showPlayerPoints() {
        try {
            Player player;
            int i = 0;
            while (i < players.size()) {
                player = (Player)players.get(i);
                player.getId();
                int points = player.getPoints();
                Point position = player.getPosition();
                int answer = player.getAnswer();
                if (answer > -1) {
                    RelativeLayout buttonLayout = answerButtons[answer].tipLayout;
                    showPointsPopup(buttonLayout, position, points);
                }
                i ++;
            }
        } catch (Exception e) { }
    }

    /**
     * Highlight the correct button and the wrong ones,
     * marking the one the user chose.
     *
     * @return False if the round has no correct answer.
     */
    protected boolean prepareButtons() {
        try {
            // No correct answer for this round.
            final int number = DataStore.getCorrectAnswer(round);
            if (number == -1) return false;

            int delay = 1100;
            int delayCount = 0;
            final int answer = getMyAnswer();
            for (int i = 0; i < 4; i++) {
                final int popup = i;
                boolean newHit = (number == i);

                // The wrong buttons are shown one after another, the correct one last.
                int wait;
                if (newHit) {
                    wait = 3 * delay;
                } else {
                    wait = delayCount * delay;
                    delayCount ++;
                }
                Runnable showRun = new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (finished) return;
                            TipView button = answerButtons[popup];
                            boolean correct = (popup == answer);
                            if (newHit) {
                                button.highlightCorrect(correct);
                                showRoundSummary();
                            }
                            else {
                                button.highlightWrong(correct);
                            }
                        } catch (Exception e) { }
                    }
                };
                new Handler(Looper.getMainLooper()).postDelayed(showRun, wait);
            }
       } catch (Exception e) { }
       return true;
    }

    /**
     * Start the countdown view.
     */
    protected void startRoundCountdown() {
        try {
            if (finished) return;
            long duration = startTypewriter() + (10 * 1000);
            startRoundTimer(duration);
        } catch (Exception e) { }
    }

    /**
     * Start the round by counting down.
     *
     * @param delay The round duration in millis.
     */
    protected void startRoundTimer(long delay) {
        final int millis = (int)delay;
        int tick = millis * 100;
        try {
            int tickInterval = tick / 10100;
            progressValue = 0;
            elapsedTicks = 0;
            showGameView();
            timerProgress.setProgress(0);
            System.currentTimeMillis();
            countDownTimer = new CountDownTimer(millis, tickInterval) {
                public void onTick(long left) {
                    elapsedTicks ++;
                    progressValue += 2;
                    timerProgress.setProgress(progressValue);
                }
                public void onFinish() {
                    int match = 200;
                    int extra = match - progressValue;
                    elapsedTicks ++;
                    progressValue += extra;
                    timerProgress.setProgress(progressValue);
                    startNextRound();
                }
            }.start();
        } catch (Exception e) { }
    }

    /**
     * Send the round result to the server.
     */
    protected void sendRoundResult() {
        try {
            // Send result to server.
            int myAnswer = getMyAnswer();
            if (roundEndTime <= 0) roundEndTime = System.currentTimeMillis();
            int myScore = (int)(roundEndTime - roundStartTime);
            myScore = (myScore < 0) ? 0 : myScore;
            int scoreRound = getRound();
            String strScore = String.valueOf(scoreRound);
            String strTime = String.valueOf(myScore);
            String strCode = String.valueOf(6);
            String strAnswer = String.valueOf(myAnswer);
            String resultMessage = strCode
                    + "|" + playerId
                    + "|" + strAnswer
                    + "|" + strScore
                    + "|" + strTime;
            connection.send(resultMessage);
        } catch (Exception e) { }
    }

    /**
     * When the end of the round has occurred,
     * and there are still more rounds, start
     * the next round.
     */
    protected void endRound() {
        try {
            SoundManager.stopMusic();
            int roundNumber = ++round;
            boolean moreRounds = DataStore.hasRound(roundNumber);
            if (!moreRounds) return;
            if (finished) return;

            // The first round starts the game.
            if (1 == round) DataStore.startGame();

            // Level up sound...
            SoundManager.playAlert();

            // Show the timer and the round header.
            phase = 4;
            showGameView();
            showRoundHeader();

            // Add some time between rounds.
            Runnable resumeRun = new Runnable() {
                @Override
                public void run() { startRoundFlow(); }
            };
            new Handler(Looper.getMainLooper())
                    .postDelayed(resumeRun, 1700);
        } catch (Exception e) { }
    }

    /**
     * Handle what to do when the game server says something.
     *
     * @param code The server message code.
     * @param message The server message.
     */
    @Override
    public void onServerMessage(int code, String message) {
        try {
            switch (code) {
                case 1:
                    sendAuthInfo();
                    break;
                case 2:
                    showConnectionError();
                    break;
                case 3:
                    handleInboundMessage(message);
                    break;
                case 4:
                    scheduleHeartbeat();
                    break;
                case 5:
                    scheduleTimeoutCheck();
                    break;
            }
        } catch (Exception e) { }
    }

    /**
     * Handle getting the quiz info from the manager, if there is
     * any.  If there is none, show an server error, otherwise
     * continue with the next phase.
     *
     * @param responseString The response from manager php.
     */
    protected void handleRoundList(String responseString) {
        try {
            JSONArray list = new JSONArray(responseString);
            if (list.length() < 2) { showServerError(); return; }
            roundArray = list;
            phase = 1;
            dispatchPhaseOnUi();
        } catch (Exception e) { showServerError(); }
    }

    /**
     * Handle connection errors.
     */
    protected void showConnectionError() {
        try {
            showServerError();
        } catch (Exception e) { }
    }

    /**
     * Handle advising the client that trivia is down.
     */
    protected void showServerError() {
        try {
            String service = getResources().getString(R.string.service);
            service = AppUtils.toUpperCaseLocale(service);
            String unavailabe = getResources().getString(R.string.offline);
            unavailabe = AppUtils.toUpperCaseLocale(unavailabe);
            String mess = service + ": " + unavailabe;
            showDialogOnUi(mess);
            stopGame();
        } catch (Exception e) { }
    }

    /**
     * Ask to join a round, and show an error if we are not
     * connected after a while.
     */
    protected void scheduleTimeoutCheck() {
        try {
            if (finished) return;
            String playerIdB = ApiConfig.getPlayerId(this);
            String joinRoundMessage = "10"
                    + "|" + playerIdB;
            connection.cancelPending();
            connection.send(joinRoundMessage);
            long delay = 6000;
            Runnable timeoutCheck = new Runnable() {
                @Override
                public void run() {
                    try {

                        // See if we are connected to the server.
                        boolean connected  = false;
                        if (connection != null) connected = connection.isConnected();
                        if (!connected) {
                            showConnectionError();
                        }
                    } catch (Exception e) { }
                }
            };
            new Handler(Looper.getMainLooper()).postDelayed(timeoutCheck, delay);
        } catch (Exception e) { }
    }

    /**
     * Reconnect to the game server after a delay.
     */
    protected void scheduleHeartbeat() {
        try {
            connection.cancelPending();
            if (finished) return;

            long delay = 6000;
            Runnable reconnectRun = new Runnable() {
                @Override
                public void run() {
                    if (connection != null) connection.reconnect();
                }
            };
            new Handler(Looper.getMainLooper()).postDelayed(reconnectRun, delay);
        } catch (Exception e) { }
    }

    /**
     * Handle the players of the round.  Add the
     * players that are not in the game yet.
     *
     * @param list The initial round players array.
     */
    protected void handlePlayersList(final JSONArray list) {
        try {
            if (list.length() < 2) { showError(); return; }
            JSONArray playerList = (JSONArray)list.get(1);
            int numPlayers = playerList.length();
            boolean hasPlayers = (players.size() > 0);
            showRoundIntro(numPlayers);
            if (phase < 2) { phase = 2; }
            int i = 0;
            while (i < numPlayers) {
                JSONArray entry = (JSONArray)playerList.get(i);
                int entrySize = entry.length();
                if (entrySize > 2) {
                    String id = String.valueOf(entry.get(0));
                    String name = String.valueOf(entry.get(1));
                    String iconString = String.valueOf(entry.get(2));
                    int icon = 0;
                    try { icon = Integer.parseInt(iconString); }
                    catch (Exception e) { }
                    if (!AppUtils.isNullOrEmpty(id) &&
                            !AppUtils.isNullOrEmpty(name)) {
                        answeredPlayers.put(id, true);
                        if (!hasActivePlayer(id)) {
                            addPlayer(icon,
                                    name, id, hasPlayers);
                        }
                    }
                }
                i ++;
            }
            refreshPlayers();
        } catch (Exception e) { }
    }

    /**
     * Handle routing the message.
     *
     * @param message The server message.
     */
    protected void handleInboundMessage(String message) {
        try {
            final JSONArray array = new JSONArray(message);
            String status = String.valueOf(array.get(0));
            final int type = Integer.parseInt(status);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    routeMessage(type, array);
                }
            });
        } catch (Exception e) { }
    }

    /**
     * Show a dialog on the UI thread.
     *
     * @param message The message to show.
     */
    protected void showDialogOnUi(final String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() { showDialog(message); }
        });
    }

    /**
     * The server tells us answers.
     *
     * @param messageArray The server message with answers.
     */
    protected void handlePlayerAnswer(JSONArray messageArray) {
        try {
            int arrayLen = messageArray.length();
            if (arrayLen != 3) return;

            // Make sure we are referring to correct round.
            Object oRound = messageArray.get(1);
            String sRound = String.valueOf(oRound);
            int intRound = Integer.parseInt(sRound);
            int currRound = getRound();
            if (intRound != currRound) return;

            // Get the players array.
            Object oPlayers = messageArray.get(2);
            JSONArray players = (JSONArray)oPlayers;
            int playersLen = players.length();
            for (int i = 0; i < playersLen; i ++) {
                Object oPlayer = players.get(i);
                JSONArray player = (JSONArray)oPlayer;
                Object oId = player.get(0);
                Object oAnswer = player.get(1);
                String id = String.valueOf(oId);
                String answer = String.valueOf(oAnswer);
                if (!playerId.equals(id)) {
                    updatePlayerAnswer(answer, id);
                }
            }
        } catch (Exception e) { }
    }

    /**
     * Store the round results the server sent.
     *
     * @param messageArray The server message with results.
     */
    protected void handleResultsMessage(JSONArray messageArray) {
        try {
            int arrayLen = messageArray.length();
            if (arrayLen != 3) return;

            // Make sure we are referring to correct round.
            Object oRound = messageArray.get(1);
            String sRound = String.valueOf(oRound);
            if (!isCurrentRound(sRound)) return;

            // Get the players array.
            Object oPlayers = messageArray.get(2);
            JSONArray players = (JSONArray)oPlayers;
            int len = players.length();
            ArrayList full = new ArrayList();
            for (int i = 0; i < len; i ++) {
                Object oPlayer = players.get(i);
                JSONArray player = (JSONArray)oPlayer;
                int size = player.length();
                if (size != 5) continue;
                Object oId = player.get(0);
                Object oTime = player.get(1);
                Object oScore = player.get(2);
                Object oName = player.get(3);
                Object oAnswer = player.get(4);
                String playerId = String.valueOf(oId);
                String time = String.valueOf(oTime);
                String score = String.valueOf(oScore);
                String name = String.valueOf(oName);
                String answer = String.valueOf(oAnswer);
                if (AppUtils.isNullOrEmpty(playerId)) continue;
                Player myPlayer = (Player)playersById.get(playerId);
                if (myPlayer == null) continue;
                String playerName = myPlayer.getName();
                playerName = (playerName == null) ? "" : playerName;
                String icon = String.valueOf(myPlayer.getIcon());
                ArrayList entry = new ArrayList();
                entry.add(playerId);
                entry.add(icon);
                entry.add(playerName);
                entry.add(score);
                entry.add(answer);
                entry.add(name);
                entry.add(time);
                full.add(entry);
            }
            DataStore.setResults(full);
        } catch (Exception e) { }
    }

    /**
     * Update the player scores the server sent.
     *
     * @param messageArray The server message with scores.
     */
    protected void handleScoreUpdate(JSONArray messageArray) {
        try {
            int arrayLen = messageArray.length();
            if (arrayLen != 3) return;

            // Make sure we are referring to correct round.
            Object oRound = messageArray.get(1);
            String sRound = String.valueOf(oRound);
            if (!isCurrentRound(sRound)) return;

            // Get the players array.
            Object oPlayers = messageArray.get(2);
            JSONArray players = (JSONArray)oPlayers;
            int playersLen = players.length();
            for (int i = 0; i < playersLen; i ++) {
                Object oPlayer = players.get(i);
                JSONArray player = (JSONArray)oPlayer;
                int subLen = player.length();
                if (subLen != 2) continue;
                Object oId = player.get(0);
                Object oScore = player.get(1);
                String playerId = String.valueOf(oId);
                String scoreString = String.valueOf(oScore);
                int score = Integer.parseInt(scoreString);
                Player myPlayer = (Player)playersById.get(playerId);
                if (myPlayer != null) myPlayer.setPoints(score);
            }
        } catch (Exception e) { }
    }

    /**
     * If the server tells us someone left the round.
     *
     * @param messageArray The server message with leavers.
     */
    protected void handleLeaveMessage(JSONArray messageArray) {
        try {
            int arrayLen = messageArray.length();
            for (int i = 1; i < arrayLen; i ++) {
                Object oPlayer = messageArray.get(i);
                String targetId = String.valueOf(oPlayer);
                boolean notMe = !playerId.equals(targetId);
                if (notMe) removePlayer(targetId);
            }
        } catch (Exception e) { }
    }

    /**
     * Handle the countdown message.
     *
     * @param message The string array of message values.
     */
    protected void handleCountdownMessage(JSONArray message) {
        try {
            int count = 10;
            if (message.length() == 2) {
                String indexString = String.valueOf(message.get(1));
                try { count = Integer.parseInt(indexString); }
                catch (Exception e) { }
            }
            startCountdown(count);
        } catch (Exception e) { }
    }

    /**
     * When the round timer has ended, schedule
     * the next phase.
     */
    protected void startNextRound() {
        try {
            if (finished) return;
            SoundManager.playTap();
            phase = 5;
            Runnable nextRun = new Runnable() {
                @Override
                public void run() {  dispatchPhase(); }
            };
            new Handler(Looper.getMainLooper())
                    .postDelayed(nextRun, 1100);
        } catch (Exception e) { }
    }

    /**
     * Remove buttons from the game board.  Reset the array.
     */
    protected void resetButtons() {
        try {
            int i = 0;
            while (i < answerButtons.length) {
                answerButtons[i].removeTip();
                i++;
            }
            answerButtons = new TipView[4];
        } catch (Exception e) { }
    }

    /**
     * Leave the current round and reset the game board.
     */
    protected void leaveRound() {
        try {
            phase = 3;
            messageView.setVisibility(View.GONE);
            hideProgress();
            resetPlayerStates();
            resetButtons();

            // Send leave message to server.
            String leaveMessage = "9"
                    + "|" + this.playerId;
            connection.send(leaveMessage);

            // Add some time between rounds.
            Runnable resumeRun = new Runnable() {
                @Override
                public void run() { dispatchPhase(); }
            };
            new Handler(Looper.getMainLooper())
                    .postDelayed(resumeRun, 1700);
        } catch (Exception e) { }
    }

    /**
     * If a player already has joined.
     *
     * @param targetId Player id to find.
     * @return If the player already has joined.
     */
    protected boolean hasActivePlayer(String targetId) {
        try {
            int playersSize = players.size();
            for (int i = 0; i < playersSize; i ++) {
                Player player = (Player)players.get(i);
                String playerId2 = player.getId();
                boolean active = player.isActive();
                if (targetId.equals(playerId2) && active) return true;
            }
        } catch (Exception e) { }

        return false;
    }

    /**
     * Handle the server's answer to our connection.
     *
     * @param messageArray Server message.
     */
    protected void handleJoinMessage(JSONArray messageArray) {
        try {

            // Get our player id.
            Object joinObject = messageArray.get(1);
            String serverId = String.valueOf(joinObject);
            if (AppUtils.isNullOrEmpty(serverId)) { showError(); return; }
            this.playerId = serverId;

            // Save new player id.
            AppUtils.putPref(this, "playerid", serverId);

            // Get the new array.
            Object newObject = messageArray.get(2);
            JSONArray newArray = (JSONArray)newObject;
            if (newArray.length() == 5) {
                DataStore.setRounds(newArray);

                // Tell the server we got it.
                String ready = "1"
                        + "|" + this.playerId;
                connection.send(ready);
                hideTipView();
            }
            else {
                showError();
            }
        } catch (Exception e) { }
    }

    /**
     * Show the result phase and stop the
     * background animation.
     */
    protected void showResultPhase() {
        try {
            phase = 3;
            messageView.setVisibility(View.VISIBLE);
            countdownFrame.setVisibility(View.GONE);
            counterView.setVisibility(View.GONE);
            countdownBar.setVisibility(View.GONE);
            messageView.setText("");
            dispatchPhase();
            backgroundAnimation.stop();
       } catch (Exception e) { }
    }

    /**
     * Hide the progress bar.
     */
    protected void hideProgress() {
        try {
            progressFrame.setVisibility(View.GONE);
            timerProgress.setProgress(0);
        } catch (Exception e) { }
    }

    /**
     * Handle scheduling the results dialog.
     */
    protected void showRoundSummary() {
        try {

            // Points of the players.
            showPlayerPoints();

            // Send server leaderboard message for player.
            String lmessage = "8"
                    + "|" + this.playerId;
            connection.send(lmessage);

            // Then our score popup.
            final long delay = 2 * 400;
            Runnable stepRun = new Runnable() {
                @Override
                public void run() {
                    if (finished) return;
                    showScorePopup();
                    scheduleLeaderboard();
                }
            };
            new Handler(Looper.getMainLooper()).postDelayed(stepRun, delay);
        } catch (Exception e) { }
    }

    /**
     * Handle scheduling the leaderboard.
     */
    protected void scheduleLeaderboard() {
        try {
            if (finished) return;
            long delay = 2 * 1100;
            Runnable scoreRun = new Runnable() {
                @Override
                public void run() {
                    openLeaderboard();
                    removePopup();
                }
            };
            new Handler(Looper.getMainLooper()).postDelayed(scoreRun, delay);
        } catch (Exception e) { }
    }

    /**
     * Open the leaderboard.
     */
    protected void openLeaderboard() {
        try {

            // Don't do anything if finished.
            if (finished) return;

            // Leave the round if nobody else plays.
            boolean lastRound = (round == 5);
            int numPlayers = DataStore.getPlayerCount();
            if (!lastRound && (numPlayers <= 1)) {
                leaveRound(); return;
            }

            // Play sound.
            SoundManager.playClick();

            int ratio = getMyRatio();

            // The anchor point for starting the intent.
            if (anchorPoint == null) {
                anchorPoint = AppUtils.getViewCenter(popupContainer);
            }

            // Launch the leaderboard
            Intent i = new Intent(this, Leaders.class);
            i.putExtra("xpos", anchorPoint.x);
            i.putExtra("ypos", anchorPoint.y);
            i.putExtra("myratio", ratio);
            i.putExtra("lastround", lastRound);
            i.putExtra("numplayers", numPlayers);
            this.startActivity(i);

            // If this is the last round, end the game.
            if (lastRound) {
                stopGame();
                recordGamePlayed();
            }
        } catch (Exception e) { }
    }

    /**
     * Hide the tip view.
     */
    protected void hideTipView() {
        try {
            tipView= (TextView)findViewById(R.id.tip_view);
            tipView.setVisibility(View.GONE);
        } catch (Exception e) { }
    }

    /**
     * Record the number of games the user played.
     */
    protected void recordGamePlayed() {
        try {
            String temp = AppUtils.getPref(this, "gamesplayed");
            int games = 0;
            try { games = (temp != null) ? Integer.parseInt(temp) : 0; }
            catch (Exception e) { games = 0; }
            games ++;
            temp = String.valueOf(System.currentTimeMillis());
            String numGames = String.valueOf(games);
            AppUtils.putPref(this, "gamesplayed", numGames);
            AppUtils.putPref(this, "lastplayed", temp);
        } catch (Exception e) { }
    }

    /**
     * Check how many games played.  After too many games
     * in an hour, tell the user how long to wait.
     *
     * @return If we can't play any more.
     */
    protected boolean checkPlayLimit() {
        try {

            // Games played and time of the last game.
            long currTime = System.currentTimeMillis();
            String temp = AppUtils.getPref(this, "gamesplayed");
            int games = 0;
            try { games = (temp != null) ? Integer.parseInt(temp) : 0; }
            catch (Exception e) { }
            temp = AppUtils.getPref(this, "lastplayed");
            long startTime = 0;
            try { startTime = Long.parseLong(temp); }
            catch (Exception e) { }
            long diff = (currTime - startTime) / 1000;
            int minutes = (int)diff;
            minutes = minutes / 60;

            // Check if we have to zero the games.
            if (games < 4) {
                if (minutes <= 60) return false;
            }
            else if (minutes < 60) {
                minutes = 60 - minutes;

                // See if we can't play due to time.
               if (minutes > 0) {
                    String append = getResources().getString(R.string.try_again);
                    append = AppUtils.toUpperCaseLocale(append);
                    String middle = getResources().getString(R.string.minutes);
                    middle = AppUtils.toUpperCaseLocale(middle);
                    final String text = append
                            + " " + minutes
                            + " " + middle;
                    long popupDelay = 700;
                    Runnable fadeRun = new Runnable() {
                        @Override
                        public void run() {
                            showDialogOnUi(text); finished = true;
                        }
                    };
                    new Handler(Looper.getMainLooper()).postDelayed(fadeRun, popupDelay);
                    hideTipView();
                    return true;
                }
                return false;
            }
            String nil = "0";
            AppUtils.putPref(this, "gamesplayed", nil);
        } catch (Exception e) { }
        return false;
    }

    /**
     * Hide the timer and show the result layout.
     */
    protected void hideLoading() {
        try {
            progressFrame.setVisibility(View.GONE);
            resultLayout.setVisibility(View.VISIBLE);
        } catch (Exception e) { }
    }

    /**
     * Connect to the game server with the topic
     * and the requested entry of the quiz data.
     *
     * @param indexRequest The index to send.
     */
    protected void requestRoundStart(int indexRequest) {
        try {
            if (roundArray.length() < 2) { showError(); return; }
            if (indexRequest >= roundArray.length()) { showError(); return; }
            String theTopic = String.valueOf(roundArray.get(0));
            String theRound = String.valueOf(roundArray.get(indexRequest));
            if (connection == null) {
                connection = new GameConnection(this);
            }
            connection.connect(theTopic, theRound);
        } catch (Exception e) { }
    }

    /**
     * Handle showing the game view.
     */
    protected void showGameView() {
        try {
            progressFrame.setVisibility(View.VISIBLE);
            resultLayout.setVisibility(View.GONE);
        } catch (Exception e) { }
    }

    /**
     * Show a dialog with the message.  If the game
     * is finished, go back when the dialog is closed.
     *
     * @param message The message to display.
     */
    protected void showDialog(final String message) {
        try {
            if (AppUtils.isNullOrEmpty(message)) return;
            final Dialog dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            ColorDrawable drawable = new ColorDrawable(
                    ContextCompat.getColor(this, R.color.transparent));
            dialog.getWindow().setBackgroundDrawable(drawable);
            dialog.setContentView(R.layout.dialog_g);
            TextView view = (TextView)dialog.findViewById(R.id.status_text);
            view.setText(message);
            Button button = (Button)dialog.findViewById(R.id.button_ok);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                  try {
                      dialog.dismiss();
                      if (finished) { onBackPressed(); }
                  } catch (Exception e) { }
                }
            });
            dialog.show();
        } catch (Exception e) { }
    }

    /**
     * Stop the game, the connection, the timer and the music.
     */
    protected void stopGame() {
        try {
            finished = true;
            if (connection != null) connection.close();
            if (countDownTimer != null) countDownTimer.cancel();
            SoundManager.stopMusic();
        } catch (Exception e) { }
    }

    /**
     * Handle reset the users turn for another bout.
     */
    protected void resetPlayerStates() {
        try {
            Player player;
            int i = 0;
            while (i < players.size()) {
                player = (Player)players.get(i);
                player.reset();
                i ++;
            }
        } catch (Exception e) { }
    }

    /**
     * Add a player to the popup view.
     *
     * @param icon The icon of the player.
     * @param name The player's name.
     * @param playerId The players id.
     * @param firstTime If players were already in the game.
     * @return The index number of this player.
     */
    protected int addPlayer(int icon, String name,
                            String playerId, boolean firstTime) {
        int setId = 0;
        try {

            // See if there is an inactive player to reuse.
            int oldId = findInactivePlayer();
            boolean reuse = (oldId > -1);

            // Is this us...?
            boolean isMe = playerId.equals(this.playerId);
            boolean firstTimer = (firstTime || isMe);
            setId = (reuse) ? oldId : players.size();

            // Add new player.
            Player player = new Player(this,
                    popupContainer,
                    icon,
                    setId,
                    playerId,
                    name,
                    firstTimer);

            // Add player to player list.
            if (reuse) { players.set(oldId, player); }
            else { players.add(player); }

            // Keep a reference to our player.
            if (isMe) myIndex = setId;

            // Save player object to map.
            playersById.put(playerId, player);

            players.size();
            playersById.size();
        } catch (Exception e) { }
        return setId;
    }

    /**
     * Send the Game server the user credentials.
     */
    protected void sendAuthInfo() {
        try {
            String playerNamed = ApiConfig.getPlayerName(this);
            int playerIcon = ApiConfig.getPlayerIcon(this);
            String authMessage = "0"
                    + "|" + playerNamed
                    + "|" + String.valueOf(playerIcon);
            connection.send(authMessage);
        } catch (Exception e) { }
    }

    /**
     * Request the quiz data from the manager and start the music.
     */
    protected void fetchRoundList() {
        try {
            String ac = AppUtils.buildDeviceInfo(this);
            String nickname = URLEncoder.encode(ApiConfig.getPlayerName(this), "UTF-8");
            String url = ApiConfig.roundListUrl
                    + "?ac=0"
                    + ac
                    + ApiConfig.nicknameParam
                    + nickname;
            sendRequest(url);
            SoundManager.playMusic(this);
        } catch (Exception e) { }
    }

    /**
     * Find the button at a screen point.
     *
     * @param screenX The finger X coord on screen.
     * @param screenY The finger Y on the screen.
     * @return The index of the button tapped or -1.
     */
    protected int findButtonAt(int screenX, int screenY) {
        try {
            for (int i = 0; i < answerButtons.length; i++) {
                if (!answerButtons[i].containsPoint(screenX, screenY)) continue;
                return i;
            }
        } catch (Exception e) { }
        return -1;
    }

    /**
     * Handle creating an answer button.
     *
     * @param pop The button to create.
     */
    protected void createAnswerButton(int pop) {
       try {
           String buttonText = DataStore.getAnswerText(round, pop);
           if (finished) return;
           answerButtons[pop] = new TipView(this, popupContainer, pop, buttonText);
       } catch (Exception e) { }
    }

    /**
     * Find an inactive player to reuse.
     *
     * @return The player index or -1.
     */
    protected int findInactivePlayer() {
        try {
            int playerLen = players.size();
            for (int i = 0; i < playerLen; i ++) {
                Player j = (Player)players.get(i);
                boolean active = j.isActive();
                if (!active) return i;
            }
        } catch (Exception ex) { }
        return -1;
    }

    /**
     * Find an free slot to use.
     *
     * @param button The button id.
     * @return The slot index.
     */
    protected int findFreeSlot(int button) {
        try {
            int playersLen = players.size();
            boolean[] slots = new boolean[5];
            for (int i = 0; i < playersLen; i ++) {
                Player j = (Player)players.get(i);
                j.getId();
                int playerButton = j.getAnswer();
                int slot = j.getSlot();
                if (button != playerButton) continue;
                if (slot < 0 || slot >= 5) continue;
                slots[slot] = true;
            }
            for (int i = 0; i < playersLen; i ++) {
                if (!slots[i]) return i;
            }
        } catch (Exception e) { }
        return 0;
    }

    /**
     * Get the id of the current round.
     *
     * @return The current round id.
     */
    protected int getRound() {
        return round;
    }

    /**
     * Return the answer you clicked.
     *
     * @return My answer.
     */
    protected int getMyAnswer() {
        try {
           if (myIndex < 0 || players.size() <= 0) return -1;
           Player player = (Player)players.get(myIndex);
           return player.getAnswer();
        } catch (Exception e) { }
        return -1;
    }

    /**
     * Return the ratio of this answer.
     *
     * @return My ratio.
     */
    protected int getMyRatio() {
        try {
            if (myIndex < 0 || players.size() <= 0) return 0;
            Player player = (Player)players.get(myIndex);
            return player.getRatio(getRound());
        } catch (Exception e) { }
        return 0;
    }

    /**
     * Handle removing the popup.
     */
    protected void removePopup() {
        try {
            popupContainer.removeView(popupLayout);
        } catch (Exception e) { }
    }

    /**
     * Handle the server's answer to our join request.
     *
     * @param messageArray Server message.
     */
    protected void handleRoundEnd(final JSONArray messageArray) {
        try {
            Object roundObj = messageArray.get(1);
            String newRound = String.valueOf(roundObj);
            if (AppUtils.isNullOrEmpty(newRound) || "0".equals(newRound)) { showError(); return; }
            connection.confirmJoin();
        } catch (Exception e) { }
    }

    /**
     * Route the servers message.
     *
     * @param code The server message code.
     * @param messageArray Server message.
     */
    protected void routeMessage(int code, final JSONArray messageArray) {
       try {
           switch (code) {
               case 0:
                   handleJoinMessage(messageArray);
                   break;
               case 2:
                   handlePlayersList(messageArray);
                   break;
               case 3:
                   handleCountdownMessage(messageArray);
                   break;
               case 4:
                   handleStartMessage(messageArray);
                   break;
               case 5:
                   handlePlayerAnswer(messageArray);
                   break;
               case 7:
                   handleScoreUpdate(messageArray);
                   break;
               case 8:
                   handleResultsMessage(messageArray);
                   break;
               case 10:
                   handleRoundEnd(messageArray);
                   break;
               case 11:
                   handleLeaveMessage(messageArray);
                   break;
           }
       } catch (Exception e) { }
    }

    /**
     * Show a player, without animation while paused.
     */
    protected void applyPlayerVisual(Player player) {
        try {
            if (paused) { player.showStill(); }
            else { player.showAnimated(); }
        } catch (Exception e) { }
    }

    /**
     * Refresh the player display.
     */
    protected void refreshPlayers() {
        try {
            int len = players.size();
            if (5 == round) return;
            int i = 0;
            while (i < len) {
                Player player = (Player)players.get(i);
                String id = player.getId();
                boolean justJoined = (answeredPlayers.get(id) == null);
                boolean alive = player.isActive();
                if (justJoined && alive) {
                    applyPlayerVisual(player);
                }
                i ++;
            }
        } catch (Exception e) { }
    }

    @Override
    public void onResume() {
        try {
            boolean lastRound = (round == 5);
            paused = false;
            if (finished && lastRound) {
                skipReveal = true;
            }
            if (finished) onBackPressed();
        } catch (Exception e) { }
        super.onResume();
    }

    @Override
    public void onPause() {
        try {
            paused = true;
        } catch (Exception e) { }
        super.onPause();
    }

    @Override
    public void onStart() {
        try {
            super.onStart();
            if (started) return;
            started = true;
            if (checkPlayLimit()) return;
            Runnable startRun = new Runnable() {
                @Override
                public void run() { dispatchPhase(); }
            };
            new Handler(Looper.getMainLooper()).postDelayed(startRun, 550);
        } catch (Exception e) { }
    }

    @Override
    public void onBackPressed() {
        try {
            if (skipReveal) {
                super.onBackPressed();
            }
            else {
                AppUtils.hideCircle(revealView, revealX, revealY);
                goBack();
            }
        } catch (Exception e) { }
    }

    /**
     * Add screen animation and navigate back.
     */
    protected void goBack() {
        try {
            final Activity current = this;
            final long delay = 550;
            Runnable backRun = new Runnable() {
                @Override
                public void run() {
                    try { revealView.setVisibility(View.INVISIBLE);
                        current.onBackPressed();
                    } catch (Exception e) { }
                }
            };
            new Handler(Looper.getMainLooper()).postDelayed(backRun, delay);
            skipReveal = true;
        } catch (Exception e) { }
    }

    /**
     * Handle circle reveal animation.
     */
    protected void revealAnimation() {
        try {
            revealView = findViewById(R.id.views);
            this.revealView.setVisibility(View.VISIBLE);

            // The animation start location.
            Intent intent = this.getIntent();
            revealX = intent.getIntExtra("xpos", 0);
            revealY = intent.getIntExtra("ypos", 0);

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1) {
               skipReveal = true;
            }
            else {
                AppUtils.revealCircleDelayed(revealView, revealX, revealY);
            }
        } catch (Exception e) { }
    }

    /**
     * Set the animated background of the theme.
     */
    protected void applyBackground() {
        try {
            int backgroundRes = R.drawable.main_game_background0;
            switch (ThemeManager.currentTheme) {
                case 1:
                    backgroundRes = R.drawable.main_game_background1;
                    break;
                case 2:
                    backgroundRes = R.drawable.main_game_background2;
                    break;
            }

            ConstraintLayout layout = (ConstraintLayout)findViewById(R.id.gLayout);
            layout.setBackgroundResource(backgroundRes);
            backgroundAnimation = (AnimationDrawable)layout.getBackground();
            backgroundAnimation.setEnterFadeDuration(1500);
            backgroundAnimation.setExitFadeDuration(4000);
            backgroundAnimation.start();
        } catch (Exception e) { }
    }

    @Override
    public void onDestroy() {
        try {
            gameRunning = false;
            stopGame();
            unregisterBroadcast();
        } catch (Exception e) { }
        super.onDestroy();
    }

    /**
     * The receiver for the last round event.
     */
    private BroadcastReceiver lastRoundReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            leaveRound();
        }
    };

    /**
     * Register the last round receiver.
     */
    protected void registerBroadcast() {
        try{
            LocalBroadcastManager lb = LocalBroadcastManager.getInstance(this);
            lb.registerReceiver(lastRoundReceiver, new IntentFilter("event_last_round"));
        } catch (Exception e) { }
    }

    /**
     * Unregister the last round receiver.
     */
    protected void unregisterBroadcast() {
        try{
            LocalBroadcastManager lb = LocalBroadcastManager.getInstance(this);
            lb.unregisterReceiver(lastRoundReceiver);
        } catch (Exception e) { }
    }

    /**
     * Set up the game screen.
     *
     * @param bundle The activity creation bundle.
     */
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        try {
            AppUtils.setFullscreen(this);
            ThemeManager.apply(this);
            this.setContentView(R.layout.activity_game);
            AppUtils.styleWindow(this);
            revealAnimation();

            // The main popup view for tips.
            popupContainer = (FrameLayout)findViewById(R.id.gPopup);

            // The background layout animation.
            applyBackground();

            // Bind the views.
            bindCounterViews();
            bindViews();

            // Listen for the last round event.
            registerBroadcast();

            // Array of mixed number buttons.
            answerButtons = new TipView[4];

            // Get the density.
            density = AppUtils.getDensity(this);
        } catch (Exception e) { }
    }

    /**
     * Handle taps on the answer buttons.
     *
     * @param event The points where screen was touched.
     * @return Consumed.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            try {
                int screenX = (int)event.getRawX();
                int screenY = (int)event.getRawY();
                boolean activeLayout = (phase == 4);
                if (!activeLayout) return true;
                int button = findButtonAt(screenX, screenY);
                if (button > -1) {
                    onButtonTapped(button);
                }
            } catch (Exception ex) { }
        }
        return true;
    }

    /**
     * Bind the counter views.
     */
    protected void bindCounterViews() {
        try {
            messageView = (TextView)findViewById(R.id.feedText);
            hintView = (TextView)findViewById(R.id.hint_text);
            countdownFrame = (FrameLayout)findViewById(R.id.flow_layout);
            countdownBar = (ProgressBar)findViewById(R.id.countdown_amount);
            resultView = (TextView)findViewById(R.id.result_text);
            counterView = (TextView)findViewById(R.id.count_text);
        } catch (Exception e) { }
    }

    /**
     * Read views from layout and cache.
     */
    protected void bindViews() {
        try {
            timerProgress = (ProgressBar)findViewById(R.id.timer_progress);
            progressFrame = (FrameLayout)findViewById(R.id.timer_layout);
            resultLayout = (LinearLayout)findViewById(R.id.result_layout);
            int playerIcon = ApiConfig.getPlayerIcon(this);
            ImageButton backButton = (ImageButton)findViewById(R.id.back_button);
            backButton.setOnClickListener(tapListener);
            String icon = ApiConfig.monsterButtonNames[playerIcon];
            int iconLoaded = AppUtils.getResourceId(this, "drawable", icon);
            backButton.setImageResource(iconLoaded);
        } catch (Exception e) { }
    }

    /**
     * Handle the player tapping its icon.
     */
    protected void onPlayerTap() {
        try {
            final long tapDelay = 1200;
            long delayOutside = 1000 + tapDelay;
            long currTap = System.currentTimeMillis();
            long tapTime = currTap - lastTapTime;

            boolean tapExceeded = tapTime > delayOutside;
            boolean tapDelayed = tapTime > tapDelay;
            if (tapDelayed) {
                removePlayer(playerId);
            }
            int playerLen = players.size();
            boolean enoughPlayers = (playerLen > 1);
            if (tapExceeded && enoughPlayers) {
                lastTapTime = currTap;
                String leaveStr = String.valueOf(11);
                String leaveMessage = leaveStr + "|" + playerId;
                connection.send(leaveMessage);
            }
        } catch (Exception e) { }
    }

    /**
     * The click listener.
     */
    private View.OnClickListener tapListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                onPlayerTap();
            } catch (Exception e) { }
        }
    };

    /**
     * Go back.
     *
     * @param view The tapped view.
     */
    public void tapBack(View view) {
        try {
            onBackPressed();
        } catch (Exception e) { }
    }

    @Override
    public void finish() {
        super.finish();
        try {
            stopGame();
        }
        catch (Exception ex) { }
    }

    /**
     * Request the url and handle the response.
     *
     * @param url The php url to request.
     */
    protected void sendRequest(String url) {
        try {
            Request request = new Request.Builder().url(url).build();
            final Activity activity = this;
            ApiConfig.httpClient.newCall(request).enqueue(new Callback() {
                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    if (response.isSuccessful()) {
                        String responseString = null;
                        responseString = response.body().string();
                        if (phase == 0) { handleRoundList(responseString); }
                    } else {
                        AppUtils.showLongToast(activity);
                    }
                    AppUtils.closeResponse(response);
                }

                @Override
                public void onFailure(Call call, IOException e) {
                    exitOnFailure();
                }
            });
        } catch (Exception e) { }
    }

    /**
     * Dispatch the message phase.
     */
    protected void dispatchPhase() {
        try {
            if (finished) return;
            switch (phase) {
                case 0:
                    fetchRoundList();
                    break;
                case 1:
                    advanceToNextRound();
                    break;
                case 3:
                    endRound();
                    break;
                case 5:
                    notifyRoundReady();
                    break;
                case 6:
                    stopGame();
                    break;
            }
        } catch (Exception e) { }
    }

    /**
     * Dispatch the phase on the UI thread.
     */
    protected void dispatchPhaseOnUi() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() { dispatchPhase(); }
        });
    }

    /**
     * Request the first round.
     */
    protected void advanceToNextRound() {
        try {
            requestRoundStart(1);
        } catch (Exception e) { }
    }

    /**
     * Send the round result, show the answers and
     * tell the game server that we are ready.
     */
    protected void notifyRoundReady() {
        try {
            sendRoundResult();
            boolean ok = prepareButtons();
            if (!ok) { leaveRound(); return; }

            // Let the server know that we are here.
            long buffer = 100;
            long standby = 1000 + buffer;
            Runnable readyRun = new Runnable() {
              @Override
              public void run() {
                  try {
                      if (playerId != null && connection != null && !finished) {
                          String perform = String.valueOf(7) + "|" + playerId;
                          connection.send(perform);
                      }
                  } catch (Exception e) { }
              }
            };
            new Handler(Looper.getMainLooper())
                    .postDelayed(readyRun, standby);
        } catch (Exception e) { }
    }

    /**
     * The request failed; show the error and go back.
     */
    protected void exitOnFailure() {
        AppUtils.showLongToast(this);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try { onBackPressed(); }
                catch (Exception e) { }
            }
        });
    }
}
