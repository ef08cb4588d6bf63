// Stand-in for the framework's number parsing: the default where the value is null or not a number.
package com.melnelor.bdf.util.format;

public class Parse {
    public static int getInt(Object value, int defaultValue) {
        return getInteger(value, defaultValue);
    }

    public static Integer getInteger(Object value, Integer defaultValue) {
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        try {
            return value == null ? defaultValue : Integer.valueOf(value.toString().trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
}
