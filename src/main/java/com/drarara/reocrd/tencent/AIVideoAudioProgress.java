/*
 * Empty public class with no fields or methods, holding no state.
 */
package com.drarara.reocrd.tencent;

public class AIVideoAudioProgress{
}
