package com.belsatra.repository.framework.mvp.base.model;

/**
 * Marker for the model side: the models that presenters call for data implement it.
 */
public interface MvpModel {
}
