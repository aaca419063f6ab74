package me.daltazo.ladyquiz;

import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import me.daltazo.daltazo.R;

/**
 * The box shown on the ranking screen after the last round: the player's score, the rounds
 * played and the number of players. A tap closes it.
 */
class RankBox {

    protected RelativeLayout container;
    protected TextView boxView;

    RankBox(Leaders activity, RelativeLayout container, int round, int numPlayers, int score) {
        this.container = container;
        String roundText = AppUtils.toUpperCaseLocale(activity.getString(R.string.round));
        boxView = new TextView(activity);
        boxView.setGravity(Gravity.CENTER);
        boxView.setTextSize(22);
        boxView.setBackgroundResource(R.color.dialog_background);
        boxView.setText(score + "\n" + roundText + " " + round + " / 5\n" + place(activity, numPlayers));
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        container.addView(boxView, params);
        SoundManager.playAlert();
    }

    /**
     * The place line: top placement for the first of several players, else game over.
     */
    protected String place(Leaders activity, int numPlayers) {
        boolean top = numPlayers > 1 && ((ArrayList) DataStore.getCurrentRanking().get(0)).get(0).equals(ApiConfig.getPlayerName(activity));
        int text = top ? R.string.first_place : R.string.game_over;
        return AppUtils.toUpperCaseLocale(activity.getString(text));
    }

    void handleTap() {
        container.removeView(boxView);
        SoundManager.playTap();
    }
}
