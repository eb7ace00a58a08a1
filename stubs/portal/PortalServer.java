/*
 * Stand-in for the Stalker-style middleware portal the app talks to (version.js, the OAuth-like token endpoint,
 * the users API v2/v3, images and stream links) and for the host of the feedback form (POST /form/app/post.php).
 * It is not the portal's code: a small JDK HttpServer on 127.0.0.1 serving the endpoints of
 * shared/notes/http-json.md §7 from the data file stubs/portal/portal.json. Tokens, parental passwords and
 * favourites live in memory. Run alone with: java -cp ... portal.PortalServer [port] [data file].
 */
package portal;

import com.google.gson.*;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.concurrent.*;
import java.util.zip.*;

public final class PortalServer {

    public static final String DEFAULT_DATA = "stubs/portal/portal.json";
    /** Path under U of the movie list (GET, query offset and limit; reply MoviesResponse "data"). */
    public static final String MOVIES_PATH = "/video-club/movies";
    public static final String FEEDBACK_PATH = "/form/app/post.php";
    public static final String PORTAL_PATH = "/stalker_portal";

    private static final byte[] PNG = png();
    private static final Gson GSON = new Gson();

    private final JsonObject data;
    private final int programSeconds;
    private final Map<Integer, JsonObject> accounts = new LinkedHashMap<>();
    private final List<JsonObject> channels = new ArrayList<>();
    private final Map<String, Integer> accessTokens = new HashMap<>();
    private final Map<String, Integer> refreshTokens = new HashMap<>();
    private final Map<String, String> macKeys = new HashMap<>();
    private final Map<Integer, String> parentPasswords = new HashMap<>();
    private final Map<Integer, Set<Integer>> favorites = new HashMap<>();
    private final List<String> feedback = Collections.synchronizedList(new ArrayList<String>());
    private final List<String> requestLog = Collections.synchronizedList(new ArrayList<String>());
    private int port;
    private HttpServer server;
    private ExecutorService executor;

    public PortalServer(int port) throws IOException {
        this(port, DEFAULT_DATA);
    }

