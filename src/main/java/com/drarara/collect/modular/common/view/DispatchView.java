/*
 * Marker view for the launcher; it adds nothing beyond BaseView.
 */
package com.drarara.collect.modular.common.view;

import com.drarara.kit.vcs.modular.base.view.BaseView;

public interface DispatchView extends BaseView {

}
