package com.baidu.ocr.sdk.model;

/**
 * Stand-in for Baidu OCR's ID card result: the fields read from a card (name and number from the
 * front, expiry date from the back), each a Word, null when not read. A plain value set by whoever
 * parses the OCR answer.
 */
public class IDCardResult {
    private Word name;
    private Word idNumber;
    private Word expiryDate;

    public Word getName() {
        return name;
    }

    public void setName(Word name) {
        this.name = name;
    }

    public Word getIdNumber() {
        return idNumber;
    }

    public void setIdNumber(Word idNumber) {
        this.idNumber = idNumber;
    }

    public Word getExpiryDate() {
        return expiryDate;
    }

    public void setExpiryDate(Word expiryDate) {
        this.expiryDate = expiryDate;
    }
}
