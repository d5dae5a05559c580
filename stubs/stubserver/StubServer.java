// Stand-in for the REST backend and the sync gateway: one in-memory JSON server on the JDK's HttpServer.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.GZIPInputStream;

/**
 * The REST part answers the managers' POSTs under /api/ and writes what they change as documents; the sync
 * part serves those documents under /sync-db/ to the Couchbase Lite 1.3.1 replicator as a plain JSON server
 * (no Sync Gateway Server header: _all_docs for batches, 415 for multipart PUTs).
 */
public class StubServer {
    static final String DB = "/sync-db/";
    static final int HOLD_MS = 25000;

    static class Rev {
        final String id, parent; final JsonObject body; final boolean deleted;
        Rev(String id, String parent, JsonObject body, boolean deleted) { this.id = id; this.parent = parent; this.body = body; this.deleted = deleted; }
    }
    static class Doc {
        final String id; long seq; List<String> channels; final Map<String, Rev> revs = new LinkedHashMap<>();
        Doc(String id, List<String> channels) { this.id = id; this.channels = channels; }
    }
    static class Fail extends RuntimeException {
        final int status; final String code;
        Fail(int status, String code, String message) { super(message); this.status = status; this.code = code; }
    }

    private final Map<String, Doc> docs = new LinkedHashMap<>();
    private final Map<String, JsonObject> locals = new HashMap<>();
    private final List<JsonObject> accounts = new ArrayList<>();
    private final Map<String, Double> payments = new HashMap<>();
    /** Uploaded pictures by file name, as the image hosts serve them under /uploads/. */
    private final Map<String, byte[]> uploads = new HashMap<>();
    /** Mails the backend would send (activation links, password resets), newest last. */
    public final List<String> mails = Collections.synchronizedList(new ArrayList<String>());
    private long seq;
    private int nextRequest = 1, nextOrder = 1;
    private boolean paymentsApproved;
    private HttpServer server;
    private final ExecutorService threads = Executors.newCachedThreadPool();

    public StubServer() {
        load(parse(readSeed()));
    }

    private synchronized void load(JsonObject seed) {
        for (JsonElement a : seed.getAsJsonArray("accounts")) accounts.add(a.getAsJsonObject());
        for (JsonElement e : seed.getAsJsonArray("docs")) {
            JsonObject d = e.getAsJsonObject();
            JsonElement ch = d.remove("channels");
            put(d.remove("_id").getAsString(), d, ch != null ? strings(ch) : list("public"));
        }
        for (JsonObject a : accounts) if (a.has("id")) { account(a); userDocs(a); }
    }

    private static String readSeed() {
        try (InputStream in = new FileInputStream("stubs/stubserver/seed.json")) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (Exception e) { throw new RuntimeException("seed.json", e); }
    }

    public int start(int port) throws Exception {
        server = HttpServer.create(new InetSocketAddress("localhost", port), 50);
        server.createContext("/", this::handle);
        server.setExecutor(threads);
        server.start();
        return server.getAddress().getPort();
    }

    /** Payments are declined unless a test approves them. */
    public synchronized void approvePayments(boolean approved) { paymentsApproved = approved; }

    /** A test's setup: stores a file as the operator would (e.g. a payout's receipt), served at /uploads/<name>. */
    public synchronized void putUpload(String name, byte[] data) { uploads.put(name, data); }

    /** A test's setup: stores a document as the backend would have written it (e.g. an order whose day has passed). */
    public synchronized void putDoc(String id, String json, String... channels) { put(id, parse(json), list(channels)); }

    public static void main(String[] args) throws Exception {
        int port = new StubServer().start(args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("funnations.port", 8080));
        System.out.println("stub server on http://localhost:" + port + "/ (sync: http://localhost:" + port + DB + ")");
    }

    // ---------------------------------------------------------------- plumbing

