/*
 * Stand-in for NoHttp 1.1.x's com.yanzhenjie.nohttp.Headers (not served by Maven Central): the status
 * code and headers of one response, names matched without regard to case. When no response came
 * (the request failed before one), it is empty with the code -1.
 */
package com.yanzhenjie.nohttp;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class Headers {

    private final int responseCode;
    private final Map<String, List<String>> values = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);

    public Headers(int responseCode, okhttp3.Headers headers) {
        this.responseCode = responseCode;
        if (headers != null) {
            for (int i = 0; i < headers.size(); i++) {
                List<String> list = values.get(headers.name(i));
                if (list == null) {
                    list = new ArrayList<>();
                    values.put(headers.name(i), list);
                }
                list.add(headers.value(i));
            }
        }
    }

    public int getResponseCode() {
        return responseCode;
    }

    public boolean containsKey(String key) {
        return values.containsKey(key);
    }

    /** The index-th value of that header, or null when there is none. */
    public String getValue(String key, int index) {
        List<String> list = values.get(key);
        return list != null && index >= 0 && index < list.size() ? list.get(index) : null;
    }
}
