/*
 * Binds PushListBean items to list rows, showing the title, the formatted creation time, indented
 * content and an unread marker. Tapping a row opens PushListDetailsActivity with the item's id,
 * content and read flag. ViewHolder looks up the row's views once so convert can fill them
 * directly.
 */
package com.drarara.collect.modular.common.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belsatra.repository.utils.TimeUtils;
import com.drarara.collect.R;
import com.drarara.collect.bean.PushListBean;
import com.drarara.collect.modular.common.view.activity.PushListDetailsActivity;

import java.util.List;

public class PushListAdapter extends BaseQuickAdapter<PushListBean, PushListAdapter.ViewHolder> {

    private Context context;

    public PushListAdapter(Context context,List<PushListBean> list) {
        super(R.layout.adapter_push_list, list);
        this.context = context;
    }

    @Override
    protected void convert(ViewHolder holder, final PushListBean item) {
        holder.itemState.setText(item.getTitle());
        // createTime must be a numeric string of milliseconds; anything else throws
        // NumberFormatException.
        long aLong = Long.parseLong(item.getCreateTime());
        holder.itemTime.setText(TimeUtils.milliseconds2String(aLong));
        // A two-character prefix is added and coloured transparent over range 0 to 2, so it takes
        // up space like an indent without being visible.
        SpannableStringBuilder builder = new SpannableStringBuilder("缩进" + item.getContent());
        ForegroundColorSpan transparentSpan = new ForegroundColorSpan(Color.TRANSPARENT);
        builder.setSpan(transparentSpan, 0, 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        holder.itemContent.setText(builder);
        // Only the value 1 counts as read and hides the marker; any other value, including null,
        // shows it, and INVISIBLE keeps the marker's space so rows stay aligned.
        if ("1".equals(item.getIsRead())) {
            holder.itemTip.setVisibility(View.INVISIBLE);
        } else {
            holder.itemTip.setVisibility(View.VISIBLE);
        }
        // The listener is replaced on every bind, so a recycled row always opens the item it
        // currently shows.
        holder.pushItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, PushListDetailsActivity.class);
                intent.putExtra("id",item.getId());
                intent.putExtra("content",item.getContent());
                intent.putExtra("flag",item.getIsRead());
                context.startActivity(intent);
            }
        });
    }


    public class ViewHolder extends BaseViewHolder {

        LinearLayout pushItem;
        TextView itemState;
        TextView itemTime;
        TextView itemContent;
        TextView itemTip;

        public ViewHolder(View view) {
            super(view);
            pushItem = (LinearLayout) view.findViewById(R.id.push_item);
            itemState = (TextView) view.findViewById(R.id.item_state);
            itemTime = (TextView) view.findViewById(R.id.item_time);
            itemContent = (TextView) view.findViewById(R.id.item_content);
            itemTip = (TextView) view.findViewById(R.id.item_tip);
        }

    }

}
