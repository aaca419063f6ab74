package me.daltazo.daltazo;

/**
 * Holds layout ids read from R when the class loads. The fields are not final.
 */
public abstract class Layouts {

    public static int activityCycle = me.daltazo.daltazo.R.layout.activity_cycle;

}
