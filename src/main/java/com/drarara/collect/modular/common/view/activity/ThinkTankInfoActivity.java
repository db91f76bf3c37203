/*
 * Shows one think-tank item, either a video played with MediaPlayer on a SurfaceView or a PDF
 * downloaded and rendered by a MuPDF ReaderView, and offers sharing and saving a local copy.
 * getExtraData reads the item from the intent and fills type, url, title and the sharing fields;
 * initUI then branches on type, so it depends on getExtraData having run first. For video,
 * prepareAsync leads to onPrepared, which starts playback and begins a self-reposting Handler loop
 * that refreshes the time label and progress bar every 50 ms. The fields status, isPlaying and
 * isCompleted are shared by the click handler, the player listeners, the speed menu and the
 * lifecycle methods, and onDestroy tears down the dialog, popup, player and pending progress
 * messages.
 */
package com.drarara.collect.modular.common.view.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.artifex.mupdf.viewer.MuPDFCore;
import com.artifex.mupdf.viewer.PageAdapter;
import com.artifex.mupdf.viewer.PdfUtils;
import com.artifex.mupdf.viewer.ReaderView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.belsatra.repository.utils.ConstUtils;
import com.belsatra.repository.utils.FileUtils;
import com.belsatra.repository.utils.SizeUtils;
import com.belsatra.repository.utils.ViewUtils;
import com.drarara.collect.R;
import com.drarara.collect.modular.common.presenter.ThinkTankInfoPresenter;
import com.drarara.collect.modular.common.view.ThinkTankInfoView;
import com.drarara.kit.vcs.bean.ThinkTankBean;
import com.drarara.kit.vcs.bean.ThinkTankInfo;
import com.drarara.kit.vcs.manager.VCSKitManager;
import com.drarara.kit.vcs.modular.base.view.CompatActivity;
import com.drarara.kit.vcs.utils.DateUtils;
import com.drarara.kit.vcs.utils.PDFdownloadUtil;
import com.drarara.kit.vcs.utils.VideoUtils;
import com.drarara.kit.vcs.utils.WXShareUtil;
import com.drarara.kit.vcs.widget.RangeSeekBar;

import java.io.IOException;

/**
 * Description:智库详情页面
 */
public class ThinkTankInfoActivity extends CompatActivity<ThinkTankInfoView, ThinkTankInfoPresenter> implements ThinkTankInfoView {

    /**
     * Selects which bean getExtraData reads: "0" reads a ThinkTankInfo, "1" a ThinkTankBean; any
     * other value leaves the string fields below empty.
     */
    private String flag = "";
    /**
     * "0" means video and "1" means PDF throughout the class; it chooses the visible area in
     * initUI, the share method and the download folder.
     */
    private String type = "";
    private String url = "";
    private String title = "";
    private String content = "";
    /**
     * The share buttons are shown only when this is "1".
     */
    private String sharedType = "";
    private String sharedBg = "";
    /**
     * Cover image passed to the share calls; it stays null until the Glide load in getExtraData
     * completes, so a share tapped before that passes null.
     */
    private Bitmap bitmap = null;
    private ThinkTankBean tBean;
    private ThinkTankInfo bean;

    private FrameLayout pdfLayout;

    private FrameLayout videoLayout;
    private SurfaceView surfaceView;
    private ImageView btnVideoPlay, fullScreen;
    private TextView tvCurrentTime, tvStartTime, tvEndTime, tvTimeTotal;
    private SeekBar sbVideoPlayingProgress;
    private RangeSeekBar mRangeSeekBar;
    private LinearLayout setting;
    private TextView speedTv;

    /**
     * Holds the video_status_pause value while the player is running and video_status_play while
     * it is paused or finished; onClick compares against it to decide whether a tap pauses or
     * resumes, and it is also the image level of the play button.
     */
    private int status;
    private MediaPlayer mediaPlayer;
    private SurfaceHolder holder;

