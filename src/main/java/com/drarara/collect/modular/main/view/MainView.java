/*
 * These are the callbacks the main presenter uses to hand results to the screen: the push-message
 * count as a string, and the fetched configuration.
 */
package com.drarara.collect.modular.main.view;

import com.drarara.kit.common.bean.ConfigBean;
import com.drarara.kit.vcs.modular.base.view.BaseView;

public interface MainView extends BaseView {
    /**
     * 获取推送条数
     *
     * @param number
     */
    void pushNumber(String number);

    /**
     * 配置返回
     *
     * @param configBean
     */
    void onRequestConfigSuccess(ConfigBean configBean);
}
