package com.drarara.kit.vcs.bean;

import java.util.List;

/**
 * Request and reply of the uploaded-transactions search: the page asked for, and the rows found.
 */
public class SearchBean {

    private PageBean page;
    private List<TransactionDealsBean> recordData;

    public PageBean getPage() {
        return page;
    }

    public void setPage(PageBean page) {
        this.page = page;
    }

    public List<TransactionDealsBean> getRecordData() {
        return recordData;
    }

    public void setRecordData(List<TransactionDealsBean> recordData) {
        this.recordData = recordData;
    }
}
