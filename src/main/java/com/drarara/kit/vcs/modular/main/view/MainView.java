package com.drarara.kit.vcs.modular.main.view;

import com.drarara.kit.common.bean.ConfigBean;
import com.drarara.kit.vcs.modular.base.view.BaseView;

/**
 * The tab container's view: told when the capture configuration has been fetched.
 */
public interface MainView extends BaseView {
    void onRequestSuccess(ConfigBean configBean);
}
