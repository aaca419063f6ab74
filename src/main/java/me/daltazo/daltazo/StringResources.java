package me.daltazo.daltazo;

/**
 * Holds string ids read from R when the class loads. The fields are not final.
 */
public abstract class StringResources {

    public static int insertFailed = me.daltazo.daltazo.R.string.insert_failed;

}
