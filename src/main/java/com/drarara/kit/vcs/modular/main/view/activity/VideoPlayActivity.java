/*
 * Plays one video whose path comes in the launch extras, with a tap-to-toggle play/pause overlay
 * and a progress bar the user can drag. getExtraData reads and checks the path, and initUI binds
 * the views and registers the prepared, completion and error listeners. onPrepared starts
 * playback, sizes the bars and starts a Handler loop that refreshes the time label and progress.
 * status holds a resource integer that is also the play button's image level and decides what a
 * tap does. Leaving the screen in onPause posts an ENCRYPT_FILE event carrying the path and
 * finishes the activity.
 */
package com.drarara.kit.vcs.modular.main.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.belsatra.repository.bean.EventBusBean;
import com.belsatra.repository.type.EventBusType;
import com.belsatra.repository.utils.AppManager;
import com.belsatra.repository.utils.ViewUtils;
import com.drarara.kit.common.tool.log.LogTool;
import com.drarara.kit.vcs.R;
import com.drarara.kit.vcs.modular.base.view.BaseActivity;
import com.drarara.kit.vcs.utils.DateUtils;
import com.drarara.kit.vcs.utils.PublicConstant;
import com.drarara.kit.vcs.widget.RangeSeekBar;

import org.greenrobot.eventbus.EventBus;

/**
 * 视频播放页面
 */
public class VideoPlayActivity extends BaseActivity {

    /**
     * 视频播放进度消息
     */
    protected static final int PLAYING_PROGRESS = 1;
    private VideoView mVideoView;//视频View
    private ImageView btnVideoPlay;//播放按钮
    private View mContainerView;//控件用于点击监听
    private TextView tvCurrentTime, tvTimeTotal, tvStartTime, tvEndTime;
    private SeekBar sbVideoPlayingProgress;
    private RangeSeekBar mRangeSeekBar;
    /**
     * Holds video_status_pause while the video runs, so a tap pauses it, and video_status_play
     * while it is stopped, so a tap plays it. The same value is set as the play button's image
     * level.
     */
    private int status;//播放按钮状态
    private boolean isPlaying;//是否在播放
    /**
     * Set by onCompletion so the next progress tick fills the bar instead of showing the last
     * reported position. Cleared by that tick or by playVideo(false).
     */
    private boolean isCompleted;//播放完成
    private String videoPath;//当前播放地址
    /**
     * True while the user's finger is on the progress bar. The Handler then stops moving the
     * thumb, so the drag is not overwritten.
     */
    private boolean isTrackingProgress;//正在拖动进度条

