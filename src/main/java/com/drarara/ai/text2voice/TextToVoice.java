/*
 * Turns text into speech through the NativeNui TTS engine, doing all engine work in order on one
 * background HandlerThread. initThread must be called first: it builds that thread and queues
 * MSG_INIT, which copies model assets, reuses or renews a cached ticket and initializes the
 * engine. textToVoice swaps in a fresh AudioPlayer on the caller's thread, then queues cancel and
 * synthesis messages. Engine callbacks feed audio data and start, pause and end events to
 * whichever player is current. The role and speed indices pick the voice parameters that
 * changeRole sends to the engine.
 */
package com.drarara.ai.text2voice;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.idst.nui.CommonUtils;
import com.alibaba.idst.nui.Constants;
import com.alibaba.idst.nui.INativeTtsCallback;
import com.alibaba.idst.nui.NativeNui;
import com.drarara.ai.utils.SPUtils;

import java.lang.ref.WeakReference;
import java.util.UUID;

/**
 * 阿里文本转语音类
 */
public class TextToVoice {

  private static final String TAG = "TextToVoice";
  /**
   * 销毁线程
   */
  public static final int MSG_DESTORY = 0x00000006;

  /**
   * Message codes handled by the background handler; MSG_DESTORY (6) releases the engine and
   * MSG_CHANGE_ROLE (7) reapplies voice parameters.
   */
  public static final int MSG_INIT = 1;
  public static final int MSG_TEXT_TO_VOICE = 2;
  public static final int MSG_PLAY_CANCEL = 3;
  public static final int MSG_PLAY_PAUSE = 4;
  public static final int MSG_PLAY_RESUME = 5;
  /**
   * mContext.get() returns null once the context has been collected, and every asset, preference
   * and toast call passes that result on.
   */
  private WeakReference<Context> mContext;

  /**
   * Set only on the handler thread after the engine returns 0; while false, synthesis requests are
   * dropped without a call to the engine.
   */
  private boolean initialized = false;

  /**
   * roleIndex must be 0 to 2 for getVoiceRole and roleSpeedIndex 0 to 2 for the speed tables;
   * other values make the array reads throw.
   */
  private String[] roles = new String[]{"siyue", "siqi", "sicheng"};
  /**
   * Speed multipliers per role; roleIndex 1 with roleSpeedIndex 2 yields 1.2.
   */
  private float[] voice_siyue_speed = new float[]{0.8f, 1f, 1.2f};
  private float[] voice_siqi_speed = new float[]{0.8f, 1f, 1.2f};
  private float[] voice_sicheng_speed = new float[]{0.8f, 1f, 1.2f};

  public static final String VOICE_SIYUE = "siyue";
  public static final String VOICE_SIQI = "siqi";
  public static final String VOICE_SICHENG = "sicheng";

  private int roleIndex = 0;
  private int roleSpeedIndex = 0;

  private String mAssetPath;

  private Handler mHandler;

  private AudioPlayer mAudioPlayer;

  private static TextToVoice textToVoice;

  private static final int MSG_CHANGE_ROLE = 0x00000007;

  private TextToVoice() {
  }

  public static TextToVoice getInstance() {
    if (textToVoice == null) {
      textToVoice = new TextToVoice();
    }
    return textToVoice;
  }

