/*
 * Part of the backend stand-in (see BackendServer), which stands in for the app's backend: accounts and what hangs
 * on them - login with the user and storage tokens, config, messages and their read state, think-tank clicks,
 * device reports, EDMS card records and the card files of each account.
 */
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static java.nio.charset.StandardCharsets.UTF_8;
import static server.BackendServer.*;

final class Accounts {
    private static final List<String> CARD_TYPES = Arrays.asList("idCardFront", "idCardBack", "acquisitionCard", "acquisitionCardSecond");

    private final BackendServer backend;
    private final Map<String, Object[]> tokens = new HashMap<>();     // user token -> {account, expiry}
    private final Map<String, Object[]> cmsTokens = new HashMap<>();  // storage token -> {account, expiry}
    private final Map<String, Integer> thinkTankClicks = new HashMap<>();
    private final JSONArray edmsFlows = new JSONArray();
    final JSONArray memoryReports = new JSONArray();

    Accounts(BackendServer backend) {
        this.backend = backend;
    }

    String account(Req r) {
        Object[] token = tokens.get(r.header("x-ycore-auth-user-token"));
        return token != null && (long) token[1] > now() ? (String) token[0] : null;
    }

    JSONObject user(String account) {
        return find(backend.seed.getJSONArray("users"), "account", account);
    }

    /**
     * The typed login sends password = lower-case MD5 hex of the typed password (its salt is not mixed in) and
     * newPassword = the password RSA-encrypted with a public key whose private half this server doesn't have, so
     * only password is compared. The app-to-app auto-login (SignInFragment.loadJumpAPP) sends no password and puts
     * the calling app's jump password, unencrypted, in newPassword: its MD5 is compared the same way.
     */
    Reply login(JSONObject body) throws Exception {
        JSONObject user = user(body.getString("account"));
        String password = body.getString("password");
        if (password == null && body.getString("newPassword") != null) {
            password = md5Hex(body.getString("newPassword").getBytes(UTF_8));
        }
        if (user == null || password == null || !password.equalsIgnoreCase(user.getString("password"))) {
            return fail(1, "账号或密码错误");
        }
        String token = newId();
        tokens.put(token, new Object[]{user.getString("account"), now() + 12 * HOUR});
        Reply reply = ok(publicUser(user));
        reply.headers.put("x-ycore-auth-user-token", token);
        return reply;
    }

    /** UserBean fields; the card fields are download URLs of the stored card images ("" when none). */
    private static JSONObject publicUser(JSONObject user) {
        JSONObject bean = new JSONObject(true);
        for (String key : new String[]{"id", "account", "userName", "orgId", "channelId", "agentIdCard"}) {
            bean.put(key, user.getString(key));
        }
        JSONObject cards = user.getJSONObject("cards");
        for (String type : CARD_TYPES) {
            bean.put(type, cards.containsKey(type) ? BASE + "/object/" + cards.getString(type) : "");
        }
        return bean;
    }

    String issueCmsToken(String account) {
        cmsTokens.values().removeIf(token -> (long) token[1] <= now());
        String token = newId();
        cmsTokens.put(token, new Object[]{account, now() + 2 * HOUR});
        return token;
    }

    Reply config(String account) {
        JSONObject config = JSON.parseObject(backend.seed.getJSONObject("config").toJSONString(), Feature.OrderedField);
        JSONObject location = config.getJSONObject("cmsLocation");
        location.put("ipAddr", BASE);
        location.put("vcsCommitUrl", COMMIT_URL);
        config.put("cmsToken", issueCmsToken(account));
        return ok(config);
    }

    JSONArray messages(String account) {
        JSONArray mine = new JSONArray();
        for (Object item : backend.seed.getJSONArray("messages")) {
            JSONObject message = (JSONObject) item;
            if (account.equals(message.getString("account"))) {
                JSONObject bean = new JSONObject(true);
                for (String key : new String[]{"id", "title", "content", "createTime", "isRead"}) {
                    bean.put(key, message.getString(key));
                }
                mine.add(bean);
            }
        }
        return mine;
    }

