/*
 * Marker view for the push message detail screen; it adds no callbacks.
 */
package com.drarara.collect.modular.common.view;

import com.drarara.kit.vcs.modular.base.view.BaseView;

public interface PushListDetailsView extends BaseView {
}
