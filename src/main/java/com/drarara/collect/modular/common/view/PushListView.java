/*
 * View that receives the loaded push message list through getPushList.
 */
package com.drarara.collect.modular.common.view;

import com.drarara.collect.bean.PushListBean;
import com.drarara.kit.vcs.modular.base.view.BaseView;

import java.util.List;

public interface PushListView extends BaseView {

    void getPushList(List<PushListBean> datas);

}
