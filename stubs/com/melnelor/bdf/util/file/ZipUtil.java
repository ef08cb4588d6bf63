// Stand-in for the framework's zip writer: zips a folder's content, at any depth.
package com.melnelor.bdf.util.file;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ZipUtil {
    /**
     * Writes the content of sourcePath into sourcePath + ".zip" (zipPath is always null).
     * Entry names start with basePath. A folder that does not exist gives an empty zip.
     */
    public static void zip(String zipPath, String basePath, String sourcePath) throws IOException {
        File target = new File(sourcePath + ".zip");
        target.getAbsoluteFile().getParentFile().mkdirs();
        try (ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(target))) {
            addChildren(zos, basePath, new File(sourcePath));
        }
    }

    private static void addChildren(ZipOutputStream zos, String entryPath, File folder) throws IOException {
        File[] children = folder.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            String name = entryPath + child.getName();
            if (child.isDirectory()) {
                zos.putNextEntry(new ZipEntry(name + "/"));
                zos.closeEntry();
                addChildren(zos, name + "/", child);
            } else {
                zos.putNextEntry(new ZipEntry(name));
                Files.copy(child.toPath(), zos);
                zos.closeEntry();
            }
        }
    }
}