    Reply readMessage(String account, JSONObject body) {
        JSONObject message = find(backend.seed.getJSONArray("messages"), "id", body.getString("id"));
        if (message == null || !account.equals(message.getString("account"))) {
            return fail(404, "消息不存在");
        }
        message.put("isRead", "1".equals(body.getString("isRead")) ? "1" : "0");
        return ok(null);
    }

    Reply thinkTankClick(JSONObject body) {
        String fileId = body.getString("fileId");
        for (Object item : backend.seed.getJSONArray("thinkTank")) {
            JSONObject entry = (JSONObject) item;
            JSONArray info = entry.getJSONArray("info");
            if (fileId != null && (fileId.equals(entry.getString("id")) || (info != null && find(info, "id", fileId) != null))) {
                return ok(thinkTankClicks.merge(fileId, 1, Integer::sum));
            }
        }
        return fail(404, "文件不存在");
    }

    // ---------------------------------------------------------------------------- card files (EDMS, userCardFile)

    Reply edms(String action, JSONObject body) throws IOException {
        JSONObject user = user(body.getString("account"));
        if (user == null) {
            return fail(404, "账号不存在");
        }
        JSONObject content = new JSONObject(true);
        switch (action) {
            case "getUploadPicStatus":
                content.put("uploadPicStatus", user.getString("uploadPicStatus"));
                return ok(content);
            case "getUserEdmsFlag":
                content.put("edmsFlag", user.getString("edmsFlag"));
                content.put("ctfType", user.getString("ctfType"));
                content.put("ctfNo", user.getString("agentIdCard"));
                return ok(content);
            case "getCredentialsPic":
                StringBuilder missing = new StringBuilder();
                for (String type : CARD_TYPES) {
                    Path file = backend.storage.objectFile(user.getJSONObject("cards").getString(type));
                    boolean stored = file != null && Files.isRegularFile(file);
                    content.put(type, stored ? Base64.getEncoder().encodeToString(Files.readAllBytes(file)) : "");
                    if (!stored) {
                        missing.append(type).append("不存在;");
                    }
                }
                content.put("errorMessages", missing.toString());
                return ok(content);
            default:
                JSONObject flow = new JSONObject(body);
                flow.put("time", now());
                edmsFlows.add(flow);
                return ok(null);
        }
    }

    Reply saveCard(String account, String type, String objectId) {
        JSONObject user = user(account);
        if (user == null || !CARD_TYPES.contains(type)) {
            return fail(404, "账号或证件类型不存在");
        }
        File[] buckets = backend.data.resolve("objects").toFile().listFiles();
        for (File bucket : buckets == null ? new File[0] : buckets) {
            if (safe(objectId) && new File(bucket, objectId).isFile()) {
                user.getJSONObject("cards").put(type, bucket.getName() + "/" + objectId);
                return ok(BASE + "/object/" + bucket.getName() + "/" + objectId);
            }
        }
        return fail(404, "文件不存在");
    }

    /** Deleting a card that isn't stored succeeds too (AttributeFragment retries a failed delete at once). */
    Reply deleteCard(String account, String type) {
        JSONObject user = user(account);
        if (user == null || !CARD_TYPES.contains(type)) {
            return fail(404, "账号或证件类型不存在");
        }
        user.getJSONObject("cards").remove(type);
        return ok(null);
    }

    /** tips/get_object: the stored objects named by the given keys ("bucket/objectId"), Base64, "" when missing. */
    Reply cardImages(JSONObject body) throws IOException {
        JSONObject content = new JSONObject(true);
        for (String key : new String[]{"policyFront", "policyReverse", "insuredFront", "insuredReverse"}) {
            Path file = backend.storage.objectFile(body.getString(key));
            content.put(key, file != null && Files.isRegularFile(file) ? Base64.getEncoder().encodeToString(Files.readAllBytes(file)) : "");
        }
        return ok(content);
    }

    boolean cmsTokenValid(Req r) {
        Object[] token = cmsTokens.get(r.header("x-ycore-cms-token"));
        return token != null && (long) token[1] > now();
    }
}
