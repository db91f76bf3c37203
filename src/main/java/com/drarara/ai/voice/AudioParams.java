/*
 * Plain holder for the candidate texts of a partial recognition event, with a getter and setter.
 */
package com.drarara.ai.voice;

import java.util.List;

/**
 * 识别事件asr.partial的参数
 */
public class AudioParams {

    /**
     * 识别结果，第一条为最佳结果
     */
    private List<String> results_recognition;

    /**
     * Null until set.
     */
    public List<String> getResults_recognition() {
        return results_recognition;
    }

    public void setResults_recognition(List<String> results_recognition) {
        this.results_recognition = results_recognition;
    }
}
