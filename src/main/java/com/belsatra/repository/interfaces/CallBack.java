package com.belsatra.repository.interfaces;

/**
 * A call back with no arguments and no result.
 */
public interface CallBack {
    void call();
}
