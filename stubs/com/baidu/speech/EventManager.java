package com.baidu.speech;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Method;

import standin.SpokenText;

/**
 * Stand-in for the Baidu speech recognizer (com.baidu.speech.EventManager). send("asr.start",
 * params) starts a session on its own thread: the listener gets "asr.ready" and "asr.begin", then
 * the engine reads the audio of the "infile" param, "#pkg.Class.method()" being a static method
 * that returns an InputStream of 16 kHz 16-bit mono PCM (with no infile there is no microphone
 * here, so nothing is heard). What is heard follows standin.SpokenText at 16 kHz; text heard gives
 * "asr.partial" with {"results_recognition":[text],"best_result":text,"result_type":"final_result"}.
 * Then come "asr.end", "asr.finish" ({"error":0}, or {"error":7,"desc":"No recognition result"}
 * when nothing was heard) and "asr.exit". Events reach the listener on the main thread.
 * "asr.stop" ends the session with what was already read; "asr.cancel" drops its results and only
 * "asr.exit" follows. The app id, key, secret and other params are not checked (the stand-in
 * cannot check them); "asr.kws.load" and "asr.kws.unload" are accepted. registerListener sets the
 * one listener (null: events are dropped).
 */
public class EventManager {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile EventListener listener;
    private Session session;

    public void registerListener(EventListener listener) {
        this.listener = listener;
    }

    public synchronized void send(String name, String params, byte[] data, int offset, int length) {
        if ("asr.start".equals(name)) {
            if (session != null) {
                session.cancelled = true;
            }
            session = new Session(params == null ? new JSONObject() : JSON.parseObject(params));
            new Thread(session, "asr").start();
        } else if (("asr.stop".equals(name) || "asr.cancel".equals(name)) && session != null) {
            session.stopped = true;
            session.cancelled = "asr.cancel".equals(name);
            session = null;
        }
    }

    private void post(final String name, final String params) {
        mainHandler.post(() -> {
            EventListener current = listener;
            if (current != null) {
                current.onEvent(name, params, null, 0, 0);
            }
        });
    }

    private final class Session implements Runnable {
        private final JSONObject params;
        volatile boolean stopped;
        volatile boolean cancelled;

        Session(JSONObject params) {
            this.params = params;
        }

        @Override
        public void run() {
            post("asr.ready", "{}");
            post("asr.begin", "{}");
            String heard = SpokenText.hear(readAudio(params.getString("infile")), 16000).trim();
            if (!cancelled) {
                if (!heard.isEmpty()) {
                    JSONObject result = new JSONObject();
                    JSONArray results = new JSONArray();
                    results.add(heard);
                    result.put("results_recognition", results);
                    result.put("best_result", heard);
                    result.put("result_type", "final_result");
                    post("asr.partial", result.toJSONString());
                }
                post("asr.end", "{}");
                post("asr.finish", heard.isEmpty() ? "{\"error\":7,\"desc\":\"No recognition result\"}" : "{\"error\":0}");
            }
            post("asr.exit", "{}");
        }

        private byte[] readAudio(String infile) {
            ByteArrayOutputStream audio = new ByteArrayOutputStream();
            if (infile == null || !infile.startsWith("#") || !infile.endsWith("()")) {
                return audio.toByteArray();
            }
            String call = infile.substring(1, infile.length() - 2);
            try {
                Method method = Class.forName(call.substring(0, call.lastIndexOf('.'))).getMethod(call.substring(call.lastIndexOf('.') + 1));
                InputStream stream = (InputStream) method.invoke(null);
                byte[] buffer = new byte[4096];
                int read;
                while (stream != null && !stopped && (read = stream.read(buffer)) > 0) {
                    audio.write(buffer, 0, read);
                }
            } catch (ReflectiveOperationException | java.io.IOException | RuntimeException e) {
                // an infile that cannot be read is heard as silence
            }
            return audio.toByteArray();
        }
    }
}
