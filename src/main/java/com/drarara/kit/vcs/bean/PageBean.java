package com.drarara.kit.vcs.bean;

/**
 * Paging of a list request and of its reply: current page, rows per page and the number of pages.
 */
public class PageBean {

    private int current;
    private int pageSize;
    private int pageTotal;

    public int getCurrent() {
        return current;
    }

    public void setCurrent(int current) {
        this.current = current;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public int getPageTotal() {
        return pageTotal;
    }

    public void setPageTotal(int pageTotal) {
        this.pageTotal = pageTotal;
    }
}
