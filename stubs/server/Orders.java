/*
 * Part of the backend stand-in (see BackendServer), which stands in for the app's backend: business orders (policies
 * known to the core system, uploaded transactions, audit history, rejections, rectification tasks, practice records),
 * the scripts (tips) of each order, the storage part's commit callback and remote rooms.
 */
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import static java.nio.charset.StandardCharsets.UTF_8;
import static server.BackendServer.*;

final class Orders {
    private final BackendServer backend;
    private final Map<String, JSONObject> committed = new HashMap<>(); // transactionId -> {fileId: url}
    final Map<String, JSONObject> rooms = new LinkedHashMap<>();

    Orders(BackendServer backend) {
        this.backend = backend;
    }

    private JSONArray records() {
        return backend.seed.getJSONArray("transactions");
    }

    /** A BQ order is found by its acceptCode when one is given, any other by its insuranceNo (and type, if given). */
    JSONObject record(boolean practice, String type, String insuranceNo, String acceptCode) {
        for (Object item : records()) {
            JSONObject order = (JSONObject) item;
            if (practice != "1".equals(order.getString("practice"))
                    || (type != null && !type.isEmpty() && !type.equals(order.getString("insuranceType")))) {
                continue;
            }
            if ("BQ".equals(type) && acceptCode != null && !acceptCode.isEmpty()
                    ? acceptCode.equals(order.getString("acceptCode")) : insuranceNo != null && insuranceNo.equals(order.getString("insuranceNo"))) {
                return order;
            }
        }
        return null;
    }

    static String state(JSONObject order) {
        JSONArray history = order.getJSONArray("history");
        return history.isEmpty() ? "" : history.getJSONObject(history.size() - 1).getString("auditState");
    }

    private static String metaValue(String meta, String key) {
        JSONArray entries = meta == null || !meta.trim().startsWith("[") ? null : JSON.parseArray(meta);
        JSONObject entry = entries == null ? null : find(entries, "key", key);
        return entry == null ? null : entry.getString("value");
    }

    Reply tips(JSONObject user, boolean practice, JSONArray meta) {
        String metaText = meta.toJSONString();
        String insuranceNo = metaValue(metaText, "insuranceNo");
        String type = metaValue(metaText, "insuranceType");
        JSONObject order = record(practice, null, insuranceNo, null);
        if (order == null) {
            order = record(false, null, insuranceNo, null);
        }
        JSONObject major = new JSONObject(true);
        String script = type == null || type.isEmpty() ? "TB" : type;
        if (order != null) {
            for (String key : new String[]{"holderName", "holderCardNo", "insuredName", "insuredCardNo", "insuredAge"}) {
                major.put(key, order.get(key));
            }
            major.put("agentCode", order.getString("account"));
            script = order.getString("script");
        } else if (practice) {
            major.put("agentCode", user.getString("account")); // a drill on a number the core system doesn't know
        } else {
            return fail(404, "未查询到投保单信息：" + insuranceNo);
        }
        JSONArray scriptTips = backend.seed.getJSONObject("scripts").getJSONArray(script);
        JSONArray tips = new JSONArray();
        String origin = metaValue(metaText, "originTransactionId");
        if (order != null && "reject".equals(state(order)) && lastEntry(order).getString("transactionId").equals(origin)) {
            JSONArray reject = JSON.parseArray(backend.seed.getJSONObject("scripts").getJSONArray("reject").toJSONString());
            reject.getJSONObject(0).getJSONArray("tipsList").getJSONObject(0).put("content", lastEntry(order).getString("auditDetails"));
            tips.addAll(reject);
        }
        boolean showPdf = !"0".equals(metaValue(metaText, "showPdf"));
        for (Object item : JSON.parseArray(scriptTips == null ? "[]" : scriptTips.toJSONString())) {
            JSONObject tip = (JSONObject) item;
            tip.getJSONArray("tipsList").removeIf(step -> !showPdf && ((JSONObject) step).getIntValue("aiActionType") == 8);
            if (!tip.getJSONArray("tipsList").isEmpty()) {
                tips.add(tip);
            }
        }
        JSONObject content = new JSONObject(true);
        content.put("content", tips);
        for (String key : new String[]{"policyFront", "policyReverse", "insuredFront", "insuredReverse"}) {
            content.put(key, order == null ? "" : order.getString(key));
        }
        content.put("major", major.toJSONString());
        return ok(content);
    }

