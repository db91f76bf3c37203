/*
 * Plain mutable holder with no checks. Each field is set by a setter and read back unchanged, so
 * nothing here validates the URL or the path. A bean that is never filled keeps null strings,
 * false flags and zero for what.
 */
package com.drarara.kit.common.bean;

import com.yanzhenjie.nohttp.download.DownloadListener;

/**
 * One download for HttpTool.download: the file goes to fileFolder/filename; range resumes a broken
 * download, deleteOld replaces a file already there.
 */
public class DownloadBean {

    private String url;

    private String fileFolder;

    private String filename;

    private boolean range;

    private boolean deleteOld;

    /**
     * Number that NoHttp passes back to the listener's callbacks, so one listener can tell several
     * downloads apart; it is zero unless set.
     */
    private int what;

    /**
     * Receives the events NoHttp reports for this download; stored as given.
     */
    private DownloadListener downloadListener;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getFileFolder() {
        return fileFolder;
    }

    public void setFileFolder(String fileFolder) {
        this.fileFolder = fileFolder;
    }

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public boolean isRange() {
        return range;
    }

    public void setRange(boolean range) {
        this.range = range;
    }

    public boolean isDeleteOld() {
        return deleteOld;
    }

    public void setDeleteOld(boolean deleteOld) {
        this.deleteOld = deleteOld;
    }

    public int getWhat() {
        return what;
    }

    public void setWhat(int what) {
        this.what = what;
    }

    public DownloadListener getDownloadListener() {
        return downloadListener;
    }

    public void setDownloadListener(DownloadListener downloadListener) {
        this.downloadListener = downloadListener;
    }
}
