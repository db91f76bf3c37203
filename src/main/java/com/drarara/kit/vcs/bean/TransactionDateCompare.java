/*
 * Orders transactions by the getTime() value of their creation time, oldest first.
 */
package com.drarara.kit.vcs.bean;

import com.drarara.kit.common.bean.TransactionBean;

import java.util.Comparator;

/**
 * 根据创建时间升序排列
 */
public class TransactionDateCompare implements Comparator<TransactionBean> {

    @Override
    public int compare(TransactionBean o1, TransactionBean o2) {
        // Compares the long values directly instead of subtracting, so a large gap cannot overflow
        // an int result; equal times give 0.
        if (o1.getCreateTime().getTime() > o2.getCreateTime().getTime()) {
            return 1;
        } else if (o1.getCreateTime().getTime() == o2.getCreateTime().getTime()) {
            return 0;
        } else {
            return -1;
        }
    }
}
