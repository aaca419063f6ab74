package me.daltazo.daltazo;

/**
 * Static int ids resolved through ContextCompat.getColor, as colorIdF is in showConfirm. They are
 * not final, so they can be reassigned.
 */
public abstract class ColorIds {

    public static int colorIdA = 2131099728;
    public static int colorIdB = 2131099730;
    public static int colorIdC = 2131099731;
    public static int colorIdD = 2131099743;
    public static int colorIdE = 2131099744;
    public static int colorIdF = 2131099781;
    public static int colorIdG = 2131099811;
    public static int colorIdH = 2131099828;
    public static int colorIdI = 2131099884;
    public static int colorIdJ = 2131099885;
    public static int colorIdK = 2131100392;
    public static int colorIdL = 2131100393;
    public static int colorIdM = 2131100406;

}
