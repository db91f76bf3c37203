package com.drarara.kit.common.listener;

/**
 * Failure report of a checked server reply (see HttpManager): flag marks a token timeout or a
 * message from the server, message is the text to show.
 */
public interface BaseListener {

    void onRequestFailed(boolean flag, String message);
}
