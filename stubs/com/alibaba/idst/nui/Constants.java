package com.alibaba.idst.nui;

/**
 * Stand-in for Alibaba NUI's constants: the log level handed to tts_initialize (no effect: the
 * stand-in writes no log).
 */
public class Constants {

    public enum LogLevel {
        LOG_LEVEL_VERBOSE
    }
}
