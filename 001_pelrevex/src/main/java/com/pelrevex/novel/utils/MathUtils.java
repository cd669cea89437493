/*
 * Percentage arithmetic on BigDecimal, scaled and rounded half-up to two places.
 */
package com.pelrevex.novel.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class MathUtils {
    /**
     * The share of dividend in divisor as a percentage, 2 decimals: (3, 8) gives 37.50. Its caller
     * shows the result as a progress value out of 100.
     */
    public static BigDecimal divide(BigDecimal dividend, BigDecimal divisor) {
        // Multiplying before dividing keeps both decimals of the percentage; a zero divisor throws
        // ArithmeticException.
        return dividend.multiply(BigDecimal.valueOf(100)).divide(divisor, 2, RoundingMode.HALF_UP);
    }
}
