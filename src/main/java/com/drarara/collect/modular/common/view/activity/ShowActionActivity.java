/*
 * Practice entry screen with two tappable sections. setContentLayout inflates the layout and wires
 * both sections. onClick opens YCoreVideoCaptureActivity on either the upload tab or the mine tab,
 * always passing "1" as the last argument.
 */
package com.drarara.collect.modular.common.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.belsatra.repository.utils.ViewUtils;
import com.drarara.collect.R;
import com.drarara.collect.modular.common.presenter.ShowActionPresenter;
import com.drarara.collect.modular.common.view.ShowActionView;
import com.drarara.kit.vcs.modular.base.view.CompatActivity;
import com.drarara.kit.vcs.modular.main.view.activity.YCoreVideoCaptureActivity;
import com.drarara.kit.vcs.type.MainTabType;

public class ShowActionActivity extends CompatActivity<ShowActionView, ShowActionPresenter> implements ShowActionView {

    private LinearLayout mTransactionUploading, mTransactionMine;
    @Override
    protected int fragmentLayoutId() {
        return 0;
    }

    @Override
    protected void getExtraData(Intent intent) {

    }

    @Override
    public void beforeInitView() {

    }

    @Override
    protected void initUI(Bundle savedInstanceState) {

    }

    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_show_action);
        setCustomTitle("我要练习");
        displayCustomLeft(0);
        backVisible(false);
        initView();
    }

    @Override
    public void afterInitView() {

    }

    /**
     * This runs from setContentLayout after the layout is set, so both lookups find their views.
     */
    private void initView(){
        mTransactionUploading = findViewById(R.id.mTransactionUploading);
        mTransactionMine = findViewById(R.id.mTransactionMine);
        // This activity is passed to ViewUtils.viewClick along with both sections; onClick tells
        // their taps apart by id.
        ViewUtils.viewClick(this,mTransactionUploading,mTransactionMine);
    }

    @Override
    protected void initTopBar(Bundle savedInstanceState) {

    }

    @Override
    public ShowActionPresenter createPresenter() {
        return new ShowActionPresenter(this);
    }

    @Override
    public void onRequestSuccess(String result) {

    }

    @Override
    public void onRequestFailed(String errorStr) {

    }

    @Override
    public void onClick(View v) {
        // The base handler runs first, then the id picks the tab; any other view id does nothing
        // further here.
        super.onClick(v);
        if (v.getId() == R.id.mTransactionUploading){
            YCoreVideoCaptureActivity.startActivity(this, MainTabType.TAB_UPLOAD,"1");
        }else if (v.getId() == R.id.mTransactionMine){
            YCoreVideoCaptureActivity.startActivity(this, MainTabType.TAB_MINE,"1");
        }
    }
}
