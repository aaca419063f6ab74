package me.daltazo.chat;

// Cache

public abstract class ChatCache {
    /**
     * Cleared by ChatActivity on start.
     */
    protected static String value = null;
}
