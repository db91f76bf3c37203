/*
 * Shows a list of business records as expandable cards. convert() fills the labels according to
 * flag ("TB" gives proposal-style labels) and isPracticeVideo ("1" replaces the product name with
 * practice data). Every bind collapses the card. Tapping the arrow either collapses the card
 * locally or expands it. Expanding sends a GET request with the user's token, picks the URL by
 * practice mode and flag ("BQ" uses the accept code), reverses the returned info list, stores it
 * on the item and attaches a MyBusinessDetailsAdapter to the nested RecyclerView. Request and
 * parse failures reach the presenter's view through onRequestFailed.
 */
package com.drarara.kit.vcs.modular.main.view.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belsatra.repository.type.APIType;
import com.belsatra.repository.utils.TimeUtils;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Response;
import com.drarara.kit.common.bean.RequestBean;
import com.drarara.kit.common.bean.ResultBean;
import com.drarara.kit.common.listener.BaseListener;
import com.drarara.kit.common.tool.http.HttpListener;
import com.drarara.kit.common.tool.http.HttpTool;
import com.drarara.kit.vcs.R;
import com.drarara.kit.vcs.bean.MyBusinessBean;
import com.drarara.kit.vcs.bean.MyBusinessDetailsInfoBean;
import com.drarara.kit.vcs.listener.RecordListener;
import com.drarara.kit.vcs.manager.HttpManager;
import com.drarara.kit.vcs.manager.VCSKitManager;
import com.drarara.kit.vcs.modular.main.presenter.MyBusinessPresenter;
import com.drarara.kit.vcs.modular.main.view.MyBusinessView;
import com.drarara.kit.vcs.type.AuditStatus;
import com.drarara.kit.vcs.utils.API;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyBusinessAdapter extends BaseQuickAdapter<MyBusinessBean, MyBusinessAdapter.ViewHolder> {

    //上下文
    private Context context;
    /**
     * Not used here directly; it is handed to each details adapter created when a card expands.
     */
    private RecordListener listener;
    /**
     * "TB" switches the labels to 投保单号 and 附加险, and "BQ" makes the details request use the accept
     * code. Any other value, including null, uses 保单号 and 险种 with the insurance number.
     */
    private String flag;
    /**
     * Its view is cast to MyBusinessView whenever an error is reported, so getView() must return
     * that type.
     */
    private MyBusinessPresenter presenter;
    /**
     * Only the exact string "1" turns on practice mode; any other value, including null, is
     * treated as normal data.
     */
    private String isPracticeVideo;

    public MyBusinessAdapter(Context context,
                             List<MyBusinessBean> dataList,
                             RecordListener listener,
                             String flag,
                             MyBusinessPresenter presenter,
                             String isPracticeVideo) {
        super(R.layout.expandable_parent_item_vcs_kit_drarara, dataList);
        this.context = context;
        this.listener = listener;
        this.flag = flag;
        this.presenter = presenter;
        this.isPracticeVideo = isPracticeVideo;
    }

    /**
     * Rebinds every row, which also collapses every expanded card, because convert() hides the
     * details.
     */
    public void updateUI() {
        notifyDataSetChanged();
    }

    @Override
    protected void convert(ViewHolder helper, MyBusinessBean item) {
        //设置不同的信息...
        try {
            if ("TB".equals(flag)) {
                if (TextUtils.isEmpty(item.getInsuranceNo())) {
                    helper.prtNo.setText("投保单号：");
                } else {
                    helper.prtNo.setText("投保单号：" + item.getInsuranceNo());

                }
            } else {
                if (TextUtils.isEmpty(item.getInsuranceNo())) {
                    helper.prtNo.setText("保单号：");
                } else {
                    helper.prtNo.setText("保单号：" + item.getInsuranceNo());
                }
            }
            if (TextUtils.isEmpty(item.getAcceptCode())) {
                helper.acceptCode.setVisibility(View.GONE);
            } else {
                helper.acceptCode.setVisibility(View.VISIBLE);
                helper.acceptCode.setText("保全受理号：" + item.getAcceptCode());
            }
            // In practice mode the product name always reads 演练数据, whether or not the item has a
            // name.
            if (TextUtils.isEmpty(item.getRiskMainName())) {
                if("1".equals(isPracticeVideo)){
                    helper.riskMainName.setText("产品名称：" + "演练数据");
                }else{
                    helper.riskMainName.setText("产品名称：");
                }
            } else {
                if("1".equals(isPracticeVideo)){
                    helper.riskMainName.setText("产品名称：" + "演练数据");
                }else {
                    helper.riskMainName.setText("产品名称：" + item.getRiskMainName());
                }

            }
            if (TextUtils.isEmpty(item.getAuditState())) {
                helper.auditState.setText("状态信息：");
            } else {
                // An empty state shows only the label; otherwise the text comes from the
                // description that AuditStatus maps the state to.
                helper.auditState.setText("状态信息：" + AuditStatus.getStateDescription(item.getAuditState()).getDescription());
            }
            if (TextUtils.isEmpty(item.getName())) {
                helper.name.setText("姓名：");
            } else {
                helper.name.setText("姓名：" + item.getName());
            }
            if ("TB".equals(flag)) {
                if (TextUtils.isEmpty(item.getRiskName())) {
                    helper.riskName.setText("附加险：");
                } else {
                    helper.riskName.setText("附加险：" + item.getRiskName());
                }
            } else {
                if (TextUtils.isEmpty(item.getRiskName())) {
                    helper.riskName.setText("险种：");
                } else {
                    helper.riskName.setText("险种：" + item.getRiskName());
                }
            }
            if (TextUtils.isEmpty(item.getCreateTime())) {
                helper.createTime.setText("创建时间：");
            } else {
                // createTime is parsed as epoch milliseconds. A non-numeric value throws, and the
                // catch below skips the remaining steps for this row, but the click handler is
                // still attached.
                helper.createTime.setText("创建时间：" + TimeUtils.milliseconds2String(Long.parseLong(item.getCreateTime())));
            }
            // The state icon is chosen by comparing the description text; only 免检, 驳回 and 通过 get
            // an icon.
            if ("免检".equals(AuditStatus.getStateDescription(item.getAuditState()).getDescription())) {
                helper.orderStateIv.setVisibility(View.VISIBLE);
                helper.orderStateIv.setBackground(context.getResources().getDrawable(R.drawable.defect_free_icon));
            } else if ("驳回".equals(AuditStatus.getStateDescription(item.getAuditState()).getDescription())) {
                helper.orderStateIv.setVisibility(View.VISIBLE);
                helper.orderStateIv.setBackground(context.getResources().getDrawable(R.drawable.reject_icon));
            } else if ("通过".equals(AuditStatus.getStateDescription(item.getAuditState()).getDescription())) {
                helper.orderStateIv.setVisibility(View.VISIBLE);
                helper.orderStateIv.setBackground(context.getResources().getDrawable(R.drawable.pass_icon));
            } else {
                // INVISIBLE rather than GONE keeps the icon's space, so the layout does not shift
                // between rows.
                helper.orderStateIv.setVisibility(View.INVISIBLE);
            }
            // Expansion is not kept across binds: a reused holder always starts collapsed with the
            // down arrow, even if the item already holds details.
            helper.detailsLayout.setVisibility(View.GONE);
            helper.openBtnImg.setBackground(context.getResources().getDrawable(R.drawable.mybusiness_down_arrow));
            helper.detailsInfo.getAdapter().notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A new handler is set on each bind so that it captures the current item and holder.
        helper.openBtnImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Collapsing needs no network call, and the fetched details stay attached to the
                // item.
                if (helper.detailsLayout.getVisibility() == View.VISIBLE) {
                    helper.detailsLayout.setVisibility(View.GONE);
                    helper.openBtnImg.setBackground(context.getResources().getDrawable(R.drawable.mybusiness_down_arrow));
                } else {
                    // This is a shared constant object, and setUrl overwrites its URL. That is why
                    // the URL is set just before each request.
                    APIType apiType = APIType.GET_MYBUSINESS_DETAILS;
                    // Practice mode takes precedence over flag. Otherwise "BQ" records are fetched
                    // by accept code, and all others by insurance number.
                    if("1".equals(isPracticeVideo)){
                        apiType.setUrl(API.getInstance().getMyBusinessPracticeInfo(item.getInsuranceNo(),flag));
                    } else {
                        if("BQ".equals(flag)){
                            apiType.setUrl(API.getInstance().getMyBusinessBQInfo(item.getAcceptCode(),flag));
                        }else{
                            apiType.setUrl(API.getInstance().getMyBusinessInfo(item.getInsuranceNo(),flag));
                        }
                    }
                    getDetails(apiType, new HttpListener<JSONObject>() {
                        @Override
                        public void onSucceed(int what, Response<JSONObject> response) {
                            try {
                                // When this check fails it has already reported through
                                // baseListener, so the card simply stays collapsed.
                                boolean isSucceed = HttpManager.baseSucceedCheck(response, apiType, baseListener);
                                if (!isSucceed) {
                                    return;
                                }
                                // The response is converted to a ResultBean, and its content is
                                // turned back into a string and parsed as the details bean.
                                String briefParams = JSON.parseObject((response.get().toJSONString()), ResultBean.class).getContent().toString();
                                MyBusinessDetailsInfoBean data = JSONObject.parseObject(briefParams, MyBusinessDetailsInfoBean.class);
                                //处理列表
                                if (data == null || data.getInfo() == null) {
                                    ((MyBusinessView) presenter.getView()).onRequestFailed(apiType.getError());
                                    return;
                                }
                                // Reverses the list in place, so the list stored on the item is in
                                // reverse server order; for example, [a, b, c] becomes [c, b, a].
                                Collections.reverse(data.getInfo());
                                item.setDetails(data);
                                helper.detailsLayout.setVisibility(View.VISIBLE);
                                helper.openBtnImg.setBackground(context.getResources().getDrawable(R.drawable.mybusiness_up_arrow));

                                MyBusinessDetailsAdapter myBusinessDetailsAdapter =
                                        new MyBusinessDetailsAdapter(context, item.getDetails().getInfo(), listener,presenter,isPracticeVideo);
                                // A fresh details adapter is created on every expand, which
                                // replaces any earlier one in the nested list.
                                helper.detailsInfo.setAdapter(myBusinessDetailsAdapter);
                            } catch (Exception e) {
                                // Any exception while parsing or binding is reported with the API
                                // type's own error text.
                                e.printStackTrace();
                                ((MyBusinessView) presenter.getView()).onRequestFailed(apiType.getError());
                            }
                        }

                        @Override
                        public void onFailed(int what, Response<JSONObject> response) {
                            // Network failures are routed through the same baseListener as failed
                            // success checks.
                            HttpManager.baseFailedCheck(response, apiType, baseListener);
                        }
                    });
                }
            }
        });
    }

    public class ViewHolder extends BaseViewHolder {

        //保单号
        TextView prtNo = itemView.findViewById(R.id.prtNo);
        //保单状态
        ImageView orderStateIv = itemView.findViewById(R.id.orderStateIv);
        //保全受理号
        TextView acceptCode = itemView.findViewById(R.id.acceptCode);
        //主险名称
        TextView riskMainName = itemView.findViewById(R.id.riskMainName);
        //受理状态
        TextView auditState = itemView.findViewById(R.id.auditState);
        //被保人姓名
        TextView name = itemView.findViewById(R.id.name);
        //险种名称
        TextView riskName = itemView.findViewById(R.id.riskName);
        //创建时间
        TextView createTime = itemView.findViewById(R.id.createTime);

        //打开模块操作按钮图片
        ImageView openBtnImg = itemView.findViewById(R.id.openBtnImg);
        //详情布局
        LinearLayout detailsLayout = itemView.findViewById(R.id.detailsLayout);
        //详情列表
        RecyclerView detailsInfo = itemView.findViewById(R.id.detailsInfo);

        public ViewHolder(View itemView) {
            super(itemView);
            // Each holder gets its own vertical layout manager. Auto-measure lets the nested list
            // size itself to its content inside the card.
            LinearLayoutManager layoutManager = new LinearLayoutManager(context);
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            layoutManager.setAutoMeasureEnabled(true);
            detailsInfo.setLayoutManager(layoutManager);
        }
    }

    /**
     * The token-timeout flag is not used; only the message is forwarded to the view.
     */
    private BaseListener baseListener = new BaseListener() {
        @Override
        public void onRequestFailed(boolean tokenTimeOut, String info) {
            ((MyBusinessView) presenter.getView()).onRequestFailed(info);
        }
    };

    private void getDetails(APIType apiType, HttpListener<JSONObject> listener) {
        // Requires a logged-in user bean, since the token is read from it and sent in the auth
        // header.
        String vcsToken = VCSKitManager.getInstance().getUserBean().getVcsToken();
        Map<String, String> header = new HashMap<>();
        header.put("x-ycore-auth-user-token", vcsToken);

        RequestBean requestBean = new RequestBean();
        requestBean.setUrl(apiType.getUrl());
        requestBean.setRequestMethod(RequestMethod.GET);
        requestBean.setHeader(header);
        requestBean.setCallBack(listener);
        // Turns on a loading display that uses the API type's dialog message while the request
        // runs.
        requestBean.setLoading(true);
        // The context must be an Activity; any other context throws ClassCastException when a card
        // is expanded.
        requestBean.setActivity((Activity) context);
        requestBean.setMessage(apiType.getDialogMessage());
        HttpTool.request(requestBean);
    }
}