    /**
     * 响应消息
     */
    private Handler mHandler = new Handler() {
        // Progress loop: each PLAYING_PROGRESS message reschedules itself, every 50 ms until the
        // activity is destroyed.
        public void handleMessage(Message msg) {
            if (msg.what == PLAYING_PROGRESS) {
                int mVideoViewCurrentPosition = mVideoView.getCurrentPosition();
                // The time label keeps updating even during a drag. Only the bar position is held
                // back.
                tvCurrentTime.setText(DateUtils.getTimes(mVideoViewCurrentPosition));
                if (isTrackingProgress) {
                    // 拖动中不覆盖用户选择的进度
                } else if (isCompleted) {//视频播放完毕进度条置满
                    // Fills the bar to its maximum whatever the last reported position was, so a
                    // finished clip always shows a full bar.
                    sbVideoPlayingProgress.setProgress(sbVideoPlayingProgress.getMax());
                    isCompleted = false;
                } else {
                    sbVideoPlayingProgress.setProgress(mVideoViewCurrentPosition);
                }
                //每隔50毫秒通知播放进度一次
                if (!isDestroyed()) {
                    mHandler.sendEmptyMessageDelayed(PLAYING_PROGRESS,
                            50);
                }
            }
        }


    };
    private RangeSeekBar.OnRangeSeekBarChangeListener<Integer> changeListener = new RangeSeekBar
            .OnRangeSeekBarChangeListener<Integer>() {
        @Override
        public void onRangeSeekBarValuesChanged(RangeSeekBar<?> bar, Integer minValue, Integer maxValue) {
            // Range values are in milliseconds, matching setRangeValues(0, duration) in
            // onPrepared.
            tvStartTime.setText(DateUtils.getTimes(minValue.longValue()));
            tvEndTime.setText(DateUtils.getTimes(maxValue.longValue()));
        }
    };
    private MediaPlayer.OnErrorListener onErrorListener = new MediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            // Returning false lets VideoView show its own error dialog, which then calls the
            // completion listener so the play button is shown.
            return false;
        }
    };
    private MediaPlayer.OnCompletionListener onCompletionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            // The flag is set before the message is sent, so the immediate tick fills the bar.
            isCompleted = true;
            mHandler.sendEmptyMessage(PLAYING_PROGRESS);//更新视频播放进度
            mVideoView.pause();
            // Switches to play status so the next tap on the container restarts playback through
            // playVideo(false).
            status = mContext.getResources().getInteger(R.integer.video_status_play);
            btnVideoPlay.setImageLevel(status);//显示播放按钮
            btnVideoPlay.setVisibility(View.VISIBLE);//显示播放按钮
        }
    };
    private MediaPlayer.OnPreparedListener onPreparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mp) {
            // Plays automatically as soon as the source is ready. status then follows the real
            // player state, so a start that did not take leaves play status.
            mVideoView.start();
            isPlaying = mVideoView.isPlaying();
            if (isPlaying) {
                status = mResources.getInteger(R.integer.video_status_pause);
            } else {
                status = mResources.getInteger(R.integer.video_status_play);
            }
            //初始化播放按钮
            btnVideoPlay.setImageLevel(status);
            //初始化进度条和设置总时长
            tvCurrentTime.setText(DateUtils.getTimes(0L));

            // The range bar gets the raw duration. Only the total-time label is raised to a floor
            // of 1000 ms. For example, a 400 ms clip labels its total from 1000 while the range
            // spans 0 to 400.
            long durationTime = mVideoView.getDuration();
            mRangeSeekBar.setRangeValues(0, durationTime);
            if (durationTime < 1000) {
                durationTime = 1000;
            }
            tvTimeTotal.setText(DateUtils.getTimes(durationTime));
            // First message of the refresh loop. Each tick schedules the next one.
            mHandler.sendEmptyMessage(PLAYING_PROGRESS);

            // The bar maximum is the duration in ms, so progress values map directly to seekTo
            // positions.
            sbVideoPlayingProgress.setMax(mVideoView.getDuration());
            // The listener is attached only once the maximum is set, so drags before preparation
            // do not seek.
            sbVideoPlayingProgress.setOnSeekBarChangeListener(seekBarChangeListener);
        }
    };

    /**
     * Launched for result with request code VIDEO_PLAYER_REQUEST_CODE (10000); the path travels
     * under key EXTRA_VIDEO_PATH ("video_path").
     */
    public static void startActivity(Activity activity, String videoPath) {
        Bundle bundle = new Bundle();
        bundle.putString(PublicConstant.EXTRA_VIDEO_PATH, videoPath);
        AppManager.switchStartActivityForResult(activity, VideoPlayActivity.class, bundle, PublicConstant.VIDEO_PLAYER_REQUEST_CODE);
    }

    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_video_play_vcs_kit_drarara);
    }

    @Override
    protected void getExtraData(Intent intent) {
        // A missing intent, missing extras or an empty path each close the screen at once.
        if (intent == null) {
            finish();
            return;
        }
        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            finish();
            return;
        }

        videoPath = intent.getStringExtra(PublicConstant.EXTRA_VIDEO_PATH);
        if (TextUtils.isEmpty(videoPath)) {
            finish();
            return;
        }
        LogTool.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>播放视频地址：" + videoPath);
    }

    @Override
    protected void initUI(Bundle savedInstanceState) {
        mVideoView = findViewById(R.id.mVideoView);
        btnVideoPlay = findViewById(R.id.btnVideoPlay);
        mContainerView = findViewById(R.id.mContainerView);
        tvCurrentTime = findViewById(R.id.tvCurrentTime);
        sbVideoPlayingProgress = findViewById(R.id.sbVideoPlayingProgress);
        mRangeSeekBar = findViewById(R.id.mRangeSeekBar);

        tvTimeTotal = findViewById(R.id.tvTimeTotal);
        tvStartTime = findViewById(R.id.tvStartTime);
        tvEndTime = findViewById(R.id.tvEndTime);

        // Routes taps on the container to onClick below.
        ViewUtils.viewClick(this, mContainerView);

        //设置视频地址源
        mVideoView.setVideoPath(videoPath);
        //初始化状态为播放
        status = mResources.getInteger(R.integer.video_status_pause);

        // The range bar is hidden and drawn without its line, but it still receives values, and
        // its listener still updates the start and end labels.
        mRangeSeekBar.setVisibility(View.INVISIBLE);
        mRangeSeekBar.setShowLineBar(false);

        //拖动时连续刷新时间
        mRangeSeekBar.setNotifyWhileDragging(true);

        // The play button starts hidden because onPrepared plays the video automatically.
        btnVideoPlay.setVisibility(View.INVISIBLE);
        //设置好视频资源准备监听器
        mVideoView.setOnPreparedListener(onPreparedListener);
        //设置播放完成监听器
        mVideoView.setOnCompletionListener(onCompletionListener);
        //错误监听
        mVideoView.setOnErrorListener(onErrorListener);

        mRangeSeekBar.setOnRangeSeekBarChangeListener(changeListener);
    }

    /*
     * 实现View.OnClickListener
     * 接口,可以通过id对不同的组件进行监听
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.mContainerView) {
            // Pause status means the video is running, so playVideo(true) pauses it. Play status
            // resumes it through playVideo(false).
            if (status == mResources.getInteger(R.integer.video_status_pause)) {
                // 如果是播放状态则需要将按钮设置为播  放
                playVideo(true);
            } else if (status == mResources.getInteger(R.integer.video_status_play)) {
                // 如果是停止状态则需要将按钮设置为暂  停
                playVideo(false);
            }
        }
    }

    @Override
    protected void onPause() {
        // Any pause, such as the screen turning off or another app coming forward, posts the
        // encrypt event and ends this screen, so playback never resumes after the user leaves.
        fileEncrypt();
        finish();
        super.onPause();
    }

    /*
     * 进行文件加密
     */
    private void fileEncrypt() {
        EventBusBean bean = new EventBusBean();
        bean.setEventBusType(EventBusType.ENCRYPT_FILE);
        // The subscriber receives the same path that was played.
        bean.setObject(videoPath);
        EventBus.getDefault().post(bean);
    }

    /*
     * 播放视频
     */
    private void playVideo(boolean pause) {
        // Pausing shows the overlay button. Playing hides it and clears isCompleted, so the next
        // tick shows the real position instead of a full bar.
        if (pause) {//暂停操作
            mVideoView.pause();
            status = mResources.getInteger(R.integer.video_status_play);
            btnVideoPlay.setVisibility(View.VISIBLE);
        } else {
            isCompleted = false;
            mVideoView.start();
            status = mResources.getInteger(R.integer.video_status_pause);
            btnVideoPlay.setVisibility(View.INVISIBLE);
        }
        btnVideoPlay.setImageLevel(status);
    }


    @Override
    public void beforeInitView() {

    }

    @Override
    public void afterInitView() {

    }

    private SeekBar.OnSeekBarChangeListener seekBarChangeListener = new SeekBar
            .OnSeekBarChangeListener() {
        // Last progress the user chose; seeking happens only once the user releases the thumb,
        // avoiding a seek per drag step.
        int currentPosition = 0;


        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (fromUser) {
                // Updates made by the Handler are ignored. Only moves made by the user change the
                // seek target.
                currentPosition = progress;
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            isTrackingProgress = true;
            // Seeded with the current progress, so a tap without movement seeks to the same spot.
            currentPosition = seekBar.getProgress();
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            isTrackingProgress = false;
            // Seeks once, on release, to the millisecond position the bar held.
            mVideoView.seekTo(currentPosition);
        }
    };
}
