package com.baidu.ocr.sdk.model;

/**
 * Stand-in for Baidu OCR's recognized word: the text read for one field. A plain value set by
 * whoever parses the OCR answer. Callers put a Word straight into text, so it reads as its words.
 */
public class Word {
    private String words;

    public String getWords() {
        return words;
    }

    public void setWords(String words) {
        this.words = words;
    }

    @Override
    public String toString() {
        return words;
    }
}
