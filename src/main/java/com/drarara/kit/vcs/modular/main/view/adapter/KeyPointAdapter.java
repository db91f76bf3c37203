/*
 * Shows a list of review results as rows in one of two styles. A row whose bean reports
 * isSubTitle() is shown as small, indented text with a coloured recording-state icon and a
 * non-clickable badge saying whether its voice finished playing. Any other row is shown as a large
 * title with a button styled by its TipsType. A click on that button goes to the registered
 * ItemClickListener with the row position and content, then every row is redrawn. The reject flag,
 * fixed at construction, decides whether UNREAD buttons appear on every row or only on the first.
 */
package com.drarara.kit.vcs.modular.main.view.adapter;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.drarara.kit.vcs.R;
import com.drarara.kit.vcs.bean.ReviewResultBean;
import com.drarara.kit.vcs.type.TipsType;

import java.util.List;

/**
 * 要点列表适配器
 */
public class KeyPointAdapter extends BaseQuickAdapter<ReviewResultBean, KeyPointAdapter.KeyPointViewHolder> {

    /**
     * restart() calls this listener directly, so it must be set before any row's button can be
     * clicked.
     */
    private ItemClickListener mItemClickListener;
    /**
     * This flag only affects UNREAD title rows. When true, every such row shows its button; when
     * false, only the row at layout position 0 does.
     */
    private boolean reject;

    /**
     * 初始化要点列表
     *
     * @param data 数据
     */
    public KeyPointAdapter(List<ReviewResultBean> data, boolean reject) {
        super(R.layout.item_keypoint_vcs_kit_drarara, data);
        this.reject = reject;
    }

    public void setItemClickListener(ItemClickListener listener){
        this.mItemClickListener = listener;
    }


    /**
     * 更新要点列表
     *
     * @param result 数据
     */
    public void setTips(List<ReviewResultBean> result) {
        // Replaces the contents of the adapter's own list in place. The full notify then rebinds
        // every row, which also re-applies the position-0 rule for UNREAD buttons.
        getData().clear();
        getData().addAll(result);
        notifyDataSetChanged();
    }

    @Override
    protected void convert(KeyPointViewHolder helper, ReviewResultBean ReviewResultBean) {
        // All binding is delegated to the holder so that it can use its cached views and
        // getLayoutPosition().
        helper.onBindData(ReviewResultBean);
    }

    public interface ItemClickListener {
        /**
         * position is the row's layout position at click time, and restartContent is that row's
         * bean content.
         */
        void onItemClick(int position,String restartContent);
    }

    public class KeyPointViewHolder extends BaseViewHolder implements View.OnClickListener {

        //标题
        private TextView textTopTitle;
        //讲解按钮
        private TextView textReStart;

        private ImageView imageRecordState;


        public KeyPointViewHolder(View itemView) {
            super(itemView);
            textTopTitle = itemView.findViewById(R.id.textTopTitle);
            textReStart = itemView.findViewById(R.id.textReStart);
            imageRecordState = itemView.findViewById(R.id.imageRecordState);
            // Only the button is wired for clicks; a tap elsewhere on the row does nothing.
            textReStart.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.textReStart) {
                restart();
            }
        }

        /**
         * 绑定数据
         *
         * @param ReviewResultBean 话术数据
         */
        private void onBindData(ReviewResultBean ReviewResultBean) {
            // 判断是不是子标题，子标题需要特殊判断
            if (ReviewResultBean.isSubTitle()) {
                // Text size 10 plus two leading spaces is what indents a subtitle under its parent
                // title.
                textTopTitle.setTextSize(10);
                textTopTitle.setText("  " + ReviewResultBean.getContent());
                imageRecordState.setVisibility(View.VISIBLE);
                // The yellow no-success icon is shown only when the action type is an AI action (1
                // to 6) and the result is anything other than 1. For example, type 3 with result 0
                // is yellow, while type 0 is green whatever its result.
                if (checkIfAIAction(ReviewResultBean.getAiActionType()) && ReviewResultBean.getAiActionResult() != 1) {
                    imageRecordState.setColorFilter(Color.YELLOW);
                    imageRecordState.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_record_ai_action_no_success));
                }else {
                    imageRecordState.setColorFilter(Color.GREEN);
                    imageRecordState.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_record_vcs_kit_drarara));
                }
                //0 未播完  1 已播完
                textReStart.setVisibility(View.VISIBLE);
                // In subtitle rows the badge is a status display only. Title rows set it clickable
                // again, because holders are reused across both row styles.
                textReStart.setClickable(false);
                textReStart.setTextColor(Color.BLACK);
                // A value of 0 gives the orange "未播完" badge, and any other value gives the green
                // "已播完" badge.
                if (0 == ReviewResultBean.getVoicePlayFinished()){
                    textReStart.setBackgroundColor(mContext.getResources().getColor(R.color.color_f08300));
                    textReStart.setTextColor(Color.BLACK);
                    textReStart.setText("未播完");
                }else{
                    textReStart.setBackgroundColor(Color.GREEN);
                    textReStart.setTextColor(Color.BLACK);
                    textReStart.setText("已播完");
                }
            } else {
                // 判断标签
                textTopTitle.setTextSize(18);
                textTopTitle.setText(ReviewResultBean.getContent());
                // Clickability is restored here because a reused holder may last have shown a
                // subtitle row, which disabled it.
                textReStart.setClickable(true);
                imageRecordState.setVisibility(View.GONE);
                TipsType tipsType = ReviewResultBean.getTipsType();
                // Only READ and UNREAD set the button here; for any other type, its text,
                // background and visibility are left as they were.
                switch (tipsType) {
                    case READ:
                        textReStart.setText(tipsType.getValue());
                        textReStart.setBackground(mContext.getResources().getDrawable(R.drawable.shape_videocapture_rerecord_bg_vcs_kit_drarara));
                        textReStart.setTextColor(mContext.getResources().getColor(R.color.white));
                        textReStart.setVisibility(View.VISIBLE);
                        break;
                    case UNREAD:
                        textReStart.setText(tipsType.getValue());
                        textReStart.setBackground(mContext.getResources().getDrawable(R.drawable.shape_videocapture_record_bg_vcs_kit_drarara));
                        textReStart.setTextColor(mContext.getResources().getColor(R.color.white));
                        // GONE is only a starting value; it is always replaced by the reject check
                        // just below.
                        textReStart.setVisibility(View.GONE);
                        if(reject) {
                            textReStart.setVisibility(View.VISIBLE);
                        } else {
                            // With reject false, only the first row gets a button. For example,
                            // with three UNREAD rows, only position 0 shows one.
                            textReStart.setVisibility(getLayoutPosition() == 0 ? View.VISIBLE : View.GONE);
                        }
                        break;
                }
            }
        }

        /**
         * 重新录制按钮点击
         */
        private void restart() {
            // Looks up the bean by the current layout position so that the content matches the
            // clicked row. The full redraw afterwards shows any data changes the listener made.
            mItemClickListener.onItemClick(getLayoutPosition(),mData.get(getLayoutPosition()).getContent());
            notifyDataSetChanged();
        }

        public boolean checkIfAIAction(int aiActionType) {
            // Returns true only for the values 1 through 6.
            return aiActionType > 0 && aiActionType < 7;//共6种ai动作，枚举值1~6
        }
    }

}
