package com.baidu.speech;

import android.content.Context;

/**
 * Stand-in for Baidu speech's factory: a new recognizer for "asr" (the only engine the stand-in
 * has; any other name also gets one).
 */
public class EventManagerFactory {

    public static EventManager create(Context context, String name) {
        return new EventManager();
    }
}
