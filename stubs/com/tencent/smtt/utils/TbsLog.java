/*
 * Stand-in for the Tencent X5 browser engine (com.tencent.smtt), which Maven Central does not
 * serve: the engine's own log. The stand-in engine writes no log of its own, so there is nothing
 * to set up.
 */
package com.tencent.smtt.utils;

import android.content.Context;

public class TbsLog {

    public static void initIfNeed(Context context) {
    }
}
