/*
 * Marker view for the update-content web page; it adds nothing beyond BaseView.
 */
package com.drarara.collect.modular.common.view;

import com.drarara.kit.vcs.modular.base.view.BaseView;

public interface ContentView extends BaseView {

}