    private static JSONObject lastEntry(JSONObject order) {
        JSONArray history = order.getJSONArray("history");
        return history.getJSONObject(history.size() - 1);
    }

    Reply checkUpload(boolean practice, JSONObject body) {
        List<String> numbers = new ArrayList<>();
        numbers.add(body.getString("insuranceNo"));
        JSONArray additional = body.getJSONArray("additionalNos");
        for (int i = 0; additional != null && i < additional.size(); i++) {
            numbers.add(additional.getString(i));
        }
        for (int i = 0; i < numbers.size(); i++) {
            JSONObject order = record(practice, body.getString("insuranceType"), numbers.get(i), i == 0 ? body.getString("acceptCode") : null);
            String state = order == null ? "" : state(order);
            if (!state.isEmpty() && !"reject".equals(state)) {
                return envelope(200, 0, "单号" + numbers.get(i) + "已上传（" + state + "），不能重复上传", "FAIL");
            }
        }
        return ok("SUCCESS");
    }

    private JSONObject upsertOrder(boolean practice, String type, String insuranceNo, String acceptCode, String account) {
        JSONObject order = record(practice, type, insuranceNo, acceptCode);
        if (order == null) {
            order = new JSONObject(true);
            order.put("insuranceNo", insuranceNo);
            order.put("insuranceType", type);
            order.put("acceptCode", acceptCode == null ? "" : acceptCode);
            order.put("account", account);
            order.put("practice", practice ? "1" : "0");
            order.put("script", type);
            order.put("history", new JSONArray());
            records().add(order);
        }
        if (order.getString("createTime") == null) {
            order.put("createTime", String.valueOf(now()));
        }
        return order;
    }

    private static void audit(JSONObject order, String state, String details, String orgName, String transactionId) {
        JSONObject entry = new JSONObject(true);
        entry.put("auditTime", String.valueOf(now()));
        entry.put("auditState", state);
        entry.put("auditDetails", details);
        entry.put("orgName", orgName);
        entry.put("transactionId", transactionId);
        order.getJSONArray("history").add(entry);
    }

    Reply savePractice(JSONObject user, JSONObject body) {
        String type = "BQ".equals(body.getString("insuranceType")) ? "BQ" : "TB";
        JSONObject order = upsertOrder(true, type, body.getString("insuranceNo"), body.getString("acceptCode"), user.getString("account"));
        order.put("param", body.getString("param"));
        order.put("tips", body.get("tips"));
        audit(order, "waiting", "演练视频已上传", user.getString("orgName"), newId());
        return ok("上传成功");
    }

    /** The storage part's callback (vcsCommitUrl): one merged file of a transaction; complete transactions become orders. */
    Reply commit(JSONObject body) {
        JSONObject meta = body.getJSONObject("meta");
        String transactionId = meta == null ? null : meta.getString("x-cms-object-meta-transaction-id");
        if (transactionId == null) {
            return fail(1, "缺少业务单信息");
        }
        JSONObject files = committed.computeIfAbsent(transactionId, id -> new JSONObject(true));
        files.put(body.getString("fileId"), body.getString("url"));
        if (files.size() < number(meta.getString("x-cms-object-meta-total"), 1)) {
            return ok("RECEIVED");
        }
        JSONObject uploader = find(backend.seed.getJSONArray("users"), "id", meta.getString("x-cms-object-meta-upload-user-id"));
        String param = meta.getString("x-cms-object-meta-transaction");
        String type = "BQ".equals(metaValue(param, "insuranceType")) ? "BQ" : "TB";
        JSONObject order = upsertOrder(false, type, meta.getString("x-cms-object-meta-insurance-no"), metaValue(param, "acceptCode"),
                uploader == null ? "" : uploader.getString("account"));
        order.put("param", param);
        order.put("files", files);
        String waitTask = meta.getString("x-cms-object-meta-wait-task-id");
        audit(order, "waiting", waitTask == null ? "已上传，等待抽检" : "整改后重新上传，等待抽检", uploader == null ? "" : uploader.getString("orgName"), transactionId);
        return ok("SUCCESS");
    }

