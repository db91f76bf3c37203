/*
 * Callbacks through which a presenter hands a view the text of a request's success or failure.
 */
package com.drarara.kit.vcs.modular.base.view;

import com.belsatra.repository.framework.mvp.base.view.MvpView;

/**
 * BaseView
 */

public interface BaseView extends MvpView {
    void onRequestSuccess(String resultContent);

    /**
     * @param resultContent 请求错误信息
     */
    void onRequestFailed(String resultContent);
}
