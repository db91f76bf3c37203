/*
 * Message detail screen. getExtraData reads the message id and text and shows the text behind a
 * transparent two-character prefix. Every onResume asks PushListDetailsPresenter to update the
 * message's state by id.
 */
package com.drarara.collect.modular.common.view.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.drarara.collect.R;
import com.drarara.collect.modular.common.presenter.PushListDetailsPresenter;
import com.drarara.collect.modular.common.view.PushListDetailsView;
import com.drarara.kit.vcs.modular.base.view.CompatActivity;

public class PushListDetailsActivity extends CompatActivity<PushListDetailsView, PushListDetailsPresenter> implements PushListDetailsView {
    private TextView tvContent;

    private String id = "";
    private String content = "";

    @Override
    protected int fragmentLayoutId() {
        return 0;
    }

    @Override
    protected void getExtraData(Intent intent) {
        id = intent.getStringExtra("id");
        content = intent.getStringExtra("content");

        // The fixed prefix is painted fully transparent below, so it takes up space without
        // showing and works as an indent. For content "hello", the text is the prefix followed by
        // hello, and the first two characters are invisible.
        SpannableStringBuilder builder = new SpannableStringBuilder("缩进" + content);
        //ForegroundColorSpan 为文字前景色，BackgroundColorSpan为文字背景色

        ForegroundColorSpan transparentSpan = new ForegroundColorSpan(Color.parseColor("#00000000"));
        // INCLUSIVE_EXCLUSIVE keeps text inserted at the start of the prefix transparent, but not
        // text inserted after it.
        builder.setSpan(transparentSpan, 0, "缩进".length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        // This relies on tvContent already being bound by setContentLayout, since the text is set
        // here.
        tvContent.setText(builder);

    }

    @Override
    public void beforeInitView() {

    }

    @Override
    protected void initUI(Bundle savedInstanceState) {

    }

    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_push_list_details);
        displayCustomLeft(0);
        backVisible(false);
        setCustomTitle("消息详情");
        initView();
    }

    @Override
    public void afterInitView() {

    }

    private void initView() {
        tvContent = findViewById(R.id.item_content);
    }

    @Override
    protected void initTopBar(Bundle savedInstanceState) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The id comes from getExtraData, and the state update is sent again on every resume.
        getPresenter().updateState(this, id);
    }

    @Override
    public PushListDetailsPresenter createPresenter() {
        return new PushListDetailsPresenter(this);
    }

    @Override
    public void onRequestSuccess(String result) {

    }

    @Override
    public void onRequestFailed(String errorStr) {

    }
}
