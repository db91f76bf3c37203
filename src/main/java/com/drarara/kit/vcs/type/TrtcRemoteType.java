package com.drarara.kit.vcs.type;

/**
 * 远端视频参与方类型
 */
public enum TrtcRemoteType {
    /**
     * name is the part of a remote party's TRTC userId that tells its role, e.g. the userId
     * "room1_policyholder" belongs to POLICYHOLDER.
     */
    //投保人
    POLICYHOLDER("policyholder"),
    //被保险人
    INSURED("insured"),
    //投、被保人
    BOTH("both"),
    //其他
    OTHER("other");

    TrtcRemoteType(String name) {
        this.name = name;
    }

    private final String name;

    public String getName() {
        return name;
    }
}
