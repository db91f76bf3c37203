/*
 * Shows one recorded video as a row: init inflates the row layout into this frame and caches its
 * views. setVideoInfo binds a FileBean and resets the download flag. It sets the notice icon and
 * loads the poster file as the thumbnail through ImagePicker's image loader. It writes the
 * formatted duration into the time label.
 */
package com.drarara.kit.vcs.widget;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lzy.imagepicker.ImagePicker;
import com.drarara.kit.common.bean.FileBean;
import com.drarara.kit.vcs.R;
import com.drarara.kit.vcs.utils.DateUtils;

import java.io.File;

/**
 * 录制的单个视频控件
 */
public class VideoItemView extends FrameLayout {

    private ImageView ivVideoThumbnail;
    private TextView tvTitle;
    private TextView tvTime;
    private ImageView ivNotice;

    private Context mContext;
    private FileBean fileBean;
    /**
     * Reset to false each time setVideoInfo binds a new file; read through isDownLoadCilck.
     */
    private boolean downLoadCilck;

    public boolean isDownLoadCilck() {
        return downLoadCilck;
    }

    public FileBean getFileBean() {
        return fileBean;
    }

    public VideoItemView(Context context) {
        super(context);
        init(context);
    }

    public VideoItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public VideoItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mContext = context;

        // Inflating with this as root attaches the layout's children to this frame, so the
        // returned view is this frame itself.
        View view = View.inflate(context, R.layout.item_video_recorded_vcs_kit_drarara, this);
        ivVideoThumbnail = view.findViewById(R.id.ivVideoThumbnail);
        tvTitle = view.findViewById(R.id.tvTitle);
        tvTime = view.findViewById(R.id.tvTime);
        ivNotice = view.findViewById(R.id.ivNotice);
    }

    public void setVideoInfo(FileBean fileBean) {
        this.fileBean = fileBean;
        downLoadCilck = false;

        ivNotice.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_video_play_tips_vcs_kit_drarara));
        // The context is cast to Activity, so the view must be created with an Activity context or
        // this throws ClassCastException; a null poster path makes new File throw.
        ImagePicker.getInstance().getImageLoader().displayImage((Activity) mContext, Uri.fromFile(new File(fileBean.getPosterPath())), ivVideoThumbnail, 0, 0);
        tvTime.setText(mContext.getString(R.string.string_video_record_label_duration, getDuration(fileBean.getVideoDuration())));
    }

    private String getDuration(String duration) {
        // A null or empty duration gives an empty string, so the label shows no time. Otherwise
        // the text must parse as a long, or Long.valueOf throws NumberFormatException.
        if (TextUtils.isEmpty(duration)) {
            return "";
        }

        return DateUtils.getTimes(Long.valueOf(duration));
    }
}
