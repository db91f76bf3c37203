/*
 * Stand-in for JsBridge (com.github.lzyzsd.jsbridge), which Maven Central does not serve: one
 * message of the bridge protocol, written to and read from JSON.
 */
package com.github.lzyzsd.jsbridge;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A call ({@code handlerName}, {@code data}, and {@code callbackId} when an answer is wanted) or
 * an answer ({@code responseId} naming the call's callbackId, {@code responseData}).
 */
public class Message {

    private String handlerName;
    private String data;
    private String callbackId;
    private String responseId;
    private String responseData;

    public String getHandlerName() {
        return handlerName;
    }

    public String getData() {
        return data;
    }

    public String getCallbackId() {
        return callbackId;
    }

    public String getResponseId() {
        return responseId;
    }

    public String getResponseData() {
        return responseData;
    }

    static Message call(String handlerName, String data, String callbackId) {
        Message message = new Message();
        message.handlerName = handlerName;
        message.data = data;
        message.callbackId = callbackId;
        return message;
    }

    static Message response(String responseId, String responseData) {
        Message message = new Message();
        message.responseId = responseId;
        message.responseData = responseData;
        return message;
    }

    String toJson() {
        JSONObject json = new JSONObject();
        try {
            json.putOpt("handlerName", handlerName);
            json.putOpt("data", data);
            json.putOpt("callbackId", callbackId);
            json.putOpt("responseId", responseId);
            json.putOpt("responseData", responseData);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return json.toString();
    }

    static Message fromJson(String text) throws JSONException {
        JSONObject json = new JSONObject(text);
        Message message = new Message();
        message.handlerName = optText(json, "handlerName");
        message.data = optText(json, "data");
        message.callbackId = optText(json, "callbackId");
        message.responseId = optText(json, "responseId");
        message.responseData = optText(json, "responseData");
        return message;
    }

    /**
     * A missing or null field reads as null; a number or object sent by the page reads as its
     * JSON text.
     */
    private static String optText(JSONObject json, String name) {
        return json.isNull(name) ? null : json.opt(name).toString();
    }
}
