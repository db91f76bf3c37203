package com.drarara.kit.vcs.bean;

import java.util.List;

/**
 * Wraps a list of detail entries. Its toString prints the list, which calls each entry's toString.
 */
public class MyBusinessDetailsInfoBean {

    /**
     * Stays null until set.
     */
    List<MyBusinessDetailsBean> info;

    @Override
    public String toString() {
        return "MyBusinessDetailsInfoBean{" +
                "info=" + info +
                '}';
    }

    public List<MyBusinessDetailsBean> getInfo() {
        return info;
    }

    public void setInfo(List<MyBusinessDetailsBean> info) {
        this.info = info;
    }
}
