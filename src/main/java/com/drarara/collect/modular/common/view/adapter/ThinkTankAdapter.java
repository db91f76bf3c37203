/*
 * Binds a list of think-tank entries to rows that show a title and open the next screen when
 * tapped. On a tap the row chooses by content: an entry with sub-items opens the list screen, one
 * with only a path opens the detail screen, and an empty one shows a toast. The whole entry is
 * passed along as a serializable extra named "data".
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
import com.drarara.collect.modular.common.view.activity.ThinkTankListActivity;
import com.drarara.kit.vcs.bean.ThinkTankBean;

import java.util.List;

/**
 * 智库adapter
 */
public class ThinkTankAdapter extends BaseQuickAdapter<ThinkTankBean, ThinkTankAdapter.ViewHolder> {

    /**
     * Context used to build and start the intents; the toast uses the library's mContext instead.
     */
    private Context context;

    public ThinkTankAdapter(Context context, List<ThinkTankBean> data) {
        super(R.layout.adapter_think_tank, data);
        this.context = context;
    }

    @Override
    protected void convert(ViewHolder helper, ThinkTankBean item) {
        helper.title.setText(item.getTitle());
        // The listener is replaced on every bind because row holders are recycled, so a tap acts
        // on the item the row currently shows.
        helper.mThinkTank.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sub-items take precedence: an entry with both sub-items and a path opens the
                // list, not the detail screen.
                if(item.getInfo() != null && item.getInfo().size() > 0){
                    Intent intent = new Intent(context, ThinkTankListActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("data", item);
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                }else if(item.getPath() != null && item.getPath().length() != 0){
                    Intent intent = new Intent(context, ThinkTankInfoActivity.class);
                    Bundle bundle = new Bundle();
                    // The detail screen is opened from both adapters, which differ only by this
                    // flag ("1" here, "0" in the list adapter) and by the type of the "data"
                    // object.
                    bundle.putString("flag", "1");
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
            // Views are looked up once per holder, so binding does not search the row again.
            title = (TextView) itemView.findViewById(R.id.think_tank_title);
            mThinkTank = (LinearLayout)itemView.findViewById(R.id.mThinkTank);
        }
    }
}
