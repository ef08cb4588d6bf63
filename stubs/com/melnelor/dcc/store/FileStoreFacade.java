// Stand-in for the platform's file store: a folder on this machine (dcc.store.path), one subfolder a bucket.
package com.melnelor.dcc.store;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

@Service
public class FileStoreFacade {
    @Value("${dcc.store.path}")
    private String storePath;

    public void uploadFile(String path, InputStream stream, String bucket) throws IOException {
        File file = new File(new File(storePath, bucket), path);
        file.getParentFile().mkdirs();
        Files.copy(stream, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
    }

    public void downLoadFile(String path, OutputStream stream, String bucket) throws IOException {
        Files.copy(new File(new File(storePath, bucket), path).toPath(), stream);
    }
}
