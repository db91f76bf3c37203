/*
 * Builds and drives two video pipelines that share one microphone path, and records each of them
 * to a file. Camera frames pass through a scale filter and a filter manager into two texture
 * mixers: one feeds the on-screen preview and the other feeds the camera video encoder. Screen
 * frames pass through their own scale filter and mixer into a second video encoder. Microphone
 * audio passes through a filter manager, a resampler and a mixer into one audio encoder whose
 * output is wired to both the camera and the screen publisher managers. A file publisher's info
 * callbacks start the encoders, and a use count starts the microphone for the first source and
 * stops it after the last. Preview and output sizes come from a resolution index and the size of
 * the render surface, so preview and recording can wait until the surface reports its size.
 */
package com.drarara.reocrd;

import android.content.Context;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.TextureView;
import android.view.View;
import android.view.WindowManager;

import com.ksyun.media.streamer.capture.AudioCapture;
import com.ksyun.media.streamer.capture.CameraCapture;
import com.ksyun.media.streamer.capture.camera.CameraTouchHelper;
import com.ksyun.media.streamer.encoder.AVCodecAudioEncoder;
import com.ksyun.media.streamer.encoder.AudioEncodeFormat;
import com.ksyun.media.streamer.encoder.AudioEncoderMgt;
import com.ksyun.media.streamer.encoder.Encoder;
import com.ksyun.media.streamer.encoder.MediaCodecAudioEncoder;
import com.ksyun.media.streamer.encoder.VideoEncodeFormat;
import com.ksyun.media.streamer.encoder.VideoEncoderMgt;
import com.ksyun.media.streamer.filter.audio.AudioFilterMgt;
import com.ksyun.media.streamer.filter.audio.AudioMixer;
import com.ksyun.media.streamer.filter.audio.AudioResampleFilter;
import com.ksyun.media.streamer.filter.imgtex.ImgTexFilterMgt;
import com.ksyun.media.streamer.filter.imgtex.ImgTexMixer;
import com.ksyun.media.streamer.filter.imgtex.ImgTexPreview;
import com.ksyun.media.streamer.filter.imgtex.ImgTexScaleFilter;
import com.ksyun.media.streamer.framework.AudioBufFormat;
import com.ksyun.media.streamer.publisher.FilePublisher;
import com.ksyun.media.streamer.publisher.Publisher;
import com.ksyun.media.streamer.publisher.PublisherMgt;
import com.ksyun.media.streamer.util.gles.GLRender;
import com.drarara.kit.common.type.SwitchType;
import com.drarara.kit.vcs.utils.CameraHintView;
import com.drarara.reocrd.screen.ScreenCapture;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * 推流使用类
 */
//TODO 负责将各个功能模块结合起来,并向用户抛出各个主要方法,供用户调用
public class DrararaRecord {

    private static final String TAG = "DrararaRecord";
    /**
     * Holds the application context taken in the constructor, not the context the caller passed
     * in.
     */
    private Context mContext;
    /**
     * Handler on the main looper; release removes its pending callbacks and messages, then drops
     * the reference.
     */
    private Handler mMainHandler;

    //视频源管理模块
    private GLRender mCameraGLRender;                        //视频源OpenGL管理器
    private CameraCapture mCameraCapture;                    //视频源捕获(采集器)
    /**
     * Sink pin index used for the camera stream on both camera mixers; it stays 0.
     */
    private int mIdxCamera = 0;
    private ImgTexScaleFilter mCameraImgTexScaleFilter;        //视频源纹理大小压缩过滤器
    private ImgTexMixer mCameraImgTexMixer;                    //视频源纹理混合器
    private ImgTexMixer mCameraImgTexPreviewMixer;            //视频源预览纹理混合器
    private ImgTexPreview mCameraImgTexPreview;                //视频源预览图纹理数据处理器
    /**
     * Updated by onFacingChanged, switchCamera and startCameraPreview(int); isFrontCamera reads it
     * to choose mirroring.
     */
    private int mCameraFacing = 1;                            //视频源前后摄像头指定 0-后置 1-前置
    /**
     * Set when a preview is requested before any size is known while a display view is attached;
     * onSizeChanged clears it after starting the camera.
     */
    private boolean mDelayedStartCameraPreview = false;        //是否延迟启动预览


    private GLRender mScreenGLRender;                        //录屏OpenGL管理器
    private ScreenCapture mScreenCapture;                    //录屏捕获器
    private ImgTexScaleFilter mScreenImgTexScaleFilter;        //录屏纹理大小压缩过滤器
    private ImgTexMixer mScreenImgTexMixer;                    //录屏纹理混合器
    /**
     * Sink pin index of the screen stream on the screen mixer.
     */
    private int mIdxScreen = 0;
    /**
     * Set from the display's real size with the longer edge as width, so the off-screen canvas is
     * always landscape.
     */
    private int mOffScreenWidth;                            //离屏渲染画布宽度
    private int mOffScreenHeight;                            //离屏渲染画布高度
    /**
     * Reported to the screen error listener when screen capture reports error -1.
     */
    public static final int KSY_STREAMER_SCREEN_RECORD_UNSUPPORTED = -2007;
    /**
     * Reported to the screen error listener when screen capture reports error -2.
     */
    public static final int KSY_STREAMER_SCREEN_RECORD_PERMISSION_DENIED = -2008;

    //音频源管理模块
    private AudioCapture mAudioCapture;                        //音频源采集器
    private AudioFilterMgt mAudioFilterMgt;                    //音频源过滤器管理器
    private AudioMixer mAudioMixer;                            //音频混合器
    private AudioResampleFilter mAudioResampleFilter;        //音频转换过滤器(用于重采样)
    /**
     * Number of sources using the microphone, created lazily. Capture starts on the move from 0 to
     * 1 and stops on the move from 1 to 0.
     */
    private AtomicInteger mAudioUsingCount;                    //音频源的使用计数
    private int mIdxAudioMic = 0;

    //编码管理模块
    private VideoEncoderMgt mCameraVideoEncoderMgt;            //视频源编码器
    private VideoEncoderMgt mScreenVideoEncoderMgt;            //录屏编码器
    private AudioEncoderMgt mAudioEncoderMgt;                //音频源编码器

    //推送管理模块
    private PublisherMgt mCameraRecordPublisherMgt;            //视频源推送管理器
    private PublisherMgt mScreenRecordPublisherMgt;            //录屏推送管理器
    private FilePublisher mCameraRecordFilePublisher;        //视频源文件化推送器
    private FilePublisher mScreenRecordFilePublisher;        //录屏文件化推送器
    /**
     * Guard that makes startCameraCapture() and stopCameraCapture() act only once per start/stop
     * pair.
     */
    private boolean mIsCameraAndAudioRecordStarted = false;    //标识是否开始了Camera Capture
    private boolean mIsScreenAndAudioRecordStarted;            //标识是否开始了Screen Capture
    /**
     * True from a successful camera record start until the camera file publisher reports info 4.
     * The screen side reads it to decide whether to leave the shared audio running.
     */
    private boolean mIsCameraRecordFileRecording = false;    //标识Camera是否正在录制文件
    private boolean mIsScreenRecordFileRecording;            //标识Screen是否正在录制文件

    /**
     * Zero means calResolution derives the value. Derived preview sizes are rounded up to a
     * multiple of 8.
     */
    private int mPreviewWidth = 0;                            //预览画面宽度
    private int mPreviewHeight = 0;                            //预览画面高度
    private int mRotateDegrees = 0;                            //预览,推流画面旋转角度 取值为0,90,180,270
    /**
     * Holds an index, not a pixel count. setPreviewResolution(int) accepts 0 to 3, and
     * getShortEdgeLength maps the index to a short edge: 0 gives 360.
     */
    private int mPreviewResolution = 0;                        //预览分辨率分配,并设置宽高比 取值360,480,540,720,720+1080
    /**
     * Must be above 0; setPreviewParams replaces 0 with 15.
     */
    private float mPreviewFps = 15.0f;                        //自定义预览帧率
    /**
     * Size of the preview surface from its first onSizeChanged, or the 720x1280 default when no
     * display view is attached. Zero means unknown.
     */
    private int mScreenRenderWidth = 0;                     //应用的渲染宽
    private int mScreenRenderHeight = 0;                     //应用的渲染高

