/*
 * Listens for spoken keywords through a speech-recognition EventManager held in a lazily created
 * singleton. A camera-side AudioDataCallBack copies audio into a shared static buffer while
 * capture is enabled, and the engine reads it through the static getAudioInputStream named in the
 * "infile" start parameter. Callers run init, initBaiDuAudio with an Activity context,
 * setVoiceCallback, then aiAudioStart. The event listener compares each partial result with the
 * keyword list, reports a match or mismatch to the callback, and on exit restarts recognition if
 * the session failed or found no match while recognizing is still set.
 */
package com.drarara.ai.voice;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.baidu.speech.EventListener;
import com.baidu.speech.EventManager;
import com.baidu.speech.EventManagerFactory;
import com.drarara.cameralibrary.multimedia.AudioDataCallBack;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class VoiceManager {
    private static final String TAG = "VoiceManager";
    private EventManager asr;
    private WeakReference<Context> mContext;
    private boolean recognizing;
    private VoiceCallback mVoiceCallback;
    /**
     * Static so that the static getAudioInputStream and the instance audio callback share one
     * buffer.
     */
    public static ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
    private static InputStream audioInputStream;
    private static volatile VoiceManager voiceManager;
    /**
     * Capture gate: getAudioInputStream sets it, and asr.finish and destoryBaiDuAudio clear it.
     */
    private static boolean getInput=false;

    /**
     * Double-checked locking; the volatile singleton field keeps a half-built instance from being
     * seen by other threads.
     */
    public static VoiceManager init() {
        if (voiceManager == null) {
            synchronized (VoiceManager.class) {
                if (voiceManager == null) {
                    voiceManager = new VoiceManager();
                }
            }
        }
        return voiceManager;
    }

    public void setVoiceCallback(VoiceCallback voiceCallback) {
        this.mVoiceCallback = voiceCallback;
    }

    private AudioDataCallBack mAudioDataCallBack = new AudioDataCallBack() {
        @Override
        public void onAudioDataCallBack(byte[] buffer, int offset, int length) {
            // Audio arriving while the gate is closed is dropped, so nothing is kept between
            // sessions.
            if (getInput){
                byteArrayOutputStream.write(buffer, offset, length);
            }
        }
    };

    public AudioDataCallBack getAudioDataCallBack() {
        return mAudioDataCallBack;
    }

    private VoiceManager() {
    }

    /**
     * 日志中是否附加时间戳
     */
    private boolean logTime = true;
    /**
     * 是否开启离线识别
     */
    private boolean enableOffline = false;
    private String keyword = "确认";
    private boolean firstStart = false;
    private boolean engineErrorOrNotEquel = false;
    private boolean keywordMatched = false;

    /**
     * 加载离线资源(离线时使用)
     */
    private void loadOfflineEngine() {
        Map<String, Object> offlineParams = new LinkedHashMap<>();
        offlineParams.put("decoder", 2);
        offlineParams.put("grammar", "assets://baidu_speech_grammar.bsg");
        asr.send("asr.kws.load", new JSONObject(offlineParams).toString(), null, 0, 0);
    }

    /**
     * 卸载离线资源(离线时使用)
     */
    private void unloadOfflineEngine() {
        asr.send("asr.kws.unload", null, null, 0, 0);
    }

    /**
     * Opens the gate and clears the buffer, then blocks the calling thread for 1500 ms. It returns
     * a snapshot of only what arrived in that window, and later writes never reach the returned
     * stream. If the sleep is interrupted, it returns whatever was collected so far.
     */
    public static InputStream getAudioInputStream() {
        getInput = true;
        byteArrayOutputStream.reset();
        try {
            Thread.sleep(1500);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        audioInputStream = new ByteArrayInputStream(byteArrayOutputStream.toByteArray());
        return audioInputStream;
    }

    /**
     * Clears the match flags for each session. The keyword may be a comma-separated list of
     * accepted phrases.
     */
    public void aiAudioStart(String keyword, boolean firstStart) {
        engineErrorOrNotEquel = false;
        keywordMatched = false;
        this.keyword = keyword;
        this.firstStart = firstStart;
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("appid", "YOUR_APP_ID");
        params.put("key", "YOUR_API_KEY");
        params.put("secret", "YOUR_SECRET_KEY");
        if (enableOffline) {
            params.put("decoder", 2);
        }
        params.put("accept-audio-volume", false);
        params.put("vad.endpoint-timeout", 1500);
        params.put("vad", "dnn");
        // 音频输入来自 getAudioInputStream() 采集的数据
        params.put("infile", "#com.drarara.ai.voice.VoiceManager.getAudioInputStream()");
        params.put("pid", 1537);
        // The no-argument Handler binds to the calling thread's Looper, so this method must run on
        // a thread that has one. The exit restart posts to the UI thread for that reason.
        new AutoCheck(mContext.get(), new Handler() {
            public void handleMessage(Message msg) {
                if (msg.what == 100) {
                    AutoCheck autoCheck = (AutoCheck) msg.obj;
                    synchronized (autoCheck) {
                        String message = autoCheck.obtainErrorMessage();
                        Log.w("AutoCheckMessage", message);
                    }
                }
            }
        }, enableOffline).checkAsr(params);
        String json = new JSONObject(params).toString();
        asr.send("asr.start", json, null, 0, 0);
        // The exit handler restarts a session only while this stays true.
        recognizing = true;
        printLog("输入参数：" + json);
    }

    /**
     * Clearing recognizing before the stop stops the later asr.exit from starting a new session.
     */
    public void aiAudioStop() {
        recognizing = false;
        printLog("停止识别：ASR_STOP");
        asr.send("asr.stop", null, null, 0, 0);
    }

    /**
     * Like aiAudioStop, but it sends asr.cancel instead of asr.stop.
     */
    public void aiAudioCancel() {
        recognizing = false;
        printLog("取消识别：ASR_CANCEL");
        asr.send("asr.cancel", null, null, 0, 0);
    }


    /**
     * 识别事件回调，由SDK调用
     */
    private EventListener mAudioEventListener = new EventListener() {
        public void onEvent(String name, String params, byte[] data, int offset, int length) {

            // Only the first start passes firstStart as true. Restarts from the exit handler pass
            // false, so asr.ready fires onVoiceRecognizedInited just once, while asr.begin still
            // fires it on every session.
            if (name.equals("asr.ready") && firstStart) {
                mVoiceCallback.onVoiceRecognizedInited();
            }
            String logTxt = "name: " + name;

            if (params != null && !params.isEmpty()) {
                logTxt += " ;params :" + params;
            }
            if (name.equals("asr.finish")) {
                logTxt += "///CALLBACK_EVENT_ASR_FINISH";
                getInput = false;
                byteArrayOutputStream.reset();
                audioInputStream = null;
                // Marks the session for restart unless the latest result matched the keyword.
                engineErrorOrNotEquel = !keywordMatched;
            }
            Log.e(TAG, "onEvent() called with: name = [" + name + "], params = [" + params + "], data = [" + data + "], offset = [" + offset + "], length = [" + length + "]");
            if (name.equals("asr.begin")) {
                logTxt += "///CALLBACK_EVENT_ASR_BEGIN";
                mVoiceCallback.onVoiceRecognizedInited();
            }
            if (name.equals("asr.end")) {
                logTxt += "///CALLBACK_EVENT_ASR_END";
            }
            if (name.equals("asr.partial")) {
                logTxt += "///CALLBACK_EVENT_ASR_PARTIAL";
                // Semantic-parse output arrives in the data bytes, not in params, and is only
                // logged.
                if (params.contains("\"nlu_result\"")) {
                    if (length > 0 && data.length > 0) {
                        logTxt += ", 语义解析结果：" + new String(data, offset, length);
                    }
                }
                // 得到识别结果 audioResult
                String audioResult = JSON.parseObject(params, AudioParams.class).getResults_recognition().get(0);
                if (!TextUtils.isEmpty(audioResult)) {
                    // 正则去掉标点符号
                    String regEx = "[\n" +
                            "`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。， 、？]";
                    Pattern pattern = Pattern.compile(regEx);
                    Matcher matcher = pattern.matcher(audioResult);
                    audioResult = matcher.replaceAll("");
                }
                Log.e(TAG, "onEvent: audioResult:" + audioResult + ",,,"+("keyword="+keyword));
                // Needs an exact whole-string match against one entry. With keyword "确认,取消", "取消"
                // matches but "确认一下" does not.
                String[] array = !TextUtils.isEmpty(keyword) ? keyword.split(",") : null;
                if (array != null && Arrays.asList(array).contains(audioResult)) {
                    engineErrorOrNotEquel = false;
                    keywordMatched = true;
                    mVoiceCallback.onVoiceRecognized(audioResult);
                } else if (!TextUtils.isEmpty(keyword)) {
                    mVoiceCallback.onVoiceRecognizedNotEquel(audioResult);
                    engineErrorOrNotEquel = true;
                    keywordMatched = false;
                }
            } else if (data != null) {
                logTxt += " ;data length=" + data.length;
            }
            // 识别出错或结果不匹配时重新开始识别
            if (name.equals("asr.exit") && engineErrorOrNotEquel && recognizing) {
                logTxt += "///CALLBACK_EVENT_ASR_EXIT";
                ((Activity) mContext.get()).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        aiAudioStart(keyword, false);
                    }
                });
            }
            printLog(logTxt);
        }
    };

    /**
     * Logs only. When logTime is true, the text gets a millisecond timestamp and a trailing
     * newline.
     */
    private void printLog(String text) {
        if (logTime) {
            text += "  ;time=" + System.currentTimeMillis();
        }
        text += "\n";
        Log.d(TAG, "printLog: " + text);
    }

    /**
     * Must run before aiAudioStart, since both asr and mContext are first assigned here.
     */
    public void initBaiDuAudio(Context context) {
        mContext = new WeakReference(context);
        asr = EventManagerFactory.create(mContext.get(), "asr");
        asr.registerListener(mAudioEventListener);
        if (enableOffline) {
            loadOfflineEngine();
        }
    }

    /**
     * Clears recognizing and the capture gate, detaches the listener, and then cancels, so that no
     * exit event can start a new session.
     */
    public void destoryBaiDuAudio() {
        recognizing = false;
        getInput=false;
        asr.registerListener(null);
        asr.send("asr.cancel", "{}", null, 0, 0);
        if (enableOffline) {
            unloadOfflineEngine();
        }
    }

    /**
     * True from aiAudioStart until a stop, cancel or destroy call.
     */
    public boolean getState() {
        return recognizing;
    }
}
