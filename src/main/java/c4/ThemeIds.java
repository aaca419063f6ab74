package c4;

import me.daltazo.daltazo.R;

/**
 * The chat's themes by version: chatTheme2 for version 2, chatTheme3 for version 3, chatTheme1 for
 * version 1.
 */
public final class ThemeIds {
    public static final int chatTheme2 = R.style.chat_theme_2;
    public static final int chatTheme3 = R.style.chat_theme_3;
    public static final int chatTheme1 = R.style.chat_theme_1;
}
