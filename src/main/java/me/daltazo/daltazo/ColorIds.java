/*
 * Holds color references as public static int fields: thirteen letter-suffixed fields set to fixed
 * literal integers, and sixteen named fields copied from the generated R.color class when the
 * class loads. Callers read them through the class name and turn them into color values
 * themselves, as MoodCalendarAdapter.showConfirm does with colorIdF through ContextCompat.getColor
 * for its dialog background. None of the fields is final.
 */
package me.daltazo.daltazo;

public abstract class ColorIds {

    public static int colorIdA = 2131099728;
    public static int colorIdB = 2131099730;
    public static int colorIdC = 2131099731;
    public static int colorIdD = 2131099743;
    public static int colorIdE = 2131099744;
    /**
     * Read by MoodCalendarAdapter.showConfirm as the window background of the delete confirm
     * dialog.
     */
    public static int colorIdF = 2131099781;
    public static int colorIdG = 2131099811;
    public static int colorIdH = 2131099828;
    public static int colorIdI = 2131099884;
    public static int colorIdJ = 2131099885;
    public static int colorIdK = 2131100392;
    public static int colorIdL = 2131100393;
    public static int colorIdM = 2131100406;

    // Descriptive names that the screens read.
    public static int accent = me.daltazo.daltazo.R.color.accent;
    public static int background = me.daltazo.daltazo.R.color.background;
    public static int buttonBase = me.daltazo.daltazo.R.color.button_base;
    public static int cycleBackground = me.daltazo.daltazo.R.color.cycle_background;
    public static int dialogBackground = me.daltazo.daltazo.R.color.dialog_background;
    public static int evenRowBackground = me.daltazo.daltazo.R.color.even_row_background;
    public static int historyBackground = me.daltazo.daltazo.R.color.history_background;
    public static int historyBar = me.daltazo.daltazo.R.color.history_bar;
    public static int historyHighlight = me.daltazo.daltazo.R.color.history_highlight;
    public static int historyMarker = me.daltazo.daltazo.R.color.history_marker;
    public static int mucusBackground = me.daltazo.daltazo.R.color.mucus_background;
    public static int oddRowBackground = me.daltazo.daltazo.R.color.odd_row_background;
    /**
     * passCodeText and passCodeTextColor read two separate R.color entries, pass_code_text and
     * pass_code_text_color.
     */
    public static int passCodeText = me.daltazo.daltazo.R.color.pass_code_text;
    public static int passCodeTextColor = me.daltazo.daltazo.R.color.pass_code_text_color;
    public static int pregtestBackground = me.daltazo.daltazo.R.color.pregtest_background;
    public static int viewBackground = me.daltazo.daltazo.R.color.view_background;
}
