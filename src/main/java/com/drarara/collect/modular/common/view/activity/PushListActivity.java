/*
 * Message centre screen. setContentLayout sets up the layout and a vertical RecyclerView, and
 * every onResume asks PushListPresenter for the list. The presenter's getPushList callback then
 * either shows the rows or shows an empty-state text.
 */
package com.drarara.collect.modular.common.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.drarara.collect.R;
import com.drarara.collect.bean.PushListBean;
import com.drarara.collect.modular.common.adapter.PushListAdapter;
import com.drarara.collect.modular.common.presenter.PushListPresenter;
import com.drarara.collect.modular.common.view.PushListView;
import com.drarara.kit.vcs.modular.base.view.CompatActivity;

import java.util.List;

public class PushListActivity extends CompatActivity<PushListView, PushListPresenter> implements PushListView {

    private RecyclerView recyclerView;
    private TextView tvEmpty;
    private PushListAdapter adapter;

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
        setContentView(R.layout.activity_push_list);
        displayCustomLeft(0);
        backVisible(false);
        setCustomTitle("消息中心");
        initView();
    }

    @Override
    public void afterInitView() {

    }

    /**
     * This must run after setContentView, since both views are looked up in the layout it
     * inflates.
     */
    private void initView() {
        recyclerView = findViewById(R.id.mRecyclerView);
        tvEmpty = findViewById(R.id.tvEmpty);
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
        // The list is requested on every resume, including the first, so it is reloaded each time
        // the user comes back to this screen.
        getPresenter().getPushList(this);
    }

    @Override
    public PushListPresenter createPresenter() {
        return new PushListPresenter(this);
    }

    @Override
    public void getPushList(List<PushListBean> datas) {
        // This expects a non-null list. A non-empty result gets a new adapter rather than updating
        // the old one, and an empty one hides the list and shows tvEmpty.
        if (datas.size() > 0) {
            recyclerView.setVisibility(View.VISIBLE);
            tvEmpty.setVisibility(View.GONE);
            adapter = new PushListAdapter(this, datas);
            recyclerView.setAdapter(adapter);
        } else {
            recyclerView.setVisibility(View.GONE);
            tvEmpty.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onRequestSuccess(String result) {

    }

    /**
     * Request failures are not shown on this screen.
     */
    @Override
    public void onRequestFailed(String errorStr) {

    }
}