  /**
   * Each call starts a new thread and replaces mHandler, then queues initialization on it.
   */
  public void initThread(Context context) {
    mContext = new WeakReference<>(context);
    HandlerThread handlerThread = new HandlerThread("textToVoice");
    handlerThread.start();
    // One looper handles messages strictly in arrival order, so engine calls never overlap and a
    // queued cancel runs before a later synthesis.
    mHandler = new Handler(handlerThread.getLooper()) {
      @Override
      public void handleMessage(Message msg) {
        Log.d(TAG, "handleMessage() called with: msg = [" + msg + "]");
        super.handleMessage(msg);
        switch (msg.what) {
          case MSG_INIT:

            // copyAssets returns null when copying fails, and initialization still proceeds with
            // that null path as the workspace.
            mAssetPath = copyAssets();
            Log.i(TAG, "workpath = " + mAssetPath);
            int ret = initialize(mAssetPath);
            if (ret == 0) {
              initialized = true;
            } else {
              Log.e(TAG, "init failed");
            }
            break;

          case MSG_TEXT_TO_VOICE:
            Log.d(TAG, "MSG_TEXT_TO_VOICE msg = [" + msg + "]");
            if (initialized) {
              // A 32-character hex id is handed to both engine and player so the player can match
              // the engine's end event by task id.
              String ttsId = UUID.randomUUID().toString().replace("-", "");
              NativeNui.GetInstance().startTts("1", ttsId, msg.obj.toString());
              if (mAudioPlayer != null) {
                mAudioPlayer.setTtsId(ttsId);
              }
            }
            Log.e(TAG, "MSG_TEXT_TO_VOICE: finish-->");
            break;
          case MSG_PLAY_CANCEL:
            Log.d(TAG, "MSG_PLAY_CANCEL called");
            NativeNui.GetInstance().cancelTts("");
            break;
          case MSG_PLAY_PAUSE:
            Log.d(TAG, "MSG_PLAY_PAUSE called");
            NativeNui.GetInstance().pauseTts();
            break;
          case MSG_PLAY_RESUME:
            Log.d(TAG, "MSG_PLAY_RESUME called");
            NativeNui.GetInstance().resumeTts();
            break;

          case MSG_DESTORY:
            Log.d(TAG, "MSG_DESTORY called");
            // Only the player and engine are released here; the handler thread keeps running.
            if (mAudioPlayer != null) {
              mAudioPlayer.stop();
              mAudioPlayer = null;
            }
            NativeNui.GetInstance().tts_release();
            break;

          case MSG_CHANGE_ROLE:
            // Running on the handler thread keeps the parameter change ordered with pending
            // synthesis requests.
            changeRole();
            break;
        }
      }
    };
    init();
  }

  /**
   * Copies the bundled model data to storage and returns the model path, or null when the copy
   * fails.
   */
  private String copyAssets() {
    boolean copyDone = CommonUtils.copyAssetsData(mContext.get());
    if (copyDone) {
      Log.i(TAG, "copy assets data done");
      String assetPath = CommonUtils.getModelPath(mContext.get());
      return assetPath;
    } else {
      Log.i(TAG, "copy assets failed");
      return null;
    }
  }

  /**
   * Stored only; it reaches the engine at the next changeRole, during init or after
   * sendMsgChangeRole.
   */
  public void setRoleIndex(int roleIndex) {
    this.roleIndex = roleIndex;
  }

  public void setRoleSpeedIndex(int roleSpeedIndex) {
    this.roleSpeedIndex = roleSpeedIndex;
  }

  /**
   * Example: roleIndex 2 with roleSpeedIndex 0 returns 0.8; any roleIndex outside 0 to 2 falls
   * back to the first table.
   */
  private float getVoiceSpeed() {
    float faSpeed = 0.0f;
    switch (roleIndex) {
      case 0:
        faSpeed = voice_siyue_speed[roleSpeedIndex];
        break;
      case 1:
        faSpeed = voice_siqi_speed[roleSpeedIndex];
        break;
      case 2:
        faSpeed = voice_sicheng_speed[roleSpeedIndex];
        break;
      default:
        faSpeed = voice_siyue_speed[roleSpeedIndex];
        break;
    }
    return faSpeed;
  }

  private String getVoiceRole() {
    return roles[roleIndex];
  }


  private void init() {
    if (mHandler != null) {
      mHandler.sendEmptyMessage(MSG_INIT);
    }
  }

  public void destroy() {
    if (mHandler != null) {
      mHandler.sendEmptyMessage(MSG_DESTORY);
    }
  }

