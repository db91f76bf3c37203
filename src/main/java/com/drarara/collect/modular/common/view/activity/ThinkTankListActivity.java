/*
 * Shows the entries of one think tank category. The category bean arrives in the intent, its title
 * becomes the screen title and its info list fills a vertical RecyclerView. The data comes only
 * from the intent; nothing in this class asks the presenter to load anything.
 */
package com.drarara.collect.modular.common.view.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.drarara.collect.R;
import com.drarara.collect.modular.common.presenter.ThinkTankPresenter;
import com.drarara.collect.modular.common.view.ThinkTankView;
import com.drarara.collect.modular.common.view.adapter.ThinkTankListAdapter;
import com.drarara.kit.vcs.bean.ThinkTankBean;
import com.drarara.kit.vcs.bean.ThinkTankInfo;
import com.drarara.kit.vcs.modular.base.view.CompatActivity;

import java.util.List;

public class ThinkTankListActivity extends CompatActivity<ThinkTankView, ThinkTankPresenter> implements ThinkTankView {


    private RecyclerView recyclerView;

    private List<ThinkTankInfo> mlist;
    private ThinkTankListAdapter adapter;
    private ThinkTankBean bean;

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
        setContentView(R.layout.activity_thinktank);
        displayCustomLeft(0);
        backVisible(false);
        initView();
    }

    @Override
    public void afterInitView() {

    }

    private void initView() {
        recyclerView = findViewById(R.id.mRecyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
    }

    @Override
    protected void initTopBar(Bundle savedInstanceState) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        Bundle bundle = getIntent().getExtras();
        // This requires a Serializable ThinkTankBean under the "data" extra; without extras or
        // without that key, the lookups below throw.
        bean = (ThinkTankBean) bundle.getSerializable("data");
        setCustomTitle(bean.getTitle());
        mlist = bean.getInfo();
        // The adapter is rebuilt on each resume from the same intent data, so the list is redrawn
        // each time the screen returns.
        adapter = new ThinkTankListAdapter(this, mlist);
        recyclerView.setAdapter(adapter);

    }

    @Override
    public ThinkTankPresenter createPresenter() {
        return new ThinkTankPresenter(this);
    }

    @Override
    public void onRequestSuccess(String result) {

    }

    @Override
    public void onRequestFailed(String errorStr) {

    }

    /**
     * The list is filled in onResume from the intent, so this callback has nothing to show.
     */
    @Override
    public void onLoadData(List<ThinkTankBean> datas) {

    }
}
