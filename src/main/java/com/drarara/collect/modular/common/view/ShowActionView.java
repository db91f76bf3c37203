/*
 * Marker view for the practice entry screen; it adds nothing beyond BaseView.
 */
package com.drarara.collect.modular.common.view;

import com.drarara.kit.vcs.modular.base.view.BaseView;

public interface ShowActionView extends BaseView {

}
