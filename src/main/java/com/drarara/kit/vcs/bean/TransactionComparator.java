/*
 * Orders transactions ascending by the numeric status of their upload type; equal statuses compare
 * as 0.
 */
package com.drarara.kit.vcs.bean;

import com.drarara.kit.common.bean.TransactionBean;

import java.util.Comparator;

/**
 * Describe:按类型进行排序
 * --审查：1、未开始审查; 4、通信结束未开始处理
 * --上传: 2 正在录制并上传视频 3:录制结束等待上传，正在上传视频 5:上传结束等待处理
 * 6:正在处理  7 处理失败异常 8:处理完成
 */
public class TransactionComparator implements Comparator<TransactionBean> {


    @Override
    public int compare(TransactionBean o1, TransactionBean o2) {
        // Status 2 against 5 gives -1, so status 2 sorts first; both beans and their upload types
        // must be non-null.
        if (o1.getUploadType().getStatus() > o2.getUploadType().getStatus()) {
            return 1;
        } else if (o1.getUploadType().getStatus() == o2.getUploadType().getStatus()) {
            return 0;
        } else {
            return -1;
        }
    }


}
