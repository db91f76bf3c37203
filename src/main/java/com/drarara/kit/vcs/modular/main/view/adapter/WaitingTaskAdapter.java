/*
 * Lists waiting tasks, filling each row with the business number, creation time, state and
 * description from a WaitingTaskBean through format strings. The row's record button passes its
 * bean to an OnWaitingTaskListener set through setWaitingTaskListener. The listener is read at
 * click time, so it can be set or replaced after rows are bound, and taps are ignored while it is
 * null.
 */
package com.drarara.kit.vcs.modular.main.view.adapter;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belsatra.repository.utils.DateUtil;
import com.drarara.kit.vcs.R;
import com.drarara.kit.vcs.bean.WaitingTaskBean;
import com.drarara.kit.vcs.listener.OnWaitingTaskListener;

import java.util.List;

public class WaitingTaskAdapter extends BaseQuickAdapter<WaitingTaskBean, WaitingTaskAdapter.WaitingTaskHolder> {


    /**
     * Stays null until setWaitingTaskListener is called, since the constructor does not set it.
     */
    private OnWaitingTaskListener waitingTaskListener;

    public void setWaitingTaskListener(OnWaitingTaskListener waitingTaskListener) {
        this.waitingTaskListener = waitingTaskListener;
    }

    public WaitingTaskAdapter(List<WaitingTaskBean> auditedBeans) {
        super(R.layout.item_waiting_vcs_kit_drarara, auditedBeans);
    }

    @Override
    protected void convert(WaitingTaskHolder helper, WaitingTaskBean item) {
        // The layout position is passed along with the bean, but the row content comes only from
        // the bean.
        helper.onBindData(item, helper.getLayoutPosition());
    }

    class WaitingTaskHolder extends BaseViewHolder {

        TextView mBusinessNo;
        TextView mBusinessState;
        TextView mCreateTimeTv;
        TextView mBusinessDesc;
        Button mRecordedBtn;

        public WaitingTaskHolder(View itemView) {
            super(itemView);
            initView(itemView);
        }

        private void initView(View itemView) {
            mBusinessNo = (TextView) itemView.findViewById(R.id.mBusinessNo);
            mCreateTimeTv = (TextView) itemView.findViewById(R.id.mCreateTimeTv);
            mBusinessDesc = (TextView) itemView.findViewById(R.id.mBusinessDesc);
            mRecordedBtn = (Button) itemView.findViewById(R.id.mRecordedBtn);
            mBusinessState = (TextView) itemView.findViewById(R.id.mBusinessState);
        }


        /**
         * Every bind replaces the button's listener, so a recycled holder sends the bean it
         * currently shows.
         */
        private void onBindData(final WaitingTaskBean waitingTaskBean, int position) {
            // businessNo
            String businessNo = getString(R.string.string_business_no, waitingTaskBean.getBusinessNo());
            mBusinessNo.setText(businessNo);

            // createTime
            String createTime = getString(R.string.string_create_time, DateUtil.date2Str(waitingTaskBean.getCreateTime(), DateUtil.FORMAT_YMDHMS));
            mCreateTimeTv.setText(createTime);

            // businessState
            String businessState = getString(R.string.string_business_state, waitingTaskBean.getBusinessState());
            mBusinessState.setText(businessState);

            // businessDesc
            String businessDesc = getString(R.string.string_business_desc, waitingTaskBean.getDecs());
            mBusinessDesc.setText(businessDesc);

            //去录制
            mRecordedBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (waitingTaskListener == null)
                        return;
                    waitingTaskListener.onTaskRecorded(waitingTaskBean);
                }
            });
        }

        /**
         * Passes the varargs array on to Context.getString, so the values fill the format
         * placeholders in order.
         */
        private String getString(int id, Object... args) {
            return mContext.getString(id, args);
        }
    }

}