  public void pauseAudioPlay() {
    if (mHandler != null) {
      mHandler.sendEmptyMessage(MSG_PLAY_PAUSE);
    }
  }

  public void resumeAudioPlay() {
    if (mHandler != null) {
      mHandler.sendEmptyMessage(MSG_PLAY_RESUME);
    }
  }

  /**
   * Returns 0 on success, -1 when the ticket lacks a usable token or expiry, or the engine's own
   * error code.
   */
  private int initialize(String modelPath) {

    SPUtils spSetting = new SPUtils(mContext.get(), "sp_name_ali");

    // 1. 没有缓存的ticket时重新生成
    String ticket = spSetting.getString("sp_key_token", "");
    if (TextUtils.isEmpty(ticket)) {
      ticket = genTicket(modelPath);
      spSetting.putString("sp_key_token", ticket);
    } else {
      // 2. 使用缓存的ticket，先判断token是否即将过期，剩余有效期不超过12小时则重新生成token
      JSONObject genJson = JSONObject.parseObject(ticket);
      // A missing expired_time counts as 0, so the remaining time is negative and a new ticket is
      // generated.
      long tokenExpiredTime = genJson.get("expired_time") == null ? 0
        : Long.parseLong(genJson.get("expired_time").toString());

      long currentTime = System.currentTimeMillis() / 1000;
      // Times are in seconds; 50000 s left exceeds 43200 and keeps the cache, while 40000 s left
      // forces renewal.
      if (tokenExpiredTime - currentTime <= 12 * 60 * 60) {
        ticket = genTicket(modelPath);
        spSetting.putString("sp_key_token", ticket);
      }
    }

    Log.d(TAG, "initialize: ticket ready");

    // 校验expired_time和token是否有效
    JSONObject genJson = JSONObject.parseObject(ticket);
    int init_error = 0;
    int tokenExpiredTime = Integer.parseInt(genJson.get("expired_time").toString());
    String token = genJson.get("token").toString();
    // An expiry of 0 or an empty token stops before engine setup, so initialized stays false.
    if (tokenExpiredTime == 0 || TextUtils.isEmpty(token)) {
      init_error = -1;
    }
    if (init_error != 0) {
      Toast.makeText(mContext.get(), "阿里语音合成 token 获取失败", Toast.LENGTH_SHORT).show();
      return init_error;
    }
    // The callbacks read mAudioPlayer, which textToVoice can replace at any moment, so each event
    // goes to whichever player is current.
    init_error = NativeNui.GetInstance().tts_initialize(new INativeTtsCallback() {
      @Override
      public void onTtsEventCallback(TtsEvent ttsEvent, String taskId, int i) {
        Log.e(TAG, "tts event:" + ttsEvent + " task id " + taskId + " ret " + i);
        // START and RESUME start the player, PAUSE pauses it, END tells it the engine has sent
        // everything for that task; ERROR does nothing.
        if (ttsEvent == TtsEvent.TTS_EVENT_START) {
          if (mAudioPlayer != null) {
            mAudioPlayer.play();
          }
          Log.i(TAG, "start play");
        } else if (ttsEvent == TtsEvent.TTS_EVENT_END) {
          Log.i(TAG, "play end");
          if (mAudioPlayer != null) {
            mAudioPlayer.setFinishSend(true, taskId);
          }
        } else if (ttsEvent == TtsEvent.TTS_EVENT_PAUSE) {
          if (mAudioPlayer != null) {
            mAudioPlayer.pause();
          }
          Log.i(TAG, "play pause");
        } else if (ttsEvent == TtsEvent.TTS_EVENT_RESUME) {
          if (mAudioPlayer != null) {
            mAudioPlayer.play();
          }
        } else if (ttsEvent == TtsEvent.TTS_EVENT_ERROR) {

        }
      }

      @Override
      public void onTtsDataCallback(String info, int info_len, byte[] data) {
        Log.i(TAG, "info:" + info);
        if (data.length > 0) {
          // The current player is read once; data that arrives after MSG_DESTORY has cleared the
          // player is dropped.
          AudioPlayer player = mAudioPlayer;
          if (player != null) {
            player.setAudioData(data);
            Log.i(TAG, "write:" + data.length);
          }
        }
      }

      @Override
      public void onTtsVolCallback(int i) {
        Log.i(TAG, "tts vol " + i);
      }
    }, ticket, Constants.LogLevel.LOG_LEVEL_VERBOSE, true);
    if (init_error != 0) {
      Log.i(TAG, "create failed");
    }
    // Sample rate and volume are set even when engine initialization returned an error.
    NativeNui.GetInstance().setparamTts("sample_rate", "16000");

    // Applies the current role and speed indices to the engine.
    changeRole();

    NativeNui.GetInstance().setparamTts("volume", "2.0");
    return init_error;
  }

