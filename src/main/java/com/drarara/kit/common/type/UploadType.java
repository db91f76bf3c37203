/*
 * Lists six upload states, each with a label, a status from 1 to 6, a hint, a button text and an
 * R.color resource id. getTypeNames turns a list of states into their constant names.
 */
package com.drarara.kit.common.type;

import com.drarara.kit.common.R;

import java.util.ArrayList;
import java.util.List;

public enum UploadType {
    UPLOAD("正在上传", 1, "正在上传", "正在上传", R.color.color_99ABCE),
    WAITE("等待上传", 2, "等待上传", "重传", R.color.transaction_operate_upload),
    UPLOAD_FAILED("上传失败", 3, "上传失败", "重传", R.color.transaction_operate_upload),
    UPLOADED("已上传", 4, "", "完成上传", R.color.color_55b261),
    NOT_UPLOADED("未上传", 5, "", "上传", R.color.transaction_operate_upload),
    RECYCLE("回收站", 6, "", "重传", R.color.transaction_operate_upload);

    public String getHint() {
        return hint;
    }

    /**
     * The hint is mutable on a shared enum constant, so setHint changes the hint every user of
     * that state sees for the rest of the process.
     */
    public void setHint(String hint) {
        this.hint = hint;
    }

    UploadType(String value, int status, String hint, String text, int backgroundColor) {
        this.value = value;
        this.status = status;
        this.text = text;
        this.hint = hint;
        this.backgroundColor = backgroundColor;
    }

    private String value;
    private int status;
    private String text;
    private String hint;
    private int backgroundColor;

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public String getText() {return text;}

    public String getValue() {return value;}

    public int getStatus() {return status;}

    /**
     * Returns constant names such as "UPLOADED", not labels, in input order. An empty list gives
     * an empty result.
     */
    public static List<String> getTypeNames(List<UploadType> uploadTypes) {
        List<String> stringList = new ArrayList<>();

        for (int i = 0; i < uploadTypes.size(); i++) {
            stringList.add(uploadTypes.get(i).name());
        }
        return stringList;
    }
}
