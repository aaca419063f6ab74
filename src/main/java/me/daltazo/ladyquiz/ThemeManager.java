package me.daltazo.ladyquiz;

import android.app.Activity;

/**
 * The quiz's theme, 0 to 2, as the main app's "theme" extra gives it; applied before each
 * screen sets its content view.
 */
abstract class ThemeManager {

    protected static int currentTheme = 1;

    protected static void setCurrentTheme(int theme) {
        currentTheme = theme;
    }

    protected static void apply(Activity activity) {
        AppUtils.setAppTheme(currentTheme, activity);
    }
}