  public void sendMsgChangeRole() {
    if (mHandler != null) {
      mHandler.sendEmptyMessage(MSG_CHANGE_ROLE);
    }
  }

  private void changeRole() {
    NativeNui.GetInstance().setparamTts("font_name", getVoiceRole());
    NativeNui.GetInstance().setparamTts("speed_level", getVoiceSpeed() + "");
  }


  /**
   * Adds the model path as workspace to the auth ticket; on a JSON error the empty result makes
   * the next initialize generate a ticket again.
   */
  private String genTicket(String modelPath) {
    String ticket = "";
    try {
      JSONObject object = Auth.getAliYunTicket();
      object.put("workspace", modelPath);
      ticket = object.toString();
    } catch (JSONException e) {
      e.printStackTrace();
    }

    Log.i(TAG, "UserContext generated, empty = " + TextUtils.isEmpty(ticket));

    return ticket;
  }


  /**
   * 文本转语音主方法
   */
  public void textToVoice(String ttsText, long delay, TextToVoiceCallback callback) {
    // Stops the old player, drops any queued synthesis and queues the engine cancel ahead of the
    // new request.
    cancelPlay();
    // The new player replaces mAudioPlayer before synthesis is queued, so engine callbacks for the
    // new task reach it.
    initAudioTrack(callback, ttsText);

    Log.d(TAG, "textToVoice() called with: ttsText = [" + ttsText + "], delay = [" + delay + "]");
    if (mHandler != null) {
      // Only the most recent text stays queued for synthesis.
      if (mHandler.hasMessages(MSG_TEXT_TO_VOICE)) {
        mHandler.removeMessages(MSG_TEXT_TO_VOICE);
      }
      Message msg = new Message();
      msg.what = MSG_TEXT_TO_VOICE;
      msg.obj = ttsText;
      mHandler.sendMessage(msg);
    }
  }

  public void textToVoice(String ttsText, TextToVoiceCallback callback) {
    textToVoice(ttsText, 0, callback);
  }

  public void textToVoice(String ttsText) {
    textToVoice(ttsText, null);
  }

  /**
   * The current player is stopped unless it already is, and the engine cancel is queued.
   */
  public void cancelPlay() {
    if (mAudioPlayer != null && mAudioPlayer.getPlayState() != AudioPlayer.PlayState.stop) {
      Log.d(TAG, "mAudioTrack stop called");
      mAudioPlayer.stop();
    }

    if (mHandler != null) {
      if (mHandler.hasMessages(MSG_TEXT_TO_VOICE)) {
        mHandler.removeMessages(MSG_TEXT_TO_VOICE);
      }
      mHandler.sendEmptyMessage(MSG_PLAY_CANCEL);
    }
  }

  /**
   * Replaces the current player without stopping the previous one; textToVoice calls cancelPlay
   * first for that.
   */
  public void initAudioTrack(TextToVoiceCallback callback, String text) {
    mAudioPlayer = new AudioPlayer(callback, text);
  }
}
