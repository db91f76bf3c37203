package com.drarara.kit.vcs.modular.main.view.activity;

import static com.drarara.kit.vcs.VcsTestSupport.VCS_URL;
import static java.nio.charset.StandardCharsets.UTF_8;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.drarara.kit.vcs.R;
import com.drarara.kit.vcs.VcsTestSupport;
import com.drarara.kit.vcs.bean.TransactionTipsBean;
import com.drarara.kit.vcs.bean.UserBean;
import com.drarara.kit.vcs.manager.VCSKitManager;
import com.drarara.kit.vcs.modular.main.presenter.CollectionPresenter;
import com.drarara.reocrd.DrararaRecord;
import com.drarara.reocrd.Frames;
import com.yanzhenjie.nohttp.RequestMethod;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.function.Consumer;

/**
 * Opens the recording screen as the recording page does: agent01 logged in, the config and the
 * order's script fetched (the script may be changed before the screen opens, as the server could
 * send it), then the local launch (VideoCaptureActivity.startActivity) or the remote one
 * (rtc/getSecretKeyByApp, then CollectionPresenter.startJoinRoomInternal), on a phone with 4 GB
 * free and a charged battery.
 */
final class CaptureScreen {
    static UserBean user;
    /** The order's tips/_get content: the script and the card image keys. */
    static JSONObject tips;
    static List<TransactionTipsBean> script;
    /** The remote room of the last remote launch (rtc/getSecretKeyByApp's content). */
    static JSONObject rtcRoom;
    private static ActivityController<VideoCaptureActivity> controller;

    private CaptureScreen() {
    }

