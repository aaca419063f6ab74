/*
 * Stand-in for the Robo search service (Robo, Roboshop), which can't be had. It runs on loopback,
 * keeps each user's tokens (user = the uid parameter, else the device's mobid) and answers:
 * ac=37 [tokens, subject, answer] (the user's last answer, once per device that hasn't had it),
 * ac=38&qqq=query [status, tokens, answer] (spends one token for an answer found in its topic
 * table; status 0 with a message when no tokens are left or nothing matches), /pay/price the three
 * plan prices, and /pay/ a plain plan page that grants nothing.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;

public class RoboServer {

    static final String[][] TOPICS = {
        {"cramp pain ache", "Cramps come from the uterus contracting. Warmth, light exercise and rest ease them; see a doctor if the pain is severe."},
        {"late delay missed", "A period can be late from stress, illness, travel or weight change. If it is more than a week late and you had sex, take a test."},
        {"cycle length long", "A cycle is counted from the first day of one period to the first day of the next; 21 to 35 days is common."},
        {"fertile ovulation ovulate", "Ovulation is about 14 days before the next period; the fertile window is the five days before it and the day itself."},
        {"pad tampon cup", "Change a pad every 4 to 6 hours, a tampon at least every 8 hours, and empty a cup every 12 hours."},
        {"pill contraceptive", "Take the pill at the same time each day. If you miss one, follow the leaflet and use a condom for the next 7 days."},
        {"pregnan test", "A home pregnancy test is reliable from the first day of a missed period; morning urine gives the clearest result."},
        {"mood pms sad", "Mood changes before a period (PMS) are common. Sleep, exercise and less salt and caffeine can help."},
    };

    public final Map<String, Integer> tokens = new HashMap<>();
    final Map<String, String[]> last = new HashMap<>();
    final Map<String, Set<String>> delivered = new HashMap<>();
    String[] prices = {"1.99", "6.99", "19.99"};
    final HttpServer server;

    public RoboServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    public synchronized int tokens(String user) {
        return tokens.getOrDefault(user, 0);
    }

    synchronized String answer(Map<String, String> q) {
        String user = q.getOrDefault("uid", "");
        if (user.isEmpty()) user = q.getOrDefault("mobid", "");
        String device = q.getOrDefault("mobid", "");
        int have = tokens(user);
        Set<String> seen = delivered.computeIfAbsent(user, k -> new HashSet<>());
        if ("37".equals(q.get("ac"))) {
            String[] a = last.get(user);
            if (a == null || !seen.add(device)) return new JSONArray().put(have).toString();
            return new JSONArray().put(have).put(a[0]).put(a[1]).toString();
        }
        String query = q.getOrDefault("qqq", "").trim();
        if (have <= 0) return new JSONArray().put(0).put(0).put("No tokens left.").toString();
        if (query.length() < 3) return new JSONArray().put(0).put(have).put("Query too short.").toString();
        String best = null;
        int bestScore = 0;
        String[] words = query.toLowerCase().split("[^\\p{L}]+");
        for (String[] topic : TOPICS) {
            int score = 0;
            for (String key : topic[0].split(" "))
                for (String w : words) if (w.startsWith(key)) score++;
            if (score > bestScore) { bestScore = score; best = topic[1]; }
        }
        if (best == null) return new JSONArray().put(0).put(have).put("No answer found for \"" + query + "\".").toString();
        tokens.put(user, --have);
        last.put(user, new String[] {query, best});
        seen.clear();
        seen.add(device);
        return new JSONArray().put(1).put(have).put(best).toString();
    }

    void handle(HttpExchange ex) throws IOException {
        Map<String, String> q = AppServer.params(ex.getRequestURI().getRawQuery());
        String path = ex.getRequestURI().getPath();
        String body;
        if (path.equals("/pay/price")) body = new JSONArray(java.util.Arrays.asList(prices)).toString();
        else if (path.startsWith("/pay")) body = "<html><body>Plan " + q.get("prod") + ": pay to receive tokens.</body></html>";
        else if ("37".equals(q.get("ac")) || "38".equals(q.get("ac"))) body = answer(q);
        else body = "";
        byte[] out = body.getBytes(StandardCharsets.UTF_8);
        ex.sendResponseHeaders(200, out.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(out); }
    }
}
