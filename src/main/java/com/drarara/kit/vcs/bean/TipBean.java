package com.drarara.kit.vcs.bean;

/**
 * A piece of a script sentence and its place in the split.
 */
public class TipBean {

    private String content;
    private int index;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
