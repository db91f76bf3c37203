/*
 * Sign-in view; success and failure arrive through the inherited BaseView callbacks.
 */
package com.drarara.collect.modular.common.view;

import com.drarara.kit.vcs.modular.base.view.BaseView;

public interface SignInView extends BaseView {

}