    private void handle(HttpExchange ex) {
        try {
            byte[] in = readAll(ex);
            String path = ex.getRequestURI().getRawPath();
            Object out;
            String type = "application/json";
            int status = 200;
            try {
                synchronized (this) {
                    if (path.startsWith(DB)) {
                        // Only HTTP Basic credentials are checked. Sync Gateway also accepts
                        // session cookies and can admit a GUEST user, which never happens here.
                        JsonObject user = basicAuth(ex.getRequestHeaders().getFirst("Authorization"));
                        if (user == null) {
                            ex.getResponseHeaders().set("WWW-Authenticate", "Basic realm=\"sync\"");
                            throw new Fail(401, null, "unauthorized");
                        }
                        Object[] r = sync(ex.getRequestMethod(), path.substring(DB.length()), query(ex.getRequestURI().getRawQuery()),
                                ex.getRequestHeaders().getFirst("Content-Type"), in, user);
                        status = (Integer) r[0];
                        out = r[1];
                    } else if (path.startsWith("/api/")) {
                        Map<String, byte[]> files = new HashMap<>();
                        out = rest(path.substring(5), ex.getRequestMethod().equals("GET") ? new JsonObject() : body(ex.getRequestHeaders().getFirst("Content-Type"), in, files),
                                query(ex.getRequestURI().getRawQuery()), files);
                    } else if (path.matches("(/\\d+x\\d+)?/uploads/.+") && uploads.containsKey(dec(path.replaceFirst(".*/uploads/", "")))) {
                        out = uploads.get(dec(path.replaceFirst(".*/uploads/", "")));
                        type = URLConnection.guessContentTypeFromName(path);
                    } else throw new Fail(404, null, "missing");
                }
            } catch (Fail f) {
                status = f.status;
                JsonObject err = new JsonObject();
                if (f.code != null) { err.addProperty("code", f.code); err.addProperty("message", f.getMessage()); }
                else { err.addProperty("error", status == 401 ? "unauthorized" : status == 409 ? "conflict" : "not_found"); err.addProperty("reason", f.getMessage()); }
                out = err;
            }
            byte[] b = out instanceof byte[] ? (byte[]) out : out.toString().getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", type);
            ex.sendResponseHeaders(status, b.length);
            try (OutputStream os = ex.getResponseBody()) { os.write(b); }
        } catch (Exception e) {
            e.printStackTrace();
            try { ex.sendResponseHeaders(503, -1); } catch (Exception ignored) { }
        } finally { ex.close(); }
    }

