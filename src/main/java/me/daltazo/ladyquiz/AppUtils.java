package me.daltazo.ladyquiz;

import android.app.Activity;
import android.graphics.Point;
import android.view.View;

import java.util.Random;

/**
 * The quiz's helpers: the main package's AppUtils, plus the few that it has under no name.
 */
abstract class AppUtils extends me.daltazo.daltazo.AppUtils {

    protected static Random random = new Random();

    protected static int randomInt(int n) {
        return random.nextInt(n);
    }

    /**
     * A stored player name as shown and sent: trimmed, first letter upper case.
     */
    protected static String formatName(String name) {
        return capitalize(name.trim());
    }

    /**
     * The query parameters that identify this device and app on a manager request.
     */
    protected static String getAuthParams(Activity activity) {
        return buildDeviceInfo(activity) + ApiConfig.pidParam;
    }

    /**
     * Hides the status and navigation bars; called once the content view is set.
     */
    protected static void styleWindow(Activity activity) {
        try {
            activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
        } catch (Exception e) { }
    }

    /**
     * The center of a view on the screen, or null when the view has no size yet.
     */
    protected static Point getViewCenter(View view) {
        if (view == null || view.getWidth() == 0) return null;
        int[] pos = new int[2];
        view.getLocationOnScreen(pos);
        return new Point(pos[0] + view.getWidth() / 2, pos[1] + view.getHeight() / 2);
    }

    protected static Point getScreenCenter(Activity activity) {
        return new Point(getScreenWidth(activity) / 2, getScreenHeight(activity) / 2);
    }

    protected static int getScreenWidthDp(Activity activity) {
        float density = getDensity(activity);
        return (density > 0) ? (int)(getScreenWidth(activity) / density) : 0;
    }

    protected static void positionViewX(View view, int x) {
        view.setX(x);
    }
}
