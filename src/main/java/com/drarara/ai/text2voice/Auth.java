/*
 * Each call builds a new fastjson ticket object keyed app_key, token and expired_time.
 */
package com.drarara.ai.text2voice;

import com.alibaba.fastjson.JSONObject;

/**
 * 阿里语音合成的鉴权信息。访问令牌由阿里云令牌服务按账号的AccessKey签发；本应用没有配置AccessKey，
 * 因此没有令牌：token为空、expired_time为0，TextToVoice据此提示令牌获取失败。
 */
public class Auth {

    private static final String APP_KEY = "YOUR_APP_KEY";

    /**
     * A fresh object per call, so a caller's edits never reach later tickets.
     */
    public static JSONObject getAliYunTicket() {
        JSONObject ticket = new JSONObject();
        ticket.put("app_key", APP_KEY);
        ticket.put("token", "");
        // 令牌过期时间，单位秒
        ticket.put("expired_time", 0);
        return ticket;
    }
}
