package com.belsatra.repository.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Number formatting.
 */
public class MathUtils {

    /**
     * The number with two decimals, halves rounded up: 2.345 gives "2.35".
     */
    public static String twoDec(double number) {
        return BigDecimal.valueOf(number).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }
}
