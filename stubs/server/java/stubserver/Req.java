// Part of the stand-in for the app's server (see AppServer): one request's form parameters, uploads
// and verified session.
package stubserver;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Req {

    /** One uploaded file of a multipart/form-data post. */
    public static class Upload {
        public final String field;
        public final String filename;
        public final String contentType;
        public final byte[] bytes;

        Upload(String field, String filename, String contentType, byte[] bytes) {
            this.field = field;
            this.filename = filename;
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }

    private static final Pattern NAME = Pattern.compile("(?i)(?:^|;)\\s*name=\"([^\"]*)\"");
    private static final Pattern FILENAME = Pattern.compile("(?i)(?:^|;)\\s*filename=\"([^\"]*)\"");
    private static final Pattern BOUNDARY = Pattern.compile("(?i)boundary=\"?([^\";]+)\"?");
    private static final Pattern CHARSET = Pattern.compile("(?i)charset=\"?([^\";]+)\"?");

    private final AppServer server;
    private final String method;
    private final String path;
    private final Map<String, List<String>> params;
    private final List<Upload> uploads;
    private final JsonObject account;

    Req(AppServer server, String method, String path, Map<String, List<String>> params, List<Upload> uploads) {
        this.server = server;
        this.method = method;
        this.path = path;
        this.params = params;
        this.uploads = uploads;
        long id;
        try {
            id = Long.parseLong(first("accountId") == null ? "-1" : first("accountId").trim());
        } catch (NumberFormatException e) {
            id = -1;
        }
        this.account = server.session(id, first("random"));
    }

    static Req read(AppServer server, HttpExchange ex) throws IOException {
        Map<String, List<String>> params = parseQuery(ex.getRequestURI().getRawQuery());
        List<Upload> uploads = new ArrayList<>();
        byte[] body = ex.getRequestBody().readAllBytes();
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        type = type == null ? "" : type;
        Charset cs = StandardCharsets.UTF_8;
        Matcher cm = CHARSET.matcher(type);
        if (cm.find()) {
            try {
                cs = Charset.forName(cm.group(1).trim());
            } catch (RuntimeException ignored) {
                // keep UTF-8
            }
        }
        String lower = type.toLowerCase(Locale.ROOT);
        if (lower.startsWith("multipart/")) {
            Matcher bm = BOUNDARY.matcher(type);
            if (bm.find()) {
                parseMultipart(body, bm.group(1).trim(), params, uploads);
            }
        } else if (body.length > 0) {
            addPairs(new String(body, cs), params, cs);
        }
        return new Req(server, ex.getRequestMethod(), ex.getRequestURI().getPath(), params, uploads);
    }

    static Map<String, List<String>> parseQuery(String raw) {
        Map<String, List<String>> params = new LinkedHashMap<>();
        if (raw != null) {
            addPairs(raw, params, StandardCharsets.UTF_8);
        }
        return params;
    }

    private static void addPairs(String raw, Map<String, List<String>> params, Charset cs) {
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), cs);
            String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), cs);
            params.computeIfAbsent(k, x -> new ArrayList<>()).add(v);
        }
    }

    private static void parseMultipart(byte[] body, String boundary, Map<String, List<String>> params,
                                       List<Upload> uploads) {
        byte[] delim = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] data = new byte[body.length + 2];
        data[0] = '\r';
        data[1] = '\n';
        System.arraycopy(body, 0, data, 2, body.length);
        int pos = indexOf(data, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < data.length && data[start] == '-' && data[start + 1] == '-') {
                break;
            }
            int headStart = indexOf(data, "\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headStart < 0) {
                break;
            }
            headStart += 2;
            int headEnd = indexOf(data, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headStart);
            if (headEnd < 0) {
                break;
            }
            int next = indexOf(data, delim, headEnd + 4);
            if (next < 0) {
                break;
            }
            String headers = new String(data, headStart, headEnd - headStart, StandardCharsets.UTF_8);
            byte[] content = new byte[next - (headEnd + 4)];
            System.arraycopy(data, headEnd + 4, content, 0, content.length);
            String name = null;
            String filename = null;
            String ctype = null;
            for (String line : headers.split("\r\n")) {
                int colon = line.indexOf(':');
                if (colon < 0) {
                    continue;
                }
                String hn = line.substring(0, colon).trim().toLowerCase(Locale.ROOT);
                String hv = line.substring(colon + 1).trim();
                if (hn.equals("content-disposition")) {
                    Matcher m = NAME.matcher(hv);
                    if (m.find()) {
                        name = m.group(1);
                    }
                    Matcher f = FILENAME.matcher(hv);
                    if (f.find()) {
                        filename = f.group(1);
                    }
                } else if (hn.equals("content-type")) {
                    ctype = hv;
                }
            }
            if (name != null) {
                boolean text = ctype == null || ctype.toLowerCase(Locale.ROOT).startsWith("text/");
                if (filename == null && text) {
                    params.computeIfAbsent(name, x -> new ArrayList<>()).add(new String(content, StandardCharsets.UTF_8));
                } else {
                    uploads.add(new Upload(name, filename, ctype, content));
                }
            }
            pos = next;
        }
    }

    private static int indexOf(byte[] data, byte[] pat, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pat.length; i++) {
            for (int j = 0; j < pat.length; j++) {
                if (data[i + j] != pat[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private String first(String name) {
        List<String> v = params.get(name);
        return v == null || v.isEmpty() ? null : v.get(0);
    }

    // ---------------------------------------------------------------- for handlers

    public AppServer server() {
        return server;
    }

    public String method() {
        return method;
    }

    public String path() {
        return path;
    }

    /** All parameters (query string and form body), each with its values in order. */
    public Map<String, List<String>> params() {
        return Collections.unmodifiableMap(params);
    }

    public boolean has(String name) {
        return first(name) != null;
    }

    /** The (first) value of a parameter, or null when it was not sent. */
    public String str(String name) {
        return first(name);
    }

    /** The value of a parameter, or def when not sent. */
    public String str(String name, String def) {
        String v = first(name);
        return v == null ? def : v;
    }

    /** The trimmed value; code 0 with msg when it is missing or blank. */
    public String need(String name, String msg) throws Reply {
        String v = first(name);
        if (v == null || v.trim().isEmpty() || v.trim().equals("null")) {
            throw new Reply(0, msg);
        }
        return v.trim();
    }

    /** Every value sent under a name (empty list when none). */
    public List<String> all(String name) {
        List<String> v = params.get(name);
        return v == null ? new ArrayList<>() : new ArrayList<>(v);
    }

    /** An int parameter; code 0 "参数错误：name" when missing or not a number ("3.0" counts as 3). */
    public int num(String name) throws Reply {
        return (int) longParam(name);
    }

    /** An int parameter, or def when missing, blank or not a number. */
    public int num(String name, int def) {
        return (int) longParam(name, def);
    }

    /** A long parameter; code 0 "参数错误：name" when missing or not a number. */
    public long longParam(String name) throws Reply {
        Double d = parse(first(name));
        if (d == null) {
            throw new Reply(0, "参数错误：" + name);
        }
        return d.longValue();
    }

    /** A long parameter, or def when missing, blank or not a number. */
    public long longParam(String name, long def) {
        Double d = parse(first(name));
        return d == null ? def : d.longValue();
    }

    /** A double parameter; code 0 "参数错误：name" when missing or not a number. */
    public double dbl(String name) throws Reply {
        Double d = parse(first(name));
        if (d == null) {
            throw new Reply(0, "参数错误：" + name);
        }
        return d;
    }

    /** A double parameter, or def when missing, blank or not a number. */
    public double dbl(String name, double def) {
        Double d = parse(first(name));
        return d == null ? def : d;
    }

    private static Double parse(String v) {
        if (v == null) {
            return null;
        }
        try {
            String t = v.trim();
            if (t.matches("[-+]?\\d+")) {
                return (double) Long.parseLong(t.startsWith("+") ? t.substring(1) : t);
            }
            return Double.parseDouble(t);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** Every uploaded file, in order. */
    public List<Upload> uploads() {
        return Collections.unmodifiableList(uploads);
    }

    /** The first uploaded file of a field, or null. */
    public Upload upload(String field) {
        for (Upload u : uploads) {
            if (u.field.equals(field)) {
                return u;
            }
        }
        return null;
    }

    /** Id of the signed-in account whose accountId and random were sent and match, else -1. */
    public long accountId() {
        return account == null ? -1 : account.get("accountId").getAsLong();
    }

    /** The live account record of the verified session, or null. */
    public JsonObject account() {
        return account;
    }

    /** The live account record of the verified session; code 4 "登录超时，请重新登录" when none. */
    public JsonObject requireAccount() throws Reply {
        if (account == null) {
            throw new Reply(4, AppServer.TIMEOUT_MSG);
        }
        return account;
    }
}
