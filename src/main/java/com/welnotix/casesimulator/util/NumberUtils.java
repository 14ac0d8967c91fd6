package com.welnotix.casesimulator.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class NumberUtils {
    /**
     * Rounds half up to the given number of decimal places, e.g. round(2.345f, 2) gives 2.35.
     */
    public static float round(float value, int places) {
        return new BigDecimal(Float.toString(value)).setScale(places, RoundingMode.HALF_UP).floatValue();
    }
}
