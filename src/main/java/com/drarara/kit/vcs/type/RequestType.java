package com.drarara.kit.vcs.type;

/**
 * 功能描述 请求方式: a request the agent started by hand.
 */
public enum RequestType {
    MANUAL,
}