    private String mCameraRecordUri;                             //Camera视频录制保存URL
    private String mScreenRecordUri;                             //Screen视频录制保存URL

    /**
     * Set when a recording is requested before any size is known; onSizeChanged starts the
     * recording with the stored URI and then clears the flag.
     */
    private boolean mDelayedStartRecording = false;            //是否应用的渲染后再开始视频录制

    private int mVideoCodecId = 1;                            //视频编码格式
    private int mInitVideoBitrate = 1600000;                //初始视频编码码率，默认是1.6 Mbps
    /**
     * Zero means unset: setPreviewFps copies the preview rate in, and the recording setup falls
     * back to 15, which it writes back here.
     */
    private float mTargetFps = 0;                            //目标帧率，不要求时设为0(会根据预览帧率设定初值)
    private float mIFrameInterval = 3;                        //视频编码I帧间隔
    private int mEncodeScene = 1;                            //视频编码软编场景
    private int mEncodeProfile = 3;                            //视频编码软编Profile
    private int mAudioProfile = 4;                            //音频编码质量

    private int mAudioBitrate = 48000;                        //音频码率设置为48000
    private int mAudioSampleRate = 48000;                    //音频采样率设置为48000
    private int mAudioChannels = 1;                            //音频通道数

    /**
     * Index mapped by getShortEdgeLength. The default 3 has no case of its own and falls to the
     * default branch, which returns 720.
     */
    private int mTargetResolution = 3;                        //推送画面分辨率分配,并设置宽高比 取值360,480,540,720,1080
    private int mTargetWidth = 0;                            //推送画面宽度
    private int mTargetHeight = 0;                            //推送画面高度

    /**
     * When true and not audio-only, onPause makes the camera encoder repeat its last frame and
     * onResume stops that.
     */
    private boolean mEnableRepeatLastFrame = true;             //暂停时开启重复上一画面功能

    /**
     * Receives info code 1000 on camera start, 1002 on a facing change, and codes 1 and 2 from the
     * camera file publisher. The publisher's info 4 clears this field.
     */
    private OnInfoListener mOnCameraCaptureInfoListener;               //用于反馈CameraCapture相关信息和需要的反馈
    private OnInfoListener mOnScreenCaptureInfoListener;               //用于反馈ScreenCapture相关信息和需要的反馈
    /**
     * Receives camera capture errors, camera file publisher errors, and encoder errors from all
     * three encoders, the screen encoder included.
     */
    private OnErrorListener mOnCameraCaptureErrorListener;              //用于反馈CameraCapture相关错误和需要的反馈
    private OnErrorListener mOnScreenCaptureErrorListener;              //用于反馈ScreenCapture相关错误和需要的反馈
    /**
     * When true, a camera recording does not wait for a size, and onPause/onResume leave the
     * encoder's repeat-frame mode untouched.
     */
    private boolean mIsAudioOnly = false;                     //是否只推音频

    /**
     * 构造函数
     *
     * @param context
     */
    public DrararaRecord(Context context) {
        // A null context fails here, before getApplicationContext would throw a less clear
        // exception.
        if (context == null) {
            throw new IllegalArgumentException("Context cannot be null!");
        }
        mContext = context.getApplicationContext();
        mMainHandler = new Handler(Looper.getMainLooper());
        // Builds every module and connects the pins. initEncoder connects mixers created by the
        // capture setup, and the publishers connect the encoder outputs, so this order cannot
        // change.
        initModules();
    }

    /**
     * 初始化模块
     */
    //TODO 在构造函数基础上实现模块连接
    private void initModules() {
        // Camera Capture
        //初始化必须使用的处理流
        initCameraCaptureSrc();
        //初始化相机视频采集数据监听器
        initCameraCaptureListener();

        // Screen Capture
        initScreenCaptureSrc();
        //初始化屏幕采集监听器
        initScreenCaptureListener();
        //初始化离屏渲染
        initScreenOffscreenPreview();

        // Audio Source
        initAudioSrc();

        // Encoder Mgt
        initEncoder();

        // Camera Publisher Mgt
        initCameraPublisher();

        //Screen Publisher Mgt
        initScreenPublisher();
    }

    /**
     * 初始化视频源-实时处理,相机纹理混合器
     */
    private void initCameraCaptureSrc() {
        // Each source has its own GLRender; the camera scale filter, both camera mixers and the
        // camera encoder all run on this one.
        mCameraGLRender = new GLRender();
        mCameraCapture = new CameraCapture(mContext, mCameraGLRender);
        mCameraImgTexScaleFilter = new ImgTexScaleFilter(mCameraGLRender);

        // The filter manager sits between the scale filter and both mixers, so filters added
        // through getCameraImgTexFilterMgt appear in both the preview and the recorded video.
        mCameraImgTexFilterMgt = new ImgTexFilterMgt(mContext);

        mCameraImgTexMixer = new ImgTexMixer(mCameraGLRender);
        // Scaling mode 0 is set on sink index 0 of the recording mixer.
        mCameraImgTexMixer.setScalingMode(mIdxCamera, 0);
        // Mirroring follows the current facing; the default facing is 1 (front), so output starts
        // mirrored.
        mCameraImgTexMixer.setMirror(mIdxCamera, isFrontCamera());

        mCameraImgTexPreviewMixer = new ImgTexMixer(mCameraGLRender);
        mCameraImgTexPreviewMixer.setScalingMode(mIdxCamera, 0);
        // Uses the literal index 0, which is the same pin as mIdxCamera.
        mCameraImgTexPreviewMixer.setMirror(0, isFrontCamera());

        // Connects camera capture to the scale filter, the scale filter to the filter manager, and
        // the manager's output to both mixers. One source pin fans out to two sinks.
        mCameraCapture.mImgTexSrcPin.connect(mCameraImgTexScaleFilter.getSinkPin());
        mCameraImgTexScaleFilter.getSrcPin().connect(mCameraImgTexFilterMgt.getSinkPin());
        mCameraImgTexFilterMgt.getSrcPin().connect(mCameraImgTexMixer.getSinkPin(mIdxCamera));
        mCameraImgTexFilterMgt.getSrcPin().connect(mCameraImgTexPreviewMixer.getSinkPin(mIdxCamera));

        mCameraImgTexPreview = new ImgTexPreview();
        // Output of the preview mixer goes to ImgTexPreview, which draws onto the view given to
        // setDisplayPreview.
        mCameraImgTexPreviewMixer.getSrcPin().connect(mCameraImgTexPreview.getSinkPin());

    }

    /**
     * 初始化视频源-录屏处理,实时处理,录屏转换器,录屏纹理混合器
     */
    private void initScreenCaptureSrc() {
        // The screen pipeline gets its own GLRender, sized later by initScreenOffscreenPreview.
        mScreenGLRender = new GLRender();
        mScreenCapture = new ScreenCapture(mContext, mScreenGLRender);
        mScreenImgTexScaleFilter = new ImgTexScaleFilter(mScreenGLRender);

        mScreenImgTexMixer = new ImgTexMixer(mScreenGLRender);

        mScreenCapture.mImgTexSrcPin.connect(mScreenImgTexScaleFilter.getSinkPin());
        // The screen has no preview branch: scaled frames go only to the mixer that initEncoder
        // connects to the screen encoder.
        mScreenImgTexScaleFilter.getSrcPin().connect(mScreenImgTexMixer.getSinkPin(mIdxScreen));
    }

