/*
 * Stands in for the app's backend, which can't be had: the VCS server (http://vcs.example:8000/vcs/api/...
 * and its web pages under vcs/resources/), its storage part for chunked and single uploads (rbu/..., object/...,
 * on the same port; the config's cmsLocation.ipAddr points here), the log server (http://log.example:8888/log/)
 * and the IDRS service the hand-gesture SDK asks (http://vcs.example:8001/, for SdkFinancialApi's host setting).
 * A plain JVM program on the JDK's com.sun.net.httpserver and fastjson: this file starts it and routes requests;
 * Accounts, Orders, Storage, Recognition and Idrs answer them. State lives in memory and in a fresh temp directory,
 * seeded from seed.json beside this file (-Dbackend.seed=<path> reads another). One request is answered at a time.
 *
 * Envelope {code, message, content}: HTTP 200 with code 0 is OK. A missing, unknown or expired user token
 * (x-ycore-auth-user-token, issued by login, valid 12 h) answers HTTP 401 with code 401 wherever the app sends the
 * token; a bad storage token (x-ycore-cms-token, issued by client/cmsToken and client/config, valid 2 h) answers
 * code 401 in the body with HTTP 200, as UploadTask expects. Times are real wall-clock time (Instant.now()).
 *
 * Rules it answers by:
 * - Upload sessions (rbu) are forgotten 24 h after they were opened: profile then answers 404 and merge 902.
 *   A merge concatenates the stored blocks into object <bucket>/<fileId> and checks the whole file's MD5. The first
 *   merge-result poll that carries x-cms-callback answers WAITING and posts the file's merge metadata to that URL
 *   (the config's vcsCommitUrl, served here as vcs/api/transaction/commit); once that answers code 0 the merge is
 *   SUCCESS, otherwise FAILED. A transaction becomes a business order ("waiting") when all its files
 *   (x-cms-object-meta-total) have been committed.
 * - Business orders: a policy is "rejected" when its latest audit state is reject; an order can be uploaded again
 *   only if it was never uploaded or was rejected.
 * - Tips come from the script the policy names (or the one of its insurance type); showPdf "0" drops PDF steps
 *   (aiActionType 8); a rectification (originTransactionId of a rejected upload) starts with the reject script,
 *   whose first step reads the rejection reason.
 * - Face compare and OCR: see Recognition. The update check returns the seed's version info; its signing md5 is not
 *   made to match any build.
 */
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public final class BackendServer implements Closeable {
    public static final int VCS_PORT = 8000;
    public static final int LOG_PORT = 8888;
    public static final int IDRS_PORT = 8001;
    static final String BASE = "http://vcs.example:" + VCS_PORT;
    static final String COMMIT_URL = BASE + "/vcs/api/transaction/commit";
    static final long HOUR = 3600_000L;
    static final byte[] NUL = {0};
    private static final String RUNNING = "server.BackendServer.running";
    private static final Pattern SAFE = Pattern.compile("[A-Za-z0-9._-]+");

    final JSONObject seed;
    final Path data;
    final ExecutorService pool = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "backend-stand-in");
        thread.setDaemon(true);
        return thread;
    });
    final Accounts accounts = new Accounts(this);
    final Orders orders = new Orders(this);
    final Storage storage = new Storage(this);
    private final Idrs idrs = new Idrs();
    private final List<HttpServer> servers = new ArrayList<>();
    private int logCount;

    /**
     * Starts the stand-in once per JVM (also across class loaders, e.g. several Robolectric sandboxes) with a fresh
     * temp data dir; later calls return the running one until it is closed.
     */
    public static synchronized Closeable start() throws IOException {
        Object running = System.getProperties().get(RUNNING);
        if (running instanceof Closeable) {
            return (Closeable) running;
        }
        String seedPath = System.getProperty("backend.seed", "stubs/server/seed.json");
        JSONObject seed = JSON.parseObject(new String(Files.readAllBytes(Paths.get(seedPath)), UTF_8), Feature.OrderedField);
        BackendServer server = new BackendServer(seed, Files.createTempDirectory("backend-stand-in"));
        System.getProperties().put(RUNNING, server);
        return server;
    }

    public static void main(String[] args) throws IOException {
        Closeable server = start();
        Runtime.getRuntime().addShutdownHook(new Thread(() -> {
            try {
                server.close();
            } catch (IOException ignored) {
                // closing never throws here
            }
        }));
        System.out.println("backend stand-in: http://vcs.example:" + VCS_PORT + "/ (API, pages, storage), http://log.example:"
                + LOG_PORT + "/log/, IDRS http://vcs.example:" + IDRS_PORT + "/");
    }

    private BackendServer(JSONObject seed, Path data) throws IOException {
        this.seed = seed;
        this.data = data;
        try {
            storage.seedFiles(seed, "");
            listen(VCS_PORT, this::vcs);
            listen(LOG_PORT, this::log);
            listen(IDRS_PORT, idrs::handle);
        } catch (IOException e) {
            close();
            throw e;
        }
    }

    @Override
    public synchronized void close() {
        for (HttpServer server : servers) {
            server.stop(0);
        }
        servers.clear();
        pool.shutdownNow();
        System.getProperties().remove(RUNNING, this);
        try (Stream<Path> files = Files.walk(data)) {
            files.sorted(Comparator.reverseOrder()).forEach(path -> path.toFile().delete());
        } catch (IOException ignored) {
            // the temp dir is gone already
        }
    }

    // ------------------------------------------------------------------------------------------ HTTP plumbing

    private interface Handler {
        Reply handle(Req req) throws Exception;
    }

    static final class Req {
        final String method;
        final String[] path;
        final byte[] body;
        final HttpExchange exchange;
        final Map<String, String> query = new HashMap<>();
        final Map<String, String> form = new HashMap<>();
        final Map<String, byte[]> files = new HashMap<>();

        Req(HttpExchange exchange) throws IOException {
            this.exchange = exchange;
            method = exchange.getRequestMethod();
            path = Arrays.stream(exchange.getRequestURI().getPath().split("/")).filter(s -> !s.isEmpty()).toArray(String[]::new);
            try (InputStream in = exchange.getRequestBody()) {
                body = in.readAllBytes();
            }
            parsePairs(exchange.getRequestURI().getRawQuery(), query);
            String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
            if (type.startsWith("application/x-www-form-urlencoded")) {
                parsePairs(new String(body, UTF_8), form);
            } else if (type.startsWith("multipart/form-data")) {
                Matcher boundary = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
                if (boundary.find()) {
                    multipart(boundary.group(1));
                }
            }
        }

        String header(String name) {
            return exchange.getRequestHeaders().getFirst(name);
        }

        String param(String name) {
            return query.containsKey(name) ? query.get(name) : form.containsKey(name) ? form.get(name) : header(name);
        }

        JSONObject json() {
            JSONObject json = JSON.parseObject(new String(body, UTF_8), Feature.OrderedField);
            return json == null ? new JSONObject() : json;
        }

        private static void parsePairs(String text, Map<String, String> into) {
            if (text == null || text.isEmpty()) {
                return;
            }
            for (String pair : text.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                into.put(URLDecoder.decode(key, UTF_8), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), UTF_8));
            }
        }

        /** Form fields go to form, parts with a filename to files (by field name). */
        private void multipart(String boundary) {
            byte[] delimiter = ("--" + boundary).getBytes(ISO_8859_1);
            int at = indexOf(body, delimiter, 0);
            while (at >= 0) {
                int start = at + delimiter.length + 2;
                int next = indexOf(body, delimiter, start);
                int headersEnd = indexOf(body, "\r\n\r\n".getBytes(ISO_8859_1), start);
                if (next < 0 || headersEnd < 0 || headersEnd > next) {
                    return;
                }
                String headers = new String(body, start, headersEnd - start, UTF_8);
                byte[] value = Arrays.copyOfRange(body, headersEnd + 4, Math.max(headersEnd + 4, next - 2));
                Matcher name = Pattern.compile("(?:^|[;\\s])name=\"([^\"]*)\"").matcher(headers);
                if (name.find()) {
                    if (headers.contains("filename=")) {
                        files.put(name.group(1), value);
                    } else {
                        form.put(name.group(1), new String(value, UTF_8));
                    }
                }
                at = next;
            }
        }
    }

    static final class Reply {
        final int status;
        final String type;
        final byte[] body;
        final Map<String, String> headers = new LinkedHashMap<>();

        Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }
    }

    private void listen(int port, Handler handler) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setExecutor(pool);
        server.createContext("/", exchange -> serve(exchange, handler));
        server.start();
        servers.add(server);
    }

    private void serve(HttpExchange exchange, Handler handler) throws IOException {
        Reply reply;
        try {
            Req req = new Req(exchange);
            synchronized (this) {
                reply = handler.handle(req);
            }
        } catch (Exception e) {
            reply = envelope(500, 500, "服务器内部错误: " + e, null);
        }
        try {
            exchange.getResponseHeaders().set("Content-Type", reply.type);
            reply.headers.forEach((name, value) -> exchange.getResponseHeaders().set(name, value));
            exchange.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply.body);
            }
        } finally {
            exchange.close();
        }
    }

    static Reply json(int status, Object body) {
        return new Reply(status, "application/json;charset=utf-8",
                JSON.toJSONString(body, SerializerFeature.DisableCircularReferenceDetect).getBytes(UTF_8));
    }

    static Reply envelope(int status, int code, String message, Object content) {
        JSONObject body = new JSONObject(true);
        body.put("code", code);
        body.put("message", message);
        body.put("content", content);
        return json(status, body);
    }

    static Reply ok(Object content) {
        return envelope(200, 0, "success", content);
    }

    static Reply fail(int code, String message) {
        return envelope(200, code, message, null);
    }

    static Reply notFound() {
        return envelope(404, 404, "Not Found", null);
    }

    // ------------------------------------------------------------------------------------------ VCS server

    private Reply vcs(Req r) throws Exception {
        String[] p = r.path;
        if (p.length >= 4 && p[0].equals("vcs") && p[1].equals("api")) {
            return api(r, Arrays.copyOfRange(p, 2, p.length));
        }
        if (p.length == 4 && p[0].equals("vcs") && p[1].equals("resources") && p[2].equals("client") && p[3].equals("index.html")) {
            String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>双录</title></head>"
                    + "<body><div id=\"app\">双录业务单</div></body></html>";
            return new Reply(200, "text/html;charset=utf-8", page.getBytes(UTF_8));
        }
        if (p.length >= 3 && p[0].equals("rbu") && safe(p[1]) && safe(p[2])) {
            return storage.rbu(r, p);
        }
        if (p.length == 4 && p[0].equals("object") && p[1].equals("upload") && r.method.equals("POST") && safe(p[2]) && safe(p[3])) {
            return storage.objectUpload(r, p[2], p[3]);
        }
        if (p.length == 3 && p[0].equals("object") && r.method.equals("GET") && safe(p[1]) && safe(p[2])) {
            return storage.download(r, p[1], p[2]);
        }
        return notFound();
    }

    private Reply api(Req r, String[] segments) throws Exception {
        String route = r.method + " " + segments[0] + "/" + segments[1];
        switch (route) {
            // requests the app sends without the user token
            case "POST user/login":
                return accounts.login(r.json());
            case "GET client/version":
                JSONObject version = seed.getJSONObject("version").getJSONObject(String.valueOf(r.param("type")));
                return version == null ? fail(404, "没有该平台的版本信息") : ok(version);
            case "GET think_tank/query_list":
                return ok(seed.getJSONArray("thinkTank"));
            case "POST think_tank_count/save_record":
                return accounts.thinkTankClick(r.json());
            case "POST edms/getUploadPicStatus":
            case "POST edms/getUserEdmsFlag":
            case "POST edms/getCredentialsPic":
            case "POST edms/addEDMSFlowRecord":
                return accounts.edms(segments[1], r.json());
            case "GET transaction/is_rejected":
                JSONObject order = segments.length > 2 ? orders.record(false, null, segments[2], null) : null;
                return ok(String.valueOf(order != null && "reject".equals(Orders.state(order))));
            case "GET prtBase/query_is_policyCode":
                return ok(segments.length > 2 && orders.record(false, null, segments[2], null) != null ? "1" : "0");
            case "POST memory_usage/save_record":
                accounts.memoryReports.add(r.json());
                return ok(null);
            case "POST tips/get_object":
                return accounts.cardImages(r.json());
            case "GET tips/delete_sing_info_by_role":
                return segments.length == 6 ? orders.deleteSignatures(segments[2], segments[3], segments[4], segments[5]) : notFound();
            case "GET rtc/getRtcConverseByroomId":
                JSONObject room = orders.rooms.get(String.valueOf(r.param("roomId")));
                return room == null ? fail(404, "房间不存在") : ok(room);
            case "POST transaction/commit":
                return orders.commit(r.json());
            default:
                break;
        }
        String account = accounts.account(r);
        if (account == null) {
            return envelope(401, 401, "登录已过期，请重新登录", null);
        }
        JSONObject user = accounts.user(account);
        switch (route) {
            case "GET client/config":
                return accounts.config(account);
            case "GET client/cmsToken":
                return ok(accounts.issueCmsToken(account));
            case "GET message/query_list":
                return ok(accounts.messages(account));
            case "POST message/update_state":
                return accounts.readMessage(account, r.json());
            case "GET message/unread_count":
                return ok(String.valueOf(accounts.messages(account).stream().filter(m -> !"1".equals(((JSONObject) m).getString("isRead"))).count()));
            case "GET userCardFile/saveOrUpdateByAccount":
                return segments.length == 5 ? accounts.saveCard(segments[2], segments[3], segments[4]) : notFound();
            case "GET userCardFile/deleteByAccountOrType":
                return segments.length == 4 ? accounts.deleteCard(segments[2], segments[3]) : notFound();
            case "POST tips/_get":
                return orders.tips(user, false, JSON.parseArray(new String(r.body, UTF_8)));
            case "POST practice/get_tips":
                return orders.tips(user, true, JSON.parseArray(new String(r.body, UTF_8)));
            case "POST rtc/getSecretKeyByApp":
                return orders.openRoom(user, r.json());
            case "POST transaction/_checkUpload":
                return orders.checkUpload(false, r.json());
            case "POST practice/_checkUpload":
                return orders.checkUpload(true, r.json());
            case "POST practice/save_record":
                return orders.savePractice(user, r.json());
            case "POST transaction/_search":
                return orders.uploaded(account, r.json());
            case "POST prtBase/query_list":
            case "POST prtBase/query_bq_list":
                return orders.list(account, false, r.json());
            case "POST practice/record_list":
                return orders.list(account, true, r.json());
            case "GET prtBase/query_info":
            case "GET practice/query_info":
                return segments.length == 4 ? orders.history(account, orders.record(segments[0].equals("practice"), segments[3], segments[2], null)) : notFound();
            case "GET prtBase/query_bq_info":
                return segments.length == 4 ? orders.history(account, orders.record(false, "BQ", null, segments[2])) : notFound();
            case "GET prtBase/query_reject_info":
            case "GET practice/query_reject_info":
                return segments.length == 3 ? orders.rejectInfo(account, segments[0].equals("practice"), segments[2]) : notFound();
            case "POST ibis/faceface":
                return Recognition.faceCompare(r.json());
            case "POST ibis/ocr":
                return Recognition.ocr(r.json());
            case "POST ibis/idcard_ocr":
                return Recognition.idCardOcr(r.json());
            default:
                return notFound();
        }
    }

    static long now() {
        return Instant.now().toEpochMilli();
    }

    static String newId() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    static JSONObject find(JSONArray array, String key, String value) {
        for (Object item : array) {
            if (value != null && value.equals(((JSONObject) item).getString(key))) {
                return (JSONObject) item;
            }
        }
        return null;
    }

    static boolean safe(String name) {
        return SAFE.matcher(name).matches() && !name.equals(".") && !name.equals("..");
    }

    // ---------------------------------------------------------------------------- log server and IDRS

    /** POST /log/app/{company}/log/: keeps every file part (and a JSON body) under the data dir. */
    private Reply log(Req r) throws IOException {
        String[] p = r.path;
        if (!r.method.equals("POST") || p.length != 4 || !p[0].equals("log") || !p[1].equals("app") || !safe(p[2]) || !p[3].equals("log")) {
            return notFound();
        }
        Path folder = data.resolve("log").resolve(p[2]);
        Files.createDirectories(folder);
        List<String> saved = new ArrayList<>();
        Map<String, byte[]> parts = new LinkedHashMap<>(r.files);
        if (parts.isEmpty() && r.body.length > 0) {
            parts.put("body", r.body);
        }
        for (Map.Entry<String, byte[]> part : parts.entrySet()) {
            String name = (++logCount) + "-" + part.getKey();
            Files.write(folder.resolve(name), part.getValue());
            saved.add(name);
        }
        return saved.isEmpty() ? fail(1, "没有日志内容") : ok(saved);
    }

    // ---------------------------------------------------------------------------- helpers

    static int number(String value, int otherwise) {
        try {
            return Integer.parseInt(value.trim());
        } catch (RuntimeException e) {
            return otherwise;
        }
    }

    static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    static String md5Hex(byte[] bytes) throws Exception {
        return hex(MessageDigest.getInstance("MD5").digest(bytes));
    }

    static String hex(byte[] bytes) {
        StringBuilder hex = new StringBuilder();
        for (byte b : bytes) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}

