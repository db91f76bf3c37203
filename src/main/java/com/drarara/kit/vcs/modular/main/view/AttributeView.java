package com.drarara.kit.vcs.modular.main.view;

import com.drarara.kit.vcs.modular.base.view.BaseView;

public interface AttributeView extends BaseView {
    /**
     * All six values are strings passed by position, so swapping two of them still compiles.
     */
    void showCard(String idNo, String cardNo, String bankCode, String cardName, String passWrong,String product);

    void showCardBack(String issueDate, String issueOrg);

    void getUserCardState(String idNo, String userName,String prtNo);

    void checkPrtNoIsReject(String message, String prtNo);

    /**
     * Both delete results return prtNo so the receiver can tell which record the outcome belongs
     * to.
     */
    void onDeleteCardSuccess(String prtNo);

    void onDeleteCardFailed(String error, String prtNo);
}