    /**
     * 初始化相机监听器
     */
    private void initCameraCaptureListener() {
        //添加应用层GLRender的渲染监听器
        mCameraGLRender.addListener(new GLRender.GLRenderListener() {
            @Override
            public void onReady() {
                // Passes the camera GLRender's EGL10 context to the preview once onReady fires;
                // before that there is no context to pass.
                mCameraImgTexPreview.setEGL10Context(mCameraGLRender.getEGL10Context());
            }

            @Override
            public void onSizeChanged(int width, int height) {
            }

            @Override
            public void onDrawFrame() {
            }

            @Override
            public void onReleased() {
            }
        });
        // Turns camera capture events into info and error codes for the caller's camera listeners.
        mCameraCapture.setOnCameraCaptureListener(new CameraCapture.OnCameraCaptureListener() {
            @Override
            public void onStarted() {
                Log.d("DrararaRecord", "CameraCapture ready");
                if (mOnCameraCaptureInfoListener != null) {
                    // Info code 1000 means camera capture has started.
                    mOnCameraCaptureInfoListener.onInfo(1000, 0, 0);
                }
            }

            @Override
            public void onError(int err) {
                Log.e("DrararaRecord", "CameraCapture error: " + err);
                // Errors -2007, -2006 and -2002 pass through unchanged; any other value is
                // reported as -2001, so -2003 becomes -2001.
                int errCode;
                switch (err) {
                    case -2007:
                        errCode = -2007;
                        break;
                    case -2006:
                        errCode = -2006;
                        break;
                    case -2002:
                        errCode = -2002;
                        break;
                    default:
                        errCode = -2001;
                        break;
                }
                if (mOnCameraCaptureErrorListener != null) {
                    mOnCameraCaptureErrorListener.onError(errCode, 0, 0);
                }
            }

            @Override
            public void onFacingChanged(int facing) {
                // Keeps the stored facing equal to the camera actually in use, so isFrontCamera
                // and a later startCameraPreview() match it.
                mCameraFacing = facing;

                if (mOnCameraCaptureInfoListener != null) {
                    // Info code 1002 carries the new facing in the second argument.
                    mOnCameraCaptureInfoListener.onInfo(1002, facing, 0);
                }
            }
        });
        //初始化
        mCameraGLRender.init(1, 1);
    }

    /**
     * 初始化屏幕监听器
     */
    private void initScreenCaptureListener() {
        // Every screen GLRender callback is empty; the screen pipeline needs no EGL hand-off
        // because it has no preview.
        mScreenGLRender.addListener(new GLRender.GLRenderListener() {
            @Override
            public void onReady() {

            }

            @Override
            public void onSizeChanged(int width, int height) {
            }

            @Override
            public void onDrawFrame() {

            }

            @Override
            public void onReleased() {

            }
        });

        // Turns screen capture events into info and error codes for the caller's screen listeners.
        mScreenCapture.setOnScreenCaptureListener(new ScreenCapture.OnScreenCaptureListener() {
            @Override
            public void onStarted() {
                Log.d(TAG, "Screen Record Started");
                if (mOnScreenCaptureInfoListener != null) {
                    // Info code 888 means screen capture has started.
                    mOnScreenCaptureInfoListener.onInfo(888, 0, 0);
                }
            }

            @Override
            public void onError(int err) {
                Log.d(TAG, " onError() called with: err = [" + err + "]");
                // Any nonzero error first stops the pipelines that are not recording to file. Then
                // -1 maps to -2007 and -2 maps to -2008; other values leave errCode at 0. For
                // example, err -3 reaches the listener as onError(0, 0, 0).
                int errCode = 0;
                if (err != 0) {
                    stopStream();
                }
                switch (err) {
                    case -1:
                        errCode = KSY_STREAMER_SCREEN_RECORD_UNSUPPORTED;
                        break;
                    case -2:
                        errCode = KSY_STREAMER_SCREEN_RECORD_PERMISSION_DENIED;
                        break;
                }
                if (mOnScreenCaptureErrorListener != null) {
                    mOnScreenCaptureErrorListener.onError(errCode, 0, 0);
                }
            }
        });
    }

    /**
     * 初始化录屏使用的离屏幕渲染
     * 通过windowsManager获取当前设备的宽度和高度，然后用mScreenGLRender初始化
     */
    private void initScreenOffscreenPreview() {
        // getRealSize returns the full display size, system decorations included.
        WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        Point outPoint = new Point();
        display.getRealSize(outPoint);
        int width = outPoint.x;
        int height = outPoint.y;
        // Swaps the edges so width is the longer one; a 1080x2340 display becomes 2340x1080.
        if (width < height) {
            width = outPoint.y;
            height = outPoint.x;
        }
        // The screen GLRender is initialised only for a positive size; otherwise it stays
        // uninitialised and only the log records it.
        if (width > 0 && height > 0) {
            Log.e(TAG, " offscreen resolution " + width + "x" + height);
            mOffScreenWidth = width;
            mOffScreenHeight = height;
            mScreenGLRender.init(width, height);
        } else {
            Log.e(TAG, " Invalid offscreen resolution " + width + "x" + height);
        }
    }

    /**
     * The four listener setters just store the reference; the callbacks above read it each time
     * they fire.
     */
    public void setOnCameraCaptureInfoListener(OnInfoListener listener) {
        mOnCameraCaptureInfoListener = listener;
    }

    public void setOnCameraCaptureErrorListener(OnErrorListener listener) {
        mOnCameraCaptureErrorListener = listener;
    }

    public void setOnScreenCaptureInfoListener(OnInfoListener listener) {
        mOnScreenCaptureInfoListener = listener;
    }

    public void setOnScreenCaptureErrorListener(OnErrorListener listener) {
        mOnScreenCaptureErrorListener = listener;
    }

    /**
     * 初始化音频源-实时处理,音频混合器,音频过滤器
     */
    //TODO 音频混合器和视频混合器直接十分相似,作用也大致相同
    private void initAudioSrc() {
        mAudioCapture = new AudioCapture(mContext);
        // Capture runs at a fixed mono 48000 Hz. The resampler converts to the channel count and
        // rate from the fields, set in setAudioParams.
        mAudioCapture.setAudioCaptureType(1);
        mAudioCapture.setChannels(1);
        mAudioCapture.setSampleRate(48000);

        mAudioFilterMgt = new AudioFilterMgt();

        mAudioMixer = new AudioMixer();

        mAudioResampleFilter = new AudioResampleFilter();

        // Connects microphone to filter manager, filter manager to resampler, and resampler to
        // mixer sink 0. getmAudioFilterMgt exposes the filter manager so the caller can insert
        // audio filters.
        mAudioCapture.getSrcPin().connect(mAudioFilterMgt.getSinkPin());
        mAudioFilterMgt.getSrcPin().connect(mAudioResampleFilter.getSinkPin());
        mAudioResampleFilter.getSrcPin().connect(mAudioMixer.getSinkPin(mIdxAudioMic));
    }

