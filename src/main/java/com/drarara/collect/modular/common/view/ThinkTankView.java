/*
 * View that receives the think tank list loaded by ThinkTankPresenter through onLoadData.
 */
package com.drarara.collect.modular.common.view;

import com.drarara.kit.vcs.bean.ThinkTankBean;
import com.drarara.kit.vcs.modular.base.view.BaseView;

import java.util.List;

public interface ThinkTankView extends BaseView {

    void onLoadData(List<ThinkTankBean> datas);
}
