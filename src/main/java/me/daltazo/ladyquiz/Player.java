package me.daltazo.ladyquiz;

import android.app.Activity;
import android.graphics.Point;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * A player of the game: its monster icon in the game board, the answer tile and slot it stands
 * at, and the points of the last round.
 */
class Player {

    protected int width;
    protected int height;
    protected ImageView view;
    protected FrameLayout container;
    protected String id;
    protected String name;
    protected int icon;
    protected int index;
    protected boolean active = true;
    protected int answer = -1;
    protected int slot = -1;
    protected int points = 0;
    protected int scoredRounds = 0;
    protected Point position;
    private View.OnLayoutChangeListener layoutListener;

    Player(Activity activity, FrameLayout container, int icon, int index, String id, String name, boolean firstTime) {
        this.container = container;
        this.icon = icon;
        this.index = index;
        this.id = id;
        this.name = name;
        width = (int)(48 * AppUtils.getDensity(activity));
        height = width;
        view = new ImageView(activity);
        view.setImageResource(AppUtils.getResourceId(activity, "drawable", getAvatarName(icon)));
        container.addView(view, new FrameLayout.LayoutParams(width, height));
        position = getHomePosition();
        view.setX(position.x);
        view.setY(position.y);
        // The board shrinks once the round's header shows: a player with no answer keeps to its bottom row.
        layoutListener = new View.OnLayoutChangeListener() {
            public void onLayoutChange(View v, int l, int t, int r, int b, int ol, int ot, int or, int ob) {
                if (answer < 0 && active) moveTo(getHomePosition());
            }
        };
        container.addOnLayoutChangeListener(layoutListener);
        if (firstTime) showAnimated();
        else showStill();
    }

    static String getAvatarName(int icon) {
        return ApiConfig.monsterNames[icon];
    }

    /**
     * Where the player waits while it has no answer: in a row along the bottom of the board.
     */
    protected Point getHomePosition() {
        return new Point(index * width, Math.max(0, container.getHeight() - height));
    }

    String getId() { return id; }

    String getName() { return name; }

    int getIcon() { return icon; }

    boolean isActive() { return active; }

    int getAnswer() { return answer; }

    int getSlot() { return slot; }

    int getPoints() { return points; }

    Point getPosition() { return position; }

    void setAnswer(int tile, int slot) {
        answer = tile;
        this.slot = slot;
    }

    /**
     * Takes the points of a round; rounds with points count as correct answers for getRatio.
     */
    void setPoints(int points) {
        this.points = points;
        if (points > 0) scoredRounds++;
    }

    /**
     * The share of the rounds played that were answered correctly, in percent.
     */
    int getRatio(int played) {
        return (played == 0) ? 0 : (scoredRounds * 100) / played;
    }

    void moveTo(Point point) {
        position = point;
        view.animate().x(point.x).y(point.y).setDuration(400).start();
    }

    void reset() {
        answer = -1;
        slot = -1;
        points = 0;
        if (active) moveTo(getHomePosition());
    }

    void leave() {
        active = false;
        container.removeOnLayoutChangeListener(layoutListener);
        container.removeView(view);
    }

    void showStill() {
        view.setAlpha(1f);
    }

    void showAnimated() {
        view.setAlpha(0f);
        view.animate().alpha(1).setDuration(600).start();
    }
}
