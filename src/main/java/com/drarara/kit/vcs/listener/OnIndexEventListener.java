package com.drarara.kit.vcs.listener;

import com.drarara.kit.common.bean.TransactionBean;

/**
 * Actions on one row of the local transaction list.
 */
public interface OnIndexEventListener {
    void uploadTransaction(TransactionBean transactionBean);

    void deleteTransaction(TransactionBean transactionBean);

    void fullBackTransaction(TransactionBean transactionBean);

    void exportTransaction(TransactionBean transactionBean);
}
