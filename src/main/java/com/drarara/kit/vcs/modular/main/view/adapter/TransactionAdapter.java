/*
 * Binds locally held transactions to list rows and lays each row out by its upload state: not
 * uploaded, waiting, uploading, failed, uploaded or recycled. Each holder keeps the bean it last
 * bound, and its click handler forwards upload, delete, full-back and export taps for that bean to
 * an OnIndexEventListener. Callers change the backing list through the add and remove methods.
 * These insert at the top, or delete by equality or by transaction id, and then call updateUI,
 * which runs the optional CallBack before a full refresh. updateUiItem refreshes a single row when
 * its position is in range.
 */
package com.drarara.kit.vcs.modular.main.view.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belsatra.repository.interfaces.CallBack;
import com.belsatra.repository.utils.DateUtil;
import com.belsatra.repository.utils.TextFormater;
import com.belsatra.repository.utils.ViewUtils;
import com.drarara.kit.common.bean.TransactionBean;
import com.drarara.kit.common.tool.log.LogTool;
import com.drarara.kit.common.type.UploadType;
import com.drarara.kit.vcs.R;
import com.drarara.kit.vcs.listener.OnIndexEventListener;
import com.drarara.kit.vcs.manager.TransactionManager;
import com.drarara.kit.vcs.manager.VCSKitManager;
import com.drarara.kit.vcs.utils.AppUtils;
import com.drarara.kit.vcs.widget.CustomProgress;

