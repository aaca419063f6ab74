package me.daltazo.ladyquiz;

/**
 * Receives the game connection's events: 1 opened, 2 failed, 3 a text message, 4 lost,
 * 5 opened again after reconnect(). It may be called on any thread.
 */
interface ConnectionListener {

    void onServerMessage(int code, String message);
}
