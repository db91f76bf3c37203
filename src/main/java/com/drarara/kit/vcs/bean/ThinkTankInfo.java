/*
 * Seven string fields with plain getters and setters and no checks. The class declares no
 * serialVersionUID, so Java derives one from the class's shape, and adding, removing or retyping a
 * field changes it for every serialized copy.
 */
package com.drarara.kit.vcs.bean;

import java.io.Serializable;

/**
 * An entry inside a think-tank folder: a video or PDF. Passed between screens as a Serializable extra.
 */
public class ThinkTankInfo implements Serializable {

    private String id;
    private String title;
    /**
     * Free text: nothing here limits it to video or PDF.
     */
    private String type;
    private String path;
    private String content;
    private String sharedType;
    private String sharedBg;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getSharedType() {
        return sharedType;
    }

    public void setSharedType(String sharedType) {
        this.sharedType = sharedType;
    }

    public String getSharedBg() {
        return sharedBg;
    }

    public void setSharedBg(String sharedBg) {
        this.sharedBg = sharedBg;
    }
}
