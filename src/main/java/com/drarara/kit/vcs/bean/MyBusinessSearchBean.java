package com.drarara.kit.vcs.bean;

import java.util.List;

/**
 * Pairs one page of MyBusinessBean records with its PageBean paging data. Both fields stay null
 * until their setters are called.
 */
public class MyBusinessSearchBean {

    private PageBean page;
    private List<MyBusinessBean> recordData;

    public PageBean getPage() {
        return page;
    }

    public void setPage(PageBean page) {
        this.page = page;
    }

    public List<MyBusinessBean> getRecordData() {
        return recordData;
    }

    public void setRecordData(List<MyBusinessBean> recordData) {
        this.recordData = recordData;
    }

}
