/*
 * View type that DataLoadingPresenter binds to; it declares nothing beyond BaseView.
 */
package com.drarara.kit.vcs.modular.main.view;

import com.drarara.kit.vcs.modular.base.view.BaseView;

public interface DataLoadingView extends BaseView {
}