    /** Logs in, fetches the config and the script of the order (with originTransactionId for a rectification). */
    static void load(String insuranceNo, String originTransactionId, Consumer<List<TransactionTipsBean>> change) throws Exception {
        user = VcsTestSupport.signIn();
        VcsTestSupport.fetchConfig(user.getVcsToken());
        JSONArray meta = JSONArray.parseArray("[{\"key\":\"insuranceNo\",\"value\":\"" + insuranceNo + "\"},{\"key\":\"insuranceType\",\"value\":\"TB\"},"
                + "{\"key\":\"showPdf\",\"value\":\"1\"},{\"key\":\"originTransactionId\",\"value\":\"" + originTransactionId + "\"}]");
        tips = VcsTestSupport.send(RequestMethod.POST, VCS_URL + "vcs/api/tips/_get", token(), meta.toJSONString()).get().get().getJSONObject("content");
        script = JSONObject.parseArray(tips.getString("content"), TransactionTipsBean.class);
        if (change != null) {
            change.accept(script);
        }
        VCSKitManager.getInstance().setTipsBeanList(script);
        VCSKitManager.getInstance().setRecordType("-1");
        VCSKitManager.getInstance().setRecordScene("");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1_000_000, 1_000_000, 1_000_000);
        battery(80);
    }

    static void battery(int percent) {
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, percent).putExtra(BatteryManager.EXTRA_SCALE, 100));
    }

    /** Puts a file into the storage server under "bucket/id", as the core system does with customers' pictures. */
    static void storeObject(String key, byte[] file) throws Exception {
        HttpURLConnection upload = (HttpURLConnection) new URL(VCS_URL + "object/upload/" + key).openConnection();
        upload.setDoOutput(true);
        upload.setRequestProperty("x-ycore-cms-token", VCSKitManager.getInstance().getConfigBean().getCmsToken());
        upload.setRequestProperty("Content-Type", "multipart/form-data; boundary=part");
        try (OutputStream out = upload.getOutputStream()) {
            out.write("--part\r\nContent-Disposition: form-data; name=\"file\"; filename=\"f\"\r\n\r\n".getBytes(UTF_8));
            out.write(file);
            out.write("\r\n--part--\r\n".getBytes(UTF_8));
        }
        if (upload.getResponseCode() != 200) {
            throw new AssertionError(upload.getResponseCode());
        }
    }

    static HashMap<String, String> token() {
        return new HashMap<>(Collections.singletonMap("x-ycore-auth-user-token", user.getVcsToken()));
    }

    /** The local launch of P2024000001 (reject: the order was sent back). */
    static VideoCaptureActivity openLocal(boolean reject) {
        Activity recordingPage = Robolectric.setupActivity(Activity.class);
        VideoCaptureActivity.startActivity(recordingPage, reject, "P2024000001", "北京", "张三", "110101197001011111",
                tips.getString("policyFront"), tips.getString("policyReverse"), "李四", "110101199501012222",
                tips.getString("insuredFront"), tips.getString("insuredReverse"), "0");
        VideoCaptureActivity screen = open(shadowOf(recordingPage).getNextStartedActivity());
        press(com.belsatra.repository.R.id.btnNegative); // OK on the prompt about battery and storage
        return screen;
    }

    /** The remote launch of P2024000001: a room is opened on the server and the agent joins it. */
    static VideoCaptureActivity openRemote() {
        JSONObject body = new JSONObject();
        body.put("insuranceNo", "P2024000001");
        body.put("agentLocation", "北京");
        rtcRoom = VcsTestSupport.send(RequestMethod.POST, VCS_URL + "vcs/api/rtc/getSecretKeyByApp", token(), body.toJSONString())
                .get().get().getJSONObject("content");
        Activity recordingPage = Robolectric.setupActivity(Activity.class);
        new CollectionPresenter(recordingPage).startJoinRoomInternal(rtcRoom.getString("roomId"), rtcRoom.getString("agentUserId"),
                rtcRoom.getString("appId"), rtcRoom.getString("secretKey"), "t-remote", "北京", false, true, false, false, false,
                "张三", "110101197001011111", tips.getString("policyFront"), tips.getString("policyReverse"),
                "李四", "110101199501012222", tips.getString("insuredFront"), tips.getString("insuredReverse"), "0");
        return open(shadowOf(recordingPage).getNextStartedActivity());
    }

    private static VideoCaptureActivity open(Intent intent) {
        controller = Robolectric.buildActivity(VideoCaptureActivity.class, intent).setup();
        idle(1);
        return controller.get();
    }

    /** Closes the screen (its speech, recorder and recognizers end with it), for the next test. */
    static void close() {
        if (controller != null) {
            controller.pause().stop().destroy();
            controller = null;
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Taps the record button and the script row (0-based), as the agent does to begin a tip. */
    static void recordAndPick(VideoCaptureActivity screen, int row) {
        screen.findViewById(R.id.btnRecord).performClick();
        idle(1);
        pick(screen, row);
    }

    static void pick(VideoCaptureActivity screen, int row) {
        RecyclerView rows = screen.findViewById(R.id.recyclerTopTip);
        rows.measure(1000, 1000);
        rows.layout(0, 0, 1000, 1000);
        rows.getChildAt(row).findViewById(R.id.textReStart).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** The title of the tip being read (the list rows have views of the same id). */
    static String title(Activity screen) {
        return ((TextView) screen.findViewById(R.id.linearTipDetail).findViewById(R.id.textTopTitle)).getText().toString();
    }

    static boolean shown(Activity screen, int id) {
        return screen.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** The dialog shown last, and its message. */
    static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    static String message(Dialog dialog) {
        return ((TextView) dialog.findViewById(com.belsatra.repository.R.id.tvMessage)).getText().toString();
    }

    /** Presses a button (btnNegative, btnNeutral or btnPositive) of the dialog shown last. */
    static void press(int button) {
        dialog().findViewById(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** A camera picture (NV21 of Frames.WIDTH x Frames.HEIGHT), then the screen's work on it. */
    static void show(VideoCaptureActivity screen, byte[] nv21) {
        recorder(screen).getmCameraCapture().deliverPreviewFrame(nv21, Frames.WIDTH, Frames.HEIGHT);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /**
     * Speaks the text at the microphone once the recognizer listens (its 1.5 s window opens just
     * after it reports ready).
     */
    static void speak(VideoCaptureActivity screen, String text) throws InterruptedException {
        Thread.sleep(300);
        byte[] pcm = Frames.spoken(text);
        recorder(screen).getmAudioCapture().deliverPcm(pcm, 0, pcm.length);
    }

    /** The screen's recorder, whose camera and microphone the test plays the device for. */
    static DrararaRecord recorder(VideoCaptureActivity screen) {
        try {
            Field field = VideoCaptureActivity.class.getDeclaredField("drararaRecord");
            field.setAccessible(true);
            return (DrararaRecord) field.get(screen);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
