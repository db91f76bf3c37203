package com.drarara.kit.vcs.modular.base.model;

import com.belsatra.repository.framework.mvp.base.model.MvpModel;

/**
 * BaseModel
 */

public class BaseModel implements MvpModel {
}