    /** One page of orders as {page, recordData}, each order shown as bean makes it. */
    private static Reply paged(List<JSONObject> orders, int current, int size, Function<JSONObject, JSONObject> bean) {
        JSONArray recordData = new JSONArray();
        for (JSONObject order : orders.subList(Math.min(orders.size(), (current - 1) * size), Math.min(orders.size(), current * size))) {
            recordData.add(bean.apply(order));
        }
        JSONObject page = new JSONObject(true);
        page.put("current", current);
        page.put("pageSize", size);
        page.put("pageTotal", Math.max(1, (orders.size() + size - 1) / size));
        JSONObject content = new JSONObject(true);
        content.put("page", page);
        content.put("recordData", recordData);
        return ok(content);
    }

    private List<JSONObject> uploadedOrders(String account, boolean practice) {
        List<JSONObject> orders = new ArrayList<>();
        for (Object item : records()) {
            JSONObject order = (JSONObject) item;
            if (account.equals(order.getString("account")) && practice == "1".equals(order.getString("practice"))
                    && !order.getJSONArray("history").isEmpty()) {
                orders.add(order);
            }
        }
        return orders;
    }

    /** prtBase/query_list, query_bq_list, practice/record_list: the user's uploaded orders, filtered, sorted, paged. */
    Reply list(String account, boolean practice, JSONObject body) {
        String type = body.getString("insuranceType");
        String number = body.getString("prtNo");
        String state = body.getString("state");
        List<JSONObject> orders = uploadedOrders(account, practice);
        orders.removeIf(order -> (type != null && !type.isEmpty() && !type.equals(order.getString("insuranceType")))
                || (state != null && !state.isEmpty() && !state.equals(state(order)))
                || (number != null && !number.isEmpty() && !String.valueOf(order.getString("insuranceNo")).contains(number)
                        && !String.valueOf(order.getString("acceptCode")).contains(number)));
        boolean byAudit = body.getString("auditTime") != null && !body.getString("auditTime").isEmpty();
        String direction = byAudit ? body.getString("auditTime") : body.getString("createTime");
        Comparator<JSONObject> comparator = Comparator.comparingLong(o -> Long.parseLong(byAudit ? lastEntry(o).getString("auditTime") : o.getString("createTime")));
        orders.sort("asc".equals(direction) ? comparator : comparator.reversed());
        int rows = body.getIntValue("rows") > 0 ? body.getIntValue("rows") : 10;
        return paged(orders, Math.max(1, body.getIntValue("page")), rows, o -> {
            JSONObject bean = new JSONObject(true);
            for (String key : new String[]{"acceptCode", "insuranceNo", "createTime", "riskMainName", "riskName"}) {
                bean.put(key, o.getString(key));
            }
            bean.put("auditState", state(o));
            bean.put("name", o.getString("holderName"));
            return bean;
        });
    }

