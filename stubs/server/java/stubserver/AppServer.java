// Stand-in for the app's own server (ApiConfig.BASE_URL): a small working replacement on the JDK's
// com.sun.net.httpserver and Gson, with an in-memory store seeded from stubs/server/seed.json.
// Compiled with the tests only. Listens on 127.0.0.1 only.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

public class AppServer {

    /** The one port of the server (the app's base_url etc. point at http://127.0.0.1:18089). */
    public static final int PORT = 18089;
    /** Seed file, relative to the working directory (the Maven basedir); system property stub.seed overrides. */
    public static final String SEED = "stubs/server/seed.json";
    /** Message of code 4. */
    public static final String TIMEOUT_MSG = "登录超时，请重新登录";

    /** A route: returns the content for code 1 (or a {@link Result}), or throws {@link Reply}. */
    public interface Handler {
        Object handle(Req r) throws Reply;
    }

    private static final SecureRandom RANDOM = new SecureRandom();

    private final int port;
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final Map<String, Handler> routes = new HashMap<>();
    private final Map<String, List<JsonObject>> tables = new LinkedHashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final Map<String, String> smsByPhoneType = new HashMap<>();
    private final Map<String, String> lastSms = new HashMap<>();
    private HttpServer http;

    public AppServer() {
        this(PORT);
    }

    public AppServer(int port) {
        this.port = port;
        loadSeed();
        AccountRoutes.register(this);
        HomeRoutes.register(this);
        ShopRoutes.register(this);
        MessageRoutes.register(this);
        CaifuRoutes.register(this);
        RepairRoutes.register(this);
        ResourceRoutes.register(this);
        MyRoutes.register(this);
        BankRoutes.register(this);
        UploadRoutes.register(this);
        MyRepairRoutes.register(this);
    }

    /** Runs the server alone: {@code java stubserver.AppServer [port]}. */
    public static void main(String[] args) throws IOException {
        AppServer s = new AppServer(args.length > 0 ? Integer.parseInt(args[0]) : PORT);
        s.start();
        System.out.println("[stub] listening on http://127.0.0.1:" + s.port());
    }

    public int port() {
        return port;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port;
    }

    public synchronized void start() throws IOException {
        if (http != null) {
            return;
        }
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        http.createContext("/", this::exchange);
        http.setExecutor(null);
        http.start();
    }

    /** Not synchronized: a request still being read waits for this object's lock. */
    public void stop() {
        HttpServer running;
        synchronized (this) {
            running = http;
            http = null;
        }
        if (running != null) {
            running.stop(0);
        }
    }

    /** Registers the handler of one exact path (e.g. "/mobile/weixiu/view/member/login"). */
    public synchronized void route(String path, Handler h) {
        if (routes.put(path, h) != null) {
            throw new IllegalStateException("path registered twice: " + path);
        }
    }

    public Gson gson() {
        return gson;
    }

    // ---------------------------------------------------------------- HTTP

    private void exchange(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if ("GET".equals(ex.getRequestMethod()) && (path.startsWith("/upload/"))) {
                byte[] data;
                synchronized (this) {
                    data = files.get(path.substring("/upload/".length()));
                }
                if (data == null) {
                    send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
                } else {
                    send(ex, 200, mimeOf(path), data);
                }
                return;
            }
            if ("GET".equals(ex.getRequestMethod()) && Pages.serves(path)) {
                String html;
                synchronized (this) {
                    html = Pages.page(this, path, Req.parseQuery(ex.getRequestURI().getRawQuery()));
                }
                if (html == null) {
                    send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
                } else {
                    send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
                }
                return;
            }
            Req req = Req.read(this, ex);
            JsonObject answer;
            int status = 200;
            synchronized (this) {
                Handler h = routes.get(path);
                if (h == null) {
                    h = routes.get(path.trim());
                }
                if (h == null) {
                    System.out.println("[stub] " + ex.getRequestMethod() + " " + path + " -> no such path");
                    answer = envelope(0, "接口不存在", null);
                    status = 404;
                } else {
                    answer = call(h, req, path);
                    System.out.println("[stub] " + path + " -> " + answer.get("code") + " " + answer.get("msg").getAsString());
                }
            }
            send(ex, status, "application/json; charset=utf-8", gson.toJson(answer).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException | IOException e) {
            e.printStackTrace();
            try {
                send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            } catch (IOException | RuntimeException ignored) {
                // the answer was already under way
            }
        } finally {
            ex.close();
        }
    }

    private JsonObject call(Handler h, Req req, String path) {
        try {
            if (path.contains("/after/") && req.account() == null) {
                throw new Reply(4, TIMEOUT_MSG);
            }
            Object out = h.handle(req);
            if (out instanceof Result) {
                Result res = (Result) out;
                return envelope(res.code, res.msg, res.content);
            }
            return envelope(1, "操作成功", out);
        } catch (Reply r) {
            return envelope(r.code, r.msg, r.content);
        }
    }

