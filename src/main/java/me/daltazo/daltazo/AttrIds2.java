/*
 * Holds public static int fields for other classes to read by name, in two groups: thirteen
 * letter-suffixed fields set to fixed literal integers, and fourteen named fields copied from the
 * generated R.attr class when the class loads. The class is abstract and has no methods.
 * VideoListAdapter, for one, reads highlightColor and passes it to AppUtils.resolveThemeAttrData
 * to get its row highlight color. None of the fields is final, so any code can reassign them.
 */
package me.daltazo.daltazo;

public abstract class AttrIds2 {

    /**
     * Literal values, not taken from R.attr; a change to the generated resources does not change
     * them.
     */
    public static int attrIdA = 2130968838;
    public static int attrIdB = 2130968844;
    public static int attrIdC = 2130968864;
    public static int attrIdD = 2130969374;
    public static int attrIdE = 2130969381;
    public static int attrIdF = 2130969382;
    public static int attrIdG = 2130969387;
    public static int attrIdH = 2130969401;
    public static int attrIdI = 2130969402;
    public static int attrIdJ = 2130969409;
    public static int attrIdK = 2130969413;
    public static int attrIdL = 2130969422;
    public static int attrIdM = 2130969424;

    // Descriptive names that the screens read.
    public static int accentColor = me.daltazo.daltazo.R.attr.accentColor;
    public static int circleColor = me.daltazo.daltazo.R.attr.circleColor;
    public static int countTextColor = me.daltazo.daltazo.R.attr.countTextColor;
    public static int highlightColor = me.daltazo.daltazo.R.attr.highlightColor;
    public static int historyGrid = me.daltazo.daltazo.R.attr.historyGrid;
    public static int historySecondaryText = me.daltazo.daltazo.R.attr.historySecondaryText;
    public static int historyText = me.daltazo.daltazo.R.attr.historyText;
    public static int indicatorColor = me.daltazo.daltazo.R.attr.indicatorColor;
    public static int labelColor = me.daltazo.daltazo.R.attr.labelColor;
    public static int pickerTitleColor = me.daltazo.daltazo.R.attr.pickerTitleColor;
    public static int secondaryColor = me.daltazo.daltazo.R.attr.secondaryColor;
    /**
     * Named subtitleTextColor but copied from R.attr.subtitleColor, so field name and attribute
     * name differ.
     */
    public static int subtitleTextColor = me.daltazo.daltazo.R.attr.subtitleColor;
    public static int textColor = me.daltazo.daltazo.R.attr.textColor;
    public static int weekdayTextColor = me.daltazo.daltazo.R.attr.weekdayTextColor;
}
