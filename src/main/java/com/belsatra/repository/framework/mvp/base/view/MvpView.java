package com.belsatra.repository.framework.mvp.base.view;

/**
 * Marker for the view side of a presenter: every screen's view interface extends it.
 */
public interface MvpView {
}
