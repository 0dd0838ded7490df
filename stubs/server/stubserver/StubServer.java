/*
 * Stand-in for the app's backend server (not the real service): a small HTTP server on 127.0.0.1
 * that answers the calls of com.calroria.blast.api.ApiService that the app makes, from in-memory
 * state seeded by seed.json (classpath "/seed.json"). Answers are {code, msg, data}: 200 success,
 * 401 (GO_LOGIN) for a missing or unknown "token" header, 500 with a message for other failures;
 * the HTTP status stays 200 for all of them. SMS codes are printed to the log. Files PUT under
 * /files/ are kept in memory and served back by GET on the same URL. It also stands in for the
 * app-distribution host: GET /apps/latest answers the latest version (an Update, no envelope).
 */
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
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import static java.nio.charset.StandardCharsets.UTF_8;

public class StubServer {
    public static final int SUCCESS = 200;
    public static final int GO_LOGIN = 401;
    public static final int FAIL = 500;

    private static final Gson GSON = new GsonBuilder().serializeNulls().create();
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private final HttpServer http;
    private final String base; // http://127.0.0.1:<port>
    // Exchanges run one at a time on the server's dispatcher thread, so the state needs no locks.
    private JsonArray orgs, users, directories, templates, plans, records;
    private JsonObject latest;
    private long nextId = 1;
    private final Map<String, Long> tokens = new HashMap<>();
    private final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private final Random random = new Random();

    /** A business failure: answered as {code, msg, data: null}. */
    static class Fail extends RuntimeException {
        final int code;

