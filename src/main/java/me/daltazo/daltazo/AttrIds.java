/*
 * Static int fields that screens read to find animation and attribute resource ids, seven copied
 * from the generated R class when the class loads and two given as literals.
 */
package me.daltazo.daltazo;

/**
 * Attribute resource ids.
 */
public abstract class AttrIds {
    /**
     * These literal ids are not final, so any assignment elsewhere changes them for every reader.
     */
    public static int attrPrimaryId = 2130772006;
    public static int attrSecondaryId = 2130772007;

    // Descriptive names that the screens read.
    public static int enterAnim = me.daltazo.daltazo.R.anim.enter_anim;
    public static int exitAnim = me.daltazo.daltazo.R.anim.exit_anim;
    public static int highlightColor = me.daltazo.daltazo.R.attr.highlightColor;
    public static int labelColor = me.daltazo.daltazo.R.attr.labelColor;
    public static int mucusColor = me.daltazo.daltazo.R.attr.mucusColor;
    public static int subtitleBackground = me.daltazo.daltazo.R.attr.subtitleBackground;
    public static int titleBackground = me.daltazo.daltazo.R.attr.titleBackground;
}
