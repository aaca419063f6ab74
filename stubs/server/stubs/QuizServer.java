/*
 * Stand-in for the quiz's game server (not rebuilt), on loopback. HTTP manager.php: ac=0 the
 * round list [socket address, room], ac=3 a result upload, ac=4 the leaderboard rows of eight
 * strings. WebSocket /game/room: one game for the players connected, with the five questions
 * below; it relays answers and leaves, and scores each round.
 */
package stubs;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import android.os.Handler;
import android.os.Looper;

import okhttp3.HttpUrl;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONArray;

public class QuizServer extends Dispatcher {

    /** Question, four answers, index of the correct one. */
    static final String[][] QUESTIONS = {
            {"How many days has a week?", "5", "6", "7", "8", "2"},
            {"Which colour has the sky on a clear day?", "Blue", "Green", "Red", "Grey", "0"},
            {"How many legs has a spider?", "4", "6", "10", "8", "3"},
            {"Which is a fruit?", "Carrot", "Apple", "Potato", "Onion", "1"},
            {"How many minutes has an hour?", "60", "100", "30", "24", "0"},
    };

    /** Seconds from the first player's ready to the countdown (after the client's 2.2 s intro). */
    public int waitSeconds = 3;
    /** Seconds of the countdown to the start of the game: the 10 s that the client counts. */
    static final int COUNTDOWN = 10;

    protected final MockWebServer web = new MockWebServer();
    /** Times the waits on the app's main looper, the clock the client counts with under Robolectric. */
    protected final Handler timer = new Handler(Looper.getMainLooper());
    protected final Map<String, String[]> board = new LinkedHashMap<>();
    protected Game game = new Game();
    protected int nextId = 1;

    /** One game: its players by id, started once the wait is over. */
    protected static class Game {
        final Map<String, Player> players = new LinkedHashMap<>();
        boolean started = false;
        boolean starting = false;
    }

    protected static class Player {
        String id;
        String name;
        int icon;
        WebSocket socket;
        boolean active = true;
        int round = 0;
        int answer = -1;
        int roundScore = 0;
        int score = 0;
        long time = 0;
    }

    public static QuizServer start() throws IOException {
        QuizServer server = new QuizServer();
        server.web.setDispatcher(server);
        server.web.start();
        return server;
    }

    /** The manager script's address; the app adds "?ac=N" or its query. */
    public String managerUrl() {
        return web.url("/manager.php").toString();
    }

    public String gameUrl() {
        return "ws://" + web.getHostName() + ":" + web.getPort() + "/game";
    }

    public void stop() throws IOException {
        dropConnections();
        timer.removeCallbacksAndMessages(null);
        web.shutdown();
    }

    /** Closes every game connection, as a server going away would. */
    public synchronized void dropConnections() {
        for (Player p : game.players.values()) {
            if (p.socket != null) p.socket.close(1001, null);
        }
    }

    /** Adds a game result to the leaderboard: games, points, correct share, best time per name. */
    public synchronized void record(String name, String avatar, int points, long millis, int ratio) {
        String[] row = board.get(name);
        if (row == null) {
            row = new String[] {name, avatar, "0", "0", "0", String.valueOf(millis / 1000f), "0", ""};
            board.put(name, row);
        }
        int games = Integer.parseInt(row[2]) + 1;
        float correct = (Float.parseFloat(row[4]) * (games - 1) + ratio) / games;
        row[1] = avatar;
        row[2] = String.valueOf(games);
        row[3] = String.valueOf(Float.parseFloat(row[3]) + points);
        row[4] = String.valueOf(correct);
        row[5] = String.valueOf(Math.min(Float.parseFloat(row[5]), millis / 1000f));
    }

    @Override
    public MockResponse dispatch(RecordedRequest request) {
        HttpUrl url = request.getRequestUrl();
        if (url.encodedPath().startsWith("/game")) {
            return new MockResponse().withWebSocketUpgrade(new Connection());
        }
        String ac = url.queryParameter("ac");
        if ("0".equals(ac)) {
            return new MockResponse().setBody(new JSONArray().put(gameUrl()).put("1").toString());
        }
        if ("3".equals(ac)) {
            record(url.queryParameter("nic"), url.queryParameter("avat"), Integer.parseInt(url.queryParameter("pts")),
                    Long.parseLong(url.queryParameter("tim")), Integer.parseInt(url.queryParameter("rat")));
            return new MockResponse().setBody("1");
        }
        if ("4".equals(ac)) return new MockResponse().setBody(leaderboard());
        return new MockResponse().setResponseCode(404);
    }

    protected synchronized String leaderboard() {
        List<String[]> rows = new ArrayList<>(board.values());
        rows.sort((a, b) -> Float.compare(Float.parseFloat(b[3]), Float.parseFloat(a[3])));
        JSONArray array = new JSONArray();
        for (int i = 0; i < rows.size(); i++) {
            rows.get(i)[6] = String.valueOf(i + 1);
            array.put(new JSONArray(java.util.Arrays.asList(rows.get(i))));
        }
        return array.toString();
    }

