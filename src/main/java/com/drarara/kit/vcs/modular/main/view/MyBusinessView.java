/*
 * Receives parsed business records from MyBusinessPresenter. There is one method each for TB
 * lists, BQ lists and search results, and each also gets the full search bean and the practice
 * flag.
 */
package com.drarara.kit.vcs.modular.main.view;

import com.drarara.kit.vcs.bean.MyBusinessBean;
import com.drarara.kit.vcs.bean.MyBusinessSearchBean;
import com.drarara.kit.vcs.modular.base.view.BaseView;

import java.util.List;

public interface MyBusinessView extends BaseView {
    void showQYList(List<MyBusinessBean> recordData, MyBusinessSearchBean myBusinessSearchBean,String isPracticeVideo);
    void showBQList(List<MyBusinessBean> recordData, MyBusinessSearchBean myBusinessSearchBean,String isPracticeVideo);
    void showSearchItem(List<MyBusinessBean> recordData, MyBusinessSearchBean myBusinessSearchBean,String isPracticeVideo);

}
