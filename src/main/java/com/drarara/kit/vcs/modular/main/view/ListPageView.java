/*
 * Callbacks for a transaction list screen. They cover local and uploaded transactions, deletion,
 * practice display, and the file, business-key and bank-code checks run before an upload.
 */
package com.drarara.kit.vcs.modular.main.view;

import com.drarara.kit.common.bean.TransactionBean;
import com.drarara.kit.vcs.bean.PageBean;
import com.drarara.kit.vcs.modular.base.view.BaseView;
import com.drarara.kit.vcs.type.OperationType;

import java.util.List;

public interface ListPageView extends BaseView {
    void localTransaction(List<TransactionBean> localTransaction);

    /**
     * Uploaded results arrive with their PageBean and the OperationType that triggered the load.
     */
    void uploadedTransaction(PageBean pageBean, List<TransactionBean> uploadedTransaction, OperationType type);

    void deleteTransactionSuccess(TransactionBean item,OperationType type);

    void changePracticeUI(TransactionBean item);

    void checkTransactionFile(boolean isExistence, TransactionBean item);

    void checkBusinessKeyUploadable(boolean isUploadable, String message, TransactionBean item);

    void checkPracticeBusinessKeyUploadable(boolean isPracticeUploadable, String message, TransactionBean transactionBean);

    void checkBankCode(String code, String newBusinessKey, TransactionBean item, String vcsToken);
}
