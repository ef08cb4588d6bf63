// Stand-in for the framework's file helpers: the size format that uploads store.
package com.melnelor.bdf.util.file;

import java.text.DecimalFormat;

public class FileUtil {
    private static final String[] UNITS = {"B", "KB", "MB", "GB", "TB"};

    /**
     * 1536 gives "1.5KB", 100 gives "100B".
     */
    public static String FormatFileSize(long size) {
        double value = size;
        int unit = 0;
        while (value >= 1024 && unit < UNITS.length - 1) {
            value /= 1024;
            unit++;
        }
        return new DecimalFormat("#.##").format(value) + UNITS[unit];
    }
}
