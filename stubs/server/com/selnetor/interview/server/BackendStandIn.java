// Stand-in for the app's backend: the HTTP API behind ApiStore (every Api/... path, the {code, message, data}
// envelope DecodeResponseBodyConverter reads), the chunked video upload that `lib_server` of neteaseGetToken points
// at, and the file store that serves uploaded images and videos back by URL. Runs in-process on 127.0.0.1 on a free
// port (tests and the app's start command); state lives in memory, seeded from seed.json beside this file, and every
// answer is computed from that state and the request. Platform decisions (certification review, video review, paid
// membership) are only changed by a test's own call on this class.
package com.selnetor.interview.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class BackendStandIn {
    /** Envelope codes: 200 is the success code the app knows, 1005104100 "unknown token"; the rest are refusals. */
    public static final int OK = 200, BAD = 400, DENIED = 403, MISSING = 404, TOKEN = 1005104100;
    /** Member (job seeker) and company roles, as the API's type / role_type fields use them. */
    public static final int MEMBER = 1, COMPANY = 2;

    private static final String[] TABLES = {"nodes", "salaries", "images", "companies", "members", "positions",
            "uploads", "videos", "news", "adverts", "messages", "follows", "views", "deliveries", "downloads",
            "blacklist", "shares", "chats", "conversations", "reads"};
    private static final String[] EDU = {"", "本科", "硕士", "大专", "大专以下", "博士"};
    private static final String[] SCALE = {"", "0-20人", "20-50人", "50-99人", "100-500人", "500-1000人", "1000-5000人", "10000人以上"};
    private static final String[] EXP = {"应届生", "无经验", "1年以下", "1-3年", "3-5年", "5-10年", "5-10年", "5-10年",
            "5-10年", "5-10年", "5-10年", "10年以上"};
    private static final String PHONE = "1\\d{10}";
    /** Placeholders for seeded files that have no bytes of their own: a 1x1 PNG and an MP4 header box. */
    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==");
    private static final byte[] MP4 = {0, 0, 0, 16, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0};

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final Map<String, List<JsonObject>> db = new HashMap<>();
    private final Map<String, Integer> seq = new HashMap<>();
    private final Map<String, String> tokens = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, byte[]> blobs = new HashMap<>();
    private final Map<String, ByteArrayOutputStream> parts = new HashMap<>();
    private final List<String> calls = new ArrayList<>();
    private final Map<String, Map<String, String>> lastParams = new HashMap<>();
    private final Random rnd = new SecureRandom();
    private JsonObject regions, services;
    private JsonArray avatars;
    private HttpServer http;
    private ExecutorService pool;
    private String base = "http://127.0.0.1/";

    public BackendStandIn() {
        JsonObject seed;
        try (Reader in = new InputStreamReader(BackendStandIn.class.getResourceAsStream("seed.json"), StandardCharsets.UTF_8)) {
            seed = JsonParser.parseReader(in).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        regions = seed.getAsJsonObject("regions");
        services = seed.getAsJsonObject("services");
        avatars = seed.getAsJsonArray("avatars");
        long now = now();
        for (String name : TABLES) {
            List<JsonObject> rows = new ArrayList<>();
            int max = 0;
            JsonArray arr = seed.has(name) ? seed.getAsJsonArray(name) : new JsonArray();
            for (JsonElement e : arr) {
                JsonObject r = e.getAsJsonObject();
                long days = r.has("days_ago") ? r.remove("days_ago").getAsLong() : 0;
                if (!r.has("time")) r.addProperty("time", now - days * 86400);
                if (!r.has("id")) r.addProperty("id", String.valueOf(max + 1));
                max = Math.max(max, toInt(str(r, "id"), 0));
                rows.add(r);
            }
            db.put(name, rows);
            seq.put(name, max);
        }
    }

    // ---------------------------------------------------------------- life cycle and test-facing calls

    /** Starts serving on 127.0.0.1 on a free port and returns the base URL, e.g. http://127.0.0.1:41234/ */
    public synchronized String start() {
        if (http != null) return base;
        try {
            http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-stand-in");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::handle);
        http.start();
        base = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
        return base;
    }

    public synchronized void shutdown() {
        if (http == null) return;
        http.stop(0);
        pool.shutdownNow();
        http = null;
    }

    public synchronized String baseUrl() {
        return base;
    }

    /** The SMS code waiting for this account of role 1 (job seeker) or 2 (company), or null. */
    public synchronized String smsCode(int role, String account) {
        return codes.get(role + ":" + account);
    }

    /** The platform sells membership; only this call makes a company a member (chat, resume download, full phone). */
    public synchronized void grantMembership(String companyAccount) {
        company(companyAccount).addProperty("vip_until", now() + 365L * 86400);
    }

    /** Approves a company's certification (check_status 2) and notifies it. */
    public synchronized void approveCertification(String companyAccount) {
        JsonObject c = company(companyAccount);
        c.addProperty("check_status", 2);
        c.addProperty("check_content", "");
        insert("messages", o("role", COMPANY, "to", str(c, "id"), "title", "认证通过", "content", "你的企业认证已通过审核。"));
    }

    /** Rejects a company's certification (check_status 3) with the reason the app shows, and notifies it. */
    public synchronized void rejectCertification(String companyAccount, String reason) {
        JsonObject c = company(companyAccount);
        c.addProperty("check_status", 3);
        c.addProperty("check_content", reason);
        insert("messages", o("role", COMPANY, "to", str(c, "id"), "title", "认证未通过", "content", reason));
    }

    /** Passes (status 2) or fails (status 3) every video under review of the account (either role); returns how many. */
    public synchronized int reviewVideos(String account, boolean pass) {
        int n = 0;
        for (int role = MEMBER; role <= COMPANY; role++) {
            JsonObject a = account(role, account);
            if (a == null) continue;
            for (JsonObject v : where("videos", "role", role, "owner", str(a, "id"), "status", 1)) {
                v.addProperty("status", pass ? 2 : 3);
                insert("messages", o("role", role, "to", str(a, "id"), "title", pass ? "视频审核通过" : "视频审核未通过",
                        "content", "视频《" + str(v, "title") + "》" + (pass ? "已发布。" : "未通过审核。")));
                n++;
            }
        }
        return n;
    }

    /** Moves an advert to another ad position type (getAdvert's type), e.g. to show the banner or video on the splash. */
    public synchronized void moveAdvert(String advertId, int type) {
        JsonObject ad = byId("adverts", advertId);
        if (ad == null) throw new IllegalArgumentException("no advert " + advertId);
        ad.addProperty("type", type);
    }

    /** Signs an existing account in (fresh token) and returns the User JSON the app keeps after a login. */
    public synchronized String userJson(int role, String account) {
        JsonObject a = account(role, account);
        if (a == null) throw new IllegalArgumentException("no account " + account);
        return gson.toJson(user(role, signIn(role, a)));
    }

    /** A copy of one state table (companies, members, positions, videos, uploads, follows, views, deliveries, ...). */
    public synchronized JsonArray table(String name) {
        JsonArray out = new JsonArray();
        for (JsonObject r : rows(name)) out.add(r.deepCopy());
        return out;
    }

    /** Every API path called so far, in order (e.g. "Api/Member/login"). */
    public synchronized List<String> calls() {
        return new ArrayList<>(calls);
    }

    /** The form fields of the last call to a path (token included), or null. */
    public synchronized Map<String, String> lastParams(String path) {
        Map<String, String> p = lastParams.get(path);
        return p == null ? null : new LinkedHashMap<>(p);
    }

    // ---------------------------------------------------------------- HTTP

    private static final class Req {
        final String path;
        final byte[] body;
        final Headers h;
        final Map<String, String> p = new LinkedHashMap<>();
        final Map<String, byte[]> files = new HashMap<>();
        final Map<String, String> fileNames = new HashMap<>();

        Req(String path, byte[] body, Headers h) {
            this.path = path;
            this.body = body;
            this.h = h;
        }

        String get(String k) {
            String v = p.get(k);
            return v == null ? "" : v.trim();
        }
    }

    private static final class Me {
        final int role;
        final JsonObject rec;

        Me(int role, JsonObject rec) {
            this.role = role;
            this.rec = rec;
        }

        String id() {
            return str(rec, "id");
        }
    }

    private static final class Refusal extends RuntimeException {
        final int code;

        Refusal(int code, String msg) {
            super(msg, null, false, false);
            this.code = code;
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if ("GET".equals(ex.getRequestMethod())) {
                serve(ex, path);
                return;
            }
            Req r = parse(ex, path);
            if (path.startsWith("/nos/")) {
                nos(ex, r);
                return;
            }
            String api = path.substring(1);
            int code = OK;
            String msg = "success";
            Object data;
            synchronized (this) {
                calls.add(api);
                lastParams.put(api, new LinkedHashMap<>(r.p));
                try {
                    data = api(api, r);
                } catch (Refusal f) {
                    code = f.code;
                    msg = f.getMessage();
                    data = null;
                }
            }
            if (data instanceof byte[]) {
                send(ex, 200, "text/plain; charset=utf-8", (byte[]) data);
                return;
            }
            JsonObject env = o("code", code, "message", msg, "data", data);
            // downloadResume is read raw (no envelope), so its refusals go out as an HTTP error.
            send(ex, code != OK && api.endsWith("/downloadResume") ? 403 : 200, "application/json; charset=utf-8",
                    gson.toJson(env).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static Req parse(HttpExchange ex, String path) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] chunk = new byte[8192];
        try (InputStream in = ex.getRequestBody()) {
            for (int n; (n = in.read(chunk)) > 0; ) buf.write(chunk, 0, n);
        }
        Req r = new Req(path, buf.toByteArray(), ex.getRequestHeaders());
        String ct = String.valueOf(r.h.getFirst("Content-Type"));
        if (ct.startsWith("application/x-www-form-urlencoded")) form(r, new String(r.body, StandardCharsets.UTF_8));
        else if (ct.startsWith("multipart/")) multipart(r, ct);
        form(r, ex.getRequestURI().getRawQuery());
        return r;
    }

    private static void form(Req r, String s) {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            r.p.putIfAbsent(dec(i < 0 ? kv : kv.substring(0, i)), i < 0 ? "" : dec(kv.substring(i + 1)));
        }
    }

    private static String dec(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return s;
        }
    }

    private static void multipart(Req r, String ct) {
        Matcher bm = Pattern.compile("boundary=\"?([^\";]+)").matcher(ct);
        if (!bm.find()) return;
        byte[] delim = ("--" + bm.group(1)).getBytes(StandardCharsets.UTF_8), body = r.body;
        byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.UTF_8);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length + 2;
            int next = indexOf(body, delim, start);
            if (next < 0) break;
            int end = next - 2, head = indexOf(body, blank, start);
            if (head >= 0 && head < end) {
                String headers = new String(body, start, head - start, StandardCharsets.UTF_8);
                byte[] data = Arrays.copyOfRange(body, head + 4, Math.max(head + 4, end));
                String name = attr(headers, "name"), file = attr(headers, "filename");
                if (name != null && file != null) {
                    r.files.put(name, data);
                    r.fileNames.put(name, file);
                } else if (name != null) r.p.putIfAbsent(name, new String(data, StandardCharsets.UTF_8));
            }
            pos = next;
        }
    }

    private static String attr(String headers, String key) {
        Matcher m = Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(headers);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }

    /** GET files/{imageId} serves an image; media/{uploadId}.mp4 a finished upload, media/{uploadId}.jpg its thumbnail. */
    private void serve(HttpExchange ex, String path) throws IOException {
        byte[] b = null;
        String type = "image/png";
        synchronized (this) {
            String[] seg = path.split("/");
            if (seg.length == 3 && seg[1].equals("files") && byId("images", seg[2]) != null) {
                b = blobs.getOrDefault("img:" + seg[2], PNG);
                String mime = str(byId("images", seg[2]), "mime");
                if (!mime.isEmpty()) type = mime;
            } else if (seg.length == 3 && seg[1].equals("media")) {
                JsonObject up = byId("uploads", seg[2].replaceAll("\\..*", ""));
                if (up != null && bool(up, "complete")) {
                    if (seg[2].endsWith(".jpg")) b = PNG;
                    else {
                        b = blobs.getOrDefault("file:" + str(up, "id"), MP4);
                        type = "video/mp4";
                    }
                }
            }
        }
        if (b == null) send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        else send(ex, 200, type, b);
    }

    /**
     * The chunked upload behind lib_server: POST nos/{bucket}/{object}?version=1.0&offset=N&complete=B[&context=C] with
     * header x-nos-token. Offset 0 without context (re)starts the upload; each answer gives the next offset and the
     * context. Errors answer in plain text so the app's reply parsing fails and it stops.
     */
    private void nos(HttpExchange ex, Req r) throws IOException {
        int status = 200;
        String out;
        synchronized (this) {
            String[] seg = r.path.split("/", 4);
            JsonObject up = null;
            for (JsonObject u : rows("uploads"))
                if (seg.length == 4 && str(u, "bucket").equals(seg[2]) && str(u, "object").equals(seg[3])) up = u;
            String ctx = r.get("context"), id = str(up, "id");
            long offset = toLong(r.get("offset"), -1);
            ByteArrayOutputStream buf = parts.get(id);
            if (up == null) {
                status = 404;
                out = "no such object";
            } else if (!str(up, "token").equals(r.h.getFirst("x-nos-token"))) {
                status = 403;
                out = "bad upload token";
            } else {
                if (offset == 0 && ctx.isEmpty()) {
                    buf = new ByteArrayOutputStream();
                    parts.put(id, buf);
                    up.addProperty("context", hex(12));
                    up.addProperty("complete", false);
                }
                if (buf == null || offset != buf.size() || (offset > 0 || !ctx.isEmpty()) && !ctx.equals(str(up, "context"))) {
                    status = 400;
                    out = "bad offset or context";
                } else {
                    buf.write(r.body, 0, r.body.length);
                    if ("true".equals(r.get("complete"))) {
                        up.addProperty("complete", true);
                        up.addProperty("received", buf.size());
                        blobs.put("file:" + id, buf.toByteArray());
                        parts.remove(id);
                    }
                    out = gson.toJson(o("requestID", hex(8), "offset", buf.size(), "context", str(up, "context"), "callbackRetMsg", ""));
                }
            }
        }
        send(ex, status, status == 200 ? "application/json; charset=utf-8" : "text/plain; charset=utf-8", out.getBytes(StandardCharsets.UTF_8));
    }

    // ---------------------------------------------------------------- the API

    private Object api(String p, Req r) {
        int role = p.startsWith("Api/Member/") ? MEMBER : COMPANY;
        Me me;
        JsonObject a;
        switch (p) {
            case "Api/Member/checkIsExpired":
            case "Api/Company/checkIsExpired":
                a = need(r, role).rec;
                String exp = str(a, "expired_time");
                if (!exp.isEmpty() && parseTime(exp) < now()) throw new Refusal(DENIED, "账号已过期，请联系平台客服");
                return new JsonArray();
            case "Api/Company/checkVipIsEnd":
                vip(need(r, COMPANY), toInt(r.get("vip_type"), 1));
                return new JsonArray();
            case "Api/Index/getService":
                return services.deepCopy();
            case "Api/Index/getContent":
                return news(r);
            case "Api/Index/getContentInfo":
                return newsJson(found(byId("news", r.get("id")), "资讯不存在"));
            case "Api/Member/memberCenter":
                me = need(r, MEMBER);
                return memberCenter(me.rec, me);
            case "Api/Member/getIndustry":
                return children(r.get("pid").isEmpty() ? "0" : r.get("pid"), "industry_name");
            case "Api/Member/getPosition":
                return children(r.get("industry_id"), "position_name");
            case "Api/Member/getSalary": {
                JsonArray out = new JsonArray();
                for (JsonObject s : rows("salaries"))
                    out.add(o("id", str(s, "id"), "salary_name", str(s, "name"), "start_salary", str(s, "start"), "end_salary", str(s, "end")));
                return out;
            }
            case "Api/Company/companyList":
            case "Api/Index/searchCompany":
                return companies(r, p.endsWith("searchCompany"));
            case "Api/Company/getDeliveryList":
                return deliveries(r);
            case "Api/Position/getPosition":
                return positions(r);
            case "Api/Focus/setFocus":
                return setFocus(r);
            case "Api/Company/getMemberList":
                return memberList(r);
            case "Api/Index/getAdvert": {
                JsonArray out = new JsonArray();
                for (JsonObject ad : where("adverts", "type", toInt(r.get("type"), 0))) out.add(advert(ad));
                return out;
            }
            case "Api/Position/getCompanyInfo":
                return companyInfo(found(byId("companies", r.get("company_id")), "企业不存在"));
            case "Api/Company/memberInfo":
                me = need(r, COMPANY);
                a = found(byId("members", r.get("member_id")), "求职者不存在");
                viewed(COMPANY, me.id(), str(a, "id"));
                return memberCenter(a, me);
            case "Api/Index/blackList":
            case "Api/Index/addBlack":
            case "Api/Index/deleteBlack":
                return blacklist(p, r, need(r, MEMBER));
            case "Api/Sms/sendVerify":
                return sendVerify(r);
            case "Api/Member/login":
            case "Api/Company/login":
                a = account(role, r.get("account"));
                if (a == null || str(a, "password").isEmpty() || !str(a, "password").equalsIgnoreCase(r.get("password")))
                    throw new Refusal(BAD, "账号或密码错误");
                return user(role, signIn(role, a));
            case "Api/Member/verifyLogin":
            case "Api/Company/verifyLogin":
                checkCode(role, r.get("account"), r.get("verify"));
                a = account(role, r.get("account"));
                return user(role, signIn(role, a != null ? a : register(role, r.get("account"))));
            case "Api/Member/rebindAccount":
            case "Api/Company/rebindAccount":
                me = need(r, role);
                if (!r.get("account").equals(str(me.rec, "account"))) throw new Refusal(BAD, "原手机号码不正确");
                if (!r.get("new_account").matches(PHONE)) throw new Refusal(BAD, "请输入正确的手机号码");
                if (account(role, r.get("new_account")) != null) throw new Refusal(BAD, "该手机号码已被注册");
                checkCode(role, r.get("account"), r.get("verify"));
                me.rec.addProperty("account", r.get("new_account"));
                return new JsonArray();
            case "Api/Member/resetPassword":
            case "Api/Company/resetPassword":
                a = found(account(role, r.get("account")), "该手机号码未注册");
                samePasswords(r);
                checkCode(role, r.get("account"), r.get("verify"));
                setPassword(a, r.get("password"));
                return new JsonArray();
            case "Api/Member/modPassword":
            case "Api/Company/modPassword":
                me = need(r, role);
                samePasswords(r);
                setPassword(me.rec, r.get("password"));
                return new JsonArray();
            case "Api/Member/modBaseData":
                return modMember(need(r, MEMBER).rec, r);
            case "Api/Company/modBaseData":
                return modCompany(need(r, COMPANY).rec, r);
            case "Api/Company/downloadResume":
                return downloadResume(r);
            case "Api/Company/companyCenter":
                return companyDetails(need(r, COMPANY).rec);
            case "Api/Video/getVideo":
                return videos(r);
            case "Api/Company/applyApprove":
                a = need(r, COMPANY).rec;
                if (num(a, "check_status") == 1) throw new Refusal(BAD, "认证审核中，请耐心等待");
                if (num(a, "check_status") == 2) throw new Refusal(BAD, "企业已认证");
                found(byId("images", r.get("business_license")), "请上传营业执照");
                a.addProperty("business_license", r.get("business_license"));
                a.addProperty("check_status", 1);
                a.addProperty("check_content", "");
                return new JsonArray();
            case "Api/Msg/memberMsgList":
            case "Api/Msg/companyMsgList":
                return messages(r, need(r, p.contains("member") ? MEMBER : COMPANY));
            case "Api/Msg/memberMsgInfo":
            case "Api/Msg/companyMsgInfo": {
                me = need(r, p.contains("member") ? MEMBER : COMPANY);
                a = byId("messages", r.get("msg_id"));
                if (a == null || !visible(a, me)) throw new Refusal(MISSING, "消息不存在");
                if (where("reads", "role", me.role, "user", me.id(), "msg", str(a, "id")).isEmpty())
                    insert("reads", o("role", me.role, "user", me.id(), "msg", str(a, "id")));
                return messageJson(a, me);
            }
            case "Api/Position/releasePosition":
                return releasePosition(r);
            case "Api/Member/uploadImage":
                return uploadImage(r);
            case "Api/Member/getModifyAsset": {
                JsonArray out = new JsonArray();
                for (JsonElement id : avatars)
                    out.add(o("head_id", id.getAsString(), "savepath", "files/" + id.getAsString(), "thumb", img(id.getAsString())));
                return out;
            }
            case "Api/Resume/submitResume": {
                me = need(r, MEMBER);
                a = found(byId("positions", r.get("position_id")), "职位不存在");
                if (num(a, "status") != 1) throw new Refusal(BAD, "该职位已结束招聘");
                if (str(me.rec, "username").isEmpty()) throw new Refusal(BAD, "请先完善简历");
                if (!where("deliveries", "member", me.id(), "position", str(a, "id")).isEmpty())
                    throw new Refusal(BAD, "已投递过该职位");
                insert("deliveries", o("member", me.id(), "position", str(a, "id"), "company", str(a, "company_id")));
                return new JsonArray();
            }
            case "Api/Position/positionManager": {
                me = need(r, COMPANY);
                List<JsonObject> l = newest(where("positions", "company_id", me.id(), "status", toInt(r.get("status"), 1)));
                int[] pg = paging(r, 15);
                JsonArray out = new JsonArray();
                for (JsonObject pos : slice(l, pg)) out.add(job(pos, me));
                return o("list", out, "page", pageInfo(l.size(), pg));
            }
            case "Api/Video/videoManager": {
                me = need(r, 0);
                JsonArray out = new JsonArray();
                for (JsonObject v : newest(where("videos", "role", me.role, "owner", me.id())))
                    out.add(o("id", str(v, "id"), "video_name", str(v, "title"), "status", num(v, "status"), "des", str(v, "des"),
                            "video_id", str(v, "video_id"), "play_url", playUrl(v), "thumb", thumb(v)));
                return out;
            }
            case "Api/Position/refreshRecruitment":
            case "Api/Position/endRecruitment":
                me = need(r, COMPANY);
                a = byId("positions", r.get("id"));
                if (a == null || !str(a, "company_id").equals(me.id())) throw new Refusal(MISSING, "职位不存在");
                if (num(a, "status") != 1) throw new Refusal(BAD, "该职位已结束招聘");
                if (p.endsWith("endRecruitment")) a.addProperty("status", 2);
                else a.addProperty("time", now());
                return new JsonArray();
            case "Api/Position/getPositionDetail": {
                me = who(r);
                a = found(byId("positions", r.get("position_id")), "职位不存在");
                a.addProperty("views", num(a, "views") + 1);
                if (me != null && me.role == MEMBER) viewed(MEMBER, me.id(), str(a, "id"));
                return job(a, me);
            }
            case "Api/Video/checkVideoNum":
                me = need(r, 0);
                return o("num", where("videos", "role", me.role, "owner", me.id()).size());
            case "Api/Member/getImInfoDo":
                need(r, 0);
                return conversation(found(first(where("conversations", "conversation_id", r.get("conversation_id"))), "会话不存在"));
            case "Api/Member/imInfoDo": {
                need(r, 0);
                if (r.get("conversation_id").isEmpty()) throw new Refusal(BAD, "缺少会话编号");
                a = first(where("conversations", "conversation_id", r.get("conversation_id")));
                if (a == null) a = insert("conversations", o("conversation_id", r.get("conversation_id"), "m_id", r.get("m_id"),
                        "position_id", r.get("position_id"), "creator", toInt(r.get("creator"), 0), "company_id", r.get("company_id")));
                return conversation(a);
            }
            case "Api/Focus/getList":
                return focusList(r, need(r, 0));
            case "Api/Member/beenViewedList":
            case "Api/Member/myViewList":
                return viewList(r, need(r, 0), p.endsWith("myViewList"));
            case "Api/Video/countChatNum":
            case "Api/Video/countShare": {
                me = need(r, 0);
                int type = toInt(r.get("type"), 0);
                String target = r.get("associa_id"), by = me.role + ":" + me.id();
                if (type != MEMBER && type != COMPANY || target.isEmpty()) throw new Refusal(BAD, "参数错误");
                JsonObject rec = o("type", type, "associa_id", target, "member_id", r.get("member_id"), "company_id", r.get("company_id"), "by", by);
                if (p.endsWith("countShare")) {
                    insert("shares", rec);
                    return o("num", where("shares", "type", type, "associa_id", target).size());
                }
                boolean fresh = where("chats", "type", type, "associa_id", target, "by", by).isEmpty();
                if (fresh) insert("chats", rec);
                return o("num", fresh ? 1 : 0);
            }
            case "Api/Member/centerStatics":
                return stats(need(r, 0));
            case "Api/Video/neteaseGetToken": {
                me = need(r, 0);
                String name = r.get("originFileName").replaceAll("[^A-Za-z0-9._-]", "_");
                a = insert("uploads", o("owner", me.role + ":" + me.id(), "bucket", "interview-video", "token", hex(16),
                        "size", toLong(r.get("file_size"), 0), "name", r.get("originFileName"), "complete", false, "context", ""));
                a.addProperty("object", str(a, "id") + "_" + (name.isEmpty() ? "video.mp4" : name));
                return o("vcloud_token", str(a, "token"), "vcloud_bucket", str(a, "bucket"), "vcloud_object", str(a, "object"),
                        "lib_server", base + "nos", "video_id", str(a, "id"));
            }
            case "Api/Video/releaseVideo":
                return releaseVideo(r, need(r, 0));
            case "Api/Video/delVideo":
                me = need(r, 0);
                a = byId("videos", r.get("id"));
                if (a == null || num(a, "role") != me.role || !str(a, "owner").equals(me.id())) throw new Refusal(MISSING, "视频不存在");
                rows("videos").remove(a);
                return new JsonArray();
            default:
                throw new Refusal(MISSING, "接口不存在：" + p);
        }
    }

    // ---------------------------------------------------------------- accounts

    private Me who(Req r) {
        String k = tokens.get(r.get("token"));
        if (k == null) return null;
        int role = k.charAt(0) - '0';
        JsonObject rec = byId(role == MEMBER ? "members" : "companies", k.substring(2));
        return rec == null ? null : new Me(role, rec);
    }

    /** The caller's account; role 0 accepts either role. No token or an unknown one answers 1005104100. */
    private Me need(Req r, int role) {
        Me me = who(r);
        if (me == null) throw new Refusal(TOKEN, "登录已失效，请重新登录");
        if (role != 0 && me.role != role) throw new Refusal(DENIED, role == MEMBER ? "仅限求职者使用" : "仅限企业使用");
        return me;
    }

    private JsonObject account(int role, String account) {
        return first(where(role == MEMBER ? "members" : "companies", "account", account));
    }

    private JsonObject company(String account) {
        JsonObject c = account(COMPANY, account);
        if (c == null) throw new IllegalArgumentException("no company account " + account);
        return c;
    }

    private JsonObject signIn(int role, JsonObject a) {
        tokens.remove(str(a, "token"));
        String token = hex(16);
        tokens.put(token, role + ":" + str(a, "id"));
        a.addProperty("token", token);
        return a;
    }

    private JsonObject register(int role, String account) {
        JsonObject n = role == MEMBER
                ? o("username", "", "sex", 0, "age", "", "mobile", account, "email", "", "province_id", "", "city_id", "", "industry", "",
                "work_position", "", "salary", "", "work_status", "", "degree", "", "work_years", "", "self_intro", "", "work_experience", new JsonArray())
                : o("company_name", "", "industry", "", "company_scale", "", "province_id", "", "city_id", "", "address", "", "company_intro", "",
                "image", new JsonArray(), "email", "", "check_status", 0, "check_content", "", "business_license", "");
        n.addProperty("account", account);
        n.addProperty("password", "");
        n.addProperty("head_pic", "");
        n.addProperty("is_first", 1);
        n.addProperty("expired_time", fmt(now() + 365L * 86400));
        insert(role == MEMBER ? "members" : "companies", n);
        n.addProperty("easemob_account", (role == MEMBER ? "m" : "c") + str(n, "id"));
        n.addProperty("easemob_password", hex(4));
        return n;
    }

    private Object sendVerify(Req r) {
        String acc = r.get("account"), type = r.get("send_type");
        int role = toInt(r.get("role_type"), 0);
        if (!acc.matches(PHONE)) throw new Refusal(BAD, "请输入正确的手机号码");
        if (role != MEMBER && role != COMPANY) throw new Refusal(BAD, "身份类型错误");
        if (account(role, acc) == null && ("retrieve".equals(type) || "re_bind".equals(type)))
            throw new Refusal(MISSING, "该手机号码未注册");
        String code = String.format("%06d", rnd.nextInt(1000000));
        codes.put(role + ":" + acc, code);
        System.out.println("[BackendStandIn] SMS code for " + acc + " (role " + role + ", " + type + "): " + code);
        return new JsonArray();
    }

    private void checkCode(int role, String account, String code) {
        String want = codes.get(role + ":" + account);
        if (want == null || !want.equals(code)) throw new Refusal(BAD, "验证码错误");
        codes.remove(role + ":" + account);
    }

    private static void samePasswords(Req r) {
        if (r.get("password").isEmpty() || !r.get("password").equals(r.get("confirm_password")))
            throw new Refusal(BAD, "两次输入的密码不一致");
    }

    private static void setPassword(JsonObject a, String md5) {
        a.addProperty("password", md5.toLowerCase());
        a.addProperty("is_first", 0);
    }

    private JsonObject user(int role, JsonObject a) {
        return o("m_id", toLong(str(a, "id"), 0), "account", str(a, "account"),
                "username", str(a, role == MEMBER ? "username" : "company_name"), "head_pic_path", img(str(a, "head_pic")),
                "token", str(a, "token"), "easemob_account", str(a, "easemob_account"), "easemob_password", str(a, "easemob_password"),
                "check_status", role == COMPANY ? num(a, "check_status") : 0, "is_first", num(a, "is_first"));
    }

    private void vip(Me me, int type) {
        JsonElement until = me.rec.get("vip_until");
        if (until == null || until.getAsLong() < now())
            throw new Refusal(DENIED, "未开通会员无法" + (type == 1 ? "在线聊天" : "下载简历"));
    }

    private Object modMember(JsonObject m, Req r) {
        int changed = 0;
        for (String k : new String[]{"username", "email", "mobile", "age", "sex", "province_id", "city_id", "industry", "work_position",
                "salary", "work_status", "degree", "work_years", "self_intro", "work_experience", "head_pic_id"}) {
            if (!r.p.containsKey(k)) continue;
            String v = r.get(k);
            if (k.equals("work_experience")) {
                try {
                    m.add(k, JsonParser.parseString(v.isEmpty() ? "[]" : v).getAsJsonArray());
                } catch (RuntimeException e) {
                    throw new Refusal(BAD, "工作经历格式错误");
                }
            } else if (k.equals("sex")) m.addProperty(k, toInt(v, 0));
            else m.addProperty(k.equals("head_pic_id") ? "head_pic" : k, checked(k, v));
            changed++;
        }
        if (changed == 0) throw new Refusal(BAD, "没有要修改的资料");
        return new JsonArray();
    }

    private Object modCompany(JsonObject c, Req r) {
        int changed = 0;
        for (String k : new String[]{"company_name", "address", "industry", "company_scale", "province_id", "city_id", "company_intro",
                "head_pic_id", "email", "image"}) {
            if (!r.p.containsKey(k)) continue;
            String v = r.get(k);
            if (k.equals("image")) {
                JsonArray ids = new JsonArray();
                for (String id : v.split(","))
                    if (!id.trim().isEmpty()) ids.add(found(byId("images", id.trim()), "图片不存在").get("id"));
                c.add("image", ids);
            } else c.addProperty(k.equals("head_pic_id") ? "head_pic" : k, checked(k, v));
            changed++;
        }
        if (changed == 0) throw new Refusal(BAD, "没有要修改的资料");
        return new JsonArray();
    }

    /** Ids that point into the state (regions, industries, salaries, images) must exist. */
    private String checked(String k, String v) {
        if (v.isEmpty()) return v;
        boolean ok = true;
        if (k.equals("province_id") || k.equals("city_id")) ok = regions.has(v);
        else if (k.equals("industry") || k.equals("work_position")) ok = byId("nodes", v) != null;
        else if (k.equals("salary")) ok = byId("salaries", v) != null;
        else if (k.equals("head_pic_id")) ok = byId("images", v) != null;
        if (!ok) throw new Refusal(BAD, "资料取值不存在：" + k);
        return v;
    }

    private Object uploadImage(Req r) {
        Me me = need(r, 0);
        byte[] f = r.files.get("file");
        if (f == null || f.length == 0) throw new Refusal(BAD, "请选择图片");
        String name = r.fileNames.get("file").toLowerCase();
        String mime = name.endsWith(".png") ? "image/png" : name.endsWith(".gif") ? "image/gif" : name.endsWith(".webp") ? "image/webp" : "image/jpeg";
        JsonObject img = insert("images", o("owner", me.role + ":" + me.id(), "kind", r.get("type"), "name", r.fileNames.get("file"), "mime", mime));
        blobs.put("img:" + str(img, "id"), f);
        return o("id", str(img, "id"), "path", img(str(img, "id")));
    }

    // ---------------------------------------------------------------- lists

    private Object news(Req r) {
        int type = toInt(r.get("type"), 0);
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject n : rows("news")) if (type == 0 || num(n, "type") == type) l.add(n);
        JsonArray out = new JsonArray();
        for (JsonObject n : slice(newest(l), paging(r, 15))) out.add(newsJson(n));
        return out;
    }

    private JsonArray children(String pid, String nameKey) {
        JsonArray out = new JsonArray();
        for (JsonObject n : where("nodes", "pid", pid)) out.add(o("id", str(n, "id"), nameKey, str(n, "name"), "industry_id", pid));
        return out;
    }

    private Object companies(Req r, boolean search) {
        if (search) need(r, MEMBER);
        String kw = r.get("keyword");
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject c : rows("companies")) {
            if (str(c, "company_name").isEmpty() || !search && num(c, "check_status") != 2) continue;
            if (str(c, "company_name").contains(kw)) l.add(c);
        }
        JsonArray out = new JsonArray();
        for (JsonObject c : slice(l, paging(r, 15)))
            out.add(search ? o("company_id", str(c, "id"), "company_name", str(c, "company_name"))
                    : o("id", str(c, "id"), "company_name", str(c, "company_name")));
        return out;
    }

    private Object positions(Req r) {
        Me me = who(r);
        String kw = r.get("keyword"), cid = r.get("company_id"), city = r.get("city_id"), ind = r.get("industry"), sal = r.get("salary");
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject p : rows("positions")) {
            JsonObject c = byId("companies", str(p, "company_id"));
            if (num(p, "status") != 1 || c == null || num(c, "check_status") != 2) continue;
            if (!cid.isEmpty() && !cid.equals(str(p, "company_id")) || !city.isEmpty() && !city.equals(str(p, "city"))
                    || !sal.isEmpty() && !sal.equals(str(p, "salary"))
                    || !ind.isEmpty() && !ind.equals(str(p, "industry")) && !under(str(p, "position_id"), ind)) continue;
            if (!kw.isEmpty() && !(node(str(p, "position_id")) + str(c, "company_name") + node(str(p, "industry")) + str(p, "detail")).contains(kw))
                continue;
            l.add(p);
        }
        newest(l);
        l.sort((x, y) -> Integer.compare(num(x, "is_top") == 1 ? 0 : 1, num(y, "is_top") == 1 ? 0 : 1));
        int[] pg = paging(r, 15);
        JsonArray out = new JsonArray();
        for (JsonObject p : slice(l, pg)) out.add(job(p, me));
        return o("list", out, "page", pageInfo(l.size(), pg));
    }

    private Object memberList(Req r) {
        Me me = who(r);
        String kw = r.get("keyword"), city = r.get("city_id"), ind = r.get("industry"), sal = r.get("salary");
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject m : rows("members")) {
            if (str(m, "username").isEmpty() || me != null && me.role == COMPANY && blocked(str(m, "id"), me.id())) continue;
            if (!city.isEmpty() && !city.equals(str(m, "city_id")) || !sal.isEmpty() && !sal.equals(str(m, "salary"))
                    || !ind.isEmpty() && !ind.equals(str(m, "industry")) && !under(str(m, "work_position"), ind)) continue;
            if (!kw.isEmpty() && !(str(m, "username") + node(str(m, "work_position")) + node(str(m, "industry")) + str(m, "self_intro")).contains(kw))
                continue;
            l.add(m);
        }
        JsonArray out = new JsonArray();
        for (JsonObject m : slice(newest(l), paging(r, 15))) out.add(resumeItem(m, me, null));
        return out;
    }

    private Object deliveries(Req r) {
        Me me = need(r, COMPANY);
        String kw = r.get("keyword");
        boolean downloaded = toInt(r.get("is_download"), 0) == 1;
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject d : where(downloaded ? "downloads" : "deliveries", "company", me.id())) {
            JsonObject m = byId("members", str(d, "member"));
            if (m == null) continue;
            if (kw.isEmpty() || (str(m, "username") + node(str(m, "work_position")) + positionName(str(d, "position"))).contains(kw)) l.add(d);
        }
        JsonArray out = new JsonArray();
        for (JsonObject d : slice(newest(l), paging(r, 15))) out.add(resumeItem(byId("members", str(d, "member")), me, d));
        return o("list", out, "total", l.size());
    }

    private Object videos(Req r) {
        Me me = who(r);
        int owner = toInt(r.get("type"), MEMBER) == MEMBER ? COMPANY : MEMBER;
        String status = r.get("status").isEmpty() ? "2" : r.get("status");
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject v : where("videos", "role", owner, "status", status))
            if (!(owner == MEMBER && me != null && me.role == COMPANY && blocked(str(v, "owner"), me.id()))) l.add(v);
        int[] pg = paging(r, 15);
        JsonArray out = new JsonArray();
        for (JsonObject v : slice(newest(l), pg)) out.add(videoItem(v, me));
        return o("list", out, "page", pageInfo(l.size(), pg));
    }

    private Object messages(Req r, Me me) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject m : rows("messages")) if (visible(m, me)) l.add(m);
        JsonArray out = new JsonArray();
        for (JsonObject m : slice(newest(l), paging(r, 15))) out.add(messageJson(m, me));
        return out;
    }

    private static boolean visible(JsonObject msg, Me me) {
        return num(msg, "role") == me.role && (str(msg, "to").isEmpty() || str(msg, "to").equals(me.id()));
    }

    private Object blacklist(String p, Req r, Me me) {
        if (p.endsWith("blackList")) {
            JsonArray out = new JsonArray();
            for (JsonObject b : slice(newest(where("blacklist", "member", me.id())), paging(r, 15))) {
                JsonObject c = byId("companies", str(b, "company"));
                out.add(o("id", str(b, "id"), "member_id", me.id(), "company_id", str(c, "id"), "create_time", String.valueOf(time(b)),
                        "company_name", str(c, "company_name"), "company_scale", str(c, "company_scale"), "industry", str(c, "industry"),
                        "head_pic", img(str(c, "head_pic")), "industry_name", node(str(c, "industry"))));
            }
            return out;
        }
        String cid = found(byId("companies", r.get("company_id")), "企业不存在").get("id").getAsString();
        List<JsonObject> l = where("blacklist", "member", me.id(), "company", cid);
        if (p.endsWith("addBlack")) {
            if (!l.isEmpty()) throw new Refusal(BAD, "该企业已在屏蔽列表中");
            insert("blacklist", o("member", me.id(), "company", cid));
        } else {
            if (l.isEmpty()) throw new Refusal(MISSING, "该企业不在屏蔽列表中");
            rows("blacklist").removeAll(l);
        }
        return new JsonArray();
    }

    private boolean blocked(String memberId, String companyId) {
        return !where("blacklist", "member", memberId, "company", companyId).isEmpty();
    }

    /** Follows: type 1 = a job seeker follows a position, type 2 = a company follows a job seeker. The call toggles. */
    private Object setFocus(Req r) {
        Me me = need(r, 0);
        int type = toInt(r.get("type"), 0);
        String target = r.get("associa_id");
        if (type != me.role) throw new Refusal(BAD, "身份不符");
        found(byId(type == MEMBER ? "positions" : "members", target), type == MEMBER ? "职位不存在" : "求职者不存在");
        List<JsonObject> l = where("follows", "type", type, "from", me.id(), "to", target);
        if (l.isEmpty()) insert("follows", o("type", type, "from", me.id(), "to", target));
        else rows("follows").removeAll(l);
        return new JsonArray();
    }

    /** focus_type 1 = what I follow, 2 = who follows me (a seeker: companies; a company: seekers following its jobs). */
    private Object focusList(Req r, Me me) {
        boolean mine = toInt(r.get("focus_type"), 1) == 1;
        JsonArray out = new JsonArray();
        if (me.role == MEMBER && mine) {
            for (JsonObject f : newest(where("follows", "type", MEMBER, "from", me.id())))
                if (byId("positions", str(f, "to")) != null) out.add(job(byId("positions", str(f, "to")), me));
        } else if (me.role == MEMBER) {
            for (JsonObject f : newest(where("follows", "type", COMPANY, "to", me.id())))
                out.add(companyWatch(byId("companies", str(f, "from")), f));
        } else {
            Set<String> seen = new HashSet<>();
            for (JsonObject f : newest(new ArrayList<>(rows("follows")))) {
                String member = mine ? str(f, "to") : str(f, "from");
                boolean hit = mine ? num(f, "type") == COMPANY && str(f, "from").equals(me.id())
                        : num(f, "type") == MEMBER && me.id().equals(str(byId("positions", str(f, "to")), "company_id"));
                if (hit && seen.add(member) && byId("members", member) != null) out.add(memberJob(byId("members", member), me, false));
            }
        }
        return o("list", out, "page", pageInfo(out.size(), new int[]{1, Math.max(1, out.size())}));
    }

    /**
     * Views: type 1 = a job seeker opened a position, type 2 = a company opened a seeker's resume. myViewList lists
     * what the caller viewed, beenViewedList who viewed the caller (a company: viewers of its positions).
     */
    private Object viewList(Req r, Me me, boolean mine) {
        List<JsonObject> l = new ArrayList<>();
        Set<String> seen = new HashSet<>();
        for (JsonObject v : newest(new ArrayList<>(rows("views")))) {
            boolean hit = mine ? num(v, "type") == me.role && str(v, "from").equals(me.id())
                    : me.role == MEMBER ? num(v, "type") == COMPANY && str(v, "to").equals(me.id())
                    : num(v, "type") == MEMBER && me.id().equals(str(byId("positions", str(v, "to")), "company_id"));
            if (hit && seen.add(mine ? str(v, "to") : str(v, "from"))) l.add(v);
        }
        JsonArray out = new JsonArray();
        for (JsonObject v : slice(l, paging(r, 15))) {
            if (mine && me.role == MEMBER) {
                JsonObject j = job(byId("positions", str(v, "to")), me);
                j.addProperty("id", str(v, "id"));
                j.addProperty("position_id", str(v, "to"));
                j.addProperty("education", str(j, "education_id"));
                out.add(j);
            } else if (mine) out.add(memberJob(byId("members", str(v, "to")), me, true));
            else if (me.role == MEMBER) out.add(companyWatch(byId("companies", str(v, "from")), v));
            else out.add(memberWatch(byId("members", str(v, "from")), v));
        }
        return out;
    }

    private void viewed(int type, String from, String to) {
        JsonObject v = first(where("views", "type", type, "from", from, "to", to));
        if (v == null) insert("views", o("type", type, "from", from, "to", to, "count", 1));
        else {
            v.addProperty("count", num(v, "count") + 1);
            v.addProperty("time", now());
        }
    }

    private int viewCount(int type, String to) {
        int n = 0;
        for (JsonObject v : where("views", "type", type, "to", to)) n += num(v, "count");
        return n;
    }

    private Object stats(Me me) {
        int follows = 0, views = 0;
        if (me.role == MEMBER) {
            follows = where("follows", "type", COMPANY, "to", me.id()).size();
            views = viewCount(COMPANY, me.id());
        } else {
            for (JsonObject p : where("positions", "company_id", me.id())) {
                follows += where("follows", "type", MEMBER, "to", str(p, "id")).size();
                views += viewCount(MEMBER, str(p, "id"));
            }
        }
        return o("attention_num", String.valueOf(follows), "view_num", String.valueOf(views));
    }

    // ---------------------------------------------------------------- writes

    private Object releasePosition(Req r) {
        Me me = need(r, COMPANY);
        if (num(me.rec, "check_status") != 2) throw new Refusal(DENIED, "企业未认证，不能发布职位");
        for (String k : new String[]{"position_id", "salary", "province", "city", "address", "industry", "education_id", "working_years",
                "detail", "required", "hr_name", "lowest_salary", "email"})
            if (r.get(k).isEmpty()) throw new Refusal(BAD, "请完善职位信息：" + k);
        String edu = r.get("education_id").matches("\\d+") ? r.get("education_id") : String.valueOf(Arrays.asList(EDU).indexOf(r.get("education_id")));
        if (byId("nodes", r.get("position_id")) == null || byId("nodes", r.get("industry")) == null || byId("salaries", r.get("salary")) == null
                || !regions.has(r.get("province")) || !regions.has(r.get("city")) || pick(EDU, edu).isEmpty()
                || toInt(r.get("working_years"), -1) < 0 || toInt(r.get("working_years"), -1) >= EXP.length)
            throw new Refusal(BAD, "职位信息取值不存在");
        String id = r.get("id");
        JsonObject p;
        if (!id.isEmpty() && !id.equals("0")) {
            p = byId("positions", id);
            if (p == null || !str(p, "company_id").equals(me.id())) throw new Refusal(MISSING, "职位不存在");
        } else p = insert("positions", o("company_id", me.id(), "work_type", 1, "status", 1, "is_top", 2, "views", 0));
        for (String k : new String[]{"position_id", "salary", "province", "city", "address", "industry", "working_years", "detail",
                "required", "hr_name", "lowest_salary", "email"})
            p.addProperty(k, r.get(k));
        p.addProperty("education_id", edu);
        p.addProperty("time", now());
        return new JsonArray();
    }

    /** if_draft 1 saves a draft (status 4), 0 sends it for review (status 1); id "0" makes a new video, else edits one. */
    private Object releaseVideo(Req r, Me me) {
        String file = r.get("video_id"), id = r.get("id");
        int status = toInt(r.get("if_draft"), 0) == 1 ? 4 : 1;
        if (r.get("title").isEmpty()) throw new Refusal(BAD, "请输入视频标题");
        JsonObject up = byId("uploads", file);
        boolean ready = up != null && bool(up, "complete") && str(up, "owner").equals(me.role + ":" + me.id());
        JsonObject v;
        if (!id.isEmpty() && !id.equals("0")) {
            v = byId("videos", id);
            if (v == null || num(v, "role") != me.role || !str(v, "owner").equals(me.id())) throw new Refusal(MISSING, "视频不存在");
            if (num(v, "status") == 1) throw new Refusal(BAD, "视频审核中，暂不能修改");
            if (ready) v.addProperty("video_id", file);
        } else {
            if (!ready) throw new Refusal(BAD, "视频未上传完成");
            if (where("videos", "role", me.role, "owner", me.id()).size() >= 5) throw new Refusal(BAD, "视频发送量已达上限");
            v = insert("videos", o("role", me.role, "owner", me.id(), "video_id", file));
        }
        v.addProperty("title", r.get("title"));
        v.addProperty("des", r.get("des"));
        v.addProperty("status", status);
        v.addProperty("time", now());
        return new JsonArray();
    }

    private Object downloadResume(Req r) {
        Me me = need(r, COMPANY);
        vip(me, 2);
        JsonObject m = found(byId("members", r.get("member_id")), "求职者不存在");
        JsonObject d = first(where("downloads", "company", me.id(), "member", str(m, "id")));
        if (d == null) insert("downloads", o("company", me.id(), "member", str(m, "id")));
        else d.addProperty("time", now());
        StringBuilder b = new StringBuilder("简历：").append(str(m, "username"))
                .append("\n性别：").append(num(m, "sex") == 1 ? "男" : num(m, "sex") == 2 ? "女" : "")
                .append("  出生年月：").append(str(m, "age"))
                .append("\n手机：").append(str(m, "mobile")).append("  邮箱：").append(str(m, "email"))
                .append("\n学历：").append(pick(EDU, str(m, "degree"))).append("  工作经验：").append(exp(str(m, "work_years")))
                .append("\n期望：").append(node(str(m, "industry"))).append(" / ").append(node(str(m, "work_position")))
                .append(" / ").append(salaryName(str(m, "salary")))
                .append("\n所在地：").append(region(str(m, "province_id"))).append(region(str(m, "city_id")))
                .append("\n自我描述：").append(str(m, "self_intro")).append("\n工作经历：");
        if (m.has("work_experience"))
            for (JsonElement e : m.getAsJsonArray("work_experience")) {
                JsonObject w = e.getAsJsonObject();
                b.append("\n  ").append(str(w, "start_time")).append(" 至 ").append(str(w, "end_time")).append("  ")
                        .append(str(w, "company_name")).append("  ").append(str(w, "position_name"))
                        .append("\n    ").append(str(w, "work_content")).append(" ").append(str(w, "work_score"));
            }
        return b.append('\n').toString().getBytes(StandardCharsets.UTF_8);
    }

    // ---------------------------------------------------------------- entity shapes (keys as the app's entities name them)

    private JsonObject job(JsonObject p, Me me) {
        JsonObject c = byId("companies", str(p, "company_id"));
        JsonObject v = video(COMPANY, str(p, "company_id"));
        String id = str(p, "id");
        String file = v == null ? "" : str(v, "video_id");
        return o("id", id, "associa_id", id, "member_id", "", "position_id", str(p, "position_id"), "position_name", node(str(p, "position_id")),
                "salary", str(p, "salary"), "salary_value", salaryName(str(p, "salary")), "province", str(p, "province"),
                "province_value", region(str(p, "province")), "city", str(p, "city"), "city_value", region(str(p, "city")),
                "industry", str(p, "industry"), "industry_value", node(str(p, "industry")), "detail", str(p, "detail"),
                "required", str(p, "required"), "address", str(p, "address"), "education", pick(EDU, str(p, "education_id")),
                "education_id", str(p, "education_id"), "working_years", str(p, "working_years"), "email", str(p, "email"),
                "lowest_salary", str(p, "lowest_salary"), "company_id", str(c, "id"), "company_name", str(c, "company_name"),
                "company_scale", pick(SCALE, str(c, "company_scale")), "head_pic", img(str(c, "head_pic")),
                "head_pic_path", img(str(c, "head_pic")), "des", str(c, "company_intro"), "easemob_account", str(c, "easemob_account"),
                "create_time", time(p), "ctime", String.valueOf(time(p)), "views", String.valueOf(num(p, "views")),
                "hr_name", str(p, "hr_name"), "username", str(p, "hr_name"), "work_type", num(p, "work_type"),
                "is_top", num(p, "is_top"), "status", String.valueOf(num(p, "status")),
                "if_focus", me != null && me.role == MEMBER && !where("follows", "type", MEMBER, "from", me.id(), "to", id).isEmpty() ? 1 : 0,
                "focus", where("follows", "type", MEMBER, "to", id).size(), "share", counted("shares", MEMBER, id),
                "chat", counted("chats", MEMBER, id, file), "video_id", file, "play_url", playUrl(v), "thumb", thumb(v));
    }

    /** A job seeker as the company-side lists show one (JobDetails keys); codes=true gives the education as a code. */
    private JsonObject memberJob(JsonObject m, Me me, boolean codes) {
        String id = str(m, "id");
        return o("id", id, "member_id", id, "associa_id", id, "username", str(m, "username"), "head_pic", img(str(m, "head_pic")),
                "head_pic_path", img(str(m, "head_pic")), "position_id", str(m, "work_position"), "position_name", node(str(m, "work_position")),
                "industry", str(m, "industry"), "industry_value", node(str(m, "industry")), "province", str(m, "province_id"),
                "province_value", region(str(m, "province_id")), "city", str(m, "city_id"), "city_value", region(str(m, "city_id")),
                "work_years", str(m, "work_years"), "education", codes ? str(m, "degree") : pick(EDU, str(m, "degree")),
                "education_id", str(m, "degree"), "salary", str(m, "salary"), "salary_value", salaryName(str(m, "salary")),
                "email", str(m, "email"), "easemob_account", str(m, "easemob_account"), "create_time", time(m),
                "if_focus", me != null && me.role == COMPANY && follows(me.id(), id) ? 1 : 0, "focus", where("follows", "type", COMPANY, "to", id).size());
    }

    private JsonObject resumeItem(JsonObject m, Me me, JsonObject delivery) {
        String id = str(m, "id");
        JsonObject v = video(MEMBER, id);
        String file = v == null ? "" : str(v, "video_id");
        return o("id", delivery == null ? id : str(delivery, "id"), "position_id", str(delivery, "position"), "member_id", id,
                "ctime", String.valueOf(time(delivery == null ? m : delivery)), "username", str(m, "username"),
                "company_id", str(delivery, "company"), "self_intro", str(m, "self_intro"), "sex", num(m, "sex"),
                "degree", str(m, "degree"), "head_pic", str(m, "head_pic"), "head_pic_path", img(str(m, "head_pic")),
                "work_years", str(m, "work_years"), "work_position", str(m, "work_position"), "position_name", node(str(m, "work_position")),
                "salary", str(m, "salary"), "salary_name", salaryName(str(m, "salary")), "view", viewCount(COMPANY, id),
                "play_url", playUrl(v), "thumb", thumb(v), "video_id", file, "easemob_account", str(m, "easemob_account"),
                "chat", counted("chats", COMPANY, id, file), "share", counted("shares", COMPANY, id, file),
                "focus", where("follows", "type", COMPANY, "to", id).size(),
                "if_focus", me != null && me.role == COMPANY && follows(me.id(), id) ? 1 : 0);
    }

    private JsonObject videoItem(JsonObject v, Me me) {
        boolean company = num(v, "role") == COMPANY;
        String owner = str(v, "owner"), file = str(v, "video_id");
        JsonObject a = byId(company ? "companies" : "members", owner);
        JsonObject o = o("id", str(v, "id"), "video_name", str(v, "title"), "des", str(v, "des"), "video_id", file,
                "status", String.valueOf(num(v, "status")), "type", String.valueOf(num(v, "role")), "ctime", time(v), "utime", time(v),
                "play_url", playUrl(v), "thumb", thumb(v), "head_pic", str(a, "head_pic"), "head_pic_path", img(str(a, "head_pic")),
                "easemob_account", str(a, "easemob_account"));
        if (company) {
            JsonObject p = null;
            for (JsonObject x : newest(where("positions", "company_id", owner, "status", 1))) if (p == null) p = x;
            String pid = str(p, "id");
            o.addProperty("uploader", str(a, "company_name"));
            o.addProperty("company_id", owner);
            o.addProperty("member_id", 0);
            o.addProperty("position_id", toInt(pid, 0));
            o.addProperty("position_name", node(str(p, "position_id")));
            o.addProperty("industry_name", node(str(a, "industry")));
            o.addProperty("province", region(str(a, "province_id")));
            o.addProperty("city", region(str(a, "city_id")));
            o.addProperty("focus", pid.isEmpty() ? 0 : where("follows", "type", MEMBER, "to", pid).size());
            o.addProperty("if_focus", me != null && me.role == MEMBER && !pid.isEmpty()
                    && !where("follows", "type", MEMBER, "from", me.id(), "to", pid).isEmpty() ? 1 : 0);
            o.addProperty("share", counted("shares", MEMBER, file, pid));
            o.addProperty("chat", counted("chats", MEMBER, file));
        } else {
            o.addProperty("uploader", str(a, "username"));
            o.addProperty("company_id", "");
            o.addProperty("member_id", toLong(owner, 0));
            o.addProperty("position_id", 0);
            o.addProperty("position_name", node(str(a, "work_position")));
            o.addProperty("industry_name", node(str(a, "industry")));
            o.addProperty("degree", str(a, "degree"));
            o.addProperty("work_years", str(a, "work_years"));
            o.addProperty("province", region(str(a, "province_id")));
            o.addProperty("city", region(str(a, "city_id")));
            o.addProperty("focus", where("follows", "type", COMPANY, "to", owner).size());
            o.addProperty("if_focus", me != null && me.role == COMPANY && follows(me.id(), owner) ? 1 : 0);
            o.addProperty("share", counted("shares", COMPANY, file, owner));
            o.addProperty("chat", counted("chats", COMPANY, file));
        }
        return o;
    }

    private JsonObject memberCenter(JsonObject m, Me viewer) {
        String id = str(m, "id");
        boolean own = viewer != null && viewer.role == MEMBER && viewer.id().equals(id);
        JsonObject sal = byId("salaries", str(m, "salary"));
        return o("id", toLong(id, 0), "account", str(m, "account"), "token", own ? str(m, "token") : "", "head_pic", str(m, "head_pic"),
                "head_pic_path", img(str(m, "head_pic")), "username", str(m, "username"), "expired_time", str(m, "expired_time"),
                "create_time", String.valueOf(time(m)), "status", "1", "sex", num(m, "sex"), "easemob_account", str(m, "easemob_account"),
                "easemob_password", own ? str(m, "easemob_password") : "", "mobile", str(m, "mobile"), "email", str(m, "email"),
                "province_id", str(m, "province_id"), "city_id", str(m, "city_id"), "area_id", "", "age", str(m, "age"),
                "industry", str(m, "industry"), "salary", str(m, "salary"), "work_status", str(m, "work_status"),
                "self_intro", str(m, "self_intro"), "work_experience", m.has("work_experience") ? m.get("work_experience").deepCopy() : new JsonArray(),
                "degree", str(m, "degree"), "work_position", str(m, "work_position"), "province_name", region(str(m, "province_id")),
                "city_name", region(str(m, "city_id")), "start_salary", str(sal, "start"), "end_salary", str(sal, "end"),
                "industry_name", node(str(m, "industry")), "salary_name", str(sal, "name"), "position_name", node(str(m, "work_position")),
                "work_years", str(m, "work_years"), "view", viewCount(COMPANY, id),
                "is_focus", viewer != null && viewer.role == COMPANY && follows(viewer.id(), id) ? 1 : 0);
    }

    /** companyCenter's CompanyDetails (the entity is written elsewhere): ids plus names, images as id/path pairs. */
    private JsonObject companyDetails(JsonObject c) {
        return o("id", str(c, "id"), "company_id", str(c, "id"), "account", str(c, "account"), "company_name", str(c, "company_name"),
                "address", str(c, "address"), "industry", str(c, "industry"), "industry_id", str(c, "industry"),
                "industry_name", node(str(c, "industry")), "company_scale", str(c, "company_scale"), "scale", pick(SCALE, str(c, "company_scale")),
                "province_id", str(c, "province_id"), "province_name", region(str(c, "province_id")), "city_id", str(c, "city_id"),
                "city_name", region(str(c, "city_id")), "head_pic", str(c, "head_pic"), "head_pic_path", img(str(c, "head_pic")),
                "company_intro", str(c, "company_intro"), "email", str(c, "email"), "check_status", num(c, "check_status"),
                "check_content", str(c, "check_content"), "business_license", str(c, "business_license"),
                "business_license_path", img(str(c, "business_license")), "expired_time", str(c, "expired_time"),
                "easemob_account", str(c, "easemob_account"), "image_list", images(c), "image", images(c));
    }

    private JsonObject companyInfo(JsonObject c) {
        return o("id", str(c, "id"), "company_name", str(c, "company_name"), "province_id", str(c, "province_id"), "city_id", str(c, "city_id"),
                "area_id", "", "head_pic", str(c, "head_pic"), "image", images(c), "company_intro", str(c, "company_intro"),
                "address", str(c, "address"), "company_scale", str(c, "company_scale"), "industry", str(c, "industry"),
                "industry_value", node(str(c, "industry")), "head_pic_path", img(str(c, "head_pic")), "province", region(str(c, "province_id")),
                "city", region(str(c, "city_id")), "scale", pick(SCALE, str(c, "company_scale")));
    }

    private JsonArray images(JsonObject c) {
        JsonArray out = new JsonArray();
        if (c != null && c.has("image"))
            for (JsonElement e : c.getAsJsonArray("image")) out.add(image(e.getAsString()));
        return out;
    }

    private JsonObject image(String id) {
        return o("id", id, "path", img(id), "image_id", id, "image_path", img(id));
    }

    /** A company as "follows me" / "viewed me" / blacklist rows show one (WatchMe keys); rec gives the time. */
    private JsonObject companyWatch(JsonObject c, JsonObject rec) {
        return o("id", str(rec, "id"), "company_id", str(c, "id"), "company_name", str(c, "company_name"), "head_pic", img(str(c, "head_pic")),
                "company_scale", str(c, "company_scale"), "industry", str(c, "industry"), "industry_name", node(str(c, "industry")),
                "view", fmt(time(rec)).substring(0, 16), "city_id", str(c, "city_id"), "province_value", region(str(c, "province_id")),
                "city_name", region(str(c, "city_id")));
    }

    private JsonObject memberWatch(JsonObject m, JsonObject rec) {
        return o("id", str(rec, "id"), "member_id", str(m, "id"), "head_pic", img(str(m, "head_pic")), "username", str(m, "username"),
                "industry", str(m, "industry"), "industry_name", node(str(m, "industry")), "view", fmt(time(rec)).substring(0, 16),
                "city_id", str(m, "city_id"), "province_value", region(str(m, "province_id")), "city_name", region(str(m, "city_id")),
                "work_years", str(m, "work_years"), "degree", str(m, "degree"));
    }

    private JsonObject advert(JsonObject ad) {
        JsonArray imgs = new JsonArray();
        for (JsonElement e : ad.getAsJsonArray("images")) imgs.add(image(e.getAsString()));
        String video = str(ad, "video");
        return o("id", str(ad, "id"), "ad_position_id", String.valueOf(num(ad, "type")), "format", num(ad, "format"), "title", str(ad, "title"),
                "ad_des", str(ad, "des"), "ad_link", str(ad, "link"), "ctime", String.valueOf(time(ad)), "status", "1",
                "image_id", imgs.size() > 0 ? ad.getAsJsonArray("images").get(0).getAsString() : "", "image_path", imgs,
                "video_id", video, "video_path", video.isEmpty() ? "" : base + "media/" + video + ".mp4");
    }

    private JsonObject messageJson(JsonObject m, Me me) {
        return o("msg_id", str(m, "id"), "msg_title", str(m, "title"), "msg_content", str(m, "content"), "create_time", time(m),
                "is_read", where("reads", "role", me.role, "user", me.id(), "msg", str(m, "id")).isEmpty() ? 0 : 1);
    }

    private static JsonObject newsJson(JsonObject n) {
        return o("id", str(n, "id"), "category_id", str(n, "category_id"), "title", str(n, "title"), "content", str(n, "content"),
                "recommend", str(n, "recommend"), "ctime", time(n), "utime", time(n));
    }

    private static JsonObject conversation(JsonObject c) {
        return o("id", str(c, "id"), "conversation_id", str(c, "conversation_id"), "m_id", str(c, "m_id"), "position_id", str(c, "position_id"),
                "creator", num(c, "creator"), "company_id", str(c, "company_id"), "create_time", String.valueOf(time(c)));
    }

    // ---------------------------------------------------------------- lookups

    private boolean follows(String companyId, String memberId) {
        return !where("follows", "type", COMPANY, "from", companyId, "to", memberId).isEmpty();
    }

    /** Shares / chats counted against any of the ids the app sends for one item (the sites send different ids). */
    private int counted(String table, int type, String... ids) {
        Set<String> keys = new HashSet<>(Arrays.asList(ids));
        keys.remove("");
        int n = 0;
        for (JsonObject x : rows(table)) if (num(x, "type") == type && keys.contains(str(x, "associa_id"))) n++;
        return n;
    }

    /** The owner's newest published video, or null. */
    private JsonObject video(int role, String owner) {
        for (JsonObject v : newest(where("videos", "role", role, "owner", owner, "status", 2))) return v;
        return null;
    }

    private String playUrl(JsonObject v) {
        JsonObject up = v == null ? null : byId("uploads", str(v, "video_id"));
        return up != null && bool(up, "complete") ? base + "media/" + str(up, "id") + ".mp4" : "";
    }

    private String thumb(JsonObject v) {
        String url = playUrl(v);
        return url.isEmpty() ? "" : url.replace(".mp4", ".jpg");
    }

    private String img(String id) {
        return id.isEmpty() || byId("images", id) == null ? "" : base + "files/" + id;
    }

    private String region(String id) {
        return str(regions, id);
    }

    private String node(String id) {
        return str(byId("nodes", id), "name");
    }

    private String positionName(String positionId) {
        return node(str(byId("positions", positionId), "position_id"));
    }

    private String salaryName(String id) {
        return str(byId("salaries", id), "name");
    }

    private static String exp(String id) {
        int i = toInt(id, -1);
        return i >= 0 && i < EXP.length ? EXP[i] : "";
    }

    private static String pick(String[] names, String id) {
        int i = toInt(id, 0);
        return i > 0 && i < names.length ? names[i] : "";
    }

    /** True when ancestor is the node itself or one of its parents in the industry / category / position tree. */
    private boolean under(String nodeId, String ancestor) {
        for (JsonObject n = byId("nodes", nodeId); n != null; n = byId("nodes", str(n, "pid")))
            if (str(n, "id").equals(ancestor)) return true;
        return false;
    }

    // ---------------------------------------------------------------- table helpers

    private List<JsonObject> rows(String table) {
        List<JsonObject> l = db.get(table);
        if (l == null) throw new IllegalArgumentException("no table " + table);
        return l;
    }

    private JsonObject byId(String table, String id) {
        for (JsonObject r : rows(table)) if (str(r, "id").equals(id)) return r;
        return null;
    }

    /** Rows whose fields equal the given values (compared as text): where("follows", "type", 1, "from", "3"). */
    private List<JsonObject> where(String table, Object... kv) {
        List<JsonObject> out = new ArrayList<>();
        outer:
        for (JsonObject r : rows(table)) {
            for (int i = 0; i < kv.length; i += 2) if (!str(r, (String) kv[i]).equals(String.valueOf(kv[i + 1]))) continue outer;
            out.add(r);
        }
        return out;
    }

    private JsonObject insert(String table, JsonObject r) {
        int id = seq.get(table) + 1;
        seq.put(table, id);
        r.addProperty("id", String.valueOf(id));
        if (!r.has("time")) r.addProperty("time", now());
        rows(table).add(r);
        return r;
    }

    private static JsonObject first(List<JsonObject> l) {
        return l.isEmpty() ? null : l.get(0);
    }

    private static JsonObject found(JsonObject r, String msg) {
        if (r == null) throw new Refusal(MISSING, msg);
        return r;
    }

    /** Sorts newest first (time, then id), in place. */
    private static List<JsonObject> newest(List<JsonObject> l) {
        l.sort((x, y) -> x == null || y == null ? 0 : time(y) != time(x) ? Long.compare(time(y), time(x))
                : Integer.compare(toInt(str(y, "id"), 0), toInt(str(x, "id"), 0)));
        return l;
    }

    private static int[] paging(Req r, int size) {
        int page = Math.max(1, toInt(r.get("page"), 1)), s = toInt(r.get("page_size"), size);
        return new int[]{page, s > 0 ? s : size};
    }

    private static <T> List<T> slice(List<T> all, int[] pg) {
        long from = (long) (pg[0] - 1) * pg[1];
        if (from >= all.size()) return Collections.emptyList();
        return all.subList((int) from, (int) Math.min(all.size(), from + pg[1]));
    }

    private static JsonObject pageInfo(int total, int[] pg) {
        return o("total", total, "cur_page", pg[0], "page_size", pg[1], "total_page", (int) ((total + (long) pg[1] - 1) / pg[1]));
    }

    private static JsonObject o(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            String k = (String) kv[i];
            Object v = kv[i + 1];
            if (v == null) o.add(k, JsonNull.INSTANCE);
            else if (v instanceof JsonElement) o.add(k, (JsonElement) v);
            else if (v instanceof Number) o.addProperty(k, (Number) v);
            else if (v instanceof Boolean) o.addProperty(k, (Boolean) v);
            else o.addProperty(k, v.toString());
        }
        return o;
    }

    private static String str(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static int num(JsonObject o, String k) {
        return (int) toLong(str(o, k), 0);
    }

    private static boolean bool(JsonObject o, String k) {
        return "true".equals(str(o, k));
    }

    private static long time(JsonObject o) {
        return toLong(str(o, "time"), 0);
    }

    private static int toInt(String s, int def) {
        return (int) Math.max(Integer.MIN_VALUE, Math.min(Integer.MAX_VALUE, toLong(s, def)));
    }

    private static long toLong(String s, long def) {
        try {
            return s.contains(".") ? (long) Double.parseDouble(s) : Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    private static String fmt(long seconds) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(seconds * 1000));
    }

    private static long parseTime(String s) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(s).getTime() / 1000;
        } catch (ParseException e) {
            return Long.MAX_VALUE;
        }
    }

    private String hex(int bytes) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < bytes; i++) b.append(String.format("%02x", rnd.nextInt(256)));
        return b.toString();
    }
}
