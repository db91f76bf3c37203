/*
 * Orders FileBean items by descending file-type status: a higher status sorts first and equal
 * statuses compare as 0. For example, statuses 3 and 1 place 3 before 1.
 */
package com.drarara.kit.vcs.bean;

import com.drarara.kit.common.bean.FileBean;

import java.util.Comparator;

public class FileBeanCompare implements Comparator<FileBean> {

    @Override
    public int compare(FileBean fileBean, FileBean t1) {
        if (fileBean.getFileType().getStatus() < t1.getFileType().getStatus()) {
            return 1;
        } else if (fileBean.getFileType().getStatus() == t1.getFileType().getStatus()) {
            return 0;
        }
        return -1;
    }
}
