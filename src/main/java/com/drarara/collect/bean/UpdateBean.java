package com.drarara.collect.bean;

/**
 * Version check answer: the newest version code, the signing-certificate MD5 of the released app,
 * the update notes and the address of the full package.
 */
public class UpdateBean {

    private int checkVersion;
    private String md5;
    private String updateDetails;
    private String fullFile;

    public int getCheckVersion() {
        return checkVersion;
    }

    public void setCheckVersion(int checkVersion) {
        this.checkVersion = checkVersion;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public String getUpdateDetails() {
        return updateDetails;
    }

    public void setUpdateDetails(String updateDetails) {
        this.updateDetails = updateDetails;
    }

    public String getFullFile() {
        return fullFile;
    }

    public void setFullFile(String fullFile) {
        this.fullFile = fullFile;
    }
}
