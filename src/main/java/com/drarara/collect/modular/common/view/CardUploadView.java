/*
 * Callbacks through which a presenter reports the outcome of uploading, checking or deleting a
 * user's card.
 */
package com.drarara.collect.modular.common.view;

import com.drarara.kit.vcs.modular.base.view.BaseView;

public interface CardUploadView extends BaseView {


    void onUploadCardSuccess(String result, String source);

    void onUploadCardFailed(String errorStr);

    void getUserCardState(String source);

    void onDeleteCardSuccess(String result);

    void onDeleteCardFailed(String errorStr);


}
