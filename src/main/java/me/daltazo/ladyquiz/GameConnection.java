/*
 * Keeps one WebSocket to the game server and reports its life to a ConnectionListener through
 * integer codes. reconnect() builds a new socket on the stored address, and each callback first
 * checks that it comes from the current socket, so events from replaced sockets are ignored. The
 * flags are guarded by this object's lock, but the listener is called after the lock is released.
 * After a reopen, joined stays false until confirmJoin() flushes the queued messages. close() sets
 * closing, which stops later reconnects and silences the callbacks.
 */
package me.daltazo.ladyquiz;

import java.util.ArrayList;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

/**
 * The WebSocket to the game server. Messages sent while it is down wait in a pending list until
 * the server confirms a rejoin; cancelPending() drops them.
 */
class GameConnection extends WebSocketListener {

    protected ConnectionListener listener;
    protected WebSocket socket;
    /**
     * Remembers the socket already reported as lost, so onClosing followed by onFailure on the
     * same socket gives one report.
     */
    protected WebSocket lostSocket;
    protected String url;
    protected boolean open = false;
    protected boolean opened = false;
    protected boolean joined = false;
    protected boolean closing = false;
    protected ArrayList<String> pending = new ArrayList<String>();

    GameConnection(ConnectionListener listener) {
        this.listener = listener;
    }

    /**
     * Opens the game at the socket address and room that the round list gave.
     */
    void connect(String topic, String round) {
        // A topic T and round "7" give the address "T/7"; reconnect() reuses it.
        url = topic + "/" + round;
        reconnect();
    }

    /**
     * Replacing socket makes any callback still coming from the old one fail the identity checks
     * below.
     */
    synchronized void reconnect() {
        if (closing) return;
        Request request = new Request.Builder().url(url).build();
        socket = ApiConfig.httpClient.newWebSocket(request, this);
    }

    synchronized void send(String message) {
        // Queues the message when the socket is not open or when OkHttp refuses it, which send()
        // signals by returning false.
        if (!open || !socket.send(message)) pending.add(message);
    }

    synchronized void cancelPending() {
        pending.clear();
    }

    synchronized boolean isConnected() {
        return open && joined;
    }

    /**
     * Sends the queued messages in the order they were added, then empties the queue.
     */
    synchronized void confirmJoin() {
        joined = true;
        for (String message : pending) socket.send(message);
        pending.clear();
    }

    synchronized void close() {
        closing = true;
        open = false;
        // Code 1000 is a normal closure; socket is still null when connect() was never called.
        if (socket != null) socket.close(1000, null);
    }

    @Override
    public void onOpen(WebSocket webSocket, Response response) {
        boolean again;
        synchronized (this) {
            if (webSocket != socket || closing) return;
            open = true;
            again = opened;
            opened = true;
            // The first open counts as joined at once; a later open waits for confirmJoin().
            joined = !again;
        }
        // Code 5 marks a reopen after an earlier open, and code 1 marks the first.
        listener.onServerMessage(again ? 5 : 1, null);
    }

    @Override
    public void onMessage(WebSocket webSocket, String text) {
        if (webSocket == socket) listener.onServerMessage(3, text);
    }

    @Override
    public void onClosing(WebSocket webSocket, int code, String reason) {
        // Replies to the server's close frame so the closing handshake completes before the loss
        // is reported.
        webSocket.close(1000, null);
        lost(webSocket);
    }

    @Override
    public void onFailure(WebSocket webSocket, Throwable t, Response response) {
        lost(webSocket);
    }

    protected void lost(WebSocket webSocket) {
        boolean wasOpened;
        synchronized (this) {
            // Drops stale sockets, repeated reports for one socket and any loss after close().
            if (webSocket != socket || webSocket == lostSocket || closing) return;
            lostSocket = webSocket;
            wasOpened = open;
            open = false;
        }
        // A socket that was open reports 4 (lost); one that never opened reports 2 (failed).
        listener.onServerMessage(wasOpened ? 4 : 2, null);
    }
}
