/*
 * Holds integer resource identifiers as mutable static fields, including two theme styles taken
 * from the generated R class.
 */
package me.daltazo.daltazo;

public abstract class ExtraResourceIds {
  public static int extraResA = 2131951664;
  public static int extraResB = 2131951665;

  // Descriptive names that the screens read.
  public static int firstTheme = me.daltazo.daltazo.R.style.firstTheme;
  public static int secondTheme = me.daltazo.daltazo.R.style.secondTheme;
}