    /**
     * 初始化编码器
     */
    //TODO VideoMixer和VideoEncoder的连接?
    private void initEncoder() {
        // The camera encoder runs on the camera GLRender and takes frames from the recording mixer
        // only, not from the preview mixer.
        mCameraVideoEncoderMgt = new VideoEncoderMgt(mCameraGLRender);

        mCameraImgTexMixer.getSrcPin().connect(mCameraVideoEncoderMgt.getImgTexSinkPin());

        mAudioEncoderMgt = new AudioEncoderMgt();
        // One audio encoder serves both the camera and the screen recordings.
        mAudioMixer.getSrcPin().connect(mAudioEncoderMgt.getSinkPin());

        mScreenVideoEncoderMgt = new VideoEncoderMgt(mScreenGLRender);
        mScreenImgTexMixer.getSrcPin().connect(mScreenVideoEncoderMgt.getImgTexSinkPin());
        // A single listener serves the camera video, screen video and audio encoders.
        Encoder.EncoderListener encoderListener = new Encoder.EncoderListener() {
            @Override
            public void onError(Encoder encoder, int err) {
                // A nonzero encoder error first stops every pipeline that is not recording to
                // file.
                if (err != 0) {

                    stopStream();
                }
                boolean isVideoEncoder = true;
                // Encoders are told apart by class: the two audio encoder types count as audio,
                // and anything else as video.
                if (encoder instanceof MediaCodecAudioEncoder || encoder instanceof AVCodecAudioEncoder) {
                    isVideoEncoder = false;
                }
                int errCode;
                // For -1002, video reports -1004 and audio reports -1008. Any other error gives
                // -1003 or -1011, so audio error -1001 becomes -1011.
                switch (err) {
                    case -1002:
                        errCode = isVideoEncoder ? -1004 : -1008;
                        break;
                    default:
                        errCode = isVideoEncoder ? -1003 : -1011;
                        break;
                }
                // All encoder errors, screen ones included, go to the camera error listener.
                if (mOnCameraCaptureErrorListener != null) {
                    mOnCameraCaptureErrorListener.onError(errCode, 0, 0);
                }
            }
        };

        mCameraVideoEncoderMgt.setEncoderListener(encoderListener);

        mScreenVideoEncoderMgt.setEncoderListener(encoderListener);
        mAudioEncoderMgt.setEncoderListener(encoderListener);

    }

    /**
     * 停止流
     *
     * @return
     */
    private boolean stopStream() {
        // Stops each capture pipeline only when its file recording flag is false; pipelines still
        // writing a file keep running.
        if (!mIsCameraRecordFileRecording) {
            stopCameraCapture();
        }
        if (!mIsScreenRecordFileRecording) {
            stopScreenCapture();
        }
        // Always returns true; callers ignore the result.
        return true;
    }

