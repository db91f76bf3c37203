/*
 * Exercises the recording and recognition layer under Robolectric. Each test opens a bare activity
 * with a TextureView preview, starts DrararaRecord's camera preview and attaches AIUtils to it
 * with a Heard callback that collects every recognizer result. Tests feed synthetic NV21 frames
 * through show and PCM sound through speak, then poll with await, which both advances the main
 * looper and sleeps so that work on other threads can report. closeCaptureScreen stops and
 * releases the recorder and the recognizers before the activity is destroyed, and one test calls
 * it and then openCaptureScreen to start over with new objects.
 */
package com.drarara.reocrd;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.TextureView;

import com.aliyun.idrs.IDRSSDK.IdrsSdk;
import com.drarara.ai.AIRecordCallback;
import com.drarara.kit.common.tool.util.CommonManager;
import com.drarara.kit.vcs.type.TrtcRemoteType;
import com.drarara.reocrd.tencent.TencentCallRecord;
import com.tencent.trtc.TRTCCloud;
import com.tencent.trtc.TRTCCloudDef;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSensor;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The recording and AI layer as the capture screen joins it: DrararaRecord's preview feeds AIUtils,
 * whose recognizers report through AIRecordCallback.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AIRecordTest {

    private ActivityController<Activity> controller;
    private Activity activity;
    private DrararaRecord record;
    private AIUtils aiUtils;
    /**
     * JUnit creates a new test instance for each test, so every test starts with an empty Heard.
     */
    private final Heard heard = new Heard();

    @Before
    public void openCaptureScreen() {
        controller = Robolectric.buildActivity(Activity.class).create().start();
        activity = controller.get();
        // the kit's start-up, before any capture screen
        CommonManager.getInstance().init(activity.getApplicationContext(), true);
        TextureView preview = new TextureView(activity);
        activity.setContentView(preview);
        record = new DrararaRecord(activity);
        record.setDisplayPreview(preview);
        record.setPreviewFps(15f);
        record.setPreviewResolution(3);
        // Frames are WIDTH x HEIGHT (240 x 160), and the target is passed here with HEIGHT first.
        record.setTargetResolution(Frames.HEIGHT, Frames.WIDTH);
        record.startCameraPreview();
        controller.resume().visible();
        // Drains the work that the preview and resume posted, so AIUtils is attached to a running
        // preview.
        shadowOf(getMainLooper()).idle();
        // AIUtils comes from getInstance and outlives a single test, so every teardown calls
        // onDestory to release what this setup started.
        aiUtils = AIUtils.getInstance();
        aiUtils.initFaceManager(activity.getApplicationContext());
        aiUtils.initAIRecord(activity, record, heard);
    }

    @After
    public void closeCaptureScreen() {
        // The recorder is stopped and released before the recognizers and the activity, so nothing
        // is still recording when they go away.
        record.stopCameraPreview();
        record.stopScreenRecord();
        record.stopCameraRecord();
        record.release();
        aiUtils.onDestory();
        controller.pause().stop().destroy();
    }

    @Test
    public void screenRecordingLeavesAVideoFile() throws Exception {
        File video = new File(activity.getCacheDir(), "screen.mp4");
        assertTrue(record.startScreenRecord(video.getPath()));
        // sound before the first picture, as a microphone gives
        speak("");
        // One second of looper time lets frames and sound be encoded before recording stops.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        record.stopScreenRecord();
        shadowOf(getMainLooper()).idle();
        // A non-empty file shows that the recorder wrote data before it stopped.
        assertTrue(video.length() > 0);
    }

    @Test
    public void qrCodeInTheCameraPictureIsRead() throws Exception {
        aiUtils.startQRScan();
        byte[] picture = Frames.qr("POLICY-2024-001");
        // The same picture is delivered again on every poll, so a frame that arrives while the
        // scanner is still starting is followed by another.
        await(() -> {
            show(picture);
            return !heard.qr.isEmpty();
        });
        assertEquals("POLICY-2024-001", heard.qr.get(0));
    }

    @Test
    public void faceCountFollowsTheCameraPictures() {
        aiUtils.startFaceRecognize(false);
        show(Frames.face(96, 56));
        await(() -> heard.faces.size() == 1);
        show(Frames.grey());
        await(() -> heard.faces.size() == 2);
        // Each frame gives exactly one report: the square counts as one face, and the grey frame
        // reports 0 rather than nothing.
        assertEquals("[1 local, 0 local]", heard.faces.toString());
    }

    @Test
    public void picturesAfterTheRecognizersAreReleasedAreDropped() {
        aiUtils.startFaceRecognize(false);
        // The recognizers are released before any picture arrives, so the frame below must produce
        // no report.
        aiUtils.onDestory();
        show(Frames.face(96, 56));
        shadowOf(getMainLooper()).idle();
        assertTrue(heard.faces.isEmpty());
    }

    @Test
    public void theOrientationSensorIsLetGoWhenTheRecognizersAreReleased() {
        SensorManager sensors = (SensorManager) activity.getApplicationContext().getSystemService(Context.SENSOR_SERVICE);
        // Robolectric has no accelerometer until one is added, so without this no listener could
        // be registered.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        // the capture screens of two recordings in this process
        aiUtils.initAIRecord(activity, record, heard);
        aiUtils.initAIRecord(activity, record, heard);
        // Two inits in a row leave only one listener registered, not two.
        assertEquals(1, shadowOf(sensors).getListeners().size());
        aiUtils.onDestory();
        assertTrue(shadowOf(sensors).getListeners().isEmpty());
    }

    @Test
    public void spokenKeywordIsHeardAndOtherWordsAreNot() throws Exception {
        record.startCameraCapture("", false);
        aiUtils.startVoiceRecognize(activity, "确认");
        // Speaking before the recognizer reports ready would fall outside its listening window.
        await(() -> heard.voiceReady > 0);
        speak("取消");
        await(() -> !heard.voiceOther.isEmpty());
        // a word other than the keyword starts listening again
        await(() -> heard.voiceReady > heard.voiceReadyAtOther);
        speak("确认");
        await(() -> !heard.voice.isEmpty());
        assertEquals("[取消]", heard.voiceOther.toString());
        assertEquals("[确认]", heard.voice.toString());
    }

    @Test
    public void idrsAppCheckIsRefusedAndHandDetectionStaysOff() throws Exception {
        // The backend must be up before the SDK's app check calls it.
        server.BackendServer.start();
        CountDownLatch answered = new CountDownLatch(1);
        List<String> result = new ArrayList<>();
        IdrsSdk.getInstance().init("YOUR_IDRS_APP_ID", "YOUR_ACCESS_KEY_ID", "YOUR_ACCESS_KEY_SECRET", activity,
                answer -> {
                    result.add(answer);
                    answered.countDown();
                });
        // The answer comes through a callback, so the latch waits up to 10 seconds for it.
        assertTrue(answered.await(10, TimeUnit.SECONDS));
        // The check answers with a 404, so the SDK counts as not initialised.
        assertEquals("[http code = 404]", result.toString());
        aiUtils.startHandDetection();
        // Five frames give the detector several chances, so an empty list means that detection
        // stayed off and not that a frame was missed.
        for (int i = 0; i < 5; i++) {
            show(Frames.face(96, 56));
        }
        shadowOf(getMainLooper()).idle();
        assertTrue(heard.hands.isEmpty());
    }

    @Test
    public void remoteUsersPicturesReachTheRecognizers() {
        // the capture screen of the next recording in this process
        closeCaptureScreen();
        // Rebuilds the recorder and the recognizers from scratch before the call is set up.
        openCaptureScreen();
        TRTCCloudDef.TRTCParams params = new TRTCCloudDef.TRTCParams(1400000001, "1234_agent", "sig", 1234, "", "");
        // The call shares the recorder's GL contexts, filters and audio capture, and AIUtils's
        // remote video callback is how the remote frames reach the recognizers.
        TencentCallRecord call = new TencentCallRecord(activity.getApplicationContext(), 1080, 1920,
                record.getCameraGLRender().getEGLContext(), record.getCameraImgTexFilterMgt(),
                record.getScreenGLRender().getEGLContext(), record.getmScreenImgTexScaleFilter(),
                record.getmAudioCapture(), new TextureView(activity), new TextureView(activity), params,
                aiUtils.getRemoteUserVideoCallback());
        List<TrtcRemoteType> joined = new CopyOnWriteArrayList<>();
        AtomicInteger recordStarts = new AtomicInteger();
        call.setOnRemoteInfoListener(new TencentCallRecord.OnRemoteInfoListener() {
            @Override
            public void onRemoteUserIn(TrtcRemoteType remoteTRTCType) {
                joined.add(remoteTRTCType);
            }

            @Override
            public void onRemoteUserOut(TrtcRemoteType remoteTRTCType) {
            }

            @Override
            public void onRemoteCallError(int errorCode, String errorInfo) {
            }

            @Override
            public void onRemoteRecordStart() {
                recordStarts.incrementAndGet();
            }
        });
        record.startCameraCapture("", false);
        call.startPublish();
        TRTCCloud room = TRTCCloud.sharedInstance(activity);
        room.remoteUserEnterRoom("1234_insured");
        // Remote video is sent as I420, while local frames stay NV21.
        byte[] remoteFace = Frames.toI420(Frames.face(96, 56));
        // face count alternates between the local and the remote picture
        aiUtils.startFaceRecognize(true);
        // Each poll delivers a grey local frame and a remote face, and it stops once a count of
        // one is reported for the remote side.
        await(() -> {
            show(Frames.grey());
            room.remoteUserSendVideo("1234_insured", remoteFace, Frames.WIDTH, Frames.HEIGHT);
            return heard.faces.contains("1 remote");
        });
        assertEquals("[" + TrtcRemoteType.INSURED + "]", joined.toString());
        // the insured alone had video: a call published again starts a new remote recording
        call.stopPublish();
        call.startPublish();
        // One start comes from the first publish and one from publishing again.
        assertEquals(2, recordStarts.get());
        call.stopPublish();
        call.release();
    }

    /**
     * Hands the frame to the camera capture as a 240 x 160 preview frame, the way a camera
     * delivers it.
     */
    private void show(byte[] nv21) {
        record.getmCameraCapture().deliverPreviewFrame(nv21, Frames.WIDTH, Frames.HEIGHT);
    }

    /**
     * Sound at the microphone, once the recognizer listens (its 1.5 s window opens just after it
     * reports ready): 100 ms of silence, the text as tones, 300 ms of silence.
     */
    private void speak(String text) throws InterruptedException {
        // This is wall-clock time, and the main looper is not advanced during it.
        Thread.sleep(300);
        byte[] pcm = Frames.spoken(text);
        record.getmAudioCapture().deliverPcm(pcm, 0, pcm.length);
    }

    /**
     * Gives up after 10 seconds of wall-clock time. Each round advances the looper by 20 ms and
     * sleeps 20 ms, so work on the main thread and work on other threads both move forward, and a
     * condition that is already true returns at once.
     */
    private static void await(BooleanSupplier done) {
        long deadline = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                fail("timed out");
            }
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * The lists are copy-on-write and the counters volatile because the callbacks can arrive on
     * threads other than the test's.
     */
    private static final class Heard implements AIRecordCallback {
        final List<String> qr = new CopyOnWriteArrayList<>();
        final List<String> faces = new CopyOnWriteArrayList<>();
        final List<String> voice = new CopyOnWriteArrayList<>();
        final List<String> voiceOther = new CopyOnWriteArrayList<>();
        final List<ArrayList<String>> hands = new CopyOnWriteArrayList<>();
        volatile int voiceReady;
        volatile int voiceReadyAtOther;

        @Override
        public void onRecongnizeStart() {
        }

        @Override
        public void onRecongnizeFinish() {
        }

        @Override
        public void onVoiceRecognizedInited() {
            voiceReady++;
        }

        @Override
        public void onVoiceRecognized(String content) {
            voice.add(content);
        }

        @Override
        public void onVoiceRecognizedNotEquel(String content) {
            // Stores the ready count of the moment the other word was heard, which the voice test
            // compares against.
            voiceReadyAtOther = voiceReady;
            voiceOther.add(content);
        }

        @Override
        public void onIdCardRecognized(String content) {
        }

        @Override
        public void onQRRecognized(String content) {
            qr.add(content);
        }

        @Override
        public void getLesenceFail(int error) {
        }

        @Override
        public void initEngineFail(int error) {
        }

        @Override
        public void onFaceRecognized(String base64, int count, boolean remoting) {
            // Stored as the count followed by local or remote, the form the tests compare against.
            faces.add(count + (remoting ? " remote" : " local"));
        }

        @Override
        public void onOCRRecognized(String path) {
        }

        @Override
        public void onIDcardOCRRecognized(String path, String base64) {
        }

        @Override
        public void onHandDetection(ArrayList<String> labels, int x, int y, int width, int height) {
            hands.add(labels);
        }
    }
}
