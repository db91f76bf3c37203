package com.baidu.speech;

/**
 * Stand-in for Baidu speech's event listener: each engine event by name, with its JSON params and
 * optional data (EventManager says which events come).
 */
public interface EventListener {
    void onEvent(String name, String params, byte[] data, int offset, int length);
}
