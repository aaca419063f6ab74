/*
 * Holds six letter-suffixed int fields set to fixed literal integers and one named field,
 * sectionCollapsedHeight, copied from R.dimen.section_collapsed_height when the class loads; all
 * are public, static and not final.
 */
package me.daltazo.daltazo;

public abstract class DimenIds {

    public static int dimenIdA = 2131165347;
    public static int dimenIdB = 2131165403;
    public static int dimenIdC = 2131165404;
    public static int dimenIdD = 2131165407;
    public static int dimenIdE = 2131165439;
    public static int dimenIdF = 2131165440;

    // Descriptive names that the screens read.
    public static int sectionCollapsedHeight = me.daltazo.daltazo.R.dimen.section_collapsed_height;
}
