package com.drarara.kit.vcs.modular.base.view;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * ResultCode
 */
@Retention(RetentionPolicy.SOURCE)
public @interface ResultCode {
}