    /**
     * Assigned only in onPrepared, from the player's state right after start, and never cleared,
     * so it means playback has started at least once; taps and onPause do nothing before that.
     */
    private boolean isPlaying;
    /**
     * Set by onCompletion so the next progress tick pins the seek bar to its maximum; cleared by
     * that tick or by resuming playback.
     */
    private boolean isCompleted;
    private PopupWindow popupWindow;

    //player倍速参数
    private float mSpeed = 1;
    /**
     * Kept so onDestroy can release the callback registered on this helper instance.
     */
    private PDFdownloadUtil pdFdownloadUtil;
    /**
     * Replaced on each initAndShowDownloadDialog call; the download callbacks dismiss whichever
     * instance the field holds at that moment.
     */
    ProgressDialog videoDownloadProgressDialog;

    private ReaderView pdfReadView;

    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_thinktank_info);
        displayCustomLeft(0);
        backVisible(false);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        // Tapping the video area toggles playback; the speed popup is closed first so it never
        // stays open over the video after the tap.
        if (id == R.id.videoLayout) {
            if (popupWindow != null && popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
            // Taps are ignored until onPrepared has started the player once, so taps during the
            // asynchronous preparation do nothing.
            if (!isPlaying) {
                return;
            }
            // The pause value means the player is running, so playVideo(true) pauses it; the play
            // value means it is paused, so playVideo(false) resumes it.
            if (status == mResources.getInteger(R.integer.video_status_pause)) {
                playVideo(true);
            } else if (status == mResources.getInteger(R.integer.video_status_play)) {
                playVideo(false);
            }
        } else if (id == R.id.btnFullScreen) {
            if (popupWindow != null && popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
            // Toggles between portrait with the toolbar and a 250dp-tall surface, and landscape
            // fullscreen with the toolbar hidden and the surface filling its parent; the button
            // icon is swapped to show the opposite action.
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                mToolbar.setVisibility(View.GONE);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                fullScreen.setBackground(getResources().getDrawable(R.drawable.icon_switch_smallscreen_vcs_kit_drarara));
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                surfaceView.setLayoutParams(lp);
            } else {
                mToolbar.setVisibility(View.VISIBLE);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                fullScreen.setBackground(getResources().getDrawable(R.drawable.icon_switch_fullscreen_vcs_kit_drarara));
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT, (int) getResources().getDimension(R.dimen.dimen_250dp));
                surfaceView.setLayoutParams(lp);
            }
        } else if (id == R.id.mSetting) {
            // The settings button acts as a toggle: a second tap closes an open popup instead of
            // building another.
            if (popupWindow != null && popupWindow.isShowing()) {
                popupWindow.dismiss();
            } else {
                showPopupWindow();
            }
        }
    }


    /**
     * 倍速设置
     */
    private void showPopupWindow() {
        // A new popup is built on every call and replaces the field, which is what onClick and
        // onDestroy later check.
        View contentView = LayoutInflater.from(this).inflate(R.layout.pop_speed, null);
        // Width is a share of the measured video area: with a 1080 px wide area that is 360 px in
        // portrait and 270 px in landscape, where the popup also spans the full height.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            popupWindow = new PopupWindow(contentView, videoLayout.getMeasuredWidth() / 3, SizeUtils.dp2px(this, 250));
        } else {
            popupWindow = new PopupWindow(contentView, videoLayout.getMeasuredWidth() / 4, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        TextView item0 = contentView.findViewById(R.id.item0);
        TextView item1 = contentView.findViewById(R.id.item1);
        TextView item2 = contentView.findViewById(R.id.item2);
        TextView item3 = contentView.findViewById(R.id.item3);
        // Each of the four items applies one fixed rate, 0.5, 1.0, 1.5 or 2.0, closes the popup
        // and confirms the rate in a toast.
        item0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setPlaySpeed(0.5f);
                popupWindow.dismiss();
                Toast.makeText(ThinkTankInfoActivity.this, 0.5 + "倍速度播放", Toast.LENGTH_SHORT).show();
            }
        });
        item1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setPlaySpeed(1.0f);
                popupWindow.dismiss();
                Toast.makeText(ThinkTankInfoActivity.this, 1.0 + "倍速度播放", Toast.LENGTH_SHORT).show();
            }
        });
        item2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setPlaySpeed(1.5f);
                popupWindow.dismiss();
                Toast.makeText(ThinkTankInfoActivity.this, 1.5 + "倍速度播放", Toast.LENGTH_SHORT).show();
            }
        });
        item3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setPlaySpeed(2f);
                popupWindow.dismiss();
                Toast.makeText(ThinkTankInfoActivity.this, 2.0 + "倍速度播放", Toast.LENGTH_SHORT).show();
            }
        });

        ColorDrawable dw = new ColorDrawable(0x2f000000);
        popupWindow.setBackgroundDrawable(dw);
        // The negative vertical offset lifts the popup above the speed label: if 250dp converts to
        // 750 px, it is drawn 735 px higher than a plain drop-down would be.
        popupWindow.showAsDropDown(speedTv, 0, -SizeUtils.dp2px(this, 250) + 15);
    }

    @Override
    protected void getExtraData(Intent intent) {
        Bundle bundle = intent.getExtras();
        // flag tells which of the two serializable bean types the "data" extra holds; both
        // branches copy the same set of fields, so later code never needs to know which bean was
        // used.
        flag = bundle.getString("flag");
        String id = "";
        if ("0".equals(flag)) {
            bean = (ThinkTankInfo) bundle.getSerializable("data");
            setCustomTitle(bean.getTitle());
            type = bean.getType();
            url = bean.getPath();
            title = bean.getTitle();
            content = bean.getContent();
            sharedType = bean.getSharedType();
            sharedBg = bean.getSharedBg();
            id = bean.getId();
        } else if ("1".equals(flag)) {
            tBean = (ThinkTankBean) bundle.getSerializable("data");
            setCustomTitle(tBean.getTitle());
            type = tBean.getType();
            url = tBean.getPath();
            title = tBean.getTitle();
            content = tBean.getContent();
            sharedType = tBean.getSharedType();
            sharedBg = tBean.getSharedBg();
            id = tBean.getId();
        }
        // Loads the share image asynchronously; bitmap is filled in only when Glide delivers the
        // resource.
        Glide.with(this).load(sharedBg).asBitmap().into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                bitmap = resource;
            }
        });
        // Sharing is offered only when sharedType is "1", and the second share button only for
        // videos.
        if ("1".equals(sharedType)) {
            thinkTankShared.setVisibility(View.VISIBLE);
            if ("0".equals(type)) {
                thinkTankSharedFriend.setVisibility(View.VISIBLE);
            } else {
                thinkTankSharedFriend.setVisibility(View.GONE);
            }
        } else {
            thinkTankShared.setVisibility(View.GONE);
            thinkTankSharedFriend.setVisibility(View.GONE);
        }
        String account = VCSKitManager.getInstance().getUserBean().getAccount();
        // Failures while reporting the click count are caught and printed so the button listeners
        // below are still installed.
        try {
            getPresenter().uploadClickCount(this, account, id);
        } catch (Exception e) {
            e.printStackTrace();
        }
        thinkTankShared.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shares with the method that matches the content type; for any other type nothing
                // is sent.
                if ("0".equals(type)) {
                    WXShareUtil.shareThinkTankVideo(ThinkTankInfoActivity.this, title, content, url, bitmap);
                } else if ("1".equals(type)) {
                    WXShareUtil.shareThinkTankPdf(ThinkTankInfoActivity.this, title, content, url, bitmap);
                }
            }
        });
        thinkTankSharedFriend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WXShareUtil.shareThinkTankFriend(ThinkTankInfoActivity.this, title, content, url, bitmap);
            }
        });
        thinkTankDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both content types go through the same download helper, differing only in target
                // folder and category.
                if ("0".equals(type)) {
                    downloadVideo();
                } else if ("1".equals(type)) {
                    downloadPdf();
                }
            }
        });

    }

    @Override
    protected void initUI(Bundle savedInstanceState) {
        pdfLayout = findViewById(R.id.pdfFrame);
        videoLayout = findViewById(R.id.videoLayout);
        surfaceView = findViewById(R.id.surfaceView);
        btnVideoPlay = findViewById(R.id.btnVideoPlay);
        tvCurrentTime = findViewById(R.id.tvCurrentTime);
        sbVideoPlayingProgress = findViewById(R.id.sbVideoPlayingProgress);
        mRangeSeekBar = findViewById(R.id.mRangeSeekBar);
        tvTimeTotal = findViewById(R.id.tvTimeTotal);
        tvStartTime = findViewById(R.id.tvStartTime);
        tvEndTime = findViewById(R.id.tvEndTime);
        fullScreen = findViewById(R.id.btnFullScreen);
        setting = findViewById(R.id.mSetting);
        speedTv = findViewById(R.id.speedTv);
        // Registers this activity as the click listener for these three views so their taps reach
        // onClick.
        ViewUtils.viewClick(this, videoLayout, fullScreen, setting);
        thinkTankLayout.setVisibility(View.VISIBLE);
        // type must already be set by getExtraData; with a value other than "0" or "1" neither
        // area is shown nor loaded.
        if ("0".equals(type)) {//视频
            pdfLayout.setVisibility(View.GONE);
            videoLayout.setVisibility(View.VISIBLE);
            showVideo();
        } else if ("1".equals(type)) {//PDF
            pdfLayout.setVisibility(View.VISIBLE);
            videoLayout.setVisibility(View.GONE);
            showPdf();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 视频数据的展示
     */
    private void showVideo() {
        //获取SurfaceHolder
        holder = surfaceView.getHolder();
        holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        // The display is attached once the surface exists; mediaPlayer is assigned below in this
        // same method, before the surface callback can be delivered.
        holder.addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                //给mediaPlayer指定一个SurfaceHolder
                mediaPlayer.setDisplay(holder);
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {

            }
        });
        // Preparation runs asynchronously and ends in onPreparedListener, registered a few lines
        // below; an IOException from setDataSource is only printed, leaving the player unprepared
        // and taps ignored.
        mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(url);
            mediaPlayer.prepareAsync();//准备播放资源：异步准备
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Starts at the running value so the state already matches a player that onPrepared is
        // about to start.
        status = mResources.getInteger(R.integer.video_status_pause);
        // The range bar is hidden, but its listener still keeps the start and end labels in step
        // with its values.
        mRangeSeekBar.setVisibility(View.INVISIBLE);
        mRangeSeekBar.setShowLineBar(false);
        mRangeSeekBar.setNotifyWhileDragging(true);

        // The play button is hidden while the video loads and plays; it reappears on pause or
        // completion.
        btnVideoPlay.setVisibility(View.INVISIBLE);
        mediaPlayer.setOnPreparedListener(onPreparedListener);
        mediaPlayer.setOnCompletionListener(onCompletionListener);
        mediaPlayer.setOnErrorListener(onErrorListener);
        mRangeSeekBar.setOnRangeSeekBarChangeListener(changeListener);
    }

    /**
     * PDF的展示
     */
    private void showPdf() {//pdf 显示：先下载，然后显示
        // The PDF is always downloaded to a working folder and then opened; category "1" marks a
        // PDF, as "0" marks a video in downloadVideo.
        String pdfSDPath = VideoUtils.getPdfDir() + "think_tank";
        initAndShowDownloadDialog("文件加载");
        pdFdownloadUtil = PDFdownloadUtil.getInstance();
        pdFdownloadUtil.downLoadPdf(pdfSDPath, url, title, "1", new PDFdownloadUtil.PdfDownloadCallBack() {
            @Override
            public void onDownloadStart() {

            }

            @Override
            public void onDownloadProgress(int current, long e, long progress) {

            }

            @Override
            public void onDownloadAndSaveSuccess(String path) {//下载成功
                if (videoDownloadProgressDialog != null && videoDownloadProgressDialog.isShowing()) {
                    videoDownloadProgressDialog.dismiss();
                }
                // A file under 1 KB only triggers a warning; it is still handed to the reader
                // below.
                if (FileUtils.getFileSize(path, ConstUtils.MemoryUnit.KB) < 1) {
                    Toast.makeText(ThinkTankInfoActivity.this, "文件大小异常", Toast.LENGTH_SHORT).show();
                }
                // The reader view is created and attached only after the file is saved. If the
                // download fails, the fail callback closes the dialog and shows a message.
                MuPDFCore core = PdfUtils.getInstance().openFile(path);
                pdfReadView = new ReaderView(ThinkTankInfoActivity.this);
                pdfReadView.refresh();
                PageAdapter mPageAdapter = new PageAdapter(ThinkTankInfoActivity.this, core);
                pdfReadView.setAdapter(mPageAdapter);
                pdfLayout.addView(pdfReadView);
            }

            @Override
            public void onDownloadOrSaveFail(String e) {
                if (videoDownloadProgressDialog != null && videoDownloadProgressDialog.isShowing()) {
                    videoDownloadProgressDialog.dismiss();
                }
                Toast.makeText(ThinkTankInfoActivity.this, "文件加载失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 下载PDF
     */
    private void downloadPdf() {
        // Saves into a PDF subfolder of the storage root, separate from the working copy that
        // showPdf opens.
        String pdfSDPath = VideoUtils.getSDPath() + "/双录智库/pdf/";
        initAndShowDownloadDialog("文件下载");
        pdFdownloadUtil = PDFdownloadUtil.getInstance();
        pdFdownloadUtil.downLoadPdf(pdfSDPath, url, title, "1", new PDFdownloadUtil.PdfDownloadCallBack() {
            @Override
            public void onDownloadStart() {

            }

            @Override
            public void onDownloadProgress(int current, long all, long progress) {
                // current is applied directly as the dialog progress, against the dialog's default
                // maximum of 100.
                videoDownloadProgressDialog.setProgress(current);
            }

            @Override
            public void onDownloadAndSaveSuccess(String path) {
                if (videoDownloadProgressDialog != null && videoDownloadProgressDialog.isShowing()) {
                    videoDownloadProgressDialog.dismiss();
                }
                // Files under 1 KB are reported as abnormal instead of being announced as saved.
                if (FileUtils.getFileSize(path, ConstUtils.MemoryUnit.KB) < 1) {
                    Toast.makeText(ThinkTankInfoActivity.this, "文件大小异常", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(ThinkTankInfoActivity.this, "文件已下载到双录智库文件夹中", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onDownloadOrSaveFail(String msg) {
                if (videoDownloadProgressDialog != null && videoDownloadProgressDialog.isShowing()) {
                    videoDownloadProgressDialog.dismiss();
                }
                Toast.makeText(ThinkTankInfoActivity.this, "文件下载失败", Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * 下载视频
     */
    private void downloadVideo() {
        // Same helper and callback flow as downloadPdf, with the video subfolder and category "0".
        String videoSDPath = VideoUtils.getSDPath() + "/双录智库/video/";
        initAndShowDownloadDialog("文件下载");
        pdFdownloadUtil = PDFdownloadUtil.getInstance();
        pdFdownloadUtil.downLoadPdf(videoSDPath, url, title, "0", new PDFdownloadUtil.PdfDownloadCallBack() {
            @Override
            public void onDownloadStart() {

            }

            @Override
            public void onDownloadProgress(int current, long all, long progress) {
                videoDownloadProgressDialog.setProgress(current);
            }

            @Override
            public void onDownloadAndSaveSuccess(String path) {
                if (videoDownloadProgressDialog != null && videoDownloadProgressDialog.isShowing()) {
                    videoDownloadProgressDialog.dismiss();
                }
                if (FileUtils.getFileSize(path, ConstUtils.MemoryUnit.KB) < 1) {
                    Toast.makeText(ThinkTankInfoActivity.this, "文件大小异常", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(ThinkTankInfoActivity.this, "文件已下载到双录智库文件夹中", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onDownloadOrSaveFail(String msg) {
                if (videoDownloadProgressDialog != null && videoDownloadProgressDialog.isShowing()) {
                    videoDownloadProgressDialog.dismiss();
                }
                Toast.makeText(ThinkTankInfoActivity.this, "文件下载失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onRequestSuccess(String message) {

    }

    @Override
    public void onRequestFailed(String message) {
    }

    @Override
    public void beforeInitView() {

    }

    @Override
    public void afterInitView() {

    }

    @Override
    public ThinkTankInfoPresenter createPresenter() {
        return new ThinkTankInfoPresenter(this);
    }

    @Override
    protected void initTopBar(Bundle savedInstanceState) {

    }

    @Override
    protected int fragmentLayoutId() {
        return 0;
    }

    /**
     * Each PLAYING_PROGRESS message reads the player position, updates the label and seek bar, and
     * posts itself again after 50 ms until the activity is destroyed.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == PLAYING_PROGRESS) {
                int currentTime = mediaPlayer.getCurrentPosition();
                tvCurrentTime.setText(DateUtils.getTimes(currentTime));
                // After completion the bar is set to its maximum rather than the reported
                // position, then the flag is cleared so later ticks follow the position again.
                if (isCompleted) {
                    sbVideoPlayingProgress.setProgress(sbVideoPlayingProgress.getMax());
                    isCompleted = false;
                } else {
                    sbVideoPlayingProgress.setProgress(currentTime);
                }
                // onDestroy also removes pending messages; this check keeps a tick that is already
                // running from posting another.
                if (!isDestroyed()) {
                    mHandler.sendEmptyMessageDelayed(PLAYING_PROGRESS, 50);
                }
            }
        }
    };
    protected static final int PLAYING_PROGRESS = 1;

    private MediaPlayer.OnErrorListener onErrorListener = new MediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            // Returning true marks the error as handled, so MediaPlayer does not go on to call the
            // completion listener.
            return true;
        }
    };

    private RangeSeekBar.OnRangeSeekBarChangeListener<Integer> changeListener = new RangeSeekBar.OnRangeSeekBarChangeListener<Integer>() {
        @Override
        public void onRangeSeekBarValuesChanged(RangeSeekBar<?> bar, Integer minValue, Integer maxValue) {
            // Values are milliseconds within the 0 to duration range set in onPrepared, formatted
            // for the start and end labels.
            tvStartTime.setText(DateUtils.getTimes(minValue.longValue()));
            tvEndTime.setText(DateUtils.getTimes(maxValue.longValue()));
        }
    };

    private MediaPlayer.OnCompletionListener onCompletionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            // The flag is set before an immediate tick so that tick moves the bar to its end.
            isCompleted = true;
            mHandler.sendEmptyMessage(PLAYING_PROGRESS);
            mediaPlayer.pause();
            // Switches to the paused value and shows the play button, so the next tap on the video
            // area restarts playback through playVideo(false).
            status = getResources().getInteger(R.integer.video_status_play);
            btnVideoPlay.setImageLevel(status);
            btnVideoPlay.setVisibility(View.VISIBLE);
        }
    };

    private MediaPlayer.OnPreparedListener onPreparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mp) {
            // Playback starts as soon as preparation finishes; isPlaying is read back from the
            // player and status follows it.
            mediaPlayer.start();
            isPlaying = mediaPlayer.isPlaying();
            if (isPlaying) {
                status = mResources.getInteger(R.integer.video_status_pause);
            } else {
                status = mResources.getInteger(R.integer.video_status_play);
            }

            btnVideoPlay.setImageLevel(status);
            tvCurrentTime.setText(DateUtils.getTimes(0L));

            long totalTime = mediaPlayer.getDuration();
            // The range gets the raw duration; only the total-time label is raised to at least
            // 1000 ms, so a 400 ms clip shows 1000 ms as its total while the range stays 0 to 400.
            mRangeSeekBar.setRangeValues(0, totalTime);
            if (totalTime < 1000) {
                totalTime = 1000;
            }

            tvTimeTotal.setText(DateUtils.getTimes(totalTime));
            // Starts the progress loop; the seek bar maximum is then set to the duration in
            // milliseconds so player positions map straight onto it.
            mHandler.sendEmptyMessage(PLAYING_PROGRESS);

            sbVideoPlayingProgress.setMax(mediaPlayer.getDuration());
            sbVideoPlayingProgress.setOnSeekBarChangeListener(seekBarChangeListener);
        }
    };

    private SeekBar.OnSeekBarChangeListener seekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        // Last progress reported, whether from a drag or from the progress loop's setProgress
        // calls.
        int currentPosition = 0;

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            this.currentPosition = progress;
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // Seeks only when the drag ends, to the last value recorded, instead of on every
            // intermediate change.
            mediaPlayer.seekTo(currentPosition);
        }
    };

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses only once playback has started; onResume does not restart it, so the user resumes
        // by tapping the video.
        if (isPlaying) {
            mediaPlayer.pause();
            status = mResources.getInteger(R.integer.video_status_play);
            btnVideoPlay.setVisibility(View.VISIBLE);
            btnVideoPlay.setImageLevel(status);
        }
    }

    /**
     * 播放视频
     */
    private void playVideo(boolean isPlaying) {
        // The argument says whether the player is running now: true pauses and shows the play
        // button, false clears the completion flag, starts the player and hides the button.
        if (isPlaying) {
            mediaPlayer.pause();
            status = mResources.getInteger(R.integer.video_status_play);
            btnVideoPlay.setVisibility(View.VISIBLE);
        } else {
            isCompleted = false;
            mediaPlayer.start();
            status = mResources.getInteger(R.integer.video_status_pause);
            btnVideoPlay.setVisibility(View.INVISIBLE);
        }
        btnVideoPlay.setImageLevel(status);
    }

    private boolean setPlaySpeed(float speed) {
        mSpeed = speed;
        // The label shows the default text at normal speed and a value such as "1.5X" otherwise.
        if (speed == 1.0f) {
            speedTv.setText("倍速");
        } else {
            speedTv.setText(speed + "X");
        }
        boolean canSetSpeed = false;
        // PlaybackParams exist from API 23; below that only the label changes and false is
        // returned.
        if (Build.VERSION.SDK_INT >= 23) {
            PlaybackParams params = mediaPlayer.getPlaybackParams();
            params.setSpeed(speed);
            mediaPlayer.setPlaybackParams(params);
            canSetSpeed = true;
            // After the rate is applied the state is set to running and the play button hidden.
            status = mResources.getInteger(R.integer.video_status_pause);
            btnVideoPlay.setVisibility(View.INVISIBLE);
        }
        return canSetSpeed;
    }


    /**
     * 下载时使用的进度条
     */
    private void initAndShowDownloadDialog(String titles) {
        // Builds a new horizontal, non-cancelable dialog on every call, so the user cannot close
        // it; only the download callbacks or onDestroy dismiss it.
        videoDownloadProgressDialog = new ProgressDialog(this);
        videoDownloadProgressDialog.setTitle(titles);
        videoDownloadProgressDialog.setMessage(titles + "中，请耐心等待");
        videoDownloadProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        videoDownloadProgressDialog.setCancelable(false);
        // A freshly built dialog is not yet showing, so this always shows it.
        if (!videoDownloadProgressDialog.isShowing()) {
            videoDownloadProgressDialog.show();
        }

    }

    @Override
    public void onDestroy() {
        // The dialog and popup are dismissed before the activity's window goes away, so their
        // windows are not leaked.
        if (videoDownloadProgressDialog != null && videoDownloadProgressDialog.isShowing()) {
            videoDownloadProgressDialog.dismiss();
        }
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        // Releasing the player frees its native resources; nulling the field marks it as gone.
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (pdFdownloadUtil != null) {
            // Releases the callback held by the download helper, whose callbacks touch this
            // activity's views.
            pdFdownloadUtil.releaseCallback();
        }
        // Drops pending progress ticks, which would otherwise call getCurrentPosition on the
        // player field that is now null.
        mHandler.removeMessages(PLAYING_PROGRESS);
        // Only the reference is dropped here; the bitmap itself belongs to the image cache.
        if (null != bitmap) {
            bitmap = null;
        }
        super.onDestroy();
    }
}
