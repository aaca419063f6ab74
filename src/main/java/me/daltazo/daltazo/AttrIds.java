package me.daltazo.daltazo;

/**
 * Attribute resource ids.
 */
public abstract class AttrIds {
    /**
     * Fixed ids; nothing here ties them to the built resources.
     */
    public static int attrPrimaryId = 2130772006;
    public static int attrSecondaryId = 2130772007;
}
