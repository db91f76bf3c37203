package com.drarara.kit.vcs.type;

import com.drarara.kit.common.bean.TransactionBean;

/**
 * 功能描述 业务单页面类型: the form page (客户指标) and the recording page (视频采集) of a business order,
 * each with its toolbar title for a new order and for an order being edited.
 */
public enum BusinessType {
    ATTRIBUTE("新建业务单", "编辑业务单"),
    COLLECTION("视频采集", "视频采集"),
    ;

    BusinessType(String title, String editTitle) {
        this.title = title;
        this.editTitle = editTitle;
    }

    private String title;

    private String editTitle;

    /**
     * The transaction handed from the form page to the recording page. It is kept on the shared
     * enum constant, so it holds whichever transaction was set last.
     */
    private TransactionBean transactionBean;

    public String getTitle() {
        return title;
    }

    public String getEditTitle() {
        return editTitle;
    }

    public TransactionBean getTransactionBean() {
        return transactionBean;
    }

    public void setTransactionBean(TransactionBean transactionBean) {
        this.transactionBean = transactionBean;
    }
}
