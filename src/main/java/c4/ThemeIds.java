package c4;

import me.daltazo.daltazo.R;

/**
 * The chat's themes by version: a for version 2, b for version 3, c for version 1.
 */
public final class ThemeIds {
    public static final int a = R.style.chat_theme_2;
    public static final int b = R.style.chat_theme_3;
    public static final int c = R.style.chat_theme_1;
}
