package com.drarara.kit.vcs.modular.main.view;

import com.drarara.kit.vcs.modular.base.view.BaseView;

public interface AttributeView extends BaseView {
    /**
     * All six values are strings passed by position, so swapping two of them still compiles.
     */
    void showCard(String billNo, String idCardFront, String idCardBack, String acquisitionCard, String acquisitionCardSecond,String type);

    void showCardBack(String state, String flag);

    void getUserCardState(String edmsFlag, String type,String ctfNo);

    void checkPrtNoIsReject(String rejectResult, String type);

    /**
     * Both delete results return imageType so the receiver can tell which record the outcome
     * belongs to.
     */
    void onDeleteCardSuccess(String imageType);

    void onDeleteCardFailed(String error, String imageType);
}
