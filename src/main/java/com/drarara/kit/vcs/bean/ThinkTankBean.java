package com.drarara.kit.vcs.bean;

import java.util.List;

/**
 * A think-tank entry: a video or PDF (type, path), or a folder of entries (info). Passed between
 * screens as a Serializable extra.
 */
public class ThinkTankBean extends ThinkTankInfo {

    private List<ThinkTankInfo> info;

    public List<ThinkTankInfo> getInfo() {
        return info;
    }

    public void setInfo(List<ThinkTankInfo> info) {
        this.info = info;
    }
}
