/*
 * checkAsr clears and refills the problem list, then posts to the handler, and the receiver reads
 * the list through obtainErrorMessage. Both methods lock the instance, so a read on the handler's
 * thread never sees the list half rebuilt.
 */
package com.drarara.ai.voice;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 语音识别启动前的自检：录音和网络权限，必填参数appid、key、secret，离线识别时的decoder。检查完向
 * handler发送what为100、obj为本对象的消息；obtainErrorMessage列出发现的问题（没有时为空串）。只作提示，
 * 不阻止识别。
 */
public class AutoCheck {

    private static final int MSG_CHECKED = 100;
    private static final String[] REQUIRED_PARAMS = {"appid", "key", "secret"};

    private final Context context;
    private final Handler handler;
    private final boolean enableOffline;
    private final List<String> problems = new ArrayList<>();

    public AutoCheck(Context context, Handler handler, boolean enableOffline) {
        this.context = context;
        this.handler = handler;
        this.enableOffline = enableOffline;
    }

    public synchronized void checkAsr(Map<String, Object> params) {
        // Cleared first so repeated checks report only the current state.
        problems.clear();
        for (String permission : new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.INTERNET}) {
            // A null context skips the permission checks entirely.
            if (context != null && context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                problems.add("缺少权限" + permission);
            }
        }
        for (String name : REQUIRED_PARAMS) {
            Object value = params.get(name);
            // A value counts as missing when absent, null or rendering as an empty string; params
            // itself must not be null.
            if (value == null || TextUtils.isEmpty(value.toString())) {
                problems.add("缺少参数" + name);
            }
        }
        // Only the presence of the decoder key is checked, not its value.
        if (enableOffline && !params.containsKey("decoder")) {
            problems.add("离线识别缺少参数decoder");
        }
        // Posted after every check, even one that found nothing.
        handler.sendMessage(handler.obtainMessage(MSG_CHECKED, this));
    }

    public synchronized String obtainErrorMessage() {
        return TextUtils.join("; ", problems);
    }
}
