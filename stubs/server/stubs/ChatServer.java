/*
 * Stand-in for the chat server that me.daltazo.chat talks to (chat.example/ladychat: ?ac=N,
 * messageservice.php, blockrequest.php, thumb/, photo/, more/; and app-host.example/chat/log.php), and
 * media.example/ladychat/online/teen/ (the online users on the home screen).
 * The real server can't be had, so this small working replacement runs on loopback (okhttp3
 * mockwebserver; multipart bodies are read with okhttp3.MultipartReader). It keeps real state in
 * memory: users and sessions, channel posts with increasing ids for paging, private messages with
 * per-user deletes and unread counts, friend requests, friendships, blocks and uploaded photos,
 * and answers every ac= the client sends in the format the client parses.
 */
package stubs;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartReader;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

import org.json.JSONArray;

public class ChatServer extends Dispatcher {
    static final int PAGE = 20;

    public static class User {
        public String uid, nick = "", status = "", location = "", age = "", about = "", photos = "";
        public String mobid, email, lang;
        public long lastSeen;
        public boolean hasPhoto;
        public final Set<String> friends = new HashSet<>(), invitesFrom = new HashSet<>(), blocked = new HashSet<>();
    }

    public static class Post {
        public long id, time;
        public String chan, uid, nick, text;
    }

    public static class Message {
        public long id, time;
        public String from, to, text;
        public final Set<String> deletedBy = new HashSet<>();
    }

    final MockWebServer server = new MockWebServer();
    final Map<String, User> users = new HashMap<>();
    final Map<String, String> sessions = new HashMap<>();
    final List<Post> posts = new ArrayList<>();
    final List<Message> messages = new ArrayList<>();
    public final Map<String, byte[]> files = new HashMap<>();
    public final List<String> logs = new ArrayList<>();
    long nextId = 1;

    public static ChatServer start() throws IOException {
        ChatServer chat = new ChatServer();
        chat.server.setDispatcher(chat);
        chat.server.start(java.net.InetAddress.getLoopbackAddress(), 0);
        return chat;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getPort();
    }

    /** Points ChatApplication's static URL fields at this server (they are protected, so by reflection). */
    public ChatServer pointApp() throws Exception {
        String base = baseUrl() + "/ladychat/";
        String[][] fields = {{"chatUrl", base + "?ac="}, {"messageUrl", base + "messageservice.php?token="},
            {"blockUrl", base + "blockrequest.php?ac="}, {"thumbUrl", base + "thumb/"}, {"photoUrl", base + "photo/"},
            {"moreUrl", base + "more/"}, {"logUrl", baseUrl() + "/chat/log.php?"}};
        Class<?> app = Class.forName("me.daltazo.chat.ChatApplication");
        for (String[] f : fields) {
            java.lang.reflect.Field field = app.getDeclaredField(f[0]);
            field.setAccessible(true);
            field.set(null, f[1]);
        }
        return this;
    }

    public int requestCount() {
        return server.getRequestCount();
    }

    public void stop() throws IOException {
        server.shutdown();
    }

    /** Adds a user with a nick, for tests and the start runner (a second chatter). */
    public synchronized String addUser(String nick) {
        User u = user(hex(20));
        u.nick = nick;
        u.lastSeen = now();
        return u.uid;
    }

    /** Stores a channel post from the given user and returns its id. */
    public synchronized long addPost(String uid, String chan, String text) {
        return post(users.get(uid), chan, text).id;
    }

    /** Stores a private message and returns its id. */
    public synchronized long addMessage(String fromUid, String toUid, String text) {
        Message m = new Message();
        m.id = nextId++;
        m.time = now();
        m.from = fromUid;
        m.to = toUid;
        m.text = text;
        messages.add(m);
        return m.id;
    }

    /** Records a friend request from one user to another. */
    public synchronized void addInvite(String fromUid, String toUid) {
        users.get(toUid).invitesFrom.add(fromUid);
    }

    public synchronized User findUser(String uid) {
        return users.get(uid);
    }

    public synchronized List<Post> posts() {
        return new ArrayList<>(posts);
    }

    public synchronized List<Message> messages() {
        return new ArrayList<>(messages);
    }

