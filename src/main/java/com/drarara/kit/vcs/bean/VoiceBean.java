package com.drarara.kit.vcs.bean;

/**
 * A chunk of script text handed to speech, with its start and end offsets in the whole text.
 */
public class VoiceBean {

    private String content;
    private int start;
    private int end;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getStart() {
        return start;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public int getEnd() {
        return end;
    }

    public void setEnd(int end) {
        this.end = end;
    }
}
