/*
 * Shows a fixed layout and does nothing else: it sets up no views, ignores request results and
 * only supplies its layout and a DataLoadingPresenter built from the fragment's context.
 */
package com.drarara.kit.vcs.modular.main.view.fragment;

import android.os.Bundle;
import android.view.View;

import com.drarara.kit.vcs.R;
import com.drarara.kit.vcs.modular.base.view.CompatFragment;
import com.drarara.kit.vcs.modular.main.presenter.DataLoadingPresenter;
import com.drarara.kit.vcs.modular.main.view.DataLoadingView;

public class DataLoadingFragment extends CompatFragment<DataLoadingView, DataLoadingPresenter> implements DataLoadingView {

    @Override
    public void onRequestSuccess(String tag) {

    }

    @Override
    public void onRequestFailed(String errMsg) {

    }

    @Override
    public DataLoadingPresenter createPresenter() {
        return new DataLoadingPresenter(mContext);
    }


    /**
     * Attaches an empty argument bundle, as the other fragments here do.
     */
    public static DataLoadingFragment newInstance() {
        DataLoadingFragment fragment = new DataLoadingFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getContentView() {
        return R.layout.fragment_data_loading_vcs_kit_drarara;
    }

    @Override
    public void initContentView(View view) {

    }

}