    public PortalServer(int port, String dataFile) throws IOException {
        this.port = port;
        this.data = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8))
                .getAsJsonObject();
        this.programSeconds = 60 * (data.has("program_minutes") ? data.get("program_minutes").getAsInt() : 30);
        for (JsonElement e : data.getAsJsonArray("accounts")) {
            JsonObject a = e.getAsJsonObject();
            int id = a.get("user_id").getAsInt();
            accounts.put(id, a);
            parentPasswords.put(id, a.has("parent_password") ? a.get("parent_password").getAsString() : "0000");
            Set<Integer> fav = new LinkedHashSet<>();
            if (a.has("favorites")) {
                for (JsonElement f : a.getAsJsonArray("favorites")) {
                    fav.add(f.getAsInt());
                }
            }
            favorites.put(id, fav);
        }
        for (JsonElement e : data.getAsJsonArray("channels")) {
            channels.add(e.getAsJsonObject());
        }
    }

    /** Binds 127.0.0.1 (the port given, 0 = a free one; after a stop, the port bound before) and serves. */
    public synchronized void start() throws IOException {
        if (server != null) {
            return;
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        executor = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "portal-stand-in");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
        port = server.getAddress().getPort();
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
        }
    }

    public synchronized int port() {
        return port;
    }

    /** The server setting of an account that points at this stand-in. */
    public String serverUrl() {
        return "http://127.0.0.1:" + port() + PORTAL_PATH;
    }

    /** Forgets every access token issued so far; the next API call gets 401 and the client refreshes. */
    public synchronized void expireTokens() {
        accessTokens.clear();
    }

    /** Forgets refresh tokens too: the next refresh fails and the client logs out. */
    public synchronized void expireAllTokens() {
        accessTokens.clear();
        refreshTokens.clear();
    }

    /** The portal version that version.js reports from now on. */
    public synchronized void setVersion(String version) {
        data.addProperty("version", version);
    }

    public synchronized String parentPassword(int userId) {
        return parentPasswords.get(userId);
    }

    public synchronized Set<Integer> favorites(int userId) {
        return new LinkedHashSet<>(favorites.get(userId));
    }

    /** The "comment" fields received by the feedback form, oldest first. */
    public List<String> feedback() {
        return new ArrayList<>(feedback);
    }

    /** "METHOD path?query status" of every request served, oldest first. */
    public List<String> requestLog() {
        return new ArrayList<>(requestLog);
    }

    public static void main(String[] args) throws IOException {
        PortalServer portal = new PortalServer(args.length > 0 ? Integer.parseInt(args[0]) : 0,
                args.length > 1 ? args[1] : DEFAULT_DATA);
        portal.start();
        System.out.println("portal stand-in at " + portal.serverUrl());
    }

    // ---- dispatch ----

    private static final class Reply {
        final int status;
        final String type;
        final byte[] body;
        Reply(int status, String type, byte[] body) { this.status = status; this.type = type; this.body = body; }
    }

    private void handle(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            String method = ex.getRequestMethod();
            String path = ex.getRequestURI().getPath();
            Map<String, String> query = form(ex.getRequestURI().getRawQuery());
            Map<String, String> body = form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            synchronized (this) {
                String auth = ex.getRequestHeaders().getFirst("Authorization");
                reply = macValid(auth, method, ex.getRequestURI()) ? route(method, path, query, body, auth)
                        : json(401, error("invalid_mac", "MAC signature is invalid"));
            }
        } catch (RuntimeException e) {
            reply = json(500, error("server error", String.valueOf(e)));
        }
        String uri = ex.getRequestURI().toString();
        requestLog.add(ex.getRequestMethod() + " " + uri + " " + reply.status);
        ex.getResponseHeaders().set("Content-Type", reply.type);
        ex.getResponseHeaders().set("Cache-Control", "max-age=3600");
        ex.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(reply.body);
        }
    }

    private Reply route(String method, String path, Map<String, String> query, Map<String, String> body, String auth) {
        boolean get = "GET".equals(method);
        if (get && path.equals("/")) {
            return new Reply(200, "text/plain", "portal stand-in".getBytes(StandardCharsets.UTF_8));
        }
        if (get && path.endsWith("/c/version.js")) {
            return new Reply(200, "application/javascript",
                    ("var ver = '" + data.get("version").getAsString() + "';\n").getBytes(StandardCharsets.UTF_8));
        }
        // Any GET path ending in .png gets the same 8x8 image here, whatever file it names, so a
        // missing logo or background never gives 404; a real web server serves the stored file at
        // that path, or a 404 when there is none.
        if (get && path.endsWith(".png")) {
            return new Reply(200, "image/png", PNG);
        }
        // Every stream id gets the same four null packets here, live or archive alike, and the
        // program query is ignored, whereas a real portal stream carries the channel's video.
        if (get && path.matches("/stream/[^/]+")) {
            return new Reply(200, "video/mp2t", tsPackets());
        }
        if ("POST".equals(method) && path.equals(FEEDBACK_PATH)) {
            feedback.add(body.getOrDefault("comment", ""));
            return new Reply(200, "text/html", "<html><body>Thank you</body></html>".getBytes(StandardCharsets.UTF_8));
        }
        if ("POST".equals(method) && path.endsWith("/auth/token")) {
            return token(body);
        }
        String[] p = path.split("/", -1); // "", "stalker_portal", "api", "v2", "users", "{id}", ...
        if (p.length >= 6 && p[1].equals(PORTAL_PATH.substring(1)) && p[2].equals("api")
                && (p[3].equals("v2") || p[3].equals("v3")) && p[4].equals("users")) {
            Integer tokenUser = accessTokens.get(tokenOf(auth));
            if (tokenUser == null) {
                return json(401, error("invalid_token", "Access token is invalid or expired"));
            }
            if (!p[5].equals(String.valueOf(tokenUser))) {
                return json(403, error("forbidden", "Token belongs to another user"));
            }
            String rest = path.substring(("/" + p[1] + "/" + p[2] + "/" + p[3] + "/" + p[4] + "/" + p[5]).length());
            Reply r = api(method, rest, query, body, tokenUser, p[3].equals("v3"));
            if (r != null) {
                return r;
            }
        }
        return json(404, obj("error", "not found"));
    }

    // ---- tokens ----

    private Reply token(Map<String, String> form) {
        JsonObject account = null;
        if ("password".equals(form.get("grant_type"))) {
            for (JsonObject a : accounts.values()) {
                if (a.get("login").getAsString().equals(form.get("username"))
                        && a.get("password").getAsString().equals(form.get("password"))) {
                    account = a;
                }
            }
            if (account == null) {
                // answered like a portal does: a reply without tokens, which the client reads as wrong credentials
                return json(200, error("invalid_grant", "Login or password incorrect"));
            }
        } else if ("refresh_token".equals(form.get("grant_type"))) {
            Integer user = refreshTokens.remove(String.valueOf(form.get("refresh_token")));
            if (user == null) {
                return json(400, error("invalid_grant", "Refresh token is invalid"));
            }
            account = accounts.get(user);
        } else {
            return json(400, error("unsupported_grant_type", "Unsupported grant type"));
        }
        int userId = account.get("user_id").getAsInt();
        String access = UUID.randomUUID().toString().replace("-", "");
        String refresh = UUID.randomUUID().toString().replace("-", "");
        accessTokens.put(access, userId);
        refreshTokens.put(refresh, userId);
        JsonObject reply = new JsonObject();
        reply.addProperty("access_token", access);
        reply.addProperty("refresh_token", refresh);
        reply.addProperty("user_id", userId);
        if (account.has("api") && account.get("api").getAsInt() == 3) {
            JsonObject v3 = new JsonObject();
            v3.addProperty("token_type", "MAC");
            v3.addProperty("mac_key", "key-" + refresh.substring(0, 16));
            macKeys.put(access, "key-" + refresh.substring(0, 16));
            v3.addProperty("mac_algorithm", "hmac-sha-256");
            JsonObject api = new JsonObject();
            api.add("v3", v3);
            reply.add("api", api);
        }
        return json(200, reply);
    }

    /**
     * A "MAC" header must carry mac = Base64(HMAC-SHA256(key, "ts\nnonce\nMETHOD\npath[?query]\nhost\nport\n\n"))
     * with the key issued with its token; the port line is the scheme's (80 for http). Other headers pass.
     */
    private boolean macValid(String auth, String method, URI uri) {
        if (auth == null || !auth.startsWith("MAC ") || !macKeys.containsKey(tokenOf(auth))) {
            return true;
        }
        String request = field(auth, "ts") + "\n" + field(auth, "nonce").trim() + "\n" + method + "\n" + uri.getPath()
                + (uri.getQuery() == null ? "" : "?" + uri.getQuery()) + "\n127.0.0.1\n80\n\n";
        try {
            javax.crypto.Mac mac = javax.crypto.Mac.getInstance("HmacSHA256");
            mac.init(new javax.crypto.spec.SecretKeySpec(macKeys.get(tokenOf(auth)).getBytes(StandardCharsets.UTF_8),
                    "HmacSHA256"));
            return Base64.getEncoder().encodeToString(mac.doFinal(request.getBytes(StandardCharsets.UTF_8)))
                    .equals(field(auth, "mac"));
        } catch (java.security.GeneralSecurityException e) {
            return false;
        }
    }

    private static String field(String auth, String name) {
        int start = auth.indexOf(name + "=\"");
        int end = start < 0 ? -1 : auth.indexOf('"', start + name.length() + 2);
        return end < 0 ? "" : auth.substring(start + name.length() + 2, end);
    }

    /** "Bearer T" or "MAC id="T",ts=...": the token T. */
    private static String tokenOf(String auth) {
        if (auth == null) {
            return "";
        }
        int id = auth.indexOf("id=\"");
        if (id >= 0) {
            int end = auth.indexOf('"', id + 4);
            return end < 0 ? "" : auth.substring(id + 4, end);
        }
        int space = auth.indexOf(' ');
        return space < 0 ? auth : auth.substring(space + 1).trim();
    }

    // ---- users API; rest is the path after U, "" for U itself ----

    private Reply api(String method, String rest, Map<String, String> query, Map<String, String> form, int user,
                      boolean v3) {
        String key = v3 ? "data" : "results";
        JsonObject account = accounts.get(user);
        String[] p = rest.split("/", -1);
        boolean get = "GET".equals(method);
        if (get && rest.isEmpty()) {
            return json(200, obj("results", images(account)));
        }
        if (get && rest.equals("/profile")) {
            return json(200, obj("data", images(account)));
        }
        if (get && rest.equals("/modules")) {
            return json(200, obj(key, account.has("modules") ? account.get("modules") : data.get("modules")));
        }
        if (rest.equals("/settings")) {
            if ("PUT".equals(method)) {
                if (form.containsKey("parent_password")) {
                    parentPasswords.put(user, form.get("parent_password"));
                }
                return json(200, obj(key, true));
            }
            if (get) {
                return json(200, obj(key, obj("parent_password", GSON.toJsonTree(parentPasswords.get(user)))));
            }
        }
        if (get && rest.equals("/tv-genres")) {
            return json(200, obj(key, data.get("genres")));
        }
        if (get && rest.equals("/tv-channels")) {
            JsonArray all = new JsonArray();
            for (JsonObject c : channels) {
                all.add(channelJson(c, user));
            }
            if (!query.containsKey("offset") && !query.containsKey("limit")) {
                return json(200, obj(key, all));
            }
            int offset = intOf(query.get("offset"), 0);
            int limit = intOf(query.get("limit"), all.size());
            JsonObject reply = obj(key, slice(all, offset, limit));
            JsonObject paging = new JsonObject();
            paging.addProperty("offset", offset);
            paging.addProperty("limit", limit);
            paging.addProperty("total", all.size());
            reply.add("paging", paging);
            return json(200, reply);
        }
        if (get && rest.equals(MOVIES_PATH)) {
            JsonArray movies = data.getAsJsonArray("movies");
            return json(200, obj("data", slice(movies, intOf(query.get("offset"), 0),
                    intOf(query.get("limit"), movies.size()))));
        }
        if (p.length == 4 && p[1].equals("tv-channels") && p[3].equals("epg") && get) {
            return epg(p[2], query, key);
        }
        if (p.length == 4 && p[1].equals("tv-channels") && p[3].equals("link") && get) {
            JsonObject c = channel(p[2]);
            return c == null ? null : link(v3, streamUrl(c, ""));
        }
        if (p.length == 4 && p[1].equals("epg") && p[3].equals("link") && get) {
            int programId = intOf(p[2], -1);
            JsonObject c = channel(String.valueOf(programId / 1000000));
            if (c == null || !flag(c, "archive")) {
                return null;
            }
            return link(v3, streamUrl(c, "?program=" + programId));
        }
        String favId = p.length == 3 && "PUT".equals(method) && p[1].equals("tv-channels") ? p[2] // v3
                : rest.equals("/tv-favorites") && "PUT".equals(method) ? form.get("ch_id") // v2 add
                : p.length == 3 && "DELETE".equals(method) && p[1].equals("tv-favorites") ? p[2] : null; // v2 remove
        if (favId != null && channel(favId) != null) {
            boolean on = !"DELETE".equals(method) && (!p[1].equals("tv-channels")
                    || "true".equals(form.get("favorite")) || "1".equals(form.get("favorite")));
            if (on) {
                favorites.get(user).add(Integer.parseInt(favId));
            } else {
                favorites.get(user).remove(Integer.parseInt(favId));
            }
            return json(200, obj(key, true));
        }
        return null;
    }

    private static JsonObject images(JsonObject account) {
        JsonObject o = new JsonObject();
        o.addProperty("background", account.has("background") ? account.get("background").getAsString() : "");
        o.addProperty("logo", account.has("logo") ? account.get("logo").getAsString() : "");
        return o;
    }

    private JsonObject channel(String id) {
        for (JsonObject c : channels) {
            if (c.get("id").getAsString().equals(id)) {
                return c;
            }
        }
        return null;
    }

    /** Every string field non-null (the client's channel cache needs it); number == id. */
    private JsonObject channelJson(JsonObject c, int user) {
        int id = c.get("id").getAsInt();
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("name", c.get("name").getAsString());
        o.addProperty("number", c.has("number") ? c.get("number").getAsInt() : id);
        o.addProperty("url", c.has("url") ? c.get("url").getAsString().replace("{port}", String.valueOf(port)) : "");
        o.addProperty("logo", c.has("logo") ? c.get("logo").getAsString() : "/images/logo/" + id + ".png");
        o.addProperty("genre_id", c.get("genre_id").getAsString());
        o.addProperty("archive", flag(c, "archive") ? "1" : "0");
        o.addProperty("archive_range", c.has("archive_range") ? c.get("archive_range").getAsInt() : 0);
        o.addProperty("censored", flag(c, "censored") ? "1" : "0");
        o.addProperty("favorite", favorites.get(user).contains(id) ? "1" : "0");
        o.addProperty("monitoring_status", "1");
        o.addProperty("pvr", "0");
        return o;
    }

    private static boolean flag(JsonObject c, String name) {
        String v = c.has(name) ? c.get(name).getAsString() : "0";
        return "1".equals(v) || "true".equals(v);
    }

    private String streamUrl(JsonObject c, String suffix) {
        return "http://127.0.0.1:" + port + "/stream/" + c.get("id").getAsInt() + ".ts" + suffix;
    }

    private static Reply link(boolean v3, String url) {
        return json(200, v3 ? obj("data", obj("url", GSON.toJsonTree(url))) : obj("results", GSON.toJsonTree(url)));
    }

    // ---- EPG: programs of program_minutes each, aligned to the slot grid, names cycled from the data ----

    private Reply epg(String ids, Map<String, String> query, String key) {
        long now = System.currentTimeMillis() / 1000;
        long from;
        long to;
        if ("1".equals(query.get("next"))) {
            from = now;
            to = now + programSeconds + 1; // the current program and the next
        } else if (query.containsKey("from") && query.containsKey("to")) {
            from = Long.parseLong(query.get("from"));
            to = Math.min(Long.parseLong(query.get("to")), from + 31L * 86400);
        } else {
            from = now - now % 86400;
            to = from + 86400;
        }
        String[] list = ids.split(",");
        if (list.length == 1) {
            JsonObject c = channel(list[0]);
            return c == null ? null : json(200, obj(key, programs(c, from, to, now)));
        }
        JsonObject byChannel = new JsonObject();
        for (String id : list) {
            JsonObject c = channel(id);
            byChannel.add(id, c == null ? new JsonArray() : programs(c, from, to, now));
        }
        return json(200, obj(key, byChannel));
    }

    private JsonArray programs(JsonObject c, long from, long to, long now) {
        JsonArray names = c.getAsJsonArray("programs");
        int channelId = c.get("id").getAsInt();
        JsonArray out = new JsonArray();
        for (long slot = from / programSeconds; slot * programSeconds < to; slot++) {
            long start = slot * programSeconds;
            JsonObject p = new JsonObject();
            p.addProperty("id", channelId * 1000000 + (int) (slot % 1000000));
            p.addProperty("name", names == null || names.size() == 0 ? "Program" : names.get((int) (slot % names.size())).getAsString());
            p.addProperty("start", start);
            p.addProperty("end", start + programSeconds);
            p.addProperty("in_archive", flag(c, "archive") && start + programSeconds <= now ? "1" : "0");
            out.add(p);
        }
        return out;
    }

    // ---- helpers ----

    private static JsonArray slice(JsonArray all, int offset, int limit) {
        JsonArray out = new JsonArray();
        for (int i = Math.max(0, offset); i < all.size() && i < offset + limit; i++) {
            out.add(all.get(i));
        }
        return out;
    }

    private static int intOf(String s, int otherwise) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    private static JsonObject obj(String key, Object value) {
        JsonObject o = new JsonObject();
        o.add(key, value instanceof JsonElement ? (JsonElement) value : GSON.toJsonTree(value));
        return o;
    }

    private static JsonObject error(String error, String description) {
        JsonObject o = obj("error", error);
        o.addProperty("error_description", description);
        return o;
    }

    private static Reply json(int status, JsonElement body) {
        return new Reply(status, "application/json; charset=utf-8", body.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static Map<String, String> form(String raw) {
        Map<String, String> map = new HashMap<>();
        if (raw == null || raw.isEmpty()) {
            return map;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                map.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
            } catch (IOException | IllegalArgumentException e) {
                map.put(k, v);
            }
        }
        return map;
    }

    /** A few MPEG-TS null packets: enough for something to fetch, nothing to play. */
    private static byte[] tsPackets() {
        byte[] b = new byte[188 * 4];
        Arrays.fill(b, (byte) 0xFF);
        for (int i = 0; i < b.length; i += 188) {
            b[i] = 0x47; b[i + 1] = 0x1F; b[i + 3] = 0x10; // sync byte, PID 0x1FFF, payload only
        }
        return b;
    }

    /** An 8x8 solid blue-grey RGB PNG. */
    private static byte[] png() {
        try {
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            for (int y = 0; y < 8; y++) {
                raw.write(new byte[] {0, 0x33, 0x66, (byte) 0x99, 0x33, 0x66, (byte) 0x99, 0x33, 0x66, (byte) 0x99,
                        0x33, 0x66, (byte) 0x99, 0x33, 0x66, (byte) 0x99, 0x33, 0x66, (byte) 0x99, 0x33, 0x66, (byte) 0x99,
                        0x33, 0x66, (byte) 0x99}); // filter byte 0, then 8 RGB pixels
            }
            Deflater deflater = new Deflater();
            deflater.setInput(raw.toByteArray());
            deflater.finish();
            byte[] buf = new byte[512];
            int n = deflater.deflate(buf);
            deflater.end();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
            chunk(out, "IHDR", new byte[] {0, 0, 0, 8, 0, 0, 0, 8, 8, 2, 0, 0, 0});
            chunk(out, "IDAT", Arrays.copyOf(buf, n));
            chunk(out, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] content) throws IOException {
        DataOutputStream d = new DataOutputStream(out);
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(content);
        d.writeInt(content.length);
        d.write(t);
        d.write(content);
        d.writeInt((int) crc.getValue());
    }
}
