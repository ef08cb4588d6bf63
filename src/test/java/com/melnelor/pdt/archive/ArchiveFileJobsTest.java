/*
 * Integration tests for archive files over the web layer, built on the JobTestBase helpers
 * newType, newArchive, newBag, newDirectory, upload, get, post, names, mvc and jdbc. setUp makes a
 * fresh type, archive, bag and one directory for each test. Uploads go through the bag's file
 * endpoint. Results are checked through the JSON read endpoints, the archive_file and archive_log
 * tables, or by unzipping downloaded bytes. Zip exports are checked as maps from entry path to
 * text, which pins the folder layout each export uses.
 */
package com.melnelor.pdt.archive;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.SequenceInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockMultipartFile;
import org.springframework.test.web.servlet.request.MockMvcRequestBuilders;

/**
 * Files, zip/rar import and zip exports.
 */
class ArchiveFileJobsTest extends JobTestBase {
    /**
     * Mixes a zero byte and 255 with a letter; the download test compares it byte for byte.
     */
    private static final byte[] BYTES = {0, 1, 2, (byte) 255, 'x'};
    private int archiveId;
    private int bagId;
    private int dirId;
    /**
     * URL prefix for endpoints scoped to this test's own archive and bag, built from their ids.
     */
    private String bagPath;

    @BeforeEach
    void setUp() throws Exception {
        archiveId = newArchive(newType("文件测试类型"));
        bagId = newBag(archiveId, "文件袋");
        dirId = newDirectory(archiveId, bagId, "目录");
        bagPath = "archive/" + archiveId + "/category/" + bagId;
    }

    private int uploadFile(Integer directoryId, String name, byte[] content) throws Exception {
        upload(bagPath + "/directory/file", directoryId, new MockMultipartFile("file", name, null, content));
        // The upload response is not used. The new file is found by name, and max(id) picks the
        // latest when the same name exists from earlier uploads.
        return jdbc.queryForObject("select max(id) from archive_file where name = ?", Integer.class, name);
    }

    private byte[] download(String path, Object... params) throws Exception {
        MockHttpServletResponse response = mvc.perform(withParams(MockMvcRequestBuilders.get(BASE + path), params)).andReturn().getResponse();
        // Every download here must be served as an attachment before its bytes are examined.
        assertTrue(response.getHeader("Content-Disposition").contains("attachment"));
        return response.getContentAsByteArray();
    }

