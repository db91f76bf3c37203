/*
 * Part of the backend stand-in (see BackendServer), which stands in for the app's backend: the IDRS service that
 * com.aliyun.idrs.IDRSSDK calls (GetApp, CreateStatisticsRecord), for the apps registered in the seed (idrsApps),
 * with the vendor's RPC signature checked.
 */
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.net.URLEncoder;
import java.util.Arrays;
import java.util.Base64;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import static java.nio.charset.StandardCharsets.UTF_8;
import static server.BackendServer.*;

final class Idrs {
    private final BackendServer backend;
    private final JSONArray statistics = new JSONArray();

    Idrs(BackendServer backend) {
        this.backend = backend;
    }

    private static String percentEncode(String value) {
        return URLEncoder.encode(value, UTF_8).replace("+", "%20").replace("*", "%2A").replace("%7E", "~");
    }

    /**
     * The RPC signature: Base64(HMAC-SHA1(secret + "&", method + "&%2F&" + percentEncode(sorted "k=v" pairs joined
     * by "&", each percent-encoded, Signature left out))). The client signs with the method string it passes
     * ("post" in SdkAdvanceApi), so "POST" and "post" are both accepted.
     */
    private static boolean signed(Map<String, String> query, String secret) throws Exception {
        StringBuilder canonical = new StringBuilder();
        for (Map.Entry<String, String> pair : new TreeMap<>(query).entrySet()) {
            if (!pair.getKey().equals("Signature")) {
                canonical.append(canonical.length() == 0 ? "" : "&").append(percentEncode(pair.getKey())).append('=').append(percentEncode(pair.getValue()));
            }
        }
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec((secret + "&").getBytes(UTF_8), "HmacSHA1"));
        for (String method : new String[]{"POST", "post"}) {
            String signature = Base64.getEncoder().encodeToString(
                    mac.doFinal((method + "&" + percentEncode("/") + "&" + percentEncode(canonical.toString())).getBytes(UTF_8)));
            if (signature.equals(query.get("Signature"))) {
                return true;
            }
        }
        return false;
    }

    private static Reply idrsAnswer(int status, String code, String message, Object data) {
        JSONObject body = new JSONObject(true);
        body.put("Code", code);
        body.put("Message", message);
        body.put("Data", data);
        body.put("HttpCode", status);
        body.put("RequestId", UUID.randomUUID().toString().toUpperCase());
        body.put("Success", status == 200);
        return json(status, body);
    }

    /** POST /?Action=GetApp|CreateStatisticsRecord&AccessKeyId=...&Signature=...: apps registered in the backend.seed. */
    Reply handle(Req r) throws Exception {
        Map<String, String> q = r.query;
        JSONObject app = find(backend.seed.getJSONArray("idrsApps"), "AccessKey", q.get("AccessKeyId"));
        if (!r.method.equals("POST") || r.path.length != 0) {
            return notFound();
        }
        if (app == null) {
            return idrsAnswer(404, "InvalidAccessKeyId.NotFound", "Specified access key is not found.", null);
        }
        if (!signed(q, app.getString("AccessSecret"))) {
            return idrsAnswer(400, "SignatureDoesNotMatch", "Specified signature is not matched with our calculation.", null);
        }
        JSONObject data = new JSONObject(true);
        if ("GetApp".equals(q.get("Action"))) {
            if (!app.getString("Id").equals(q.get("Id"))) {
                return idrsAnswer(404, "InvalidApp.NotFound", "The app does not exist.", null);
            }
            if (!app.getString("PackageName").equals(q.get("PackageName"))) {
                return idrsAnswer(403, "InvalidPackageName", "The package name does not belong to the app.", null);
            }
            for (String key : new String[]{"Id", "Name", "PackageName", "Disabled", "AccessKey", "CreatedAt", "DepartmentId", "DepartmentName"}) {
                data.put(key, app.get(key));
            }
            return idrsAnswer(200, "OK", null, data);
        }
        if ("CreateStatisticsRecord".equals(q.get("Action"))) {
            if (!app.getString("Id").equals(q.get("AppId"))) {
                return idrsAnswer(404, "InvalidApp.NotFound", "The app does not exist.", null);
            }
            JSONObject item = new JSONObject(true);
            item.put("Id", newId());
            for (String key : new String[]{"AppId", "DeviceId", "DeviceType", "BeginAt", "EndAt"}) {
                item.put(key, q.get(key));
            }
            statistics.add(item);
            data.put("Items", Arrays.asList(item));
            return idrsAnswer(200, "OK", null, data);
        }
        return idrsAnswer(400, "InvalidAction.NotFound", "Specified api is not found.", null);
    }
}