    private static byte[] readAll(HttpExchange ex) throws Exception {
        InputStream in = ex.getRequestBody();
        if ("gzip".equalsIgnoreCase(ex.getRequestHeaders().getFirst("Content-Encoding"))) in = new GZIPInputStream(in);
        return in.readAllBytes();
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw != null) for (String p : raw.split("&")) { int i = p.indexOf('='); if (i > 0) q.put(dec(p.substring(0, i)), dec(p.substring(i + 1))); }
        return q;
    }

    private static String dec(String s) { return URLDecoder.decode(s, StandardCharsets.UTF_8); }

    private static JsonObject parse(String s) { return new JsonParser().parse(s).getAsJsonObject(); }

    /** JSON, form-encoded or multipart form fields as one object of strings; multipart file parts go to files by name. */
    private static JsonObject body(String type, byte[] in, Map<String, byte[]> files) {
        JsonObject o = new JsonObject();
        String t = type == null ? "" : type.toLowerCase();
        if (t.startsWith("application/json")) return in.length == 0 ? o : parse(new String(in, StandardCharsets.UTF_8));
        if (t.startsWith("multipart/form-data")) {
            String boundary = type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
            for (String part : new String(in, StandardCharsets.ISO_8859_1).split("--" + boundary)) {
                int h = part.indexOf("\r\n\r\n");
                if (h < 0) continue;
                String head = part.substring(0, h), name = head.substring(head.indexOf("name=\"") + 6);
                name = name.substring(0, name.indexOf('"'));
                byte[] value = part.substring(h + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length()).getBytes(StandardCharsets.ISO_8859_1);
                if (head.contains("filename=")) files.put(name, value);
                else o.addProperty(name, new String(value, StandardCharsets.UTF_8));
            }
            return o;
        }
        for (Map.Entry<String, String> e : query(new String(in, StandardCharsets.UTF_8)).entrySet()) o.addProperty(e.getKey(), e.getValue());
        return o;
    }

    private static String s(JsonObject o, String k) { JsonElement e = o.get(k); return e == null || e.isJsonNull() ? null : e.getAsString(); }
    private static double d(JsonObject o, String k, double dflt) { String v = s(o, k); return v == null || v.isEmpty() ? dflt : Double.parseDouble(v); }
    private static int i(JsonObject o, String k, int dflt) { return (int) Math.round(d(o, k, dflt)); }
    private static List<String> list(String... s) { return new ArrayList<>(List.of(s)); }
    private static List<String> strings(JsonElement e) {
        List<String> l = new ArrayList<>();
        if (e.isJsonArray()) for (JsonElement x : e.getAsJsonArray()) l.add(x.getAsString()); else l.add(e.getAsString());
        return l;
    }
    private static JsonArray arr(JsonObject o, String k) { if (!o.has(k) || !o.get(k).isJsonArray()) o.add(k, new JsonArray()); return o.getAsJsonArray(k); }
    private static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int n = 0; n < kv.length; n += 2) {
            Object v = kv[n + 1];
            o.add((String) kv[n], v == null ? null : v instanceof JsonElement ? (JsonElement) v : v instanceof Number ? new JsonPrimitive((Number) v)
                    : v instanceof Boolean ? new JsonPrimitive((Boolean) v) : new JsonPrimitive(v.toString()));
        }
        return o;
    }
    private static String md5(String s) {
        try {
            StringBuilder b = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) b.append(String.format("%02x", x));
            return b.toString();
        } catch (Exception e) { throw new RuntimeException(e); }
    }
    private static double now() { return System.currentTimeMillis() / 1000 + 0.0; }

    // ---------------------------------------------------------------- the store

    private static int gen(String rev) { return Integer.parseInt(rev.substring(0, rev.indexOf('-'))); }

    private List<Rev> leaves(Doc doc) {
        List<Rev> l = new ArrayList<>(doc.revs.values());
        for (Rev r : doc.revs.values()) if (r.parent != null) l.remove(doc.revs.get(r.parent));
        return l;
    }

    private Rev winner(Doc doc) {
        Rev w = null;
        for (Rev r : leaves(doc))
            if (w == null || (w.deleted && !r.deleted) || (w.deleted == r.deleted && (gen(r.id) > gen(w.id) || gen(r.id) == gen(w.id) && r.id.compareTo(w.id) > 0))) w = r;
        return w;
    }

    /** The current body of a document (a copy), or null. */
    private JsonObject doc(String id) {
        Doc d = docs.get(id);
        Rev w = d == null ? null : winner(d);
        return w == null || w.deleted ? null : parse(w.body.toString());
    }

    /** A server-side edit: a new revision on the winner, keeping the channels unless given. */
    private void put(String id, JsonObject body, List<String> channels) {
        Doc d = docs.computeIfAbsent(id, k -> new Doc(k, channels));
        if (channels != null) d.channels = channels;
        Rev w = winner(d);
        String rev = (w == null ? 1 : gen(w.id) + 1) + "-" + md5((w == null ? "" : w.id) + body);
        d.revs.put(rev, new Rev(rev, w == null ? null : w.id, body, false));
        changed(d);
    }

    private void changed(Doc d) { d.seq = ++seq; notifyAll(); }

    private JsonObject revJson(Doc d, Rev r) {
        JsonObject o = r.deleted ? new JsonObject() : parse(r.body.toString());
        o.addProperty("_id", d.id);
        o.addProperty("_rev", r.id);
        if (r.deleted) o.addProperty("_deleted", true);
        JsonArray ids = new JsonArray();
        for (Rev x = r; x != null; x = x.parent == null ? null : d.revs.get(x.parent)) ids.add(x.id.substring(x.id.indexOf('-') + 1));
        o.add("_revisions", obj("start", gen(r.id), "ids", ids));
        return o;
    }

    private static boolean visible(Doc d, List<String> channels) {
        for (String c : d.channels) if (channels.contains(c)) return true;
        return false;
    }

    /** Stores a pushed revision with its history (new_edits=false); null when fine, else the refusal. */
    private String pushed(JsonObject in, JsonObject user) {
        String id = s(in, "_id"), rev = s(in, "_rev");
        Doc d = docs.get(id);
        List<String> own = user.has("id") ? own(user) : null;
        // Access is decided by stored channels alone: a new document gets only the pusher's own
        // channel, and an existing one is writable when any of its channels is readable. Sync
        // Gateway instead runs its sync function to check writes and assign channels.
        if (d == null ? own == null : !visible(d, strings(user.get("channels")))) return "forbidden";
        if (d == null) docs.put(id, d = new Doc(id, own));
        if (d.revs.containsKey(rev)) return null;
        JsonObject revisions = in.has("_revisions") ? in.getAsJsonObject("_revisions") : obj("start", gen(rev), "ids", new JsonArray());
        JsonArray ids = revisions.getAsJsonArray("ids");
        if (ids.size() == 0) ids.add(rev.substring(rev.indexOf('-') + 1));
        int start = revisions.get("start").getAsInt();
        boolean deleted = in.has("_deleted") && in.get("_deleted").getAsBoolean();
        JsonObject body = parse(in.toString());
        for (String k : new String[]{"_id", "_rev", "_revisions", "_deleted"}) body.remove(k);
        String parent = null;
        for (int n = ids.size() - 1; n >= 0; n--) {
            String r = (start - n) + "-" + ids.get(n).getAsString();
            if (!d.revs.containsKey(r)) d.revs.put(r, new Rev(r, parent, n == 0 ? body : new JsonObject(), n == 0 && deleted));
            parent = r;
        }
        JsonObject atts = body.getAsJsonObject("_attachments");
        Rev p = d.revs.get(d.revs.get(rev).parent == null ? "" : d.revs.get(rev).parent);
        if (atts != null && p != null && p.body.has("_attachments"))
            for (Map.Entry<String, JsonElement> a : atts.entrySet())
                if (a.getValue().getAsJsonObject().has("stub") && p.body.getAsJsonObject("_attachments").has(a.getKey()))
                    atts.add(a.getKey(), p.body.getAsJsonObject("_attachments").get(a.getKey()));
        changed(d);
        return null;
    }

    // ---------------------------------------------------------------- the sync gateway

    private JsonObject basicAuth(String header) {
        if (header == null || !header.startsWith("Basic ")) return null;
        String[] up = new String(Base64.getDecoder().decode(header.substring(6).trim()), StandardCharsets.UTF_8).split(":", 2);
        for (JsonObject a : accounts) {
            JsonObject sg = a.getAsJsonObject("sync_gateway");
            if (up.length == 2 && s(sg, "username").equals(up[0]) && s(sg, "password").equals(up[1])) return a;
        }
        return null;
    }

    private Object[] sync(String method, String path, Map<String, String> q, String type, byte[] in, JsonObject user) throws Exception {
        List<String> channels = strings(user.get("channels"));
        JsonObject b = in.length == 0 || type != null && type.startsWith("multipart/") ? new JsonObject() : parse(new String(in, StandardCharsets.UTF_8));
        if (path.startsWith("_local/")) {
            JsonObject stored = locals.get(path);
            if (method.equals("GET")) {
                if (stored == null) throw new Fail(404, null, "missing");
                return new Object[]{200, stored};
            }
            String have = stored == null ? null : s(stored, "_rev");
            if (have == null ? b.has("_rev") : !have.equals(s(b, "_rev"))) throw new Fail(409, null, "Document update conflict");
            String rev = "0-" + (have == null ? 1 : Integer.parseInt(have.substring(2)) + 1);
            b.addProperty("_id", dec(path));
            b.addProperty("_rev", rev);
            locals.put(path, b);
            return new Object[]{201, obj("id", dec(path), "ok", true, "rev", rev)};
        }
        switch (path) {
            case "_changes": {
                // Only feed=longpoll waits. Continuous and websocket feeds, limit, include_docs
                // and heartbeat are ignored. A document that leaves the allowed channels just
                // stops appearing, instead of getting the removed entry Sync Gateway sends.
                Map<String, String> p = new HashMap<>(q);
                for (Map.Entry<String, JsonElement> e : b.entrySet()) if (!e.getValue().isJsonNull()) p.put(e.getKey(), e.getValue().getAsString());
                List<String> allowed = channels;
                if (p.get("channels") != null) { allowed = list(p.get("channels").split(",")); allowed.retainAll(channels); }
                long since = p.get("since") == null || p.get("since").isEmpty() ? 0 : (long) Double.parseDouble(p.get("since"));
                long until = System.currentTimeMillis() + HOLD_MS;
                JsonArray results = new JsonArray();
                long last = since;
                while (true) {
                    TreeMap<Long, Doc> bySeq = new TreeMap<>();
                    for (Doc d : docs.values()) if (d.seq > since && visible(d, allowed)) bySeq.put(d.seq, d);
                    for (Doc d : bySeq.values()) {
                        JsonArray changes = new JsonArray();
                        for (Rev r : leaves(d)) changes.add(obj("rev", r.id));
                        JsonObject c = obj("seq", d.seq, "id", d.id, "changes", changes);
                        if (winner(d).deleted) c.addProperty("deleted", true);
                        results.add(c);
                        last = d.seq;
                    }
                    long left = until - System.currentTimeMillis();
                    if (results.size() > 0 || !"longpoll".equals(p.get("feed")) || left <= 0) break;
                    wait(left);
                }
                return new Object[]{200, obj("results", results, "last_seq", last)};
            }
            case "_all_docs": {
                JsonArray rows = new JsonArray();
                // Only the posted keys are answered, each row with its doc whatever include_docs
                // says. Sync Gateway lists every visible document when no keys are given.
                // total_rows here counts all stored documents, visible or not.
                for (JsonElement k : arr(b, "keys")) {
                    Doc d = docs.get(k.getAsString());
                    Rev w = d == null || !visible(d, channels) ? null : winner(d);
                    rows.add(w == null ? obj("key", k, "error", "not_found")
                            : obj("id", d.id, "key", k, "value", obj("rev", w.id), "doc", w.deleted ? null : revJson(d, w)));
                }
                return new Object[]{200, obj("total_rows", docs.size(), "rows", rows)};
            }
            case "_revs_diff": {
                JsonObject out = new JsonObject();
                // Only missing is answered, never the possible_ancestors Sync Gateway adds, and
                // revisions are checked without regard to channels.
                for (Map.Entry<String, JsonElement> e : b.entrySet()) {
                    Doc d = docs.get(e.getKey());
                    JsonArray missing = new JsonArray();
                    for (JsonElement r : e.getValue().getAsJsonArray()) if (d == null || !d.revs.containsKey(r.getAsString())) missing.add(r);
                    if (missing.size() > 0) out.add(e.getKey(), obj("missing", missing));
                }
                return new Object[]{200, out};
            }
            case "_bulk_docs": {
                JsonArray out = new JsonArray();
                // Each document is stored with its own _rev and history, as with new_edits=false,
                // whatever the request says. With new_edits true, Sync Gateway would create the
                // revision IDs itself.
                for (JsonElement e : arr(b, "docs")) {
                    JsonObject d = e.getAsJsonObject();
                    String refused = pushed(d, user);
                    out.add(refused == null ? obj("id", s(d, "_id"), "rev", s(d, "_rev"))
                            : obj("id", s(d, "_id"), "rev", s(d, "_rev"), "error", refused, "reason", "no access", "status", 403));
                }
                return new Object[]{201, out};
            }
            default: {
                String id = dec(path);
                // The client's _rev is kept as the new revision, as for new_edits=false. A Sync
                // Gateway PUT without new_edits=false creates the next revision ID itself.
                if (method.equals("PUT")) {
                    if (type != null && type.startsWith("multipart/")) return new Object[]{415, obj("error", "unsupported_media_type")};
                    b.addProperty("_id", id);
                    if (pushed(b, user) != null) return new Object[]{403, obj("error", "forbidden", "reason", "no access")};
                    return new Object[]{201, obj("id", id, "ok", true, "rev", s(b, "_rev"))};
                }
                // Any method other than PUT reads the document, so a DELETE is answered as a GET.
                // revs, open_revs and attachment parameters are ignored and _revisions is always
                // included, where Sync Gateway adds it only for revs=true.
                Doc d = docs.get(id);
                Rev r = d == null || !visible(d, channels) ? null : q.containsKey("rev") ? d.revs.get(q.get("rev")) : winner(d);
                if (r == null) throw new Fail(404, null, "missing");
                return new Object[]{200, revJson(d, r)};
            }
        }
    }

    // ---------------------------------------------------------------- the REST backend

    /** Completes a seeded or new account: token, channels. */
    private void account(JsonObject a) {
        if (!a.has("token")) a.addProperty("token", UUID.randomUUID().toString().replace("-", ""));
        if (!a.has("channels")) a.add("channels", new Gson().toJsonTree(list("public", "!", "userData" + s(a.getAsJsonObject("sync_gateway"), "username"))));
    }

    private List<String> own(JsonObject a) { return list("userData" + s(a.getAsJsonObject("sync_gateway"), "username")); }

    /** The documents every account has on its own channel; a provider also gets request, transaction and calendar ones. */
    private void userDocs(JsonObject a) {
        String id = s(a, "id");
        if (docs.get("user_profile::" + id) == null)
            put("user_profile::" + id, obj("type", "user_profile", "user_id", id, "owner", id, "username", s(a, "username"), "email", s(a, "email"),
                    "name", s(a, "name"), "phone", s(a, "phone"), "token", s(a, "token"), "gender", "o", "country", "AE", "logo", "", "banner", "",
                    "providerAccount", i(a, "providerAccount", 0), "favorited_items", new JsonArray(), "followed_providers", new JsonArray(),
                    "visited_providers", new JsonArray(), "reviewed_services", new JsonArray()), own(a));
        if (docs.get("user_cart::AE::" + id) == null)
            put("user_cart::AE::" + id, obj("type", "user_cart", "user_id", id, "owner", id, "items", new JsonArray()), own(a));
        if (docs.get("user_event::AE::" + id) == null)
            put("user_event::AE::" + id, obj("type", "user_event", "user_id", id, "username", s(a, "username"), "events", new JsonArray()), own(a));
        if (i(a, "providerAccount", 0) != 1) return;
        if (docs.get("provider_request::" + id) == null)
            put("provider_request::" + id, obj("type", "provider_request", "user_id", id, "provider_id", id, "requests", new JsonArray()), own(a));
        if (docs.get("provider_transaction::" + id) == null)
            put("provider_transaction::" + id, obj("type", "provider_transaction", "user_id", id, "provider_id", id, "id", id, "current_income", 0,
                    "paid_amount", 0, "total_income", 0, "sub_total_income", 0, "unpaid_amount", 0, "upcoming_income", 0, "attaches", new JsonArray()), own(a));
        if (docs.get("provider_calender::" + id) == null)
            put("provider_calender::" + id, obj("type", "provider_calender", "provider_id", id, "title", s(a, "name"), "events", new JsonArray()), list("public"));
    }

    private JsonObject find(String key, String value) {
        for (JsonObject a : accounts) if (a.has("id") && value != null && value.equalsIgnoreCase(s(a, key))) return a;
        return null;
    }

    private JsonObject byToken(JsonObject b) {
        JsonObject a = find("token", s(b, "token"));
        if (a == null) throw new Fail(401, "2109", "Invalid token");
        return a;
    }

    private void mail(JsonObject a, String subject, String link) {
        String m = "To: " + s(a, "email") + "\nSubject: " + subject + "\n" + link;
        mails.add(m);
        System.out.println(m);
    }

    private String activation(JsonObject a) {
        return "http://localhost:" + server.getAddress().getPort() + "/api/auth/activate?code=" + s(a, "code");
    }

    private static void checkEmail(String email) {
        if (email == null || !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw new Fail(422, "2100", "Invalid e-mail");
    }

    private JsonObject item(JsonArray items, String key, int requestId) {
        for (JsonElement e : items) if (e.getAsJsonObject().has(key) && e.getAsJsonObject().get(key).getAsInt() == requestId) return e.getAsJsonObject();
        return null;
    }

    private Object rest(String path, JsonObject b, Map<String, String> q, Map<String, byte[]> files) {
        switch (path) {
            case "auth/register": {
                String username = s(b, "username"), email = s(b, "email");
                if (username == null || !username.matches("[A-Za-z0-9_.]{3,30}")) throw new Fail(422, "2113", "Invalid username");
                checkEmail(email);
                if (find("username", username) != null) throw new Fail(422, "2101", "This username is already used");
                if (find("email", email) != null) throw new Fail(422, "2102", "This e-mail is already used");
                int n = 1;
                for (JsonObject x : accounts) if (x.has("id")) n = Math.max(n, Integer.parseInt(s(x, "id").substring(6)) + 1);
                JsonObject a = obj("id", "user::" + n, "username", username, "email", email, "password", s(b, "password"), "name", s(b, "name"),
                        "phone", s(b, "phone"), "activated", false, "code", md5(UUID.randomUUID().toString()), "providerAccount", 0,
                        "sync_gateway", obj("username", username, "password", md5(UUID.randomUUID().toString())));
                account(a);
                accounts.add(a);
                userDocs(a);
                mail(a, "Activate your account", activation(a));
                return obj("message", "Activation e-mail sent");
            }
            case "auth/activate": {
                JsonObject a = find("code", q.get("code"));
                if (a == null) throw new Fail(422, "2106", "Unknown activation code");
                a.addProperty("activated", true);
                return obj("message", "Account activated");
            }
            case "auth/login": {
                String login = s(b, "parameter");
                JsonObject a = find("username", login) != null ? find("username", login) : find("email", login);
                if (a == null) throw new Fail(422, "2103", "Wrong username or e-mail");
                if (!s(a, "password").equals(s(b, "password"))) throw new Fail(422, "2104", "Wrong password");
                if (!a.get("activated").getAsBoolean()) throw new Fail(422, "2105", "Please confirm your e-mail");
                return obj("user", obj("id", s(a, "id"), "token", s(a, "token"), "username", s(a, "username"), "email", s(a, "email"),
                        "name", s(a, "name"), "providerAccount", i(a, "providerAccount", 0), "sync_gateway", a.get("sync_gateway"), "channels", a.get("channels")));
            }
            case "auth/forgot-password":
            case "auth/resend-activation": {
                JsonObject a = find("email", s(b, "email")) != null ? find("email", s(b, "email")) : find("username", s(b, "email"));
                if (a == null) throw new Fail(422, "2106", "This e-mail does not exist");
                boolean active = a.get("activated").getAsBoolean();
                if (path.endsWith("resend-activation")) {
                    if (active) throw new Fail(422, "2107", "This account is already activated");
                    mail(a, "Activate your account", activation(a));
                } else {
                    if (!active) throw new Fail(422, "2105", "Please confirm your e-mail");
                    mail(a, "Password reset", "A password reset was requested for " + s(a, "username"));
                }
                return obj("message", "E-mail sent");
            }
            case "auth/change-password": {
                JsonObject a = byToken(b);
                if (!s(a, "password").equals(s(b, "old_password"))) throw new Fail(422, "2108", "The current password does not match");
                if (s(b, "new_password") == null || s(b, "new_password").length() < 8) throw new Fail(422, "2100", "The new password is too short");
                a.addProperty("password", s(b, "new_password"));
                return obj("message", "Password changed");
            }
            case "auth/register-push-token": {
                byToken(b).addProperty("push_token", s(b, "push_token"));
                return obj("message", "ok");
            }
            case "users/profile":
            case "users/profile-validate": {
                JsonObject a = byToken(b);
                checkEmail(s(b, "email"));
                JsonObject other = find("email", s(b, "email"));
                if (other != null && other != a) throw new Fail(422, "2102", "This e-mail is already used");
                if (path.endsWith("validate")) return obj("message", "valid");
                for (String k : new String[]{"email", "name", "phone"}) if (s(b, k) != null) a.addProperty(k, s(b, k));
                JsonObject p = doc("user_profile::" + s(a, "id"));
                for (String k : new String[]{"email", "name", "phone", "gender"}) if (s(b, k) != null) p.addProperty(k, s(b, k));
                if (s(b, "birthdate") != null) p.addProperty("birthdate", d(b, "birthdate", 0));
                // The profile picture is stored under the name the app reads, the cover under a new name the profile records.
                String uid = s(a, "id").replace("user::", "");
                if (files.containsKey("logo")) uploads.put(uid + ".jpg", files.get("logo"));
                if (files.containsKey("banner")) {
                    p.addProperty("banner", uid + "-banner-" + System.currentTimeMillis() + ".jpg");
                    uploads.put(s(p, "banner"), files.get("banner"));
                }
                put("user_profile::" + s(a, "id"), p, null);
                return obj("message", "Profile updated");
            }
            case "users/check-availability": return checkAvailability(byToken(b), b);
            case "users/action": {
                JsonObject a = byToken(b);
                int rid = i(b, "request_id", -1);
                JsonObject pr = doc("provider_request::" + s(a, "id"));
                JsonObject r = pr == null ? null : item(arr(pr, "requests"), "id", rid);
                if (r == null || i(r, "status", 0) != 22) throw new Fail(422, "2110", "No pending request " + rid);
                int status = b.get("status").getAsBoolean() ? 12 : 0;
                r.addProperty("status", status);
                r.addProperty("update_at", Instant.now().toString());
                put("provider_request::" + s(a, "id"), pr, null);
                JsonObject cart = doc("user_cart::AE::" + s(r, "user_id"));
                JsonObject it = item(arr(cart, "items"), "request_id", rid);
                if (it != null) { it.addProperty("status", status); put("user_cart::AE::" + s(r, "user_id"), cart, null); }
                return obj("id", rid, "status", status);
            }
            case "users/cancel-request": {
                JsonObject a = byToken(b);
                int rid = i(b, "request_id", -1);
                JsonObject cart = doc("user_cart::AE::" + s(a, "id"));
                JsonObject it = item(arr(cart, "items"), "request_id", rid);
                if (it == null || i(it, "status", 0) == 11) throw new Fail(422, "2110", "No open request " + rid);
                arr(cart, "items").remove(it);
                put("user_cart::AE::" + s(a, "id"), cart, null);
                JsonObject pr = doc("provider_request::" + s(it, "provider_id"));
                if (pr != null && arr(pr, "requests").remove(item(arr(pr, "requests"), "id", rid))) put("provider_request::" + s(it, "provider_id"), pr, null);
                return obj("id", rid);
            }
            case "users/verify-payment": {
                byToken(b);
                if (!paymentsApproved) throw new Fail(402, "2116", "The payment was declined");
                String id = "fort-" + md5(UUID.randomUUID().toString()).substring(0, 12);
                payments.put(id, d(b, "amount", 0));
                return obj("id", id);
            }
            case "users/payment-version3": return pay(byToken(b), b);
            case "users/transactions": {
                JsonObject t = doc("provider_transaction::" + s(byToken(b), "id"));
                return t == null ? new JsonObject() : t;
            }
            case "reviews": {
                JsonObject a = byToken(b);
                String sid = s(b, "service_id");
                JsonObject svc = doc(sid);
                if (svc == null) throw new Fail(422, "2114", "Unknown service");
                JsonObject rv = doc("review::" + sid);
                if (rv == null) rv = obj("type", "review", "service_id", sid, "item_id", sid, "reviews", new JsonArray());
                arr(rv, "reviews").add(obj("user_id", s(a, "id"), "username", s(a, "username"), "name", s(a, "name"), "title", s(b, "title"),
                        "review", s(b, "review"), "rate", d(b, "rate", 0), "date", now(), "event_id", s(b, "event_id")));
                put("review::" + sid, rv, list("public"));
                double sum = 0;
                for (JsonElement e : arr(rv, "reviews")) sum += d(e.getAsJsonObject(), "rate", 0);
                svc.addProperty("rate", sum / arr(rv, "reviews").size());
                svc.addProperty("num_of_rate", arr(rv, "reviews").size());
                put(sid, svc, null);
                return obj("message", "Review saved");
            }
            default: throw new Fail(404, null, "No such call: " + path);
        }
    }

    private Object checkAvailability(JsonObject a, JsonObject b) {
        String sid = s(b, "service_id"), pid = s(b, "provider_id");
        JsonObject svc = doc(sid), provider = doc("user_profile::" + pid), cal = doc("provider_calender::" + pid);
        if (svc == null || provider == null || cal == null) throw new Fail(422, "2114", "Unknown service or provider");
        double date = d(b, "date", 0);
        LocalDate day = Instant.ofEpochSecond((long) date).atZone(ZoneId.systemDefault()).toLocalDate();
        long ahead = ChronoUnit.DAYS.between(LocalDate.now(), day);
        boolean free = ahead >= 0 && ahead + 1 >= i(svc, "before_order_count", 0);
        for (JsonElement w : arr(provider, "weekend")) if (w.getAsInt() == day.getDayOfWeek().getValue() % 7 + 1) free = false;
        for (JsonElement e : arr(cal, "events"))
            if (Instant.ofEpochSecond((long) d(e.getAsJsonObject(), "start_date", 0)).atZone(ZoneId.systemDefault()).toLocalDate().equals(day)) free = false;
        if (!free) throw new Fail(422, "2111", "This service is not available at the requested date");
        int rid = nextRequest++;
        int quantity = i(b, "quantity", 1), fees = i(b, "transportation_fees", 0);
        double price = d(svc, "price", 0);
        JsonObject cart = doc("user_cart::AE::" + s(a, "id"));
        arr(cart, "items").add(obj("id", sid, "request_id", rid, "status", 22, "title", s(b, "title"), "name", s(b, "name"), "phone", s(b, "phone"),
                "address", s(b, "address"), "city", s(b, "city"), "country", "AE", "date", date, "start_date", date, "end_date", date + 14400.0,
                "quantity", quantity, "price", price, "transportation_fees", fees, "provider_id", pid, "type", s(svc, "type"),
                "event_details", s(b, "event_details"), "event_index", s(b, "event_index"), "user_image", s(a, "id"), "expired_at", ""));
        put("user_cart::AE::" + s(a, "id"), cart, null);
        JsonObject pr = doc("provider_request::" + pid);
        arr(pr, "requests").add(obj("id", rid, "status", 22, "user_id", s(a, "id"), "provider_id", pid, "service_id", sid, "title", s(b, "title"),
                "name", s(b, "name"), "phone", s(b, "phone"), "email", s(a, "email"), "address", s(b, "address"), "city", s(b, "city"), "country", "AE",
                "price", price, "quantity", quantity, "transportation_fees", fees, "event_details", s(b, "event_details"), "start_date", date,
                "end_date", date + 14400.0, "created_at", Instant.now().toString(), "update_at", "", "expired_at", "", "user_image", s(a, "id"), "type", s(svc, "type")));
        put("provider_request::" + pid, pr, null);
        return obj("id", rid, "status", 22);
    }

    private Object pay(JsonObject a, JsonObject b) {
        JsonArray wanted = arr(b, "cart_items");
        if (wanted.size() == 0) throw new Fail(422, "2110", "No items in the cart");
        JsonObject cart = doc("user_cart::AE::" + s(a, "id"));
        List<JsonObject> items = new ArrayList<>();
        for (JsonElement e : wanted) {
            JsonObject it = item(arr(cart, "items"), "request_id", i(e.getAsJsonObject(), "request_id", -1));
            if (it == null || i(it, "status", 0) != 12) throw new Fail(422, "2114", "Invalid services in the cart");
            items.add(it);
        }
        String promo = s(b, "promo_code");
        double discount = 0;
        if (promo != null && !promo.isEmpty()) {
            discount = -1;
            for (Doc d : docs.values()) {
                JsonObject p = doc(d.id);
                if (p != null && "promo".equals(s(p, "type")))
                    for (JsonElement x : arr(p, "promos")) if (promo.equals(s(x.getAsJsonObject(), "promoCode"))) discount = d(x.getAsJsonObject(), "discount", 0);
            }
            if (discount < 0) throw new Fail(422, "2115", "Wrong promo code");
        }
        double total = d(b, "total_amount", 0);
        String fort = s(b, "fort_id");
        if (total > 5 && (fort == null || payments.get(fort) == null || Math.abs(payments.get(fort) - total) > 0.01))
            throw new Fail(422, "2116", "The payment is not verified");
        payments.remove(fort);
        JsonObject config = doc("configs");
        int n = nextOrder++;
        JsonArray orderItems = new JsonArray();
        for (JsonObject it : items) {
            it.addProperty("status", 11);
            String pid = s(it, "provider_id");
            int rid = i(it, "request_id", 0), amount = (int) Math.round(d(it, "price", 0) * i(it, "quantity", 1) + i(it, "transportation_fees", 0));
            orderItems.add(obj("id", s(it, "id"), "title", s(it, "title"), "name", s(it, "name"), "phone", s(it, "phone"), "address", s(it, "address"),
                    "price", d(it, "price", 0), "quantity", i(it, "quantity", 1), "date", d(it, "date", 0), "status", 11, "event_id", s(it, "event_index"), "request_id", rid));
            JsonObject pr = doc("provider_request::" + pid);
            JsonObject r = pr == null ? null : item(arr(pr, "requests"), "id", rid);
            if (r != null) { r.addProperty("status", 11); put("provider_request::" + pid, pr, null); }
            JsonObject cal = doc("provider_calender::" + pid);
            arr(cal, "events").add(obj("event_id", rid, "status", 11, "service_id", s(it, "id"), "user_id", s(a, "id"), "name", s(it, "name"),
                    "phone", s(it, "phone"), "email", s(a, "email"), "title", s(it, "title"), "type", s(it, "type"), "price", d(it, "price", 0),
                    "city", s(it, "city"), "address", s(it, "address"), "start_date", d(it, "start_date", 0), "end_date", d(it, "end_date", 0)));
            put("provider_calender::" + pid, cal, null);
            JsonObject t = doc("provider_transaction::" + pid);
            for (String k : new String[]{"total_income", "sub_total_income", "unpaid_amount", "upcoming_income"}) t.addProperty(k, i(t, k, 0) + amount);
            put("provider_transaction::" + pid, t, null);
        }
        put("user_cart::AE::" + s(a, "id"), cart, null);
        put("order::" + n, obj("type", "order", "user_id", s(a, "id"), "owner", s(a, "id"), "created_at", now(), "order_no", String.valueOf(n),
                "ref_no", fort == null ? "" : fort, "total_price", String.valueOf(total), "promo_code", promo == null ? "" : promo,
                "promo_code_discount", discount, "service_commission", config == null ? 0 : i(config, "service_commission", 0), "items", orderItems), own(a));
        return obj("order_no", n);
    }
}