    /** transaction/_search/client: the user's uploaded orders (insuranceNo, auditState, uploadTime), newest first. */
    Reply uploaded(String account, JSONObject body) {
        JSONObject page = body.getJSONObject("page");
        int size = page != null && page.getIntValue("pageSize") > 0 ? page.getIntValue("pageSize") : 20;
        int current = page == null ? 1 : Math.max(1, page.getIntValue("current"));
        List<JSONObject> orders = uploadedOrders(account, false);
        orders.sort(Comparator.comparingLong((JSONObject o) -> Long.parseLong(o.getString("createTime"))).reversed());
        return paged(orders, current, size, o -> {
            JSONObject bean = new JSONObject(true);
            bean.put("insuranceNo", o.getString("insuranceNo"));
            bean.put("auditState", state(o));
            bean.put("uploadTime", Long.parseLong(o.getString("createTime")));
            return bean;
        });
    }

    Reply history(String account, JSONObject order) {
        if (order == null || !account.equals(order.getString("account"))) {
            return fail(404, "业务单不存在");
        }
        JSONObject content = new JSONObject(true);
        content.put("info", JSON.parseArray(order.getJSONArray("history").toJSONString()));
        return ok(content);
    }

    /** The rectification task of a rejected upload (WaitDealsBean). */
    Reply rejectInfo(String account, boolean practice, String transactionId) {
        for (Object item : records()) {
            JSONObject order = (JSONObject) item;
            if (practice == "1".equals(order.getString("practice")) && account.equals(order.getString("account"))
                    && "reject".equals(state(order)) && transactionId.equals(lastEntry(order).getString("transactionId"))) {
                JSONObject transaction = new JSONObject(true);
                transaction.put("param", order.getString("param"));
                JSONObject task = new JSONObject(true);
                task.put("id", "wait-" + transactionId);
                task.put("insuranceNo", order.getString("insuranceNo"));
                task.put("originTransactionId", transactionId);
                task.put("transaction", transaction);
                return ok(task);
            }
        }
        return fail(404, "没有该驳回单");
    }

    Reply deleteSignatures(String policyNo, String role, String orgId, String batch) {
        JSONObject order = record(false, null, policyNo, null);
        JSONArray signatures = order == null ? null : order.getJSONArray("signatures");
        int before = signatures == null ? 0 : signatures.size();
        if (signatures != null) {
            signatures.removeIf(item -> role.equals(((JSONObject) item).getString("role")) && orgId.equals(((JSONObject) item).getString("orgId"))
                    && batch.equals(((JSONObject) item).getString("batch")));
        }
        return ok(before - (signatures == null ? 0 : signatures.size()));
    }

    /** A remote room: numbered from rtc.firstRoomId; the user ids carry the roles the call code matches on. */
    Reply openRoom(JSONObject user, JSONObject body) throws Exception {
        JSONObject rtc = backend.seed.getJSONObject("rtc");
        String roomId = String.valueOf(rtc.getIntValue("firstRoomId") + rooms.size());
        JSONObject room = new JSONObject(true);
        room.put("id", newId());
        room.put("roomId", roomId);
        room.put("insuranceNo", body.getString("insuranceNo"));
        room.put("agentInfo", user.getString("userName"));
        room.put("agentId", "agent_" + user.getString("account") + "_" + roomId);
        room.put("policyholderId", "policyholder_" + roomId);
        room.put("insuredId", "insured_" + roomId);
        for (String key : new String[]{"samePerson", "insuredAdult", "agentPolicyTogether", "agentInsuredTogether", "policyInsuredTogether",
                "agentLocation", "businessType"}) {
            room.put(key, body.getString(key));
        }
        room.put("addTime", String.valueOf(now()));
        room.put("policyLocation", "");
        room.put("insuredLocation", "");
        rooms.put(roomId, room);
        Map<String, String> content = new LinkedHashMap<>();
        content.put("roomId", roomId);
        content.put("agentUserId", room.getString("agentId"));
        content.put("policyholderUserId", room.getString("policyholderId"));
        content.put("insuredUserId", room.getString("insuredId"));
        content.put("secretKey", md5Hex((rtc.getString("secret") + ":" + roomId + ":" + room.getString("agentId")).getBytes(UTF_8)));
        content.put("appId", rtc.getString("appId"));
        return ok(content);
    }
}