    @Override
    public synchronized MockResponse dispatch(RecordedRequest request) {
        try {
            HttpUrl url = request.getRequestUrl();
            String path = url.encodedPath();
            if (path.endsWith("/log.php")) {
                logs.add(url.queryParameter("logs"));
                return ok("");
            }
            if (path.contains("/online/")) {
                // the home screen's online list (online/teen/<lang>): users seen in the last
                // 10 minutes, comma-separated, "0" for one without a photo
                StringBuilder ids = new StringBuilder();
                for (User u : users.values()) {
                    if (now() - u.lastSeen > 600) continue;
                    ids.append(ids.length() > 0 ? "," : "").append(u.hasPhoto ? u.uid : "0");
                }
                return ok(ids.toString());
            }
            for (String dir : new String[] {"/thumb/", "/photo/", "/more/"}) {
                int at = path.indexOf(dir);
                if (at >= 0) {
                    byte[] data = files.get(path.substring(at + 1));
                    return data == null ? new MockResponse().setResponseCode(404)
                        : new MockResponse().setHeader("Content-Type", "image/jpeg").setBody(new Buffer().write(data));
                }
            }
            if (path.endsWith("/messageservice.php")) {
                User u = users.get(url.queryParameter("token"));
                return ok(u == null ? "0" : String.valueOf(unread(u, num(url.queryParameter("top")))));
            }
            return action(url, request);
        } catch (Exception e) {
            return new MockResponse().setResponseCode(500).setBody(String.valueOf(e));
        }
    }

    MockResponse action(HttpUrl url, RecordedRequest request) throws IOException {
        String ac = url.queryParameter("ac");
        if ("5".equals(ac)) {
            return login(url);
        }
        User me = users.get(sessions.get(String.valueOf(url.queryParameter("sid"))));
        if (me == null) {
            // ac=13 to blockrequest.php comes without a session; ac=10 answers "0" for a bad login
            if (url.encodedPath().endsWith("/blockrequest.php")) {
                return ok("");
            }
            return "10".equals(ac) ? ok("0") : new MockResponse().setResponseCode(403).setBody("no session");
        }
        me.lastSeen = now();
        String ruid = url.queryParameter("ruid");
        User other = ruid == null ? null : users.get(ruid);
        switch (ac) {
            case "0":
            case "11": {
                long top = num(url.queryParameter("topcid")), bot = num(url.queryParameter("botcid"));
                String chan = url.queryParameter("chan");
                boolean older = "11".equals(ac);
                List<Post> page = new ArrayList<>();
                for (int i = posts.size() - 1; i >= 0 && page.size() < PAGE; i--) {
                    Post p = posts.get(i);
                    if (p.chan.equals(chan) && (older ? p.id < bot : p.id > top)) {
                        page.add(p);
                    }
                }
                return ok(postRows(page));
            }
            case "2":
            case "19": {
                String q = String.valueOf(url.queryParameter("qy"));
                long bot = url.queryParameter("botcid") == null ? Long.MAX_VALUE : num(url.queryParameter("botcid"));
                List<Post> page = new ArrayList<>();
                for (int i = posts.size() - 1; i >= 0 && page.size() < PAGE; i--) {
                    Post p = posts.get(i);
                    boolean hit = "19".equals(ac) ? q.equals(p.uid) : p.text.toLowerCase().contains(q.toLowerCase());
                    if (hit && p.id < bot) {
                        page.add(p);
                    }
                }
                return ok(postRows(page));
            }
            case "3":
                rename(me, url);
                if ("1".equals(url.queryParameter("pho"))) {
                    me.hasPhoto = true;
                }
                post(me, url.queryParameter("chan"), url.queryParameter("pos"));
                return ok("1");
            case "6":
            case "20":
            case "22": {
                JSONArray rows = new JSONArray();
                for (User u : users.values()) {
                    boolean listed = "6".equals(ac) ? u != me && now() - u.lastSeen < 600
                        : "20".equals(ac) ? me.friends.contains(u.uid) : me.invitesFrom.contains(u.uid);
                    if (listed) {
                        rows.put(row(u.uid, esc(u.nick), "0", esc(u.status), "", String.valueOf(u.lastSeen), u.uid,
                            u.hasPhoto ? "1" : "0"));
                    }
                }
                return ok(rows.toString());
            }
            case "7":
                rename(me, url);
                me.status = val(url, "sta", me.status);
                me.location = val(url, "loc", me.location);
                me.age = val(url, "age", me.age);
                me.about = val(url, "about", me.about);
                me.photos = val(url, "photos", me.photos);
                return ok("1");
            case "8": {
                User u = users.get(url.queryParameter("vuid"));
                if (u == null) {
                    return ok("[]");
                }
                return ok(new JSONArray().put(row(esc(u.nick), esc(u.status), esc(u.location), esc(u.age),
                    String.valueOf(u.lastSeen), u.photos, esc(u.about))).toString());
            }
            case "1":
            case "17": {
                MultipartReader reader = new MultipartReader(request.getBody(),
                    MediaType.get(request.getHeader("Content-Type")).parameter("boundary"));
                MultipartReader.Part part;
                while ((part = reader.nextPart()) != null) {
                    byte[] data = part.body().readByteArray();
                    if ("1".equals(ac)) {
                        files.put("photo/" + me.uid + ".jpg", data);
                        files.put("thumb/" + me.uid + ".jpg", data);
                        me.hasPhoto = true;
                    } else {
                        files.put("more/" + me.uid + "_" + url.queryParameter("photos") + ".jpg", data);
                    }
                }
                return ok("1");
            }
            case "9":
                rename(me, url);
                if (other == null || other.blocked.contains(me.uid)) {
                    return ok("0");
                }
                addMessage(me.uid, other.uid, url.queryParameter("msg"));
                return ok("1");
            case "10": {
                long mid = num(url.queryParameter("mid"));
                JSONArray rows = new JSONArray();
                for (int i = messages.size() - 1; i >= 0; i--) {
                    Message m = messages.get(i);
                    boolean mine = me.uid.equals(m.to) || me.uid.equals(m.from);
                    if (mine && m.id > mid && !m.deletedBy.contains(me.uid)) {
                        boolean sent = me.uid.equals(m.from);
                        User party = users.get(sent ? m.to : m.from);
                        rows.put(row(String.valueOf(m.id), party.uid, esc(party.nick), sent ? "1" : "0", esc(m.text),
                            String.valueOf(m.time)));
                    }
                }
                return ok(rows.length() == 0 && mid > 0 ? "" : rows.toString());
            }
            case "29":
                for (Message m : messages) {
                    if (String.valueOf(m.id).equals(url.queryParameter("mid"))) {
                        m.deletedBy.add(me.uid);
                    }
                }
                return ok("1");
            case "13":
                if ("1".equals(url.queryParameter("bflag"))) {
                    me.blocked.add(ruid);
                } else {
                    me.blocked.remove(ruid);
                }
                return ok("1");
            case "18":
                if (other == null) {
                    return new MockResponse().setResponseCode(404);
                }
                other.invitesFrom.add(me.uid);
                return ok("1");
            case "28":
                if (!me.friends.remove(ruid)) {
                    return new MockResponse().setResponseCode(404);
                }
                if (other != null) {
                    other.friends.remove(me.uid);
                }
                return ok("1");
            case "21":
                return ok(me.uid);
            case "23":
            case "24":
            case "25":
                if (!me.invitesFrom.remove(ruid)) {
                    return new MockResponse().setResponseCode(404);
                }
                if ("23".equals(ac)) {
                    me.friends.add(ruid);
                    other.friends.add(me.uid);
                } else if ("25".equals(ac)) {
                    me.blocked.add(ruid);
                }
                return ok("1");
            default:
                return new MockResponse().setResponseCode(400).setBody("unknown ac " + ac);
        }
    }

