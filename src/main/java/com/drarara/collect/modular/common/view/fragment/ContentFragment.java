/*
 * Shows the update-content page inside a bridge web view. When the base fragment inflates
 * fragment_content, initContentView finds the web view and passes it, with the URL from
 * API.getInstance().getUpdateContentUrl(), to BridgeWebViewUtils for setup. The presenter is built
 * on the hosting activity, and both request callbacks are left empty.
 */
package com.drarara.collect.modular.common.view.fragment;

import android.view.View;

import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.drarara.collect.R;
import com.drarara.collect.modular.common.presenter.ContentPresenter;
import com.drarara.collect.modular.common.view.ContentView;
import com.drarara.kit.vcs.modular.base.view.CompatFragment;
import com.drarara.kit.vcs.utils.API;
import com.drarara.kit.vcs.utils.BridgeWebViewUtils;

/**
 * description：更新内容
 *
 */
public class ContentFragment extends CompatFragment<ContentView, ContentPresenter> implements ContentView{
	private BridgeWebView mBridgeWebView;

	@Override
	public void initContentView(View mRootView) {
		mBridgeWebView = mRootView.findViewById(R.id.mBridgeWebView);
		
		// Must run after the lookup above, because initWebView reads mBridgeWebView.
		initWebView();
	}

	private void initWebView() {
		BridgeWebViewUtils.initWebView(mBridgeWebView, API.getInstance().getUpdateContentUrl());
	}

	@Override
	public void onRequestSuccess(String tag) {

	}

	@Override
	public void onRequestFailed(String tag) {

	}

	@Override
	public int getContentView() {
		return R.layout.fragment_content;
	}

	@Override
	public ContentPresenter createPresenter() {
		return new ContentPresenter(getActivity());
	}

}
