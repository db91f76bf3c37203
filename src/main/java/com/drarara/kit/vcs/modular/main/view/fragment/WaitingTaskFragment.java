/*
 * Shows pending tasks in a bridged WebView that loads the waiting-task URL, and turns a selection
 * made in the page into a new BusinessFragment. initContentView finds the views, fills in the
 * message text, then initializes the WebView. That step loads the URL and sets up the bridge in
 * both directions: the URL-encoded VCS token is pushed to the page's initWaitDealsToken handler,
 * and the page's waitDealsInfo calls arrive as JSON that is parsed into a WaitDealsBean. Presenter
 * request results are only shown as short toasts.
 */
package com.drarara.kit.vcs.modular.main.view.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.hjhrq1991.library.tbs.BridgeHandler;
import com.hjhrq1991.library.tbs.CallBackFunction;
import com.hjhrq1991.library.tbs.TbsBridgeWebView;
import com.belsatra.repository.utils.EncodeUtils;
import com.belsatra.repository.utils.NetworkUtils;
import com.drarara.kit.vcs.R;
import com.drarara.kit.vcs.bean.WaitDealsBean;
import com.drarara.kit.vcs.manager.VCSKitManager;
import com.drarara.kit.vcs.modular.base.view.CompatFragment;
import com.drarara.kit.vcs.modular.main.presenter.WaitingPresenter;
import com.drarara.kit.vcs.modular.main.view.WaitingView;
import com.drarara.kit.vcs.utils.API;
import com.drarara.kit.vcs.utils.MessageInfo;
import com.drarara.kit.vcs.utils.WebViewUtils;

/**
 * 功能描述 等待任务单
 */

public class WaitingTaskFragment extends CompatFragment<WaitingView, WaitingPresenter> implements WaitingView {

    private TbsBridgeWebView mBridgeWebView;
    /**
     * 消息显示提示
     */
    private TextView tvMessageInfo;
    /**
     * 网络加载错误
     */
    private TextView tvNetWorkError;

    public static WaitingTaskFragment newInstance() {
        WaitingTaskFragment fragment = new WaitingTaskFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getContentView() {
        return R.layout.fragment_waiting_vcs_kit_drarara;
    }

    @Override
    public void initContentView(View v) {
        mBridgeWebView = v.findViewById(R.id.mBridgeWebView);
        tvMessageInfo = v.findViewById(R.id.tvMessageInfo);
        tvNetWorkError = v.findViewById(R.id.tvNetWorkError);
        // MessageInfo.webLoadInfo is formatted into the placeholder of the string resource.
        tvMessageInfo.setText(getString(R.string.string_message_info, MessageInfo.webLoadInfo));
        initWebView();
    }

    /**
     * Shows either the WebView or the network-error text, never both, depending on
     * NetworkUtils.isNetWork at the moment of the call.
     */
    private void byNetworkToView() {
        if (NetworkUtils.isNetWork(getContext())) {
            tvNetWorkError.setVisibility(View.GONE);
            mBridgeWebView.setVisibility(View.VISIBLE);
        } else {
            mBridgeWebView.setVisibility(View.GONE);
            tvNetWorkError.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 加载待审核单据
     */
    private void loadTransaction() {
        // The token is URL-encoded before it is sent to the page; the callback only prints the
        // page's reply.
        String vcsToken = EncodeUtils.urlEncode(VCSKitManager.getInstance().getUserBean().getVcsToken());
        mBridgeWebView.callHandler("initWaitDealsToken", vcsToken, new CallBackFunction() {
            @Override
            public void onCallBack(String data) {
                System.out.println(">>>>>>>>>>>>>>>>>>>>>>>>回调：" + data);
            }
        });

        // Each waitDealsInfo call from the page parses its JSON payload and immediately opens a
        // BusinessFragment for that entry.
        mBridgeWebView.registerHandler("waitDealsInfo", new
                BridgeHandler() {

                    @Override
                    public void handler(String data, CallBackFunction function) {
                        WaitDealsBean waitDealsBean = parseWaitDealsData(data);
                        transactionEdit(waitDealsBean);
                        System.out.println(">>>>>>>>>>>>>列表数据：" + data);
                    }

                });
    }

    private void transactionEdit(WaitDealsBean waitDealsBean) {
        BusinessFragment businessFragment = BusinessFragment.newInstance();
        // "0" is passed as the second argument of createTransaction for every entry.
        businessFragment.createTransaction(waitDealsBean, "0");
        startFragment(businessFragment, true);
    }

    private WaitDealsBean parseWaitDealsData(String data) {
        return JSON.parseObject(data, WaitDealsBean.class);
    }

    @Override
    public void initData() {
        super.initData();
    }

    private void initWebView() {
        // The page URL is set up before loadTransaction, so the handlers are registered on the
        // WebView that is loading the waiting-task page.
        WebViewUtils.initWebView(mBridgeWebView, API.getInstance().getWaitingTaskUrl());
        loadTransaction();
    }

    @Override
    public WaitingPresenter createPresenter() {
        return new WaitingPresenter(mContext);
    }

    @Override
    public void onRequestSuccess(String successInfo) {
        Toast.makeText(getActivity(), successInfo, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onRequestFailed(String failedInfo) {
        Toast.makeText(getActivity(), failedInfo, Toast.LENGTH_SHORT).show();
    }
}
