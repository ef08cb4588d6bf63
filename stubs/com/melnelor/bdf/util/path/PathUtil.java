// Stand-in for the framework's path helpers.
package com.melnelor.bdf.util.path;

public class PathUtil {
    /**
     * The name without folders: "C:\a\b.txt" and "a/b.txt" both give "b.txt".
     */
    public static String getFileName(String path) {
        return path.substring(Math.max(path.lastIndexOf('/'), path.lastIndexOf('\\')) + 1);
    }
}