    /** ac=5: "sid,uid,unread,autoLogin,adRefresh,firstLaunch". */
    MockResponse login(HttpUrl url) {
        String uid = url.queryParameter("uid");
        if (uid == null || uid.length() != 20) {
            uid = hex(20);
        }
        User u = user(uid);
        u.mobid = url.queryParameter("mobid");
        u.lang = url.queryParameter("lang");
        u.email = val(url, "em", u.email);
        if (u.nick.isEmpty()) {
            rename(u, url);
        }
        u.lastSeen = now();
        String sid = hex(16);
        sessions.put(sid, uid);
        return ok(sid + "," + uid + "," + unread(u, num(url.queryParameter("mid"))) + ",1,1,1");
    }

    User user(String uid) {
        User u = users.get(uid);
        if (u == null) {
            u = new User();
            u.uid = uid;
            users.put(uid, u);
        }
        return u;
    }

    Post post(User u, String chan, String text) {
        Post p = new Post();
        p.id = nextId++;
        p.time = now();
        p.chan = chan;
        p.uid = u.uid;
        p.nick = u.nick;
        p.text = text == null ? "" : text;
        posts.add(p);
        return p;
    }

    int unread(User u, long top) {
        int n = 0;
        for (Message m : messages) {
            if (u.uid.equals(m.to) && m.id > top && !m.deletedBy.contains(u.uid)) {
                n++;
            }
        }
        return n;
    }

    /** Post row: [id, nick, tid, topic, text, time, uid, hasPhoto]. */
    String postRows(List<Post> page) {
        JSONArray rows = new JSONArray();
        for (Post p : page) {
            boolean photo = users.get(p.uid).hasPhoto;
            rows.put(row(String.valueOf(p.id), esc(p.nick), "0", "", esc(p.text), String.valueOf(p.time), p.uid,
                photo ? "1" : "0"));
        }
        return rows.toString();
    }

    static void rename(User u, HttpUrl url) {
        u.nick = val(url, "nic", u.nick);
    }

    static String val(HttpUrl url, String name, String old) {
        String v = url.queryParameter(name);
        return v == null ? old : v;
    }

    static JSONArray row(String... values) {
        JSONArray a = new JSONArray();
        for (String v : values) {
            a.put(v);
        }
        return a;
    }

    static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    static long num(String s) {
        try {
            return Long.parseLong(s);
        } catch (Exception e) {
            return 0;
        }
    }

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    static String hex(int n) {
        return UUID.randomUUID().toString().replace("-", "").substring(0, n);
    }

    static MockResponse ok(String body) {
        return new MockResponse().setBody(body);
    }
}