    private JsonObject envelope(int code, String msg, Object content) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg == null ? "" : msg);
        JsonElement c = content == null ? JsonNull.INSTANCE
                : content instanceof JsonElement ? (JsonElement) content : gson.toJsonTree(content);
        o.add("content", c);
        return o;
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream os = ex.getResponseBody()) {
                os.write(body);
            }
        }
    }

    private static String mimeOf(String path) {
        String p = path.toLowerCase();
        if (p.endsWith(".png")) return "image/png";
        if (p.endsWith(".jpg") || p.endsWith(".jpeg")) return "image/jpeg";
        if (p.endsWith(".gif")) return "image/gif";
        if (p.endsWith(".webp")) return "image/webp";
        if (p.endsWith(".amr")) return "audio/amr";
        if (p.endsWith(".mp3")) return "audio/mpeg";
        if (p.endsWith(".mp4")) return "video/mp4";
        if (p.endsWith(".apk")) return "application/vnd.android.package-archive";
        return "application/octet-stream";
    }

    // ---------------------------------------------------------------- seed

    private void loadSeed() {
        String prop = System.getProperty("stub.seed");
        Path p = Paths.get(prop != null && !prop.isEmpty() ? prop : SEED);
        if (!Files.isRegularFile(p)) {
            throw new IllegalStateException("seed file not found: " + p.toAbsolutePath()
                    + " (run from the project directory or set -Dstub.seed=...)");
        }
        try (Reader in = Files.newBufferedReader(p, StandardCharsets.UTF_8)) {
            JsonObject root = JsonParser.parseReader(in).getAsJsonObject();
            for (Map.Entry<String, JsonElement> area : root.entrySet()) {
                for (Map.Entry<String, JsonElement> t : area.getValue().getAsJsonObject().entrySet()) {
                    List<JsonObject> rows = table(t.getKey());
                    for (JsonElement e : t.getValue().getAsJsonArray()) {
                        rows.add(e.getAsJsonObject().deepCopy());
                    }
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException("cannot read seed file " + p, e);
        }
    }

    // ---------------------------------------------------------------- store

    /** The live list of a table (created empty when missing). */
    public synchronized List<JsonObject> table(String name) {
        return tables.computeIfAbsent(name, k -> new ArrayList<>());
    }

    /** Next free id of a table: 1 + the largest numeric value of idField (1 for an empty table). */
    public synchronized long nextId(String table, String idField) {
        long max = 0;
        for (JsonObject o : table(table)) {
            JsonElement e = o.get(idField);
            if (e != null && e.isJsonPrimitive()) {
                try {
                    max = Math.max(max, Long.parseLong(e.getAsString()));
                } catch (NumberFormatException ignored) {
                    // not a numeric id
                }
            }
        }
        return max + 1;
    }

    /** Adds a record, giving it idField = nextId when it has none; returns the record. */
    public synchronized JsonObject insert(String table, String idField, JsonObject rec) {
        if (!rec.has(idField) || rec.get(idField).isJsonNull()) {
            rec.addProperty(idField, nextId(table, idField));
        }
        table(table).add(rec);
        return rec;
    }

    /** insert with idField "id". */
    public synchronized JsonObject insert(String table, JsonObject rec) {
        return insert(table, "id", rec);
    }

    /** First record whose field equals value (compared as text, so 5 matches "5"), or null. */
    public synchronized JsonObject find(String table, String field, Object value) {
        for (JsonObject o : table(table)) {
            if (same(o.get(field), value)) {
                return o;
            }
        }
        return null;
    }

    /** All records whose field equals value (compared as text), in table order. */
    public synchronized List<JsonObject> findAll(String table, String field, Object value) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : table(table)) {
            if (same(o.get(field), value)) {
                out.add(o);
            }
        }
        return out;
    }

    /** All records that the test accepts, in table order. */
    public synchronized List<JsonObject> where(String table, Predicate<JsonObject> test) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : table(table)) {
            if (test.test(o)) {
                out.add(o);
            }
        }
        return out;
    }

    /** Copies every member of changes into rec (replacing); returns rec. */
    public synchronized JsonObject update(JsonObject rec, JsonObject changes) {
        for (Map.Entry<String, JsonElement> e : changes.entrySet()) {
            rec.add(e.getKey(), e.getValue().deepCopy());
        }
        return rec;
    }

    /** Removes one record (by identity); true when it was there. */
    public synchronized boolean remove(String table, JsonObject rec) {
        List<JsonObject> rows = table(table);
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i) == rec) {
                rows.remove(i);
                return true;
            }
        }
        return false;
    }

    /** Removes all records whose field equals value; returns how many. */
    public synchronized int removeWhere(String table, String field, Object value) {
        List<JsonObject> rows = table(table);
        int before = rows.size();
        rows.removeIf(o -> same(o.get(field), value));
        return before - rows.size();
    }

    /** One page of a list; page and rows are 1-based / a size; page < 1 counts as 1, rows <= 0 means all. */
    public static <T> List<T> page(List<T> list, int page, int rows) {
        if (rows <= 0) {
            return new ArrayList<>(list);
        }
        int from = (Math.max(page, 1) - 1) * rows;
        if (from >= list.size()) {
            return new ArrayList<>();
        }
        return new ArrayList<>(list.subList(from, Math.min(list.size(), from + rows)));
    }

    /** A JsonArray of deep copies of the records. */
    public static JsonArray array(List<JsonObject> list) {
        JsonArray a = new JsonArray();
        for (JsonObject o : list) {
            a.add(o.deepCopy());
        }
        return a;
    }

    /** A copy of rec with only the named members (those it has). */
    public static JsonObject pick(JsonObject rec, String... fields) {
        JsonObject o = new JsonObject();
        for (String f : fields) {
            if (rec.has(f)) {
                o.add(f, rec.get(f).deepCopy());
            }
        }
        return o;
    }

    /** Text value of a member, or null when missing or JSON null. */
    public static String str(JsonObject rec, String field) {
        JsonElement e = rec.get(field);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    static boolean same(JsonElement e, Object value) {
        if (e == null || e.isJsonNull()) {
            return value == null;
        }
        if (value == null || !e.isJsonPrimitive()) {
            return false;
        }
        if (value instanceof JsonPrimitive) {
            value = ((JsonPrimitive) value).getAsString();
        }
        String a = e.getAsString();
        String b = String.valueOf(value);
        if (a.equals(b)) {
            return true;
        }
        try {
            return Double.parseDouble(a) == Double.parseDouble(b);
        } catch (NumberFormatException ex) {
            return false;
        }
    }

    /** "yyyy-MM-dd HH:mm:ss" of now. */
    public static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /** Lower-case hex MD5 of the UTF-8 text (as the app sends passwords). */
    public static String md5(String plain) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(plain.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A fresh session random (32 hex digits). */
    public static String newRandom() {
        byte[] b = new byte[16];
        RANDOM.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x & 0xff));
        }
        return sb.toString();
    }

    // ---------------------------------------------------------------- accounts and session

    /** The account record of an id, or null. */
    public synchronized JsonObject account(long accountId) {
        return find("account", "accountId", accountId);
    }

    /** The account record of a phone number, or null. */
    public synchronized JsonObject accountByMobile(String mobile) {
        return mobile == null ? null : find("account", "mobile", mobile.trim());
    }

    /** The account whose id and random match (a signed-in session), or null. */
    public synchronized JsonObject session(long accountId, String random) {
        if (accountId <= 0 || random == null || random.isEmpty()) {
            return null;
        }
        JsonObject a = account(accountId);
        return a != null && random.equals(str(a, "random")) ? a : null;
    }

    /**
     * A new phone account (as register makes it), already given a session random so that a test can
     * sign the app in with its accountId and random. Throws when the phone is taken.
     */
    public synchronized JsonObject createAccount(String mobile, String plainPassword) {
        return AccountRoutes.newAccount(this, mobile, md5(plainPassword));
    }

    /** The login content (LoginEntity.Content's fields) of an account record. */
    public JsonObject loginContent(JsonObject account) {
        return AccountRoutes.loginContent(account);
    }

    // ---------------------------------------------------------------- SMS gateway stand-in

    /** Makes, keeps and "sends" (prints) a 6-digit code for the phone and code type; returns it. */
    public synchronized String sendSms(String phone, int type) {
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        smsByPhoneType.put(phone + "#" + type, code);
        lastSms.put(phone, code);
        System.out.println("[sms] " + phone + " -> " + code);
        return code;
    }

    /** The last code sent to the phone (any type), or null. */
    public synchronized String lastSmsCode(String phone) {
        return lastSms.get(phone);
    }

    /** Throws code 0 unless code is the last code sent to the phone for this type (and not used yet). */
    public synchronized void checkSmsCode(String phone, int type, String code) throws Reply {
        String sent = smsByPhoneType.get(phone + "#" + type);
        if (sent == null) {
            throw new Reply(0, "请先获取验证码");
        }
        if (code == null || !sent.equals(code.trim())) {
            throw new Reply(0, "验证码错误");
        }
    }

    /** Marks the phone's code of this type as used (call after the action succeeded). */
    public synchronized void useSmsCode(String phone, int type) {
        smsByPhoneType.remove(phone + "#" + type);
    }

    // ---------------------------------------------------------------- files

    /** Keeps bytes to be served at GET /upload/<name>; returns "/upload/<name>". */
    public synchronized String storeFile(String name, byte[] bytes) {
        files.put(name, bytes);
        return "/upload/" + name;
    }

    /** The bytes stored under a name (as given to storeFile), or null. */
    public synchronized byte[] file(String name) {
        return files.get(name);
    }
}