    //TODO 发布器设置,音频,视频
    private void initCameraPublisher() {
        // The audio encoder's output is wired to both publisher managers. The file publisher
        // itself is added to its manager only when a recording starts.
        mCameraRecordPublisherMgt = new PublisherMgt();
        mAudioEncoderMgt.getSrcPin().connect(mCameraRecordPublisherMgt.getAudioSink());
        mCameraVideoEncoderMgt.getSrcPin().connect(mCameraRecordPublisherMgt.getVideoSink());

        mCameraRecordFilePublisher = new FilePublisher();
        // Requires a video frame to be written before anything else in the file.
        mCameraRecordFilePublisher.setForceVideoFrameFirst(true);
        mCameraRecordFilePublisher.setPubListener(new Publisher.PubListener() {
            @Override
            public void onInfo(int info, long extra) {
                Log.d("DrararaRecord", "file publisher info:" + info);
                switch (info) {
                    // Info 1 concerns audio. If the shared audio encoder is idle it is started; if
                    // it already runs, for example for a screen recording, its extra data goes to
                    // this publisher. Either way the caller gets info 1.
                    case 1:
                        if (!mAudioEncoderMgt.getEncoder().isEncoding()) {
                            mAudioEncoderMgt.getEncoder().start();
                        } else {
                            mCameraRecordFilePublisher.setAudioExtra(mAudioEncoderMgt.getEncoder().getExtra());
                        }
                        if (mOnCameraCaptureInfoListener != null) {
                            mOnCameraCaptureInfoListener.onInfo(1, 0, 0);
                        }
                        break;
                    // Info 2 concerns video. The camera encoder is started if idle; if it already
                    // runs, this publisher gets its extra data and a key frame is forced so the
                    // file gets one early.
                    case 2:
                        if (!mCameraVideoEncoderMgt.getEncoder().isEncoding()) {
                            mCameraVideoEncoderMgt.start();
                        } else {
                            mCameraRecordFilePublisher.setVideoExtra(mCameraVideoEncoderMgt.getEncoder().getExtra());
                            mCameraVideoEncoderMgt.getEncoder().forceKeyFrame();
                        }
                        break;
                    // Info 4 marks the end of the file. The publisher is removed and the recording
                    // flag cleared, then the caller gets info 2 before the camera info listener is
                    // set to null. Codes 1000 and 1002 are then dropped until a new listener is
                    // set.
                    case 4:
                        mCameraRecordPublisherMgt.removePublisher(mCameraRecordFilePublisher);
                        mIsCameraRecordFileRecording = false;
                        if (mOnCameraCaptureInfoListener != null) {
                            mOnCameraCaptureInfoListener.onInfo(2, 0, 0);
                        }
                        mOnCameraCaptureInfoListener = null;
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onError(int what, long msg) {
                Log.e("DrararaRecord", "camera FilePublisher err=" + what);
                // Any nonzero publisher error first stops the camera recording.
                if (what != 0) {
                    stopCameraRecord();
                }
                if (mOnCameraCaptureErrorListener != null) {
                    int errCode;
                    // Codes -4001 to -4004 pass through unchanged and anything else becomes -4000.
                    // The publisher's long message is cast to int and sent as the second argument.
                    switch (what) {
                        case -4004:
                            errCode = -4004;
                            break;
                        case -4003:
                            errCode = -4003;
                            break;
                        case -4002:
                            errCode = -4002;
                            break;
                        case -4001:
                            errCode = -4001;
                            break;
                        default:
                            errCode = -4000;
                            break;
                    }
                    mOnCameraCaptureErrorListener.onError(errCode, (int) msg, 0);
                }
            }
        });

    }

    /**
     * Works like the camera publisher, but with the screen encoder and the screen listeners. On
     * info 4 it keeps the screen info listener set.
     */
    private void initScreenPublisher() {
        mScreenRecordPublisherMgt = new PublisherMgt();
        mAudioEncoderMgt.getSrcPin().connect(mScreenRecordPublisherMgt.getAudioSink());
        mScreenVideoEncoderMgt.getSrcPin().connect(mScreenRecordPublisherMgt.getVideoSink());

        mScreenRecordFilePublisher = new FilePublisher();
        mScreenRecordFilePublisher.setForceVideoFrameFirst(true);
        mScreenRecordFilePublisher.setPubListener(new Publisher.PubListener() {
            @Override
            public void onInfo(int info, long extra) {
                Log.d("DrararaRecord", "file publisher info:" + info);
                switch (info) {
                    // Starts the shared audio encoder if idle; otherwise passes its existing extra
                    // data to the screen file publisher.
                    case 1:
                        if (!mAudioEncoderMgt.getEncoder().isEncoding()) {
                            mAudioEncoderMgt.getEncoder().start();
                        } else {
                            mScreenRecordFilePublisher.setAudioExtra(mAudioEncoderMgt.getEncoder().getExtra());
                        }
                        if (mOnScreenCaptureInfoListener != null) {
                            mOnScreenCaptureInfoListener.onInfo(1, 0, 0);
                        }
                        break;
                    // Starts the screen encoder, or if it is already running, passes its extra
                    // data and forces a key frame.
                    case 2:
                        if (!mScreenVideoEncoderMgt.getEncoder().isEncoding()) {
                            mScreenVideoEncoderMgt.start();
                        } else {
                            mScreenRecordFilePublisher.setVideoExtra(mScreenVideoEncoderMgt.getEncoder().getExtra());
                            mScreenVideoEncoderMgt.getEncoder().forceKeyFrame();
                        }
                        break;
                    // Takes the screen publisher out of its manager and clears the flag that the
                    // camera side reads when deciding whether to stop shared audio.
                    case 4:
                        mScreenRecordPublisherMgt.removePublisher(mScreenRecordFilePublisher);
                        mIsScreenRecordFileRecording = false;
                        if (mOnScreenCaptureInfoListener != null) {
                            mOnScreenCaptureInfoListener.onInfo(2, 0, 0);
                        }
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onError(int what, long msg) {
                Log.e("DrararaRecord", "screen FilePublisher err=" + what);
                // Any nonzero error stops the screen recording before it is reported through the
                // same -4001 to -4004 / -4000 mapping.
                if (what != 0) {
                    stopScreenRecord();
                }
                if (mOnScreenCaptureErrorListener != null) {
                    int errCode;
                    switch (what) {
                        case -4004:
                            errCode = -4004;
                            break;
                        case -4003:
                            errCode = -4003;
                            break;
                        case -4002:
                            errCode = -4002;
                            break;
                        case -4001:
                            errCode = -4001;
                            break;
                        default:
                            errCode = -4000;
                            break;
                    }
                    mOnScreenCaptureErrorListener.onError(errCode, (int) msg, 0);
                }
            }
        });
    }

    //TODO 开始相关调用

    /**
     * 开始视频源推送
     */
    private void startCameraCapture() {
        // 1.param set 参数配置是否可以提到构造函数里或者一个专门配置参数的类里面
        if (mIsCameraAndAudioRecordStarted) {
            // A second call while capture is running changes nothing.
            return;
        }
        // Set before the audio and encoder setup so a repeated call returns at the guard above.
        mIsCameraAndAudioRecordStarted = true;
        // 2.audio capture start     当前没有启动录屏的话,就启动音频采集
        if (!mIsScreenRecordFileRecording) {
            // Starts the microphone here only when no screen file recording is running.
            setAudioParams();
            startAudioCapture();
        }
        //3.set recording param    设置录制相关参数
        setRecordingParams();

        // Capture frames start flowing to the encoder mixer; the encoders start later, on the file
        // publisher's info callbacks.
        mCameraCapture.startRecord();
    }

    /**
     * Runs only while the camera pipeline is started, so repeated calls do nothing.
     */
    private void stopCameraCapture() {
        if (!mIsCameraAndAudioRecordStarted) {
            return;
        }
        mIsCameraAndAudioRecordStarted = false;
        // Flushes before stopping so buffered frames are emitted first.
        mCameraVideoEncoderMgt.getEncoder().flush();
        mCameraVideoEncoderMgt.stop();

        // Flushes the shared audio encoder, gives up one microphone use, then stops the audio
        // encoder.
        mAudioEncoderMgt.getEncoder().flush();
        stopAudioCapture();
        mAudioEncoderMgt.getEncoder().stop();
    }

    /**
     * 开始音频采集
     */
    private void startAudioCapture() {
        // Counts a use only when the capture's source pin is connected, which initAudioSrc
        // guarantees.
        if (mAudioCapture.getSrcPin().isConnected()) {
            if (mAudioUsingCount == null) {
                mAudioUsingCount = new AtomicInteger(0);
            }
            // getAndIncrement returns the old count, so only the move from 0 to 1 starts capture;
            // a second user just raises the count to 2.
            if (mAudioUsingCount.getAndIncrement() == 0) {
                mAudioCapture.start();
            }
        }
    }

    private void stopAudioCapture() {
        // Creates the counter here too, in case stop runs before any start.
        if (mAudioUsingCount == null) {
            mAudioUsingCount = new AtomicInteger(0);
        }
        // At 0 it returns at once, so the count never goes negative.
        if (mAudioUsingCount.get() == 0) {
            return;
        }
        // Only the move from 1 to 0 stops the microphone; going from 2 to 1 keeps it running for
        // the other source.
        if (mAudioUsingCount.decrementAndGet() == 0) {
            mAudioCapture.stop();
        }
    }

    private void setAudioParams() {
        // The resampler outputs the configured rate and channel count, 48000 Hz mono by default.
        AudioBufFormat audioOutFormat = new AudioBufFormat(1,
                mAudioSampleRate, mAudioChannels);
        mAudioResampleFilter.setOutFormat(audioOutFormat);

    }

    /**
     * Needs the sizes from calResolution, so the render size must already be known or defaulted.
     */
    private void setRecordingParams() {
        //计算分辨率
        calResolution();
        //设置混屏目标分辨率
        mCameraImgTexMixer.setTargetSize(mTargetWidth, mTargetHeight);
        //设置视频编码的过滤器的编码方法,图形接口
        VideoEncodeFormat videoEncodeFormat = new VideoEncodeFormat(
                mVideoCodecId,
                mTargetWidth,
                mTargetHeight,
                mInitVideoBitrate);
        // Writes 15 back into the field, so the screen setup and the file publisher see the same
        // rate.
        if (mTargetFps == 0) {
            mTargetFps = 15.0f;
        }
        videoEncodeFormat.setFramerate(mTargetFps);
        videoEncodeFormat.setIframeinterval(mIFrameInterval);
        videoEncodeFormat.setScene(mEncodeScene);
        videoEncodeFormat.setProfile(mEncodeProfile);
        mCameraVideoEncoderMgt.setEncodeFormat(videoEncodeFormat);


        // Encode method 3 is chosen for every profile except 1; the default profile 4 selects it.
        if (mAudioProfile != 1) {
            mAudioEncoderMgt.setEncodeMethod(3);
        }
        // The first two arguments are fixed literals; rate, channel count and bitrate come from
        // the fields.
        AudioEncodeFormat audioEncodeFormat = new AudioEncodeFormat(
                256,
                1,
                mAudioSampleRate,    //frequency
                mAudioChannels,            //channels
                mAudioBitrate);
        audioEncodeFormat.setProfile(mAudioProfile);
        mAudioEncoderMgt.setEncodeFormat(audioEncodeFormat);

        // The file publisher gets the same bitrates and frame rate as the encoders.
        mCameraRecordFilePublisher.setVideoBitrate(mInitVideoBitrate);
        mCameraRecordFilePublisher.setAudioBitrate(mAudioBitrate);
        mCameraRecordFilePublisher.setFramerate(mTargetFps);

    }

    /**
     * 开始相机预览
     */
    public void startCameraPreview() {
        // Reuses the facing from the last run or switch.
        startCameraPreview(mCameraFacing);//读取最后保留的相机id
    }

    /**
     * lastCameraId 前后摄像头id   0-后置  1-前置
     */
    private void startCameraPreview(int lastCameraId) {
        // Stored before the size check, so a deferred start in onSizeChanged uses this facing.
        mCameraFacing = lastCameraId;
        // When neither a preview size nor a render size is known and a display view is attached,
        // it waits for that view's onSizeChanged, which starts the camera. Without a view it
        // assumes a 720x1280 portrait surface.
        if ((mPreviewWidth == 0 || mPreviewHeight == 0)        //检测输出分辨率
                && (mScreenRenderWidth == 0 || mScreenRenderHeight == 0)) {//检测渲染分辨率
            if (mCameraImgTexPreview.getDisplayPreview() != null) {
                mDelayedStartCameraPreview = true;
                return;
            } else {
                mScreenRenderWidth = DEFAULT_PREVIEW_WIDTH;
                mScreenRenderHeight = DEFAULT_PREVIEW_HEIGHT;
            }
        }    // 1. set param   设置视频预览参数
        // Computes and applies sizes, then opens the camera with the stored facing.
        setPreviewParams();
        mCameraCapture.start(mCameraFacing);
    }

    /**
     * 停止相机和屏幕采集,并重置渲染分辨率和预览分辨率
     */
    public void stopCameraPreview() {
        // Stops both captures. It zeroes the render and preview sizes so the next start derives
        // them again; output sizes are kept.
        mCameraCapture.stop();
        mScreenCapture.stop();
        mScreenRenderWidth = 0;
        mScreenRenderHeight = 0;
        mPreviewWidth = 0;
        mPreviewHeight = 0;
    }

    /**
     * 配置视频预览参数
     */
    public void setPreviewParams() {
        //计算预览画面的分辨率
        calResolution();
        //设置旋转角度
        mCameraCapture.setOrientation(mRotateDegrees);
        //设置预览宽高
        mCameraCapture.setPreviewSize(mPreviewWidth, mPreviewHeight);
        //设置帧率大小 默认15
        if (mPreviewFps == 0) {
            // Replaces an unset rate with 15; setPreviewFps itself rejects values of 0 or below.
            mPreviewFps = 15.0f;
        }
        mCameraCapture.setPreviewFps(mPreviewFps);
        // The scale filter and preview mixer use the preview size, while the recording mixer uses
        // the separate output size.
        mCameraImgTexScaleFilter.setTargetSize(mPreviewWidth, mPreviewHeight);
        mCameraImgTexPreviewMixer.setTargetSize(mPreviewWidth, mPreviewHeight);
        mCameraImgTexMixer.setTargetSize(mTargetWidth, mTargetHeight);
        //配置音频参数
        setAudioParams();
    }

    /**
     * 切换摄像头
     */
    public void switchCamera() {
        // Flips the stored facing at once instead of waiting for onFacingChanged, and mirrors both
        // mixers only for the front camera.
        mCameraCapture.switchCamera();

        //切换镜像
        if (mCameraFacing == 1) {
            mCameraFacing = 0;
        } else {
            mCameraFacing = 1;
        }
        mCameraImgTexMixer.setMirror(0, isFrontCamera());
        mCameraImgTexPreviewMixer.setMirror(0, isFrontCamera());
    }

    /**
     * Facing 1 means front.
     */
    public boolean isFrontCamera() {
        return mCameraFacing == 1;
    }

    /**
     * 设置预览的分辨率
     * 采用固定分辨率 取与渲染分辨率一模一样比例的分辨率
     */
    private void calResolution() {
        // Works out preview and output sizes from the index and the render aspect ratio. With
        // index 0 and a 720x1280 render, the preview width becomes 360 and the height 360*1280/720
        // = 640. A square render counts as portrait.
        if (mPreviewWidth == 0 && mPreviewHeight == 0) {
            int prefferedPreviewEdgeLen = getShortEdgeLength(mPreviewResolution);
            if (mScreenRenderWidth > mScreenRenderHeight) {//横屏
                mPreviewHeight = prefferedPreviewEdgeLen;
            } else {
                mPreviewWidth = prefferedPreviewEdgeLen;
            }
        }
        // Fills the missing side by integer division, which truncates. If the render size is
        // unknown, the missing side stays 0.
        if (mScreenRenderWidth != 0 && mScreenRenderHeight != 0) {
            if (mPreviewWidth == 0) {
                mPreviewWidth = mPreviewHeight * mScreenRenderWidth / mScreenRenderHeight;
            } else if (mPreviewHeight == 0) {
                mPreviewHeight = mPreviewWidth * mScreenRenderHeight / mScreenRenderWidth;
            }
        }
        // Rounding applies to the preview size only; output sizes are not aligned here.
        mPreviewWidth = align(mPreviewWidth, 8);
        mPreviewHeight = align(mPreviewHeight, 8);
        // The target size is derived the same way, from mTargetResolution.
        if (mTargetWidth == 0 && mTargetHeight == 0) {
            int preferredTargetEdgeLen = getShortEdgeLength(mTargetResolution);
            if (mScreenRenderWidth > mScreenRenderHeight) {
                mTargetHeight = preferredTargetEdgeLen;
            } else {
                mTargetWidth = preferredTargetEdgeLen;
            }
        }
        if (mScreenRenderWidth != 0 && mScreenRenderHeight != 0) {
            if (mTargetWidth == 0) {
                mTargetWidth = mTargetHeight * mScreenRenderWidth / mScreenRenderHeight;
            } else if (mTargetHeight == 0) {
                mTargetHeight = mTargetWidth * mScreenRenderHeight / mScreenRenderWidth;
            }
        }
    }

    /**
     * 若数字宽高 不是8的倍数则向上取整为8的倍数
     *
     * @param x
     * @param align
     * @return
     */
    private int align(int x, int align) {
        // Rounds up to a multiple: 362 gives (362+7)/8*8 = 368, and 0 stays 0.
        return (x + align - 1) / align * align;
    }

    /**
     * 初始化相机展示视图
     *
     * @param glView
     */
    public void setDisplayPreview(TextureView glView, CameraHintView cameraHintView) {
        // The touch helper is bound to the camera capture, and the hint view is always made
        // visible and handed to it, so cameraHintView must not be null.
        CameraTouchHelper cameraTouchHelper = new CameraTouchHelper();
        cameraTouchHelper.setCameraCapture(mCameraCapture);
        // Attaches the touch listener only when a view is given.
        if (glView != null) {
            glView.setOnTouchListener(cameraTouchHelper);
        }
        cameraHintView.setVisibility(View.VISIBLE);
        cameraTouchHelper.setCameraHintView(cameraHintView);
        mCameraImgTexPreview.setDisplayPreview(glView);
        // The first size report from this view's render sets the render size and starts any
        // deferred preview or recording.
        mCameraImgTexPreview.getGLRender().addListener(mTextureGLRenderListener);
    }

    public void setDisplayPreview(TextureView glView) {
        // Same as the overload above, without touch handling or the hint view.
        mCameraImgTexPreview.setDisplayPreview(glView);
        mCameraImgTexPreview.getGLRender().addListener(mTextureGLRenderListener);
    }

    /**
     * @param previewFps
     * @throws IllegalArgumentException
     */
    public void setPreviewFps(float previewFps) throws IllegalArgumentException {
        // Rejects zero and negative rates.
        if (previewFps <= 0) {
            throw new IllegalArgumentException("the fps must > 0");
        }
        mPreviewFps = previewFps;
        // Seeds the output rate only while it is still unset.
        if (mTargetFps == 0) {
            mTargetFps = previewFps;
        }
    }

    /**
     * 设置预览方向,原始
     *
     * @param rotateDegrees
     * @throws IllegalArgumentException
     */
    public void setRotateDegrees(int rotateDegrees) throws IllegalArgumentException {
        // Java's remainder keeps the sign: 450 becomes 90, -90 stays -90 and is accepted, and 45
        // is rejected.
        rotateDegrees %= 360;
        if (rotateDegrees % 90 != 0) {
            throw new IllegalArgumentException("Invalid rotate degrees");
        }
        if (mRotateDegrees == rotateDegrees) {
            return;
        }
        // Swaps sizes only when the rotation crosses between 0/180 and 90/270. Going from 0 to 90
        // with a 360x640 preview calls setPreviewResolution(640, 360).
        if (mRotateDegrees % 180 != 0 != (rotateDegrees % 180 != 0)) {
            //修改旋转90度或270度时,自动调换宽高
            if (mPreviewWidth > 0 || mPreviewHeight > 0) {
                setPreviewResolution(mPreviewHeight, mPreviewWidth);
            }
            if (mTargetWidth > 0 || mTargetHeight > 0) {
                setTargetResolution(mTargetHeight, mTargetWidth);
            }
        }
        mRotateDegrees = rotateDegrees;
        // Applies the orientation to the capture at once.
        mCameraCapture.setOrientation(rotateDegrees);
    }

    /**
     * 设置预览分辨率
     *
     * @param width
     * @param height
     * @throws IllegalArgumentException
     */
    public void setPreviewResolution(int width, int height) throws IllegalArgumentException {
        // At least one side must be positive. A 0 side is derived from the render aspect ratio:
        // (0, 720) with a 720x1280 render gives a width of 405, rounded up to 408.
        if (width < 0 || height < 0 || (width == 0 && height == 0)) {
            throw new IllegalArgumentException("Invalid resolution");
        }
        mPreviewWidth = width;
        mPreviewHeight = height;
        // Before the render size is known, the size is only stored and calResolution applies it
        // later.
        if (mScreenRenderWidth == 0 || mScreenRenderHeight == 0) {
            return;
        }
        calResolution();
        mCameraImgTexScaleFilter.setTargetSize(mPreviewWidth, mPreviewHeight);
        mCameraImgTexPreviewMixer.setTargetSize(mPreviewWidth, mPreviewHeight);
    }

    public void setPreviewResolution(int resolutionIndex) throws IllegalArgumentException {
        // Accepts indexes 0 to 3 only.
        if (resolutionIndex < 0 || resolutionIndex > 3) {
            throw new IllegalArgumentException("Invalid resolution index");
        }
        mPreviewResolution = resolutionIndex;
        // Zeroes both sides so calResolution derives them from the new index.
        mPreviewWidth = 0;
        mPreviewHeight = 0;
        if (mScreenRenderWidth == 0 || mScreenRenderHeight == 0) {
            return;
        }

        calResolution();
        mCameraImgTexScaleFilter.setTargetSize(mPreviewWidth, mPreviewHeight);
    }

    /**
     * Added to the preview's GLRender by setDisplayPreview.
     */
    private GLRender.GLRenderListener mTextureGLRenderListener = new GLRender.GLRenderListener() {
        @Override
        public void onReady() {

        }

        @Override
        public void onSizeChanged(int width, int height) {
            //获取渲染窗口大小
            if (mScreenRenderWidth == 0 && mScreenRenderHeight == 0) {
                mScreenRenderWidth = width;
                mScreenRenderHeight = height;
                // Sizes are applied before the deferred preview and recording start, because both
                // need them.
                setPreviewParams();
                //如果延时开始预览
                if (mDelayedStartCameraPreview) {
                    mCameraCapture.start(mCameraFacing);
                    mDelayedStartCameraPreview = false;
                }
                //如果延迟开始录制
                if (mDelayedStartRecording) {
                    // A deferred recording always starts with startPub true and the URI stored
                    // when it was requested.
                    startCameraCapture(mCameraRecordUri, true);
                    mDelayedStartRecording = false;
                }
            }
        }

        @Override
        public void onDrawFrame() {

        }

        @Override
        public void onReleased() {

        }
    };

    /**
     * 输出流分辨率
     *
     * @param width
     * @param height
     * @throws IllegalArgumentException
     */
    public void setTargetResolution(int width, int height) throws IllegalArgumentException {
        // Same check as for the preview size; a 0 side is derived from the render aspect ratio.
        if (width < 0 || height < 0 || (width == 0 && height == 0)) {
            throw new IllegalArgumentException("Invalid resolution");
        }
        mTargetWidth = width;
        mTargetHeight = height;
        if (mScreenRenderWidth == 0 || mScreenRenderHeight == 0) {
            return;
        }
        calResolution();
        // Also sets the encoder's image buffer size so it matches the mixer output.
        mCameraImgTexMixer.setTargetSize(mTargetWidth, mTargetHeight);
        mCameraVideoEncoderMgt.setImgBufTargetSize(mTargetWidth, mTargetHeight);
    }

    /**
     * 设置输出流分辨率
     *
     * @param resolutionIndex
     * @throws IllegalArgumentException
     */
    public void setTargetResolution(int resolutionIndex) throws IllegalArgumentException {
        // Accepts indexes 0 to 4; 4 maps to 1080.
        if (resolutionIndex < 0 || resolutionIndex > 4) {
            throw new IllegalArgumentException("Invalid resolution index");
        }
        mTargetResolution = resolutionIndex;
        mTargetWidth = 0;
        mTargetHeight = 0;
        if (mScreenRenderWidth == 0 || mScreenRenderHeight == 0) {
            return;
        }
        calResolution();
        mCameraImgTexMixer.setTargetSize(mTargetWidth, mTargetHeight);
        mCameraVideoEncoderMgt.setImgBufTargetSize(mTargetWidth, mTargetHeight);
    }

    public boolean isFileRecording() {
        // Reports the camera recording only.
        return mIsCameraRecordFileRecording;
    }

    /**
     * Returns false when already recording, or when startPub is set with an empty URL. With
     * startPub false, the publisher is added without starting a file.
     */
    public boolean startCameraCapture(String recordUrl, boolean startPub) {
        if (mIsCameraRecordFileRecording
                || (TextUtils.isEmpty(recordUrl) && startPub)) {            //判空
            return false;
        }
        mCameraRecordUri = recordUrl;
        // Without an output or render size, recording waits for the display view and returns true
        // before the recording flag is set. Without a view it assumes 720x1280.
        if (!mIsAudioOnly && (mTargetWidth == 0 || mTargetHeight == 0)         //是否可以只有音频
                && (mScreenRenderWidth == 0 || mScreenRenderHeight == 0)) {
            if (mCameraImgTexPreview.getDisplayPreview() != null) {
                mDelayedStartRecording = true;
                return true;
            } else {
                mScreenRenderWidth = DEFAULT_PREVIEW_WIDTH;
                mScreenRenderHeight = DEFAULT_PREVIEW_HEIGHT;
            }
        }

        // Set before the publisher starts so a second call returns false.
        mIsCameraRecordFileRecording = true;
        if (startPub) {
            mCameraRecordFilePublisher.startRecording(mCameraRecordUri);
        }
        // The file publisher joins the manager before capture starts, so no encoded frames are
        // lost.
        mCameraRecordPublisherMgt.addPublisher(mCameraRecordFilePublisher);
        startCameraCapture();
        return true;
    }

    public void stopCameraRecord() {
        // Does nothing unless a camera recording is running.
        if (!mIsCameraRecordFileRecording) {
            return;
        }
        // While a screen recording runs, only the camera video side and its publisher stop; the
        // shared audio encoder and microphone keep running. Otherwise the whole camera pipeline is
        // stopped.
        if (mIsScreenRecordFileRecording) {
            mIsCameraAndAudioRecordStarted = false;
            mCameraVideoEncoderMgt.getEncoder().flush();
            mCameraVideoEncoderMgt.stop();
            mCameraRecordFilePublisher.stop();
        } else {
            stopCameraCapture();
        }
    }


    /**
     * 释放初始化时候的调用的所有GLRender,Capture,Mgt,Publisher
     */
    public void release() {
        // Removes queued main-thread work first so nothing runs on the parts released below.
        if (mMainHandler != null) {
            mMainHandler.removeCallbacksAndMessages(null);
            mMainHandler = null;
        }
        //Camera
        mCameraGLRender.release();
        // Releases the GL renders and captures and then nulls them; other calls made after release
        // will fail.
        mCameraCapture.release();
        //Screen
        mScreenGLRender.release();
        mScreenCapture.release();
        //Audio
        mAudioCapture.release();

        //camera
        mCameraGLRender = null;
        mCameraCapture = null;
        //screen
        mScreenGLRender = null;
        mScreenCapture = null;
        //audio
        mAudioCapture = null;

        // Releases both file publishers, then the filters, mixers and encoders of each pipeline.
        mCameraRecordFilePublisher.release();
        mScreenRecordFilePublisher.release();

        mCameraImgTexScaleFilter.release();
        mCameraImgTexMixer.release();
        mCameraImgTexPreviewMixer.release();
        mCameraImgTexPreview.release();
        mAudioMixer.release();
        mAudioResampleFilter.release();
        mCameraVideoEncoderMgt.release();
        // Releases only the encoder held by the audio manager.
        mAudioEncoderMgt.getEncoder().release();

        mScreenImgTexScaleFilter.release();
        mScreenImgTexMixer.release();

        mScreenVideoEncoderMgt.release();

        // Clearing the listeners stops any late callback from reaching the caller.
        mOnScreenCaptureInfoListener = null;
        mOnCameraCaptureInfoListener = null;
        mOnScreenCaptureErrorListener = null;
        mOnCameraCaptureErrorListener = null;

        mCameraImgTexFilterMgt.release();
        mTextureGLRenderListener = null;
    }

    public void onResume() {
        Log.d("DrararaRecord", "onResume");
        // Leaving repeat-last-frame mode lets live frames reach the encoder again.
        if (mEnableRepeatLastFrame && !mIsAudioOnly) {
            mCameraVideoEncoderMgt.getEncoder().stopRepeatLastFrame();
        }
        mCameraImgTexPreview.onResume();
    }

    public void onPause() {
        Log.d("DrararaRecord", "onPause");
        mCameraImgTexPreview.onPause();
        // The encoder repeats the last frame while paused.
        if (mEnableRepeatLastFrame && !mIsAudioOnly) {
            mCameraVideoEncoderMgt.getEncoder().startRepeatLastFrame();
        }
    }

    public boolean startScreenRecord(String url) {
        // Unlike the camera path, this needs a non-empty URL and never waits for a surface size.
        if (mIsScreenRecordFileRecording || TextUtils.isEmpty(url)) {
            return false;
        }
        mScreenRecordUri = url;

        mIsScreenRecordFileRecording = true;

        // Starts the file and adds the publisher before capture begins.
        mScreenRecordFilePublisher.startRecording(mScreenRecordUri);
        mScreenRecordPublisherMgt.addPublisher(mScreenRecordFilePublisher);
        startScreenCapture();
        return true;
    }

    public void startScreenCapture() {
        // A second call while running does nothing.
        if (mIsScreenAndAudioRecordStarted) {
            return;
        }
        mIsScreenAndAudioRecordStarted = true;
        // Starts the microphone only when the camera pipeline has not already started it.
        if (!mIsCameraAndAudioRecordStarted) {
            setAudioParams();
            startAudioCapture();
        }
        setScreenRecordingParams();
        // Size and encoder setup come first, then screen capture starts.
        mScreenCapture.start();
    }

    public void stopScreenRecord() {
        // Does nothing unless a screen recording is running.
        if (!mIsScreenRecordFileRecording) {
            return;
        }
        // While a camera recording runs, only the screen publisher and screen encoder stop,
        // keeping the shared audio. Otherwise the whole screen pipeline is stopped.
        if (mIsCameraRecordFileRecording) {
            mScreenRecordFilePublisher.stop();
            mIsScreenAndAudioRecordStarted = false;
            mScreenVideoEncoderMgt.getEncoder().flush();
            mScreenVideoEncoderMgt.stop();
        } else {
            stopScreenCapture();
        }
    }

    /**
     * Runs only while the screen pipeline is started.
     */
    private void stopScreenCapture() {
        if (!mIsScreenAndAudioRecordStarted) {
            return;
        }
        mIsScreenAndAudioRecordStarted = false;
        // Flushes, then stops the screen encoder, gives up one microphone use, and stops the
        // shared audio encoder.
        mScreenVideoEncoderMgt.getEncoder().flush();
        mScreenVideoEncoderMgt.stop();

        mAudioEncoderMgt.getEncoder().flush();
        stopAudioCapture();
        mAudioEncoderMgt.getEncoder().stop();
    }

    private void setScreenRecordingParams() {
        // Uses the same output size as the camera, since both come from calResolution.
        calResolution();
        mScreenImgTexScaleFilter.setTargetSize(mTargetWidth, mTargetHeight);
        mScreenImgTexMixer.setTargetSize(mTargetWidth, mTargetHeight);

        VideoEncodeFormat videoEncodeFormat = new VideoEncodeFormat(
                mVideoCodecId,
                mTargetWidth,
                mTargetHeight,
                mInitVideoBitrate);
        // Falls back to 15 the same way the camera setup does.
        if (mTargetFps == 0) {
            mTargetFps = 15.0f;
        }
        videoEncodeFormat.setFramerate(mTargetFps);
        videoEncodeFormat.setIframeinterval(mIFrameInterval);
        videoEncodeFormat.setScene(mEncodeScene);
        videoEncodeFormat.setProfile(mEncodeProfile);
        mScreenVideoEncoderMgt.setEncodeFormat(videoEncodeFormat);


        // Encode method 2 is chosen for the screen encoder only, and only when
        // SwitchType.openVideoEncode returns true.
        if (SwitchType.openVideoEncode()) {//是否打开硬件编码
            mScreenVideoEncoderMgt.setEncodeMethod(2);
        }
        // Same audio encode method rule as the camera setup.
        if (mAudioProfile != 1) {
            mAudioEncoderMgt.setEncodeMethod(3);
        }
        AudioEncodeFormat audioEncodeFormat = new AudioEncodeFormat(
                256,
                1,
                mAudioSampleRate,    //frequency
                mAudioChannels,            //channels
                mAudioBitrate);
        audioEncodeFormat.setProfile(mAudioProfile);
        mAudioEncoderMgt.setEncodeFormat(audioEncodeFormat);

        // The screen file publisher gets the same bitrates and frame rate as the encoders.
        mScreenRecordFilePublisher.setVideoBitrate(mInitVideoBitrate);
        mScreenRecordFilePublisher.setAudioBitrate(mAudioBitrate);
        mScreenRecordFilePublisher.setFramerate(mTargetFps);
    }

    /**
     * 默认预览分辨率
     */
    private static final int DEFAULT_PREVIEW_WIDTH = 720;
    private static final int DEFAULT_PREVIEW_HEIGHT = 1280;

    /**
     * 获得短边长度
     *
     * @param previewResolution 分辨率索引
     * @return
     */
    private int getShortEdgeLength(int previewResolution) {
        // Index 3 and any value with no case of its own fall to the default, 720; 0, 1, 2 and 4
        // give 360, 480, 540 and 1080.
        switch (previewResolution) {
            case 0:
                return 360;
            case 1:
                return 480;
            case 2:
                return 540;
            case 4:
                return 1080;
            default:
                return DEFAULT_PREVIEW_WIDTH;
        }
    }


    /**
     * Changes only the stored angle, wrapping 270 to 0; the capture picks it up on the next
     * setPreviewParams.
     */
    public void changeLeft() {
        mRotateDegrees += 90;
        mRotateDegrees %= 360;

    }

    /**
     * Steps back by 90 and wraps 0 to 270; like changeLeft, it does not update the capture at
     * once.
     */
    public void changeRight() {
        if (mRotateDegrees >= 90) {
            mRotateDegrees -= 90;
            mRotateDegrees %= 360;
        } else {
            mRotateDegrees = 270;
        }
    }

    /**
     * The first argument is the info code, such as 1000, 1002, 888, 1 or 2; the second carries
     * extra data such as the facing.
     */
    public interface OnInfoListener {
        /**
         * on Info.
         *
         * @param arg0 int arg0
         * @param arg1 int arg1
         * @param arg2 int arg2
         */
        void onInfo(int arg0, int arg1, int arg2);
    }

    /**
     * The first argument is the mapped error code; the second carries the publisher's message for
     * -400x errors and is 0 otherwise.
     */
    public interface OnErrorListener {
        /**
         * on Error.
         *
         * @param arg0 int arg0
         * @param arg1 int arg1
         * @param arg2 int arg2
         */
        void onError(int arg0, int arg1, int arg2);
    }

    /**
     * Exposes the audio filter manager, which sits between the microphone and the resampler.
     */
    public AudioFilterMgt getmAudioFilterMgt() {
        return mAudioFilterMgt;
    }

    public AudioCapture getmAudioCapture() {
        return mAudioCapture;
    }

    /**
     * Created in initCameraCaptureSrc and released in release.
     */
    private ImgTexFilterMgt mCameraImgTexFilterMgt;

    public ImgTexFilterMgt getCameraImgTexFilterMgt() {
        return mCameraImgTexFilterMgt;
    }

    /**
     * Exposes the screen scale filter, whose size is set from the output size when screen
     * recording starts.
     */
    public ImgTexScaleFilter getmScreenImgTexScaleFilter() {
        return mScreenImgTexScaleFilter;
    }

    public GLRender getCameraGLRender() {
        return mCameraGLRender;
    }

    public GLRender getScreenGLRender() {
        return mScreenGLRender;
    }

    public CameraCapture getmCameraCapture() {
        return mCameraCapture;
    }

    /**
     * Returns 0 until a size has been set or derived.
     */
    public int getmPreviewWidth() {
        return mPreviewWidth;
    }

    public int getmPreviewHeight() {
        return mPreviewHeight;
    }
}
