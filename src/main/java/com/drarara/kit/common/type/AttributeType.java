/*
 * Enumerates seven attribute kinds, each carrying a display label and a numeric status from 1 to
 * 7, and resolves a constant from its enum name.
 */
package com.drarara.kit.common.type;

import android.text.TextUtils;

public enum AttributeType {
    DEFAULT("默认", 1),
    STRING("字符串", 2),
    OCR("身份证扫描", 3),
    DATE("时间", 4),
    ENUM("枚举", 5),
    QR("二维码扫描", 6),
    LABEL("文本", 7);

    AttributeType(String value, int status) {
        this.value = value;
        this.status = status;
    }

    private String value;
    private int status;

    public String getValue() {
        return value;
    }

    public int getStatus() {
        return status;
    }

    /**
     * Matches the exact, case-sensitive constant name, not the label. Null, empty or unknown names
     * all fall back to DEFAULT, so callers never get null.
     */
    public static AttributeType byNameToObj(String name) {
        if (TextUtils.isEmpty(name)) return DEFAULT;
        for (AttributeType attributeType : AttributeType.values()) {
            if (attributeType.name().equals(name)) {
                return attributeType;
            }
        }
        return DEFAULT;
    }

}
