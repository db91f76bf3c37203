/*
 * Defines the transaction list categories. Each constant supplies a tab label, a status, an
 * empty-list hint, a color resource, the UploadType values that belong to it, refresh and
 * load-more switches, a position, a message text and a show-message flag. The private helpers
 * build each constant's UploadType list once, when the enum class is initialized. Queries such as
 * UploadFragment's recycle purge filter on these lists.
 */
package com.drarara.kit.vcs.type;

import com.drarara.kit.common.type.UploadType;
import com.drarara.kit.vcs.R;
import com.drarara.kit.vcs.utils.MessageInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 功能描述 业务单类型
 */

public enum TransactionType implements Serializable {

    /**
     * 业务单状态类型
     */
    TRANSACTION_STATUS_LOCAL_SAVED("未上传", 0, "暂无未上传业务单", R.color.global_tv_color, localSaved(), false, false, 0, MessageInfo.localSaveInfo(), true),
    /**
     * TRASACTION_STATUS_RECYCLE and TRANSACTION_STATUS_UPLOADED both have status 2 and position 2,
     * so neither value alone tells them apart. Only the uploaded category has refresh and
     * load-more enabled.
     */
    TRANSACTION_STATUS_UPLOADING("上传中", 1, "暂无上传中业务单", R.color.drararaMainColor, uploading(), false, false, 1, MessageInfo.uploadingInfo, true),
    TRASACTION_STATUS_RECYCLE("回收站", 2, "回收站暂无业务单", R.color.drararaMainColor, recycle(), false, false, 2, MessageInfo.recycleInfo, true),
    TRANSACTION_STATUS_UPLOADED("已上传", 2, "暂无已上传业务单", R.color.sign_in_button, uploaded(),true,true, 2, MessageInfo.uploadedInfo, true);

    TransactionType(String value, int status, String noDataHint, int backgroundColor,
                    List<UploadType> list,boolean isRefreshEnabled,boolean isLoadMoreEnabled,int position,String messageInfo,boolean isShowMessage) {
        this.value = value;
        this.status = status;
        this.noDataHint = noDataHint;
        this.backgroundColor = backgroundColor;
        this.list = list;
        this.isRefreshEnabled = isRefreshEnabled;
        this.isLoadMoreEnabled = isLoadMoreEnabled;
        this.position = position;
        // Message texts are read once when the class is initialized, including the localSaveInfo()
        // call, so later changes in MessageInfo do not reach these constants.
        this.messageInfo = messageInfo;
        this.isShowMessage = isShowMessage;
    }

    public boolean isShowMessage() {
        return isShowMessage;
    }

    private boolean isShowMessage;

    public String getMessageInfo() {
        return messageInfo;
    }

    private String messageInfo;

    public int getPosition() {
        return position;
    }

    private int position;

    private static List<UploadType> localSaved() {
        List<UploadType> uploadTypes = new ArrayList<>();
        uploadTypes.add(UploadType.NOT_UPLOADED);
        return uploadTypes;
    }

    /**
     * UPLOAD, WAITE and UPLOAD_FAILED all count as the uploading category.
     */
    private static List<UploadType> uploading() {
        List<UploadType> uploadTypes = new ArrayList<>();
        uploadTypes.add(UploadType.UPLOAD);
        uploadTypes.add(UploadType.WAITE);
        uploadTypes.add(UploadType.UPLOAD_FAILED);
        return uploadTypes;
    }

    private static List<UploadType> recycle() {
        List<UploadType> uploadTypes = new ArrayList<>();
        uploadTypes.add(UploadType.RECYCLE);
        return uploadTypes;
    }

    private static List<UploadType> uploaded() {
        List<UploadType> uploadTypes = new ArrayList<>();
        uploadTypes.add(UploadType.UPLOADED);
        return uploadTypes;
    }

    /**
     * 名称
     */
    private String value;
    /**
     * 索引下标
     */
    private int status;
    /**
     * 没有数据时，显示提示
     */
    private String noDataHint;
    /**
     * 背景色
     */
    private int backgroundColor;

    /**
     * 表'TransactionBean'的上传状态
     */
    private List<UploadType> list;

    public boolean isRefreshEnabled() {
        return isRefreshEnabled;
    }

    public boolean isLoadMoreEnabled() {
        return isLoadMoreEnabled;
    }

    /**
     * 是否可刷新
     */
    private boolean isRefreshEnabled;
    /**
     * 是否可加载
     */
    private boolean isLoadMoreEnabled;

    /**
     * Returns the list itself rather than a copy. Adding to it, or calling setList, changes which
     * upload types every user of this constant sees, including the recycle purge query.
     */
    public List<UploadType> getList() {
        return list;
    }

    public void setList(List<UploadType> list) {
        this.list = list;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public int getStatus() {
        return status;
    }

    /**
     * Like the other setters, this changes the shared constant; giving two constants the same
     * status makes status-based lookups ambiguous.
     */
    public void setStatus(int status) {
        this.status = status;
    }

    public String getNoDataHint() {
        return noDataHint;
    }

    public void setNoDataHint(String noDataHint) {
        this.noDataHint = noDataHint;
    }
}
