/*
 * Marker view for the think tank detail presenter; it declares nothing of its own.
 */
package com.drarara.collect.modular.common.view;

import com.drarara.kit.vcs.modular.base.view.BaseView;

public interface ThinkTankInfoView extends BaseView{
}
