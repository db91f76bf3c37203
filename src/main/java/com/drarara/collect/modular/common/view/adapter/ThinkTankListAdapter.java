/*
 * Binds the sub-items of a think-tank entry to rows, using the same row layout as the top-level
 * adapter. Tapping a row opens the detail screen when the item has a non-empty path and otherwise
 * shows a toast, so sub-items never lead to a further list.
 */
package com.drarara.collect.modular.common.view.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.drarara.collect.R;
import com.drarara.collect.modular.common.view.activity.ThinkTankInfoActivity;
import com.drarara.kit.vcs.bean.ThinkTankInfo;

import java.util.List;

/**
 * 智库adapter
 */
public class ThinkTankListAdapter extends BaseQuickAdapter<ThinkTankInfo, ThinkTankListAdapter.ViewHolder> {

    /**
     * Context used to create and start the detail intent.
     */
    private Context context;

    public ThinkTankListAdapter(Context context, List<ThinkTankInfo> data) {
        super(R.layout.adapter_think_tank, data);
        this.context = context;
    }

    @Override
    protected void convert(ViewHolder helper, ThinkTankInfo item) {
        helper.title.setText(item.getTitle());
        // Replaced on every bind, so a recycled row opens the item it now shows.
        helper.mThinkTank.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A null path and a zero-length path both count as no content.
                if(item.getPath() != null && item.getPath().length() != 0){
                    Intent intent = new Intent(context, ThinkTankInfoActivity.class);
                    Bundle bundle = new Bundle();
                    // Flag "0" is this adapter's value for the detail screen; the top-level
                    // adapter sends "1" with a different item type.
                    bundle.putString("flag", "0");
                    bundle.putSerializable("data", item);
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                }else{
                    Toast.makeText(mContext, "暂无内容，无法打开", Toast.LENGTH_SHORT).show();
                }

            }
        });
    }

    public class ViewHolder extends BaseViewHolder {
        TextView title;
        LinearLayout mThinkTank;
        public ViewHolder(View itemView) {
            super(itemView);
            // Same view ids as the top-level adapter, since both inflate adapter_think_tank.
            title = (TextView) itemView.findViewById(R.id.think_tank_title);
            mThinkTank = (LinearLayout)itemView.findViewById(R.id.mThinkTank);
        }
    }
}