    /**
     * The files of a zip, by path, with their text.
     */
    private Map<String, String> unzip(byte[] zip) throws Exception {
        // Directory entries are skipped, so empty folders do not appear, and content is decoded as
        // UTF-8. The assertions compare with Map.equals, so entry order does not matter.
        Map<String, String> files = new TreeMap<>();
        try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip))) {
            for (ZipEntry entry = in.getNextEntry(); entry != null; entry = in.getNextEntry()) {
                if (!entry.isDirectory()) {
                    files.put(entry.getName(), new String(in.readAllBytes(), StandardCharsets.UTF_8));
                }
            }
        }
        return files;
    }

    @Test
    void uploadFilesIntoTheBagAndADirectory() throws Exception {
        // The first name carries a Windows path. The later names check shows only the last
        // segment, 一.txt, is kept.
        JsonNode result = upload(bagPath + "/directory/file", dirId, new MockMultipartFile("file", "C:\\docs\\一.txt", null, "一".getBytes(StandardCharsets.UTF_8)),
                new MockMultipartFile("file", "二.pdf", null, new byte[2048]));
        assertTrue(result.get("success").asBoolean());
        // A null directory puts the file directly in the bag, not in any directory.
        uploadFile(null, "散.txt", BYTES);

        JsonNode bag = get(bagPath, "loadChildren", true);
        JsonNode files = bag.get("children").get(0).get("files");
        assertEquals("[一.txt, 二.pdf]", names(files).toString());
        // The 2048-byte file reports fileSize "2KB" and its extension without the dot.
        assertEquals("2KB", files.get(1).get("fileSize").asText());
        assertEquals("pdf", files.get(1).get("extension").asText());
        assertEquals("[散.txt]", names(bag.get("files")).toString());
        // Three 上传 log rows: two for the batch upload, one for the single file.
        assertEquals(3, jdbc.queryForObject("select count(*) from archive_log where operate_type = '上传' and archive_id = ?", Integer.class, archiveId));
    }

    @Test
    void deleteFileRemovesItFromTheBag() throws Exception {
        int fileId = uploadFile(dirId, "删.txt", BYTES);
        assertEquals("删.txt", post("archive/category/directory/file/" + fileId + "/delete").get("name").asText());
        assertEquals(0, get(bagPath, "loadChildren", true).get("children").get(0).get("files").size());
    }

    @Test
    void downloadFileGivesTheUploadedBytesUnderItsName() throws Exception {
        int fileId = uploadFile(dirId, "下载.bin", BYTES);
        MockHttpServletResponse response = mvc.perform(MockMvcRequestBuilders.get(BASE + "archive/category/directory/file/" + fileId)).andReturn().getResponse();
        assertArrayEquals(BYTES, response.getContentAsByteArray());
        assertTrue(response.getHeader("Content-Disposition").contains("UTF-8''%E4%B8%8B%E8%BD%BD.bin"));
    }

    @Test
    void uploadZipIntoTheBagAndRarIntoADirectoryMakesFoldersDirectories() throws Exception {
        // The zip is imported at bag level (directory null), the rar into dirId, both read from
        // the classpath.
        for (String name : new String[] {"pkg.zip", "pkg.rar"}) {
            try (InputStream in = getClass().getResourceAsStream("/" + name)) {
                upload(bagPath + "/directory/file/zip", name.endsWith(".rar") ? dirId : null, new MockMultipartFile("file", name, null, in.readAllBytes()));
            }
        }
        JsonNode bag = get(bagPath, "loadChildren", true);
        // Folders from the zip become bag-level directories beside the existing 目录, and its
        // top-level file lands in the bag itself.
        assertEquals(Set.of("目录", "文件夹一", "folder2"), Set.copyOf(names(bag.get("children"))));
        assertEquals("[顶层.txt]", names(bag.get("files")).toString());
        // The rar went into 目录, the first child, so the same folder layout appears one level down.
        JsonNode fromRar = bag.get("children").get(0);
        assertEquals(Set.of("文件夹一", "folder2"), Set.copyOf(names(fromRar.get("children"))));
        assertEquals("[顶层.txt]", names(fromRar.get("files")).toString());
        // Sibling order is not asserted, so the 文件夹一 node is located by name.
        JsonNode nested = fromRar.get("children").get(names(fromRar.get("children")).indexOf("文件夹一"));
        assertEquals("[子文件夹]", names(nested.get("children")).toString());
        assertEquals("[deep.txt]", names(nested.get("children").get(0).get("files")).toString());

        // An upload stream that breaks off fails the import with its own error.
        MockMultipartFile broken = new MockMultipartFile("file", "断.zip", null, new byte[0]) {
            @Override
            public InputStream getInputStream() {
                return new SequenceInputStream(new ByteArrayInputStream(BYTES), new InputStream() {
                    @Override
                    public int read() throws IOException {
                        throw new IOException("连接中断");
                    }
                });
            }
        };
        assertEquals("连接中断", assertThrows(IOException.class, () -> upload(bagPath + "/directory/file/zip", null, broken)).getMessage());
    }

    @Test
    void downloadArchivesAsZipByArchiveIdBagAndDirectory() throws Exception {
        uploadFile(dirId, "a.txt", "A".getBytes());
        uploadFile(null, "b.txt", "B".getBytes());
        // An archive with no files; listing it in archiveIds adds no entries.
        int other = newArchive(newType("空档案类型"));
        Map<String, String> zip = unzip(download("archive/zip", "name", "档案.zip", "archiveIds", archiveId + "," + other));
        // Paths are archive id, bag, directory, file; a file held directly in the bag sits under
        // the bag folder.
        assertEquals(Map.of(archiveId + "/文件袋/目录/a.txt", "A", archiveId + "/文件袋/b.txt", "B"), zip);
    }

    @Test
    void downloadBagsAsZip() throws Exception {
        uploadFile(dirId, "a.txt", "A".getBytes());
        // A directory saved with parentId 0 still shows as a top-level folder of the bag.
        uploadFile(newDirectory(archiveId, bagId, "零", "parentId", 0), "z.txt", "Z".getBytes());
        int second = newBag(archiveId, "第二袋");
        // The empty second bag adds nothing; bag names form the zip's top level.
        Map<String, String> zip = unzip(download("archive/category/zip", "name", "c.zip", "categoryIds", bagId + "," + second));
        assertEquals(Map.of("文件袋/目录/a.txt", "A", "文件袋/零/z.txt", "Z"), zip);
    }

    @Test
    void downloadDirectoriesAsZip() throws Exception {
        int child = newDirectory(archiveId, bagId, "子", "parentId", dirId);
        uploadFile(child, "c.txt", "C".getBytes());
        int other = newDirectory(archiveId, bagId, "另");
        uploadFile(other, "o.txt", "O".getBytes());
        Map<String, String> zip = unzip(download("archive/category/directory/zip", "name", "d.zip", "directoryIds", dirId + "," + other));
        // Each chosen directory becomes a root; the nested 子 keeps its path under 目录.
        assertEquals(Map.of("目录/子/c.txt", "C", "另/o.txt", "O"), zip);
    }

    @Test
    void downloadFilesAsZip() throws Exception {
        int a = uploadFile(dirId, "a.txt", "A".getBytes());
        int b = uploadFile(null, "b.txt", "B".getBytes());
        // Chosen files land at the zip root by name, whether they sit in a directory or directly
        // in the bag.
        assertEquals(Map.of("a.txt", "A", "b.txt", "B"), unzip(download("archive/category/directory/file/zip", "name", "f.zip", "fileIds", a + "," + b)));
    }

    @Test
    void downloadDirectoriesAndFilesAsZip() throws Exception {
        uploadFile(dirId, "a.txt", "A".getBytes());
        int b = uploadFile(null, "b.txt", "B".getBytes());
        // A directory's contents keep its folder name, while a chosen single file sits at the
        // root.
        Map<String, String> zip = unzip(download("archive/category/directory/zip/file/zip", "name", "df.zip", "directoryIds", dirId, "fileIds", b));
        assertEquals(Map.of("目录/a.txt", "A", "b.txt", "B"), zip);
    }
}
