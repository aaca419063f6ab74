/*
 * Stand-in for the app server that the app calls as app.php?ac=N (the real one can't be had).
 * One loopback HTTP server (the JDK's com.sun.net.httpserver) keeping its state in memory: e-mail
 * codes, users, sessions, day records per user, the help thread, coins. It answers each action in
 * the format the client parses. It cannot send mail: the 6-digit login code is printed to stdout.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;

public class AppServer {

    /** One account: its day records (datenum to record) and when each was last changed. */
    public static class User {
        public final long id;
        public int birthYear;
        public long changed;
        public final Map<Integer, JSONArray> days = new TreeMap<>();
        final Map<Integer, Long> stamps = new HashMap<>();

        User(long id) { this.id = id; }
    }

    public int level = 12;
    public String latestVersion = "1.0";
    public int checkDays = 7;
    public final Map<String, Integer> coins = new HashMap<>();
    public final List<String[]> videos = new ArrayList<>();
    public final Map<String, JSONArray> helpThreads = new HashMap<>();
    public final List<String> errors = new ArrayList<>();
    final Map<String, String> codes = new HashMap<>();
    final Map<String, String> confirmed = new HashMap<>();
    final Map<String, User> users = new HashMap<>();
    final Map<String, User> sessions = new HashMap<>();
    final SecureRandom random = new SecureRandom();
    HttpServer server;

    /** Starts a server on a free loopback port. */
    public static AppServer start() throws IOException {
        AppServer s = new AppServer();
        s.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        s.server.createContext("/", s::handle);
        s.server.start();
        return s;
    }

    /** The value the app's base-URL fields take: the action number is appended to it. */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/app.php?ac=";
    }

    public void stop() {
        server.stop(0);
    }

    public synchronized User userOf(String identity) {
        return users.get(identity);
    }

    void handle(HttpExchange ex) throws IOException {
        String reply;
        int status = 200;
        try {
            String path = ex.getRequestURI().getPath();
            if (path.endsWith("/news")) {
                reply = "<html><body><h1>News</h1></body></html>";
            } else {
                reply = answer(params(ex.getRequestURI().getRawQuery()));
            }
        } catch (Exception e) {
            status = 500;
            reply = e.toString();
        }
        if (reply == null) {
            status = 403;
            reply = "";
        }
        byte[] out = reply.getBytes(StandardCharsets.UTF_8);
        ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    static Map<String, String> params(String query) {
        Map<String, String> map = new HashMap<>();
        if (query == null) return map;
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq < 0) continue;
            String value = pair.substring(eq + 1);
            try {
                value = URLDecoder.decode(value.replace("+", "%2B"), "UTF-8");
            } catch (Exception e) {
                // kept as sent
            }
            map.put(pair.substring(0, eq), value);
        }
        return map;
    }

    /** The reply body for one request, or null for a refused session (HTTP 403). */
    synchronized String answer(Map<String, String> p) throws Exception {
        String ac = p.getOrDefault("ac", "");
        // Some actions append an id right after the number (ac=16<id>).
        int n = ac.length() > 1 && ac.charAt(0) == '1' && ac.charAt(1) >= '0' && ac.charAt(1) <= '8' ? 2 : 1;
        int command = Integer.parseInt(ac.substring(0, Math.min(n, ac.length())));
        String rest = ac.substring(Math.min(n, ac.length()));
        long now = System.currentTimeMillis() / 1000L;
        String email = p.getOrDefault("eem", "");
        String mobid = p.getOrDefault("mobid", "");
        User user = sessions.get(p.getOrDefault("sid", ""));
        switch (command) {
            case 1: // send a login code
                if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) return "0";
                String code = String.format("%06d", random.nextInt(1000000));
                codes.put(email, code);
                System.out.println("AppServer: login code for " + email + ": " + code);
                return confirmed.containsKey(email) ? "2" : "1";
            case 2: // verify the code
                String issued = codes.get(email);
                if (issued == null || !issued.equals(p.get("cod"))) return "0";
                confirmed.put(email, issued);
                return "1";
            case 0: // register
            case 10: // profile / login
                user = login(p);
                if (user == null) return command == 0 ? new JSONArray().put("0").put("1").put("0").put("").put(checkDays).toString() : "0";
                String sid = "s" + Long.toHexString(random.nextLong() & Long.MAX_VALUE);
                sessions.put(sid, user);
                JSONArray r = new JSONArray().put("1").put("2");
                if (command == 0) return r.put(String.valueOf(user.id)).put(sid).put(checkDays).toString();
                return r.put(user.changed).put(sid).put(checkDays).put(now).toString();
            case 8: // upload a day
                if (user == null) return null;
                JSONArray day = new JSONArray(p.get("dat"));
                day.put(16, p.getOrDefault("note", ""));
                user.days.put(day.getInt(0), day);
                user.stamps.put(day.getInt(0), now);
                user.changed = now;
                return "1";
            case 9: // login check: all days
            case 12: // sync: days changed since the given time
                if (user == null) return null;
                long since = command == 12 ? Long.parseLong(p.getOrDefault("times", "0")) : 0;
                JSONArray list = new JSONArray();
                for (Map.Entry<Integer, JSONArray> e : user.days.entrySet()) {
                    if (user.stamps.get(e.getKey()) >= since) list.put(entry(e.getValue()));
                }
                return list.length() == 0 && command == 9 ? "0" : list.toString();
            case 11: // delete a day
                if (user == null) return null;
                int datenum = Integer.parseInt(p.get("dat"));
                user.days.remove(datenum);
                user.stamps.remove(datenum);
                user.changed = now;
                return "1";
            case 13: // error report
                errors.add(p.getOrDefault("msg", ""));
                return "1";
            case 14: // birth year
                return user == null ? "0" : String.valueOf(user.birthYear);
            case 3: // video list: [url, title, author] rows
                JSONArray rows = new JSONArray();
                for (String[] v : videos) rows.put(new JSONArray().put(v[0]).put(v[1]).put(v[2]));
                return rows.toString();
            case 4: // help thread of this device
                return helpThreads.getOrDefault(mobid, new JSONArray()).toString();
            case 5: // help message from this device
                JSONArray thread = helpThreads.computeIfAbsent(mobid, k -> new JSONArray());
                thread.put(new JSONArray().put(html(p.getOrDefault("msg", ""))).put(1).put(now));
                return "1";
            case 15: // paid check: never paid
                return "0";
            case 16: // coin count of the user
                return String.valueOf(coins.getOrDefault(URLDecoder.decode(rest, "UTF-8"), 0));
            case 18: // check-in: level, latest version, unused, news link
                String news = baseUrl().replace("app.php?ac=", "news");
                return new JSONArray().put(String.valueOf(level)).put(latestVersion).put("").put(news).toString();
            default:
                throw new IllegalArgumentException("unknown action " + ac);
        }
    }

    /** The account named by a confirmed e-mail code or by a sign-in service's e-mail, if any. */
    User login(Map<String, String> p) {
        List<String> ids = new ArrayList<>();
        String email = p.getOrDefault("eem", "");
        if (!email.isEmpty() && email.equals(confirmedEmail(email, p.get("cod")))) ids.add("email:" + email);
        for (String key : new String[] {"gem", "fem", "fone"}) {
            if (!p.getOrDefault(key, "").isEmpty()) ids.add(key + ":" + p.get(key));
        }
        if (ids.isEmpty()) return null;
        User user = null;
        for (String id : ids) if (user == null) user = users.get(id);
        if (user == null) user = new User(users.size() + 1);
        for (String id : ids) users.put(id, user);
        try {
            int year = Integer.parseInt(p.getOrDefault("biryear", ""));
            if (year > 0) user.birthYear = year;
        } catch (NumberFormatException e) {
            // no birth year sent
        }
        return user;
    }

    String confirmedEmail(String email, String code) {
        String c = confirmed.get(email);
        return c != null && c.equals(code) ? email : null;
    }

    /** A stored day as the client reads it: strings throughout, the note as HTML. */
    static JSONArray entry(JSONArray day) throws Exception {
        JSONArray e = new JSONArray();
        for (int i = 0; i < 16; ++i) e.put(day.get(i).toString());
        return e.put(html(day.optString(16)));
    }

    static String html(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\n", "<br>");
    }
}