    /** One player's WebSocket; its messages are "code|player id|...". */
    protected class Connection extends WebSocketListener {
        @Override
        public void onClosing(WebSocket socket, int code, String reason) {
            socket.close(1000, null);
        }

        @Override
        public void onMessage(WebSocket socket, String text) {
            String[] parts = text.split("\\|");
            synchronized (QuizServer.this) {
                if (parts[0].equals("0")) {
                    join(socket, text);
                    return;
                }
                Player p = game.players.get(parts[1]);
                if (p == null) {
                    if (parts[0].equals("10")) socket.send("[10,\"0\"]");
                    return;
                }
                p.socket = socket;
                switch (parts[0]) {
                    case "1": ready(); break;
                    case "5": answer(p, parts); break;
                    case "6": result(p, parts); break;
                    case "7": scores(p); break;
                    case "8": results(p); break;
                    case "10": socket.send(new JSONArray().put(10).put(String.valueOf(Math.max(p.round, 1))).toString()); break;
                    case "11": leave(p); break;
                }
            }
        }
    }

    /** "0|name|icon": a new player; a started game gives way to a new one. */
    protected void join(WebSocket socket, String text) {
        if (game.started) game = new Game();
        Player p = new Player();
        p.id = String.valueOf(nextId++);
        p.name = text.substring(2, text.lastIndexOf('|'));
        p.icon = Integer.parseInt(text.substring(text.lastIndexOf('|') + 1));
        p.socket = socket;
        game.players.put(p.id, p);
        JSONArray questions = new JSONArray();
        for (String[] q : QUESTIONS) questions.put(new JSONArray(java.util.Arrays.asList(q)));
        socket.send(new JSONArray().put(0).put(p.id).put(questions).toString());
    }

    /** "1|id": the player has the questions; all get the player list, and the start is timed. */
    protected void ready() {
        JSONArray list = new JSONArray();
        for (Player p : game.players.values()) list.put(new JSONArray().put(p.id).put(p.name).put(p.icon));
        broadcast(new JSONArray().put(2).put(list).toString());
        if (game.started || game.starting) return;
        game.starting = true;
        final Game starting = game;
        timer.postDelayed(new Runnable() {
            @Override
            public void run() {
                synchronized (QuizServer.this) {
                    broadcast("[3," + COUNTDOWN + "]");
                }
            }
        }, waitSeconds * 1000L);
        timer.postDelayed(new Runnable() {
            @Override
            public void run() {
                synchronized (QuizServer.this) {
                    starting.started = true;
                    for (Player p : starting.players.values()) {
                        if (p.socket != null) p.socket.send("[4," + starting.players.size() + "]");
                    }
                }
            }
        }, (waitSeconds + COUNTDOWN) * 1000L);
    }

    /** "5|id|answer|round|ms": relayed to the others. */
    protected void answer(Player p, String[] parts) {
        p.round = Integer.parseInt(parts[3]);
        String pair = new JSONArray().put(p.id).put(Integer.parseInt(parts[2])).toString();
        broadcast("[5," + p.round + ",[" + pair + "]]");
    }

    /** "6|id|answer|round|ms": the final answer of a round, scored 100 to 200 if correct. */
    protected void result(Player p, String[] parts) {
        p.round = Integer.parseInt(parts[3]);
        p.answer = Integer.parseInt(parts[2]);
        long ms = Math.min(Long.parseLong(parts[4]), 10000);
        boolean correct = p.round <= QUESTIONS.length && parts[2].equals(QUESTIONS[p.round - 1][5]);
        p.roundScore = correct ? 100 + (int) ((10000 - ms) / 100) : 0;
        p.score += p.roundScore;
        p.time += ms;
    }

    /** "7|id": the round's points of every player; 0 for one that has not ended the round. */
    protected void scores(Player asker) {
        JSONArray list = new JSONArray();
        for (Player p : game.players.values()) {
            list.put(new JSONArray().put(p.id).put(p.round == asker.round ? p.roundScore : 0));
        }
        asker.socket.send(new JSONArray().put(7).put(asker.round).put(list).toString());
    }

    /** "8|id": every player's totals: id, time, score, name, answer. */
    protected void results(Player asker) {
        JSONArray list = new JSONArray();
        for (Player p : game.players.values()) {
            if (p.active) list.put(new JSONArray().put(p.id).put(p.time).put(p.score).put(p.name).put(p.answer));
        }
        asker.socket.send(new JSONArray().put(8).put(asker.round).put(list).toString());
    }

    /** "11|id": the player leaves the game. */
    protected void leave(Player p) {
        p.active = false;
        broadcast(new JSONArray().put(11).put(p.id).toString());
    }

    protected void broadcast(String message) {
        for (Player p : game.players.values()) {
            if (p.socket != null) p.socket.send(message);
        }
    }
}
