package com.drarara.ai.content;

/**
 * 人脸识别结果
 */
public class AIFaceRecBean {
}