        Fail(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    private static Fail fail(String msg) {
        return new Fail(FAIL, msg);
    }

    // ---- start / stop ----

    /** Starts on 127.0.0.1:port (0 = any free port) with the classpath seed "/seed.json". */
    public static StubServer start(int port) {
        try {
            return new StubServer(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private StubServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        base = "http://127.0.0.1:" + http.getAddress().getPort();
        load();
        http.createContext("/", this::handle);
        http.start();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** Publishes a newer version of the app: the seeded APK under this version code, name and changelog. */
    public void publish(int version, String versionShort, String changelog) {
        latest.addProperty("version", version);
        latest.addProperty("versionShort", versionShort);
        latest.addProperty("changelog", changelog);
    }

    /** The last SMS code sent to this phone, or null. */
    public String lastSmsCode(String phone) {
        return smsCodes.get(phone);
    }

    /** Argument: [port (default 8089)]. */
    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        StubServer server = start(port);
        System.out.println("[stub-server] listening on " + server.base + "/");
    }

    /** Reads the seed; "{base}" in it becomes this server's address, "files" are base64 bytes. */
    private void load() throws IOException {
        String text;
        try (InputStream in = StubServer.class.getResourceAsStream("/seed.json")) {
            if (in == null) throw new IOException("/seed.json is not on the classpath");
            text = new String(in.readAllBytes(), UTF_8);
        }
        JsonObject seed = new JsonParser().parse(text.replace("{base}", base)).getAsJsonObject();
        orgs = seed.getAsJsonArray("orgs");
        users = seed.getAsJsonArray("users");
        directories = seed.getAsJsonArray("directories");
        templates = seed.getAsJsonArray("templates");
        plans = seed.getAsJsonArray("plans");
        records = seed.getAsJsonArray("records");
        latest = seed.getAsJsonObject("latest");
        for (Map.Entry<String, JsonElement> f : seed.getAsJsonObject("files").entrySet()) {
            files.put(f.getKey(), Base64.getDecoder().decode(f.getValue().getAsString()));
        }
        // One id sequence for everything, so plan ids and template ids never collide.
        for (JsonArray a : List.of(orgs, users, directories, templates, plans, records)) {
            for (JsonElement e : a) nextId = Math.max(nextId, lng(e.getAsJsonObject(), "id") + 1);
        }
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        String method = ex.getRequestMethod();
        String path = ex.getRequestURI().getPath();
        byte[] in = ex.getRequestBody().readAllBytes();
        try {
            if (method.equals("GET") && path.equals("/apps/latest")) {
                send(ex, 200, "application/json; charset=utf-8", GSON.toJson(latest()).getBytes(UTF_8));
                return;
            }
            if (path.startsWith("/files/")) {
                file(ex, method, path.substring("/files/".length()), in);
                return;
            }
            JsonObject reply = new JsonObject();
            try {
                JsonElement data = route(method, path.substring(1), ex, in);
                reply.addProperty("code", SUCCESS);
                reply.addProperty("msg", "success");
                reply.add("data", data == null ? JsonNull.INSTANCE : data);
            } catch (Fail f) {
                reply.addProperty("code", f.code);
                reply.addProperty("msg", f.getMessage());
                reply.add("data", JsonNull.INSTANCE);
            }
            System.out.println("[stub-server] " + method + " " + path + " -> " + reply.get("code"));
            send(ex, 200, "application/json; charset=utf-8", GSON.toJson(reply).getBytes(UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(UTF_8));
        }
    }

    /** PUT stores the bytes under the name, GET serves them back. */
    private void file(HttpExchange ex, String method, String name, byte[] in) throws IOException {
        if (method.equals("PUT")) {
            files.put(name, in);
            System.out.println("[stub-server] PUT /files/" + name + " (" + in.length + " bytes)");
            send(ex, 200, "text/plain", new byte[0]);
            return;
        }
        byte[] data = files.get(name);
        if (data == null) {
            send(ex, 404, "text/plain", "not found".getBytes(UTF_8));
        } else {
            String lower = name.toLowerCase();
            String type = lower.endsWith(".png") ? "image/png"
                    : lower.endsWith(".jpg") || lower.endsWith(".jpeg") ? "image/jpeg"
                    : "application/octet-stream";
            send(ex, 200, type, data);
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
        if (data.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(data);
            }
        }
        ex.close();
    }

    /** One line per ApiService call; paths are relative to the base URL. */
    private JsonElement route(String method, String p, HttpExchange ex, byte[] in) {
        String[] s = p.split("/");
        String call = method + " " + p;
        Map<String, String> q = query(ex.getRequestURI().getRawQuery());

        // Calls made before signing in.
        if (call.equals("POST sys/login/token/login")) return login(body(in));
        if (call.equals("POST sys/login/sms/login")) return phoneLogin(body(in));
        if (call.matches("GET sys/login/send/[^/]+")) return sendCode(s[3]);
        if (call.equals("PUT sys/user/forgot/password")) return forgotPassword(body(in));

        String token = ex.getRequestHeaders().getFirst("token");
        Long meId = token == null ? null : tokens.get(token);
        JsonObject me = meId == null ? null : byId(users, meId);
        if (me == null) throw new Fail(GO_LOGIN, "登录已过期，请重新登录");

        JsonObject b = body(in);
        if (call.matches("GET sys/user/i/\\d+/info")) return userView(need(users, num(s[3]), "用户不存在"), null);
        if (call.equals("GET sys/login/token/logout")) {
            tokens.remove(token);
            return null;
        }
        if (call.equals("PUT sys/user/")) return editUser(me, b);
        if (call.equals("PUT sys/user/my/password")) return changePassword(me, b);
        if (call.matches("PUT sys/user/switch/org/\\d+")) return switchOrg(me, num(s[4]));
        if (call.equals("GET sys/org/list/my")) return myOrgs(me);
        if (call.matches("GET org/user/list/org/\\d+")) return members(num(s[4]));
        if (call.equals("POST org/user/invite")) return invite(b);
        if (call.equals("GET directory")) return ofOrg(directories, orgOf(me, q.get("orgId")));
        if (call.equals("PUT directory")) return editDirectory(b);
        if (call.equals("GET plan_template/org")) return templateList(orgOf(me, q.get("orgId")));
        if (call.equals("GET plan")) return planPage(me, q);
        if (call.matches("GET plan/org/\\d+/lately")) return lately(num(s[2]));
        if (call.matches("GET plan/\\d+/mobile")) return planTemplate(num(s[1]));
        if (call.equals("POST plan/template_way/create")) return addCycle(me, b);
        if (call.matches("GET record/plan/\\d+")) return recordList(num(s[2]));
        if (call.matches("POST record/(drill|effect|explosive)")) return createRecord(me, s[1], b);
        if (call.matches("PUT record/(drill|effect|explosive)")) return updateRecord(s[1], b);
        if (call.equals("POST oss/file/url")) return new JsonPrimitive(fileUrl(b, str(b, "fileName")));
        if (call.equals("POST oss/files/url")) return fileUrls(b);
        if (call.equals("PUT oss/files/callback")) return filesCallback(b);
        if (call.equals("PUT oss/file/callback")) return fileCallback(b);
        throw new Fail(404, "未知接口: " + call);
    }

    // ---- app update ----

    /** Update: version, versionShort, installUrl (the APK under /files/), apkSize, changelog. */
    private JsonObject latest() {
        String apk = str(latest, "apk");
        JsonObject v = new JsonObject();
        v.addProperty("version", lng(latest, "version"));
        v.addProperty("versionShort", str(latest, "versionShort"));
        v.addProperty("installUrl", base + "/files/" + apk);
        v.addProperty("apkSize", (files.get(apk).length + 1023) / 1024 + "KB");
        v.addProperty("changelog", str(latest, "changelog"));
        return v;
    }

    // ---- sign-in ----

    private JsonElement login(JsonObject b) {
        // The account is the phone number.
        JsonObject u = byPhone(str(b, "phone"));
        if (u == null) throw fail("账号不存在");
        if (!Objects.equals(str(u, "password"), str(b, "password"))) throw fail("密码错误");
        return signIn(u);
    }

    private JsonElement sendCode(String phone) {
        if (byPhone(phone) == null) throw fail("该手机号未注册");
        String code = String.format("%06d", random.nextInt(1_000_000));
        smsCodes.put(phone, code);
        System.out.println("[stub-server] SMS code for " + phone + ": " + code);
        return null;
    }

    private JsonElement phoneLogin(JsonObject b) {
        JsonObject u = checkCode(str(b, "phone"), str(b, "code"));
        return signIn(u);
    }

    private JsonElement forgotPassword(JsonObject b) {
        JsonObject u = checkCode(str(b, "phone"), str(b, "code"));
        String password = str(b, "password");
        if (password == null || password.isEmpty()) throw fail("请输入新密码");
        u.addProperty("password", password);
        return null;
    }

    private JsonObject checkCode(String phone, String code) {
        JsonObject u = byPhone(phone);
        if (u == null) throw fail("该手机号未注册");
        if (code == null || !code.equals(smsCodes.get(phone))) throw fail("验证码错误");
        return u;
    }

    private JsonElement signIn(JsonObject u) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, lng(u, "id"));
        return userView(u, token);
    }

    // ---- users and organisations ----

    /** UserBean: token (at sign-in), id, phone, avatar, nickname, orgId, orgName, dueDays, permList, roleList. */
    private JsonObject userView(JsonObject u, String token) {
        JsonObject v = new JsonObject();
        if (token != null) v.addProperty("token", token);
        v.addProperty("id", lng(u, "id"));
        v.addProperty("phone", str(u, "phone"));
        v.addProperty("avatar", str(u, "avatar"));
        v.addProperty("nickname", str(u, "nickname"));
        JsonObject org = byId(orgs, lng(u, "orgId"));
        v.addProperty("orgId", org == null ? 0 : lng(org, "id"));
        v.addProperty("orgName", org == null ? null : str(org, "name"));
        v.addProperty("dueDays", org == null ? null : str(org, "dueDays"));
        v.add("permList", wrap(u.getAsJsonArray("permissions"), "code"));
        v.add("roleList", wrap(u.getAsJsonArray("roles"), "name"));
        return v;
    }

    private static JsonArray wrap(JsonArray values, String key) {
        JsonArray a = new JsonArray();
        for (JsonElement e : values) {
            JsonObject o = new JsonObject();
            o.add(key, e);
            a.add(o);
        }
        return a;
    }

    private JsonElement editUser(JsonObject me, JsonObject b) {
        JsonObject u = b.has("id") ? need(users, lng(b, "id"), "用户不存在") : me;
        if (b.has("nickname")) u.addProperty("nickname", str(b, "nickname"));
        if (b.has("avatar")) u.addProperty("avatar", str(b, "avatar"));
        return userView(u, null);
    }

    private JsonElement changePassword(JsonObject me, JsonObject b) {
        if (!Objects.equals(str(me, "password"), str(b, "password"))) throw fail("原密码错误");
        String password = str(b, "newPassword");
        if (password == null || password.isEmpty()) throw fail("请输入新密码");
        me.addProperty("password", password);
        return null;
    }

    private JsonElement switchOrg(JsonObject me, long orgId) {
        need(orgs, orgId, "机构不存在");
        if (!member(me, orgId)) throw fail("您不是该机构的成员");
        me.addProperty("orgId", orgId);
        return userView(me, null);
    }

    /** OrgBean: id, name, defaultOrg (the user's current organisation). */
    private JsonElement myOrgs(JsonObject me) {
        JsonArray a = new JsonArray();
        for (JsonElement e : orgs) {
            JsonObject org = e.getAsJsonObject();
            if (!member(me, lng(org, "id"))) continue;
            JsonObject v = new JsonObject();
            v.addProperty("id", lng(org, "id"));
            v.addProperty("name", str(org, "name"));
            v.addProperty("defaultOrg", lng(org, "id") == lng(me, "orgId"));
            a.add(v);
        }
        return a;
    }

    private JsonElement members(long orgId) {
        JsonArray a = new JsonArray();
        for (JsonElement e : users) {
            if (member(e.getAsJsonObject(), orgId)) a.add(userView(e.getAsJsonObject(), null));
        }
        return a;
    }

    private JsonElement invite(JsonObject b) {
        long orgId = lng(b, "orgId");
        need(orgs, orgId, "机构不存在");
        JsonObject u = byPhone(str(b, "phone"));
        if (u == null) throw fail("该手机号未注册");
        if (member(u, orgId)) throw fail("该用户已是机构成员");
        u.getAsJsonArray("orgIds").add(orgId);
        return userView(u, null);
    }

    private static boolean member(JsonObject u, long orgId) {
        for (JsonElement e : u.getAsJsonArray("orgIds")) if (e.getAsLong() == orgId) return true;
        return false;
    }

    private JsonObject byPhone(String phone) {
        for (JsonElement e : users) {
            if (Objects.equals(str(e.getAsJsonObject(), "phone"), phone)) return e.getAsJsonObject();
        }
        return null;
    }

    /** The orgId query parameter, or the caller's current organisation when it is absent. */
    private static long orgOf(JsonObject me, String orgId) {
        return orgId == null ? lng(me, "orgId") : num(orgId);
    }

    // ---- directories, templates, plans ----

    private JsonElement editDirectory(JsonObject b) {
        JsonObject d = need(directories, lng(b, "id"), "目录不存在");
        if (b.has("workersNumber")) d.addProperty("workersNumber", lng(b, "workersNumber"));
        if (b.has("rigsNumber")) d.addProperty("rigsNumber", lng(b, "rigsNumber"));
        return d;
    }

    /** PlanBean: id, name, excavationMethod1, type, image, creatorName, createTime. */
    private JsonElement templateList(long orgId) {
        JsonArray a = new JsonArray();
        for (JsonObject t : newestFirst(templates)) {
            if (lng(t, "orgId") != orgId) continue;
            JsonObject v = new JsonObject();
            v.addProperty("id", lng(t, "id"));
            v.addProperty("name", str(t, "name"));
            v.addProperty("excavationMethod1", str(t, "excavationMethod1"));
            v.addProperty("type", str(t, "type"));
            v.addProperty("image", str(t, "image"));
            v.addProperty("creatorName", creatorName(t));
            v.addProperty("createTime", str(t, "createTime"));
            a.add(v);
        }
        return a;
    }

    /** PlanTemplateBean of a template id, or of a plan id (the plan's template, planId set). */
    private JsonElement planTemplate(long id) {
        JsonObject plan = byId(plans, id);
        long templateId = plan == null ? id : lng(plan, "templateId");
        JsonObject t = need(templates, templateId, "方案不存在").deepCopy();
        if (plan != null) {
            t.addProperty("planId", id);
            t.addProperty("directoryId", lng(plan, "directoryId"));
        }
        return t;
    }

    /** OrgPlanBean: id, name, and the template's excavationMethod1, type, image; creatorName, createTime. */
    private JsonObject planView(JsonObject p) {
        JsonObject t = byId(templates, lng(p, "templateId"));
        JsonObject v = new JsonObject();
        v.addProperty("id", lng(p, "id"));
        v.addProperty("name", str(p, "name"));
        v.addProperty("excavationMethod1", t == null ? null : str(t, "excavationMethod1"));
        v.addProperty("type", t == null ? null : str(t, "type"));
        v.addProperty("image", t == null ? null : str(t, "image"));
        v.addProperty("creatorName", creatorName(p));
        v.addProperty("createTime", str(p, "createTime"));
        return v;
    }

    /** Query: currPage (from 1), pageSize (rows), directoryId, orgId. Answer: list and pageSize = number of pages. */
    private JsonElement planPage(JsonObject me, Map<String, String> q) {
        long orgId = orgOf(me, q.get("orgId"));
        String dirId = q.get("directoryId");
        int page = (int) Math.max(1, num(q.getOrDefault("currPage", "1")));
        int rows = (int) Math.max(1, num(q.getOrDefault("pageSize", "10")));
        List<JsonObject> all = new ArrayList<>();
        for (JsonObject p : newestFirst(plans)) {
            if (lng(p, "orgId") == orgId && (dirId == null || lng(p, "directoryId") == num(dirId))) all.add(p);
        }
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * rows; i < Math.min(all.size(), page * rows); i++) list.add(planView(all.get(i)));
        JsonObject v = new JsonObject();
        v.add("list", list);
        v.addProperty("pageSize", (all.size() + rows - 1) / rows);
        return v;
    }

    /** LatelyPlanBean: the ten newest plans of the organisation. */
    private JsonElement lately(long orgId) {
        JsonArray a = new JsonArray();
        for (JsonObject p : newestFirst(plans)) {
            if (lng(p, "orgId") != orgId || a.size() == 10) continue;
            JsonObject d = byId(directories, lng(p, "directoryId"));
            JsonObject v = new JsonObject();
            v.addProperty("id", lng(p, "id"));
            v.addProperty("name", str(p, "name"));
            v.addProperty("directoryName", d == null ? null : str(d, "name"));
            v.addProperty("creatorName", creatorName(p));
            v.addProperty("createTime", str(p, "createTime"));
            a.add(v);
        }
        return a;
    }

    /** Body: id (template id), orgId, dirId, name. */
    private JsonElement addCycle(JsonObject me, JsonObject b) {
        JsonObject t = need(templates, lng(b, "id"), "方案不存在");
        need(directories, lng(b, "dirId"), "目录不存在");
        JsonObject p = new JsonObject();
        p.addProperty("id", nextId++);
        p.addProperty("orgId", lng(b, "orgId"));
        p.addProperty("directoryId", lng(b, "dirId"));
        p.addProperty("templateId", lng(t, "id"));
        p.addProperty("name", str(b, "name"));
        p.addProperty("creatorId", lng(me, "id"));
        p.addProperty("createTime", now());
        plans.add(p);
        return planView(p);
    }

    // ---- records ----

    /** Record: id and recordId (the server id), recordType, value, createTime, ids, creatorName/Avatar. */
    private JsonObject recordView(JsonObject r) {
        JsonObject v = r.deepCopy();
        v.remove("creatorId");
        JsonObject u = byId(users, lng(r, "creatorId"));
        v.addProperty("creatorName", u == null ? null : str(u, "nickname"));
        v.addProperty("creatorAvatar", u == null ? null : str(u, "avatar"));
        return v;
    }

    private JsonElement recordList(long planId) {
        JsonArray a = new JsonArray();
        for (JsonObject r : newestFirst(records)) if (lng(r, "planId") == planId) a.add(recordView(r));
        return a;
    }

    private JsonElement createRecord(JsonObject me, String type, JsonObject b) {
        JsonObject plan = need(plans, lng(b, "planId"), "计划不存在");
        JsonObject r = new JsonObject();
        long id = nextId++;
        r.addProperty("id", id);
        r.addProperty("recordId", id);
        r.addProperty("recordType", type);
        r.add("value", recordValue(type, b, lng(plan, "id")));
        r.addProperty("createTime", now());
        r.addProperty("templateId", lng(plan, "templateId"));
        r.addProperty("dirId", lng(plan, "directoryId"));
        r.addProperty("planId", lng(plan, "id"));
        r.addProperty("orgId", lng(plan, "orgId"));
        r.addProperty("creatorId", lng(me, "id"));
        records.add(r);
        return recordView(r);
    }

    private JsonElement updateRecord(String type, JsonObject b) {
        JsonObject r = need(records, lng(b, "id"), "记录不存在");
        if (!type.equals(str(r, "recordType"))) throw fail("记录类型不符");
        r.add("value", recordValue(type, b, lng(r, "planId")));
        return recordView(r);
    }

    /** The body as sent (RecordDrillDto / RecordEffectDto / RecordExplosiveDto), numbers as numbers. */
    private static JsonObject recordValue(String type, JsonObject b, long planId) {
        JsonObject v = b.deepCopy();
        v.remove("id");
        v.addProperty("planId", planId);
        if (type.equals("effect")) v.addProperty("cyclicFootage", lng(b, "cyclicFootage"));
        if (type.equals("explosive")) {
            v.addProperty("mass", dbl(b, "mass"));
            v.addProperty("detonators", lng(b, "detonators"));
        }
        return v;
    }

    // ---- files ----

    /** The URL a file of this upload (uuid) is PUT to and later read from. */
    private String fileUrl(JsonObject b, String name) {
        return base + "/files/" + URLEncoder.encode(str(b, "uuid") + "_" + name, UTF_8).replace("+", "%20");
    }

    private JsonElement fileUrls(JsonObject b) {
        JsonArray urls = new JsonArray();
        JsonElement names = b.get("fileName");
        if (names != null && names.isJsonArray()) {
            for (JsonElement n : names.getAsJsonArray()) urls.add(fileUrl(b, n.getAsString()));
        }
        return urls;
    }

    /** The stored files' URLs, once every named file of this upload (uuid) has been PUT. */
    private JsonElement filesCallback(JsonObject b) {
        for (JsonElement n : b.getAsJsonArray("fileName")) {
            if (!files.containsKey(str(b, "uuid") + "_" + n.getAsString())) throw fail("文件未上传");
        }
        return fileUrls(b);
    }

    private JsonElement fileCallback(JsonObject b) {
        if (!files.containsKey(str(b, "uuid") + "_" + str(b, "fileName"))) throw fail("文件未上传");
        return new JsonPrimitive(fileUrl(b, str(b, "fileName")));
    }

    // ---- helpers ----

    private String creatorName(JsonObject o) {
        JsonObject u = byId(users, lng(o, "creatorId"));
        return u == null ? null : str(u, "nickname");
    }

    private static JsonArray ofOrg(JsonArray a, long orgId) {
        JsonArray out = new JsonArray();
        for (JsonElement e : a) if (lng(e.getAsJsonObject(), "orgId") == orgId) out.add(e);
        return out;
    }

    private static List<JsonObject> newestFirst(JsonArray a) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : a) list.add(e.getAsJsonObject());
        list.sort(Comparator.comparing((JsonObject o) -> String.valueOf(str(o, "createTime")))
                .thenComparingLong(o -> lng(o, "id")).reversed());
        return list;
    }

    private static JsonObject byId(JsonArray a, long id) {
        for (JsonElement e : a) if (lng(e.getAsJsonObject(), "id") == id) return e.getAsJsonObject();
        return null;
    }

    private static JsonObject need(JsonArray a, long id, String msg) {
        JsonObject o = byId(a, id);
        if (o == null) throw fail(msg);
        return o;
    }

    private static JsonObject body(byte[] in) {
        String text = new String(in, UTF_8).trim();
        if (text.isEmpty()) return new JsonObject();
        JsonElement e = new JsonParser().parse(text);
        return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw == null) return q;
        for (String kv : raw.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) q.put(URLDecoder.decode(kv.substring(0, i), UTF_8), URLDecoder.decode(kv.substring(i + 1), UTF_8));
        }
        return q;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    /** A number, also when sent as text ("12"); missing or not a number gives 0. */
    private static double dbl(JsonObject o, String key) {
        String s = str(o, key);
        try {
            return s == null ? 0 : Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static long lng(JsonObject o, String key) {
        return (long) dbl(o, key);
    }

    private static long num(String s) {
        try {
            return (long) Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String now() {
        return LocalDateTime.now().format(TIME);
    }
}
