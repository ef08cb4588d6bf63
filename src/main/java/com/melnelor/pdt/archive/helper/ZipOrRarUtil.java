package com.melnelor.pdt.archive.helper;

import com.github.junrar.Junrar;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * 解压 zip 或 rar 压缩包
 */
public class ZipOrRarUtil {

    /**
     * Unpacks archivePath, a .rar or else a .zip, into target and returns the folder. A null target is a
     * new folder beside the package, named as the package without its extension.
     */
    public static String unCompress(String archivePath, String target) throws Exception {
        if (target == null) {
            target = archivePath.substring(0, archivePath.lastIndexOf('.'));
        }
        File folder = new File(target);
        folder.mkdirs();
        if (archivePath.toLowerCase().endsWith(".rar")) {
            Junrar.extract(archivePath, target);
        } else {
            unZip(archivePath, folder.toPath());
        }
        return target;
    }

    private static void unZip(String zipPath, Path folder) throws IOException {
        try (ZipFile zipFile = new ZipFile(zipPath)) {
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                Path path = folder.resolve(entry.getName());
                if (entry.isDirectory()) {
                    Files.createDirectories(path);
                } else {
                    Files.createDirectories(path.getParent());
                    Files.copy(zipFile.getInputStream(entry), path, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }
}
