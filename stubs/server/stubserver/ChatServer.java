/*
 * Stand-in for the app's backend server (REST + images + STOMP over WebSocket), for local runs
 * and tests. It is NOT the real server: a small in-memory replacement that starts empty and
 * answers only from what the app sent. HTTP on localhost:8089 (/api/..., /files/upload, /image,
 * /file), STOMP 1.2 over WebSocket on localhost:8090 (any path). Uploaded bytes go to a temp folder.
 */
package stubserver;

import com.google.gson.*;
import com.sun.net.httpserver.*;
import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.io.*;
import java.net.*;
import java.nio.file.*;
import java.util.*;
import java.util.concurrent.*;
import java.util.concurrent.atomic.AtomicLong;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public final class ChatServer {
    public static final int HTTP_PORT = 8089, WS_PORT = 8090;
    static final String BASE = "http://localhost:" + HTTP_PORT;
    static final Set<String> IMAGE_EXT = Set.of(".jpg", ".jpeg", ".png", ".gif", ".tiff");

    static class User { String id, email, password, name, birthdate, pic, gender, about, country;
        final Map<String, Boolean> likes = new LinkedHashMap<>(); }
    static class Msg { String id, text, uid; long ts; }
    static class Room { String id, owner; List<String> members; long created;
        final List<Msg> msgs = new ArrayList<>(); final Map<String, Integer> readPos = new HashMap<>(); }
    static class FileRec { String id, uid, name, thumb, tag = ""; long created; }
    @SuppressWarnings("serial") static class Fail extends RuntimeException { Fail(String m) { super(m); } }
    interface Call { JsonObject run(JsonObject params, byte[] body) throws IOException; }

    // All data below is guarded by LOCK.
    private static final Object LOCK = new Object();
    private static final Map<String, User> users = new LinkedHashMap<>();
    private static final Map<String, String> sessions = new LinkedHashMap<>(); // token -> uid
    private static final Map<String, Room> rooms = new LinkedHashMap<>();
    private static final Map<String, FileRec> files = new LinkedHashMap<>(); // stored name -> file
    private static long msgCount;
    private static Path dir;
    private static Stomp stomp;
    private static boolean started;

    private ChatServer() {}

    public static void main(String[] args) throws InterruptedException {
        start();
        System.out.println("Stub server: " + BASE + "/api/ and ws://localhost:" + WS_PORT + "/stomp");
        new CountDownLatch(1).await();
    }

    /** Starts both servers once per JVM; returns when both accept connections. */
    public static synchronized void start() {
        // A system property, not only the static flag: test runners may load this class in several class loaders.
        if (started || Boolean.getBoolean("stubserver.started")) return;
        Exception[] err = new Exception[1];
        // Threads inherit the daemon flag: the HttpServer's dispatcher thread made in here is a daemon too.
        Thread t = new Thread(() -> { try { startServers(); } catch (Exception e) { err[0] = e; } }, "stub-start");
        t.setDaemon(true);
        t.start();
        try { t.join(); } catch (InterruptedException e) { Thread.currentThread().interrupt(); throw new IllegalStateException(e); }
        if (err[0] != null) throw new IllegalStateException("Stub server failed to start: " + err[0], err[0]);
        started = true;
        System.setProperty("stubserver.started", "true");
    }

    private static void startServers() throws Exception {
        dir = Files.createTempDirectory("stubserver-files");
        Stomp ws = new Stomp();
        ws.start();
        if (!ws.ready.await(15, TimeUnit.SECONDS) || ws.failure != null)
            throw new IOException("WebSocket server did not start on port " + WS_PORT, ws.failure);
        HttpServer http;
        try {
            http = HttpServer.create(new InetSocketAddress("localhost", HTTP_PORT), 50);
        } catch (IOException e) {
            ws.stop();
            throw e;
        }
        http.setExecutor(Executors.newCachedThreadPool(r -> { Thread th = new Thread(r, "stub-http"); th.setDaemon(true); return th; }));
        http.createContext("/api/", ex -> rest(ex, (p, body) -> {
            String json = new String(body, UTF_8).trim();
            if (json.startsWith("{")) new Gson().fromJson(json, JsonObject.class).entrySet().forEach(e -> p.add(e.getKey(), e.getValue()));
            return api(ex.getRequestURI().getPath().substring(5).replaceAll("/+$", ""), p);
        }));
        http.createContext("/files/upload", ex -> rest(ex, (p, body) -> upload(ex.getRequestHeaders().getFirst("Content-Type"), body, p)));
        http.createContext("/image", ChatServer::image);
        http.createContext("/file", ChatServer::image);
        stomp = ws;
        http.start();
    }

    // ---------------------------------------------------------------- HTTP

    /** One REST call: body read first, then run under the lock; always HTTP 200 with the JSON envelope. */
    private static void rest(HttpExchange ex, Call call) throws IOException {
        JsonObject out;
        try {
            byte[] body = ex.getRequestBody().readAllBytes();
            JsonObject p = params(ex);
            synchronized (LOCK) { out = call.run(p, body); }
        } catch (Fail f) {
            out = envelope(false, new JsonPrimitive(f.getMessage()));
        } catch (RuntimeException e) {
            out = envelope(false, new JsonPrimitive("Bad request: " + e));
        }
        send(ex, 200, "application/json; charset=utf-8", out.toString().getBytes(UTF_8));
    }

    private static JsonObject api(String name, JsonObject p) {
        if (name.equals("register")) {
            User u = new User();
            u.email = req(p, "email"); u.password = req(p, "password"); u.name = req(p, "name");
            if (findUser(u.email) != null) throw new Fail("User already found");
            u.id = UUID.randomUUID().toString(); u.birthdate = str(p, "birthdate"); u.pic = str(p, "profilePic");
            u.gender = str(p, "gender"); u.about = str(p, "aboutme"); u.country = str(p, "country");
            users.put(u.id, u);
            return ok(u.id);
        }
        if (name.equals("login")) {
            User u = findUser(str(p, "email"));
            if (u == null || !u.password.equals(str(p, "password"))) throw new Fail("Wrong Credentials");
            String token = UUID.randomUUID().toString();
            sessions.put(token, u.id);
            JsonArray roles = new JsonArray();
            roles.add(obj("name", "user"));
            return envelope(true, obj("session", token, "uid", u.id, "name", u.name, "roles", roles, "profilepic", u.pic));
        }
        User me = users.get(sessions.get(str(p, "sid")));
        if (me == null) throw new Fail("Invalid session");
        JsonArray a = new JsonArray();
        switch (name) {
            case "updateProfilePicture": me.pic = req(p, "profilePic"); return ok(me.pic);
            case "getUserDetail": return envelope(true, member(me, me));
            case "getUsers": {
                JsonArray likes = new JsonArray();
                for (User u : users.values()) a.add(member(u, me));
                me.likes.forEach((to, like) -> likes.add(obj("toUID", to, "like", like)));
                JsonObject env = envelope(true, a);
                env.add("params", obj("Likes", likes));
                return env;
            }
            case "getNearByUsers":
                for (User u : users.values()) if (u != me && u.country.equals(me.country)) a.add(member(u, me));
                return envelope(true, a);
            case "addLike": {
                String to = req(p, "toUID");
                if (!users.containsKey(to)) throw new Fail("Unknown user");
                me.likes.put(to, Boolean.parseBoolean(req(p, "like")));
                return ok("ok");
            }
            case "getRoomOrCreate": {
                String other = req(p, "joinUID");
                if (!users.containsKey(other) || other.equals(me.id)) throw new Fail("Unknown user");
                Room r = rooms.values().stream().filter(x -> x.members.contains(me.id) && x.members.contains(other)).findFirst().orElse(null);
                if (r == null) {
                    r = new Room();
                    r.id = UUID.randomUUID().toString(); r.owner = me.id; r.members = List.of(me.id, other);
                    r.created = System.currentTimeMillis();
                    rooms.put(r.id, r);
                }
                return envelope(true, room(r, me));
            }
            case "getAllMyRooms":
                for (Room r : rooms.values()) if (r.members.contains(me.id)) a.add(room(r, me));
                return envelope(true, a);
            case "getActivities": {
                Room r = myRoom(p, me);
                for (Msg m : r.msgs) a.add(obj("id", m.id, "data", m.text, "roomID", r.id, "uid", m.uid, "type", "chat",
                        "name", users.get(m.uid).name, "timestamp", m.ts));
                r.readPos.put(me.id, r.msgs.size());
                return envelope(true, a);
            }
            case "addActivity": {
                Room r = myRoom(p, me);
                String type = req(p, "type"), text = str(p, "data");
                long now = System.currentTimeMillis();
                if (type.equals("chat")) {
                    if (text.isEmpty()) throw new Fail("Missing data");
                    Msg m = new Msg();
                    m.id = String.valueOf(++msgCount); m.text = text; m.uid = me.id; m.ts = now;
                    r.msgs.add(m);
                    r.readPos.put(me.id, r.msgs.size());
                } else if (type.equals("typing")) text = "";
                else throw new Fail("Unknown type");
                for (String to : r.members) {
                    if (to.equals(me.id)) continue;
                    String body = obj("data", text, "toUID", to, "fromUID", me.id, "type", type, "roomID", r.id,
                            "timestamp", now, "params", obj("type", type, "fromUID", me.id)).toString();
                    pushTo(to, body);
                }
                return ok("ok");
            }
            case "sendMessage": {
                String to = str(p, "toUID").isEmpty() ? me.id : str(p, "toUID"), message = str(p, "message");
                String body = obj("data", message, "params", obj("type", message, "fromUID", me.id)).toString();
                pushTo(to, body);
                return ok("ok");
            }
            case "addTagForFile": {
                FileRec f = files.get(req(p, "filename"));
                if (f == null || !f.uid.equals(me.id)) throw new Fail("Unknown file");
                f.tag = str(p, "tag");
                return ok("ok");
            }
            case "getFilesByUID": {
                String uid = p.has("uid") ? str(p, "uid") : me.id;
                for (FileRec f : files.values()) if (f.uid.equals(uid)) a.add(file(f));
                return envelope(true, a);
            }
            case "getFilesByTags": {
                String tag = req(p, "tag");
                for (FileRec f : files.values()) if (f.tag.equals(tag)) a.add(file(f));
                return envelope(true, a);
            }
            default: throw new Fail("Unknown endpoint: " + name);
        }
    }

    private static JsonObject upload(String contentType, byte[] body, JsonObject p) throws IOException {
        Map<String, String[]> parts = multipart(contentType, body);
        if (parts.containsKey("sid")) p.addProperty("sid", parts.get("sid")[1].trim());
        User me = users.get(sessions.get(str(p, "sid")));
        if (me == null) throw new Fail("Invalid session");
        String[] file = parts.get("file"), thumb = parts.get("thumbFile");
        if (file == null) throw new Fail("Missing file");
        FileRec f = new FileRec();
        f.id = UUID.randomUUID().toString(); f.name = f.id + ext(file[0]); f.uid = me.id; f.created = System.currentTimeMillis();
        Files.write(dir.resolve(f.name), file[1].getBytes(ISO_8859_1));
        if (thumb != null) {
            f.thumb = f.id + "_thumb" + ext(thumb[0]);
            Files.write(dir.resolve(f.thumb), thumb[1].getBytes(ISO_8859_1));
        }
        files.put(f.name, f);
        return ok(f.name);
    }

    /** multipart/form-data parts by name: {original filename or "", content as ISO-8859-1 text, one char per byte}. */
    static Map<String, String[]> multipart(String contentType, byte[] body) {
        int bi = contentType == null ? -1 : contentType.indexOf("boundary=");
        if (bi < 0) throw new Fail("Not multipart");
        String delim = "--" + contentType.substring(bi + 9).split(";")[0].trim().replace("\"", "");
        String s = new String(body, ISO_8859_1);
        Map<String, String[]> parts = new HashMap<>();
        for (int pos = s.indexOf(delim), next; pos >= 0 && !s.startsWith("--", pos + delim.length()); pos = next + 2) {
            next = s.indexOf("\r\n" + delim, pos + delim.length());
            if (next < 0) break;
            String part = s.substring(pos + delim.length(), next).replaceFirst("^\r?\n", "");
            int he = part.indexOf("\r\n\r\n");
            if (he < 0) continue;
            String name = null, filename = "";
            for (String h : part.substring(0, he).split("\r\n")) {
                if (!h.toLowerCase(Locale.ROOT).startsWith("content-disposition")) continue;
                for (String attr : h.split(";")) {
                    String[] kv = attr.trim().split("=", 2);
                    if (kv.length < 2) continue;
                    if (kv[0].equals("name")) name = kv[1].replace("\"", "");
                    else if (kv[0].equals("filename")) filename = kv[1].replace("\"", "");
                }
            }
            if (name != null) parts.put(name, new String[]{filename, part.substring(he + 4)});
        }
        return parts;
    }

    private static void image(HttpExchange ex) throws IOException {
        JsonObject p = params(ex);
        Path path = null;
        synchronized (LOCK) {
            FileRec f = files.get(str(p, "filename"));
            if (f != null) path = dir.resolve(str(p, "thumb").equals("true") && f.thumb != null ? f.thumb : f.name);
        }
        if (path == null || !Files.exists(path)) { send(ex, 404, "text/plain", "Not found".getBytes(UTF_8)); return; }
        String type = URLConnection.guessContentTypeFromName(path.getFileName().toString());
        send(ex, 200, type != null ? type : "application/octet-stream", Files.readAllBytes(path));
    }

    // ---------------------------------------------------------------- helpers

    private static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(bytes); }
    }

    /** URL-decoded query-string parameters. */
    private static JsonObject params(HttpExchange ex) {
        JsonObject p = new JsonObject();
        String q = ex.getRequestURI().getRawQuery();
        if (q != null) for (String kv : q.split("&")) {
            String[] a = kv.split("=", 2);
            if (!kv.isEmpty()) p.addProperty(URLDecoder.decode(a[0], UTF_8), a.length > 1 ? URLDecoder.decode(a[1], UTF_8) : "");
        }
        return p;
    }

    /** Pushes the body to the STOMP topic of every session of that user. */
    private static void pushTo(String uid, String body) {
        sessions.forEach((token, user) -> { if (user.equals(uid)) stomp.push("/topic/" + token, body); });
    }

    private static String str(JsonObject p, String k) {
        JsonElement e = p.get(k);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static String req(JsonObject p, String k) {
        String v = str(p, k);
        if (v.isEmpty()) throw new Fail("Missing " + k);
        return v;
    }

    private static String ext(String filename) {
        int dot = filename.lastIndexOf('.');
        return dot < 0 || filename.indexOf('/', dot) >= 0 ? "" : filename.substring(dot).toLowerCase(Locale.ROOT);
    }

    private static User findUser(String email) {
        return users.values().stream().filter(u -> u.email.equalsIgnoreCase(email)).findFirst().orElse(null);
    }

    private static Room myRoom(JsonObject p, User me) {
        Room r = rooms.get(str(p, "roomID"));
        if (r == null || !r.members.contains(me.id)) throw new Fail("Unknown room");
        return r;
    }

    /** JSON object from key, value pairs (values: String, Number, Boolean or JsonElement). */
    private static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            o.add((String) kv[i], v instanceof JsonElement ? (JsonElement) v : v instanceof Number ? new JsonPrimitive((Number) v)
                    : v instanceof Boolean ? new JsonPrimitive((Boolean) v) : new JsonPrimitive(String.valueOf(v)));
        }
        return o;
    }

    private static JsonObject envelope(boolean ok, JsonElement data) { return obj("resultSuccess", ok, "data", data); }

    private static JsonObject ok(String data) { return envelope(true, new JsonPrimitive(data)); }

    private static JsonObject member(User u, User viewer) {
        JsonArray photos = new JsonArray(), videos = new JsonArray(), other = new JsonArray();
        for (FileRec f : files.values()) if (f.uid.equals(u.id))
            (IMAGE_EXT.contains(ext(f.name)) ? photos : f.thumb != null ? videos : other).add(file(f));
        return obj("id", u.id, "username", u.email, "fullName", u.name, "country", u.country, "birthdate", u.birthdate,
                "email", u.email, "phone", "", "gender", u.gender, "is_active", sessions.containsValue(u.id),
                "liked", Boolean.TRUE.equals(viewer.likes.get(u.id)), "aboutme", u.about, "profilePic", u.pic,
                "key_features", new JsonArray(), "photos", photos, "videos", videos, "files", other);
    }

    private static JsonObject file(FileRec f) {
        return obj("id", f.id, "uid", f.uid, "filename", f.name, "tag", f.tag, "createdTime", f.created);
    }

    /** A room as seen by user u: named after the other member, with u's unread count. */
    private static JsonObject room(Room r, User u) {
        User other = users.get(r.members.get(r.members.get(0).equals(u.id) ? 1 : 0));
        Msg last = r.msgs.isEmpty() ? null : r.msgs.get(r.msgs.size() - 1);
        long unread = r.msgs.subList(Math.min(r.readPos.getOrDefault(u.id, 0), r.msgs.size()), r.msgs.size())
                .stream().filter(m -> !m.uid.equals(u.id)).count();
        return obj("id", r.id, "roomID", r.id, "type", "private", "ownerUID", r.owner, "name", other.name,
                "img_url", other.pic.isEmpty() ? "" : BASE + "/image?filename=" + URLEncoder.encode(other.pic, UTF_8) + "&thumb=true",
                "data", last == null ? "" : last.text, "timestamp", last == null ? r.created : last.ts, "unread_count", unread);
    }

    // ---------------------------------------------------------------- STOMP over WebSocket

    /** STOMP 1.2 server side: CONNECT/STOMP, SUBSCRIBE, UNSUBSCRIBE, DISCONNECT; pushes MESSAGE frames. */
    static final class Stomp extends WebSocketServer {
        final CountDownLatch ready = new CountDownLatch(1);
        volatile Exception failure;
        private final AtomicLong ids = new AtomicLong();

        Stomp() {
            super(new InetSocketAddress("localhost", WS_PORT));
            setReuseAddr(true);
            setDaemon(true);
            setConnectionLostTimeout(0);
        }

        @Override public void onStart() { ready.countDown(); }
        @Override public void onOpen(WebSocket c, ClientHandshake h) { c.setAttachment(new ConcurrentHashMap<String, String>()); }
        @Override public void onClose(WebSocket c, int code, String reason, boolean remote) {}
        @Override public void onError(WebSocket c, Exception e) { if (c == null) { failure = e; ready.countDown(); } }

        @Override public void onMessage(WebSocket c, String text) {
            Map<String, String> subs = c.getAttachment(); // destination -> subscription id
            for (String raw : text.split("\0")) {
                String[] lines = raw.replaceFirst("^[\r\n]+", "").split("\r?\n", -1);
                Map<String, String> h = new HashMap<>();
                for (int i = 1; i < lines.length && !lines[i].isEmpty(); i++) {
                    int colon = lines[i].indexOf(':');
                    // Escapes are decoded in the headers of every frame, CONNECT included, and an
                    // undefined escape is kept as it stands; STOMP 1.2 leaves CONNECT and
                    // CONNECTED headers unescaped and treats an undefined escape as a fatal
                    // protocol error.
                    if (colon > 0) h.putIfAbsent(lines[i].substring(0, colon), lines[i].substring(colon + 1)
                            .replace("\\c", ":").replace("\\n", "\n").replace("\\r", "\r").replace("\\\\", "\\"));
                }
                switch (lines[0].trim()) {
                    // Any CONNECT or STOMP frame is answered with version 1.2, whatever
                    // accept-version it names; STOMP 1.2 has the server send an ERROR frame and
                    // close the connection when the client shares no version with it.
                    case "CONNECT": case "STOMP": c.send("CONNECTED\nversion:1.2\nheart-beat:0,0\n\n\0"); break;
                    case "SUBSCRIBE":
                        // Subscriptions are keyed by destination, so a second SUBSCRIBE to the
                        // same destination replaces the first, a missing id falls back to the
                        // destination, and any ack header is ignored; STOMP 1.2 requires the id
                        // header and keeps each subscription separate.
                        if (h.containsKey("destination")) subs.put(h.get("destination"), h.getOrDefault("id", h.get("destination")));
                        break;
                    case "UNSUBSCRIBE": subs.values().removeIf(id -> id.equals(h.get("id"))); break;
                    case "DISCONNECT":
                        // Only DISCONNECT gets a RECEIPT here; STOMP 1.2 has the server answer a
                        // receipt header on any client frame after CONNECT with a RECEIPT frame.
                        if (h.containsKey("receipt")) c.send("RECEIPT\nreceipt-id:" + h.get("receipt") + "\n\n\0");
                        c.close();
                        return;
                    default: break; // SEND etc.: not used by the app
                }
            }
        }

        void push(String destination, String json) {
            for (WebSocket c : getConnections()) {
                Map<String, String> subs = c.getAttachment();
                String sub = subs == null ? null : subs.get(destination);
                if (sub != null && c.isOpen()) c.send("MESSAGE\ndestination:" + destination + "\nsubscription:" + sub
                        + "\nmessage-id:" + ids.incrementAndGet() + "\ncontent-type:application/json\ncontent-length:"
                        + json.getBytes(UTF_8).length + "\n\n" + json + "\0");
            }
        }
    }
}
