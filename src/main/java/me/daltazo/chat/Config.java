/*
 * Holds one static prefix string that classes in this package can read or reassign.
 */
package me.daltazo.chat;

// Configuration

public abstract class Config {
    protected static String prefix = "";
}
