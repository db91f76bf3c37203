/*
 * Part of the backend stand-in (see BackendServer), which stands in for the app's backend: the IDRS service that
 * com.aliyun.idrs.IDRSSDK asks to authorise the app (GetApp) and to record use (CreateStatisticsRecord). That is a
 * licence check, so this stand-in registers no app and always refuses.
 */
package server;

import com.alibaba.fastjson.JSONObject;

import java.util.UUID;

import static server.BackendServer.*;

final class Idrs {
    /** POST /?Action=GetApp|CreateStatisticsRecord&AccessKeyId=...: no access key is registered here. */
    Reply handle(Req r) {
        if (!r.method.equals("POST") || r.path.length != 0) {
            return notFound();
        }
        JSONObject body = new JSONObject(true);
        body.put("Code", "InvalidAccessKeyId.NotFound");
        body.put("Message", "Specified access key is not found.");
        body.put("HttpCode", 404);
        body.put("RequestId", UUID.randomUUID().toString().toUpperCase());
        body.put("Success", false);
        return json(404, body);
    }
}