import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class TransactionAdapter extends BaseQuickAdapter<TransactionBean, TransactionAdapter.TransactionHolder> {

    /**
     * Receives the row button taps; while it is null, taps are ignored.
     */
    private OnIndexEventListener listener;
    /**
     * Optional hook that updateUI runs before every full refresh.
     */
    private CallBack callBack;


    public TransactionAdapter(List<TransactionBean> transactionBeans, OnIndexEventListener listener, CallBack callBack) {
        super(R.layout.item_transaction_vcs_kit_drarara, transactionBeans);
        this.listener = listener;
        this.callBack = callBack;
    }

    /**
     * Only delegates to the base adapter.
     */
    @Override
    public TransactionHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return super.onCreateViewHolder(parent, viewType);
    }

    @Override
    protected void convert(TransactionHolder helper, TransactionBean item) {
        // Any exception from binding is logged instead of thrown, so a bad bean leaves its row
        // partly bound rather than stopping the list.
        try {
            helper.bindData(item);
        } catch (Exception e) {
            LogTool.error(e.getMessage(), e);
        }
    }

    /**
     * The callBack runs before the full refresh, and both run after every add and remove.
     */
    public void updateUI() {
        if (callBack != null) {
            callBack.call();
        }
        this.notifyDataSetChanged();

    }


    /**
     * A position in range gets a single-row change with payload 1, while an empty list or a
     * position at or past the end falls back to updateUI. For example, with three items pos 1
     * refreshes row 1 and pos 3 refreshes everything.
     */
    public void updateUiItem(int pos) {
        if (getData().size() > 0 && pos < getData().size()) {
            notifyItemChanged(pos, 1);
        } else {
            updateUI();
        }
    }

    /**
     * Refreshes the top row, which is where addTransactionBeanUpdateUI puts new items.
     */
    public void updateUiFirst() {
        updateUiItem(0);
    }


    /**
     * contains uses the bean's equals, so a duplicate is not inserted again, but the full refresh
     * still runs.
     */
    public void addTransactionBeanUpdateUI(TransactionBean transactionBean) {
        if (!getData().contains(transactionBean)){
            getData().add(0, transactionBean);
        }
        updateUI();
    }

    /**
     * An equal bean is removed directly, and List.remove drops only its first occurrence;
     * otherwise every bean with the same transaction id is removed. The refresh runs even when
     * nothing matched.
     */
    public void removeTransaction(TransactionBean transactionBean) {

        if (getData().contains(transactionBean)) {
            getData().remove(transactionBean);
        } else {
            byTransactionIdRemove(transactionBean);
        }
        updateUI();
    }

    // 根据transactionId删除
    private void byTransactionIdRemove(TransactionBean transactionBean) {
        // Removing through the iterator avoids a ConcurrentModificationException during the scan,
        // and the loop goes on so that every match is dropped.
        Iterator<TransactionBean> iterator = getData().iterator();
        while (iterator.hasNext()) {
            TransactionBean bean = iterator.next();
            if (bean.getTransactionId().equals(transactionBean.getTransactionId())) {
                iterator.remove();
            }
        }
    }

    /**
     * Each holder remembers the bean it last bound, so its click handler acts on that item; the
     * views are looked up once, in the constructor.
     */
    class TransactionHolder extends BaseViewHolder implements View.OnClickListener {


        TextView mBusinessMeta;
        TextView mUploadTV;
        TextView mDeleteTV;
        TextView mFullBackTV;
        TextView mCreateTimeTv;
        TextView mFileSize;
        ImageView mImageIV;
        View mUploadLL;  // 上传控制
        TextView mSpeedTV;  //上传速度
        TextView mBusinessNoTV;
        CustomProgress mPbUpload;
        TextView mExportTV;
        TextView mAuditStatusTV;
        ImageView mImageTip;
        TextView mBusinessDate;
        /**
         * Replaced on every bind and read by onClick and by the helper methods.
         */
        TransactionBean transactionBean;

        public TransactionHolder(View itemView) {
            super(itemView);
            mBusinessMeta = (TextView) itemView.findViewById(R.id.mBusinessMeta);
            mUploadTV = (TextView) itemView.findViewById(R.id.mUploadTV);
            mDeleteTV = (TextView) itemView.findViewById(R.id.mDeleteTV);
            mFullBackTV = (TextView) itemView.findViewById(R.id.mFullBackTV);
            mCreateTimeTv = (TextView) itemView.findViewById(R.id.mCreateTimeTv);
            mFileSize = (TextView) itemView.findViewById(R.id.mFileSize);
            mImageIV = (ImageView) itemView.findViewById(R.id.mImageIV);
            mUploadLL = itemView.findViewById(R.id.mUploadLL);
            mSpeedTV = (TextView) itemView.findViewById(R.id.mSpeedTV);
            mBusinessNoTV = (TextView) itemView.findViewById(R.id.mBusinessNoTV);
            mPbUpload = (CustomProgress) itemView.findViewById(R.id.mPbUpload);
            mExportTV = (TextView) itemView.findViewById(R.id.mExportTV);
            mAuditStatusTV = (TextView) itemView.findViewById(R.id.mAuditStatusTV);
            mImageTip = (ImageView) itemView.findViewById(R.id.mImageTip);
            mBusinessDate = (TextView) itemView.findViewById(R.id.mBusinessDate);

            // Hands this holder and the four action views to ViewUtils.viewClick; onClick tells
            // them apart by view id.
            ViewUtils.viewClick(this, mUploadTV, mDeleteTV, mFullBackTV, mExportTV);
        }

        public void bindData(TransactionBean transferBean) {
            this.transactionBean = transferBean;
            // Defaults are restored first because the holder is recycled; the state branches below
            // then change only what differs.
            mExportTV.setVisibility(View.GONE);
            mImageIV.setVisibility(View.VISIBLE);
            mFileSize.setVisibility(View.VISIBLE);
            mAuditStatusTV.setVisibility(View.GONE);
            mBusinessMeta.setText(transferBean.getTransactionMeta());
            mCreateTimeTv.setText(mContext.getString(R.string.string_create_time,
                    DateUtil.date2Str(transferBean.getCreateTime(), DateUtil.FORMAT_YMDHMS)));
            // 超期天数提醒
            int expirationDay = 7;
            // expirationDay starts at 7 and is replaced by the configured daysOverdue when that
            // parses as an integer; a missing or non-numeric value keeps 7.
            try {
                expirationDay = Integer.parseInt(VCSKitManager.getInstance().getConfigBean().getDaysOverdue());
            } catch (Exception e) {
                e.printStackTrace();
            }
            Date createDay = transferBean.getCreateTime();
            // countDays is given the midnight that starts the day after creation, built by adding
            // one day, formatting to year-month-day, appending 00:00:00 and reformatting. days is
            // the limit minus that count.
            int countDays = DateUtil.countDays(
                    DateUtil.date2Str(DateUtil.parse((DateUtil.date2Str(DateUtil.addDay(createDay, 1), DateUtil.FORMAT_YMD) + " 00:00:00")), DateUtil.FORMAT_YMDHMS));
            int days = expirationDay - countDays;
            mBusinessDate.setVisibility(View.GONE);
            mImageTip.setVisibility(View.GONE);
            // Only not-uploaded rows show remaining days, floored at 0 for display. The tip icon
            // shows when days is below 4, negatives included; for example, a limit of 7 and a
            // count of 5 shows 2 days with the icon.
            if (transferBean.getUploadType().equals(UploadType.NOT_UPLOADED)) {
                mBusinessDate.setVisibility(View.VISIBLE);
                if (days > 0) {
                    mBusinessDate.setText(mContext.getString(R.string.string_days_remaining, days + ""));
                } else {
                    mBusinessDate.setText(mContext.getString(R.string.string_days_remaining, "0"));
                }
                if (days < 4) {
                    mImageTip.setVisibility(View.VISIBLE);
                } else {
                    mImageTip.setVisibility(View.GONE);
                }
            }
            // Recycled rows count from the creation time itself against a fixed 3, and the result
            // is shown without the floor at zero used above.
            if (transferBean.getUploadType().equals(UploadType.RECYCLE)) {
                mBusinessDate.setVisibility(View.VISIBLE);
                countDays = DateUtil.countDays(
                        DateUtil.date2Str(transferBean.getCreateTime(), DateUtil.FORMAT_YMDHMS));
                days = 3 - countDays;
                mBusinessDate.setText(mContext.getString(R.string.string_days_remaining, days + ""));

            }
            // Runs before the state switch, so a branch that shows mFullBackTV overrides the
            // hiding done here.
            displayImage(transferBean);
            UploadType uploadType = transferBean.getUploadType();
            // A state without a case keeps the defaults set above.
            switch (uploadType) {
                case NOT_UPLOADED:  //暂存
                    notUploaded(uploadType);
                    break;
                case UPLOAD:  //上传
                    upload(uploadType, transferBean);
                    break;
                case WAITE: // 排队
                    // Waiting rows show zero speed; this changes the bean itself, not only the
                    // view.
                    transferBean.setSpeed(0L);
                    upload(uploadType, transferBean);
                    break;
                case UPLOAD_FAILED: // 上传失败
                    uploadFailed(uploadType, transferBean);
                    break;
                case UPLOADED: // 已上传
                    uploaded(uploadType);
                    break;
                case RECYCLE:
                    recycle(transferBean, uploadType);
                    break;

            }
            // Set after the switch so they apply in every state, including those where the size
            // view is hidden.
            mFileSize.setText(getFileCount());
            mBusinessNoTV.setText(getBusinessNo());
        }

        private String getBusinessNo() {
            return mContext.getString(R.string.string_business_no, transactionBean.getBusinessKey());

        }

        private String getFileCount() {
            // A null or zero count shows the no-video text; otherwise TextFormater turns the count
            // into a size string.
            if (transactionBean.getCountSize() == null || transactionBean.getCountSize() == 0) {
                return mContext.getString(R.string.string_file_size, mContext.getString(R.string.string_no_video));
            } else {
                return mContext.getString(R.string.string_file_size, TextFormater.getDataSize(transactionBean.getCountSize()));
            }
        }


        private void displayImage(TransactionBean transferBean) {
            String imagePath = transferBean.getPosterPath();
            // With no poster path the thumbnail is left as it is and mFullBackTV keeps its
            // visibility; with a path the image is loaded into mImageIV and mFullBackTV is hidden.
            if (imagePath == null) {
                return;
            } else {
                AppUtils.displayImage((Activity) mContext, imagePath, mImageIV);
            }
            mFullBackTV.setVisibility(View.GONE);

        }


        //上传失败
        private void uploadFailed(UploadType uploadType, TransactionBean transactionBean) {
            // Failed rows show the full-back and upload actions but not delete, with the speed
            // forced to 0 and the bar showing the bean's last progress.
            mFullBackTV.setVisibility(View.VISIBLE);
            mDeleteTV.setVisibility(View.GONE);
            mUploadTV.setVisibility(View.VISIBLE);
            mUploadTV.setText(uploadType.getText());
            mUploadTV.setBackgroundColor(getColor(uploadType.getBackgroundColor()));
            mSpeedTV.setText(mContext.getString(R.string.string_speed_text, String.valueOf(0)));   // 上传速度为0
            isProgress(uploadType, true);
        }

        /**
         * Turns a color resource id from the state into a color int through Resources.getColor.
         */
        private int getColor(int color) {
            return mContext.getResources().getColor(color);
        }

        /**
         * Formats to one decimal in the China locale, which uses a dot as separator; 42.56 gives
         * "(42.6%)".
         */
        private String formatProgress(double progress) {
            return "(" + String.format(Locale.CHINA, "%.1f", progress) + "%)";
        }

        // 未上传
        private void notUploaded(UploadType uploadType) {
            // Not-uploaded rows offer delete and upload, with every progress and speed view
            // hidden.
            mExportTV.setVisibility(View.GONE);
            mUploadLL.setVisibility(View.GONE);
            mSpeedTV.setVisibility(View.GONE);
            mDeleteTV.setVisibility(View.VISIBLE);
            mUploadTV.setVisibility(View.VISIBLE);
            mUploadTV.setText(uploadType.getText());
            mUploadTV.setBackgroundColor(getColor(uploadType.getBackgroundColor()));
            mPbUpload.setVisibility(View.GONE);
            isProgress(uploadType, false);
        }

        private void upload(UploadType uploadType, TransactionBean transactionBean) {
            // Shared by uploading and waiting rows: the progress area and speed show and delete
            // hides, then the state decides whether the upload and full-back buttons appear.
            mUploadLL.setVisibility(View.VISIBLE);
            mSpeedTV.setVisibility(View.VISIBLE);
            mDeleteTV.setVisibility(View.GONE);
            switch (uploadType) {
                case WAITE:
                    mUploadTV.setVisibility(View.VISIBLE);
                    mFullBackTV.setVisibility(View.VISIBLE);
                    break;
                case UPLOAD:
                    mUploadTV.setVisibility(View.GONE);
                    mFullBackTV.setVisibility(View.GONE);
                    break;
            }
            mUploadTV.setText(uploadType.getText());
            mUploadTV.setBackgroundColor(getColor(uploadType.getBackgroundColor()));
            // Speed is shown as the raw number from the bean; for waiting rows bindData has
            // already set it to 0.
            mSpeedTV.setText(mContext.getString(R.string.string_speed_text, String.valueOf(transactionBean.getSpeed())));
            // The overload that takes only the bean may replace the label set just above.
            upload(transactionBean);
            isProgress(uploadType, true);
        }

        /**
         * When flag is true, the bar shows the state's hint followed by the formatted percentage,
         * and its level is the progress truncated to int, so 42.9 becomes 42.
         */
        private void isProgress(UploadType uploadType, boolean flag) {
            if (flag) {
                mPbUpload.setVisibility(View.VISIBLE);
                mPbUpload.setText(getProgress(uploadType.getHint(), transactionBean.getProgress()));
                mPbUpload.setProgress((int) transactionBean.getProgress());
            } else {
                mPbUpload.setVisibility(View.GONE);
            }
        }

        private String getProgress(String hint, double progress) {
            return hint + formatProgress(progress);
        }

        /**
         * If TransactionManager reports the transaction as existing, the row stays as drawn;
         * otherwise a waiting row is relabelled with the failed text and color. The bean's upload
         * type is not changed.
         */
        private void upload(TransactionBean transactionBean) {

            boolean checkResult = TransactionManager.getInstance(mContext).checkExists(transactionBean);
            if (checkResult)
                return;
            if (transactionBean.getUploadType() == UploadType.WAITE) {
                mUploadTV.setText(UploadType.UPLOAD_FAILED.getText());
                mUploadTV.setBackgroundColor(getColor(UploadType.UPLOAD_FAILED.getBackgroundColor()));
            }

        }

        /**
         * Recycled rows offer delete, and also upload unless the bean is a practice video; the
         * time line is then replaced with the upload-time text.
         */
        private void recycle(TransactionBean transactionBean, UploadType uploadType) {
            mExportTV.setVisibility(View.GONE);
            mUploadLL.setVisibility(View.GONE);
            mSpeedTV.setVisibility(View.GONE);
            mDeleteTV.setVisibility(View.VISIBLE);
            if ("1".equals(transactionBean.getIsPracticeVideo())) {
                mUploadTV.setVisibility(View.GONE);
            } else {
                mUploadTV.setVisibility(View.VISIBLE);
            }
            mUploadTV.setText(uploadType.getText());
            mUploadTV.setBackgroundColor(getColor(uploadType.getBackgroundColor()));
            mPbUpload.setVisibility(View.GONE);
            isProgress(uploadType, false);
            mCreateTimeTv.setText(getAuditTime());
        }

        // 已上传
        private void uploaded(UploadType uploadType) {
            // Uploaded rows swap the thumbnail and size for the audit status and hide every action
            // button.
            mImageIV.setVisibility(View.GONE);
            mAuditStatusTV.setVisibility(View.VISIBLE);
            mFileSize.setVisibility(View.GONE);
            mAuditStatusTV.setText(getAuditStatus());
            mCreateTimeTv.setText(getAuditTime());
            mUploadLL.setVisibility(View.GONE);
            mDeleteTV.setVisibility(View.GONE);
            mUploadTV.setVisibility(View.GONE);
            mUploadTV.setText(uploadType.getText());
            mUploadTV.setBackgroundColor(getColor(uploadType.getBackgroundColor()));
            isProgress(uploadType, false);

        }

        /**
         * Used by both recycled and uploaded rows; it formats the creation time under the
         * upload-time label.
         */
        private String getAuditTime() {
            return mContext.getString(R.string.string_upload_time,
                    DateUtil.date2Str(transactionBean.getCreateTime(), DateUtil.FORMAT_YMDHMS));
        }

        private String getAuditStatus() {
            // The raw audit state is put into the format string as it is.
            return mContext.getString(R.string.string_audit_status, transactionBean.getAuditState());
        }

        @Override
        public void onClick(View v) {
            // Taps do nothing without a listener; otherwise the view id picks the call, each made
            // with the bean this holder last bound.
            int i = v.getId();
            if (listener == null)
                return;

            if (i == R.id.mUploadTV) { //上传
                listener.uploadTransaction(transactionBean);

            } else if (i == R.id.mDeleteTV) { // 删除
                listener.deleteTransaction(transactionBean);

            } else if (i == R.id.mFullBackTV) {
                listener.fullBackTransaction(transactionBean);

            } else if (i == R.id.mExportTV) { // 导出
                listener.exportTransaction(transactionBean);
            }
        }
    }


}
