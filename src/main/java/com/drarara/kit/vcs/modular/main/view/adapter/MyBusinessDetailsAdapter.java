/*
 * Shows a list of audit records for one business item, each row giving the audit time, the state,
 * the rejection reason and the inspecting organization. When the first row's state is the rejected
 * one, that row gets a button that fetches the rejection details over HTTP with the user's token.
 * The JSON content is parsed into a WaitDealsBean and handed to the RecordListener. Request
 * failures and parse errors are routed to the presenter's MyBusinessView. The isPracticeVideo flag
 * given at construction selects which reject-info URL is used.
 */
package com.drarara.kit.vcs.modular.main.view.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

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
import com.drarara.kit.vcs.bean.MyBusinessDetailsBean;
import com.drarara.kit.vcs.bean.WaitDealsBean;
import com.drarara.kit.vcs.listener.RecordListener;
import com.drarara.kit.vcs.manager.HttpManager;
import com.drarara.kit.vcs.manager.VCSKitManager;
import com.drarara.kit.vcs.modular.main.presenter.MyBusinessPresenter;
import com.drarara.kit.vcs.modular.main.view.MyBusinessView;
import com.drarara.kit.vcs.type.AuditStatus;
import com.drarara.kit.vcs.utils.API;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyBusinessDetailsAdapter extends BaseQuickAdapter<MyBusinessDetailsBean, MyBusinessDetailsAdapter.ViewHolder> {


    /**
     * Receives the parsed WaitDealsBean together with the isPracticeVideo flag after a successful
     * fetch.
     */
    private RecordListener listener;

    /**
     * Must be an Activity, because requestRejectData casts it to one when building the request.
     */
    private Context context;

    /**
     * Failures are reported by casting its view to MyBusinessView, so the presenter's view must
     * implement that interface.
     */
    private MyBusinessPresenter presenter;

    /**
     * Only the value "1" selects the practice reject URL; the flag is also forwarded to the
     * listener unchanged.
     */
    private  String isPracticeVideo;
    public MyBusinessDetailsAdapter(Context context, List<MyBusinessDetailsBean> talks, RecordListener listener, MyBusinessPresenter presenter, String isPracticeVideo) {
        super(R.layout.expandable_child_item_vcs_kit_drarara, talks);
        this.listener = listener;
        this.context = context;
        this.presenter = presenter;
        this.isPracticeVideo=isPracticeVideo;
    }

    @Override
    protected void convert(MyBusinessDetailsAdapter.ViewHolder holder, final MyBusinessDetailsBean item) {
        // auditTime must hold epoch milliseconds as decimal digits for parseLong; a null or empty
        // value shows the placeholder text instead.
        if (!TextUtils.isEmpty(item.getAuditTime())) {
            String time = item.getAuditTime();
            Long date = Long.parseLong(time);
            holder.Time.setText(TimeUtils.milliseconds2String(date));
        }else{
            holder.Time.setText("暂无质检时间");
        }


        // getStateDescription maps the raw audit state to a type, and that type's description text
        // is shown.
        holder.State.setText(AuditStatus.getStateDescription(item.getAuditState()).getDescription());
        // The prefixed labels are always set; the checks below hide a view when its value is
        // empty, so a bare prefix never shows.
        holder.Reason.setText("驳回原因："+item.getAuditDetails());
        holder.Company.setText("质检方："+item.getOrgName());

        // Views are hidden when their text is empty and shown otherwise, since holders are recycled.
        if(TextUtils.isEmpty(item.getAuditDetails())){
            holder.Reason.setVisibility(View.GONE);
        }else{
            holder.Reason.setVisibility(View.VISIBLE);
        }
        if(TextUtils.isEmpty(item.getOrgName())){
            holder.Company.setVisibility(View.GONE);
        }else{
            holder.Company.setVisibility(View.VISIBLE);
        }
        // The button appears only on the first row (layout position 0), and only when that row's
        // description is the rejected text "驳回". Every other case hides it, which recycled holders
        // need.
        if (AuditStatus.getStateDescription(item.getAuditState()).getDescription().equals("驳回")) {
            if (holder.getLayoutPosition() == 0) {
                holder.btn.setVisibility(View.VISIBLE);
            } else {
                holder.btn.setVisibility(View.GONE);
            }
        }else{
            holder.btn.setVisibility(View.GONE);
        }

        // ReasonRight shows when the reason is visible and the button is hidden, hides when both
        // are visible, and shows when the reason is hidden. For example, a rejected first row with
        // a reason shows the button, so ReasonRight is hidden.
        if(holder.Reason.getVisibility()== View.VISIBLE&&holder.btn.getVisibility()== View.GONE){
            holder.ReasonRight.setVisibility(View.VISIBLE);
        }else if(holder.Reason.getVisibility()==View.VISIBLE){
            holder.ReasonRight.setVisibility(View.GONE);
        } else {
            holder.ReasonRight.setVisibility(View.VISIBLE);
        }



        // A new listener is set on every bind, so a click always acts on the item currently bound
        // to this holder.
        holder.btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Without a transaction id the click does nothing.
                if(!TextUtils.isEmpty(item.getTransactionId())){
                    // The URL is set on the APIType value right before the request, so it carries
                    // this item's transaction id.
                    final APIType apiType = APIType.GET_MYBUSINESS_DETAILS;
                    if("1".equals(isPracticeVideo)){
                        apiType.setUrl(API.getInstance().getMyBusinessPracticeRejectInfo(item.getTransactionId()));
                    }else{
                        apiType.setUrl(API.getInstance().getMyBusinessRejectInfo(item.getTransactionId()));
                    }
                    MyBusinessDetailsAdapter.this.requestRejectData(apiType, new HttpListener<JSONObject>() {
                        @Override
                        public void onSucceed(int what, Response<JSONObject> response) {
                            try {
                                // A false result ends the callback here; baseListener is what the
                                // check is given for reporting.
                                if (!HttpManager.baseSucceedCheck(response, apiType, baseListener)) {
                                    return;
                                }
                                ResultBean resultBean = JSON.parseObject(response.get().toJSONString(), ResultBean.class);
                                // The ResultBean content is turned back into a string and parsed
                                // as a WaitDealsBean; a null result is reported with the APIType's
                                // error text.
                                WaitDealsBean waitDealsBean = parseWaitDealsData(resultBean.getContent().toString());
                                if(waitDealsBean!=null){
                                    listener.recordTransaction(waitDealsBean,isPracticeVideo);
                                }else{
                                    ((MyBusinessView) presenter.getView()).onRequestFailed(apiType.getError());
                                }

                            } catch (Exception e) {
                                // Parse or listener exceptions are printed and reported to the view.
                                e.printStackTrace();
                                ((MyBusinessView) presenter.getView()).onRequestFailed(apiType.getError());
                            }
                        }

                        @Override
                        public void onFailed(int what, Response<JSONObject> response) {
                            // Failure handling is left to HttpManager, which is given baseListener
                            // so that messages reach the view through the presenter.
                            HttpManager.baseFailedCheck(response, apiType, baseListener);
                        }
                    });
                }
            }
        });

    }

    /**
     * Parses JSON text into a WaitDealsBean with fastjson; the caller treats a null return as a
     * failure.
     */
    private  WaitDealsBean parseWaitDealsData (String content){
        return JSON.parseObject(content, WaitDealsBean.class);
    }


    /**
     * Passes HttpManager's failure messages to the view; the tokenTimeOut flag is ignored and only
     * the message is passed on.
     */
    private BaseListener baseListener = new BaseListener() {
        @Override
        public void onRequestFailed(boolean tokenTimeOut, String msg) {
            ((MyBusinessView) presenter.getView()).onRequestFailed(msg);
        }
    };


    /**
     * Builds a GET request that carries the user's VCS token in the x-ycore-auth-user-token
     * header, turns loading on with the APIType's dialog message, and hands the request and
     * callback to HttpTool.
     */
    private void requestRejectData(APIType apiType, HttpListener<JSONObject> httpListener) {
        String vcsToken = VCSKitManager.getInstance().getUserBean().getVcsToken();
        Map<String, String> header = new HashMap<>();
        header.put("x-ycore-auth-user-token", vcsToken);
        RequestBean requestBean = new RequestBean();
        requestBean.setUrl(apiType.getUrl());
        requestBean.setRequestMethod(RequestMethod.GET);
        requestBean.setHeader(header);
        requestBean.setCallBack(httpListener);
        requestBean.setLoading(true);
        requestBean.setActivity((Activity) context);
        requestBean.setMessage(apiType.getDialogMessage());
        HttpTool.request(requestBean);
    }


    /**
     * Field initializers run after super(v) has stored itemView, so the lookups below see the
     * inflated row; findViewById returns null for any id missing from the row layout.
     */
    public class ViewHolder extends BaseViewHolder {
        TextView Time = (TextView) itemView.findViewById(R.id.Time);
        TextView State = (TextView) itemView.findViewById(R.id.State);
        TextView Reason = (TextView) itemView.findViewById(R.id.Reason);
        TextView ReasonRight = (TextView) itemView.findViewById(R.id.ReasonRight);
        TextView Company = (TextView) itemView.findViewById(R.id.Company);
        TextView btn = (TextView) itemView.findViewById(R.id.Button);

        public ViewHolder(View v) {
            super(v);
        }
    }


}
