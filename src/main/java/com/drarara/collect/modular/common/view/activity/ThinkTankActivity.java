/*
 * Think tank home screen. Each time it opens it asks ThinkTankPresenter for the categories and
 * lists them with ThinkTankAdapter: a category with entries opens ThinkTankListActivity, a single
 * file opens ThinkTankInfoActivity.
 */
package com.drarara.collect.modular.common.view.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.drarara.collect.R;
import com.drarara.collect.modular.common.presenter.ThinkTankPresenter;
import com.drarara.collect.modular.common.view.ThinkTankView;
import com.drarara.collect.modular.common.view.adapter.ThinkTankAdapter;
import com.drarara.kit.vcs.bean.ThinkTankBean;
import com.drarara.kit.vcs.modular.base.view.CompatActivity;

import java.util.List;

/**
 * Acts as its own ThinkTankView, so the presenter created in createPresenter delivers the list
 * straight back to onLoadData.
 */
public class ThinkTankActivity extends CompatActivity<ThinkTankView, ThinkTankPresenter> implements ThinkTankView {

    private RecyclerView recyclerView;

    /**
     * Returns 0; the screen's layout comes from setContentLayout instead.
     */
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

    /**
     * Sets the layout and the top bar, then gives the list a vertical LinearLayoutManager; a
     * RecyclerView without a layout manager shows no items.
     */
    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_thinktank);
        displayCustomLeft(0);
        backVisible(false);
        setCustomTitle("智库");
        recyclerView = findViewById(R.id.mRecyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
    }

    /**
     * Requests the categories once the views exist; the result comes back through onLoadData.
     */
    @Override
    public void afterInitView() {
        getPresenter().getData(this);
    }

    @Override
    protected void initTopBar(Bundle savedInstanceState) {

    }

    @Override
    public ThinkTankPresenter createPresenter() {
        return new ThinkTankPresenter(this);
    }

    /**
     * Builds a new adapter for each delivery instead of updating the old one, so a reload replaces
     * the whole list.
     */
    @Override
    public void onLoadData(List<ThinkTankBean> datas) {
        recyclerView.setAdapter(new ThinkTankAdapter(this, datas));
    }

    /**
     * Left empty because this screen's data arrives through onLoadData, not through these generic
     * request callbacks.
     */
    @Override
    public void onRequestSuccess(String result) {

    }

    @Override
    public void onRequestFailed(String errorStr) {

    }
}
