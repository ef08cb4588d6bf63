/*
 * Integration tests for archives, their bags and directory trees over the web API, using the
 * JobTestBase helpers; setUp gives every test a new archive type. They pin creation defaults and
 * the creation log, and sort-number allocation and swapping for archives, bags and directories.
 * They also cover children that load only when asked, trees ordered by sortNo, and what each
 * delete removes.
 */
package com.melnelor.pdt.archive;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockMultipartFile;
import org.springframework.test.web.servlet.request.MockMvcRequestBuilders;

/**
 * Archives, their bags and directories.
 */
class ArchiveJobsTest extends JobTestBase {
    private int typeId;

    @BeforeEach
    void setUp() throws Exception {
        typeId = newType("档案测试类型");
    }

    @Test
    void createArchiveByTheSignedInUserAfterTheLastOfItsType() throws Exception {
        // The X-User-Id and X-User-Name headers set the signed-in user for this create only; the
        // second create runs under the helper's own user.
        JsonNode first = call(MockMvcRequestBuilders.post(BASE + "archive/save").header("X-User-Id", "7").header("X-User-Name", "lisi"),
                "archiveTypeId", typeId).get("data");
        JsonNode second = post("archive/save", "archiveTypeId", typeId);
        // A new archive starts in state -1.
        assertEquals(-1, first.get("state").asInt());
        assertEquals("lisi", first.get("createUserName").asText());
        assertEquals(7, first.get("createUserId").asInt());
        // With no sortNo given, each create takes the type's maximum plus one, so the second is
        // one past the first.
        assertEquals(first.get("sortNo").asInt() + 1, second.get("sortNo").asInt());
        // Exactly one 新建 log row of resource type 档案 names the creating user.
        assertEquals(1, jdbc.queryForObject("select count(*) from archive_log where operate_type = '新建' and resource_type = '档案' and archive_id = ? and user_name = 'lisi'",
                Integer.class, first.get("id").asInt()));
    }

    @Test
    void changeArchiveSortNoSwapsThem() throws Exception {
        int a = newArchive(typeId);
        int b = newArchive(typeId);
        // As the first two archives of a fresh type, a and b have sortNo 1 and 2; the change swaps
        // them.
        assertTrue(post("archive/sortno/change", "sourceId", a, "targetId", b).asBoolean());
        assertEquals(2, get("archive/" + a).get("sortNo").asInt());
        assertEquals(1, get("archive/" + b).get("sortNo").asInt());
    }

    @Test
    void nextArchiveSortNoIsTheMaxOfTheTypePlusOne() throws Exception {
        // An empty type gives 1; an explicit sortNo 7 then gives 8, so the next value comes from
        // the maximum, not a count.
        assertEquals(1, get("archive/sortno/next", "archiveTypeId", typeId).asInt());
        post("archive/save", "archiveTypeId", typeId, "sortNo", 7);
        assertEquals(8, get("archive/sortno/next", "archiveTypeId", typeId).asInt());
    }

    @Test
    void getArchiveShowsItsBagsOnlyWhenAsked() throws Exception {
        int archiveId = newArchive(typeId);
        newBag(archiveId, "袋一");
        newBag(archiveId, "袋二");
        // Without loadChildren the children field is JSON null; with it, the bags come in creation
        // order.
        assertTrue(get("archive/" + archiveId).get("children").isNull());
        assertEquals("[袋一, 袋二]", names(get("archive/" + archiveId, "loadChildren", true).get("children")).toString());
    }

    @Test
    void deleteArchiveMarksItAndRemovesItsBagsDirectoriesAndFiles() throws Exception {
        int archiveId = newArchive(typeId);
        int bagId = newBag(archiveId, "袋");
        int dirId = newDirectory(archiveId, bagId, "目录");
        // A real file under a directory, so the delete has files as well as the tree to clear.
        upload("archive/" + archiveId + "/category/" + bagId + "/directory/file", dirId, new MockMultipartFile("file", "a.txt", null, "A".getBytes()));
        assertEquals(1, jdbc.queryForObject("select count(*) from archive_file where archive_id = ?", Integer.class, archiveId));
        // The deleted archive comes back in state -1, the same value a new archive shows, while
        // its bags, directories and files are gone.
        assertEquals(-1, post("archive/" + archiveId + "/delete").get("state").asInt());
        assertEquals(0, get("archive/" + archiveId + "/category").size());
        assertEquals(0, jdbc.queryForObject("select count(*) from archive_directory where archive_id = ?", Integer.class, archiveId));
        assertEquals(0, jdbc.queryForObject("select count(*) from archive_file where archive_id = ?", Integer.class, archiveId));
    }

    @Test
    void createBagGetsTheNextSortNo() throws Exception {
        int archiveId = newArchive(typeId);
        JsonNode bag = post("archive/" + archiveId + "/category/save", "name", "材料袋");
        assertEquals("材料袋", bag.get("name").asText());
        // The first bag in an archive gets sortNo 1, and an explicit sortNo is kept as given.
        assertEquals(1, bag.get("sortNo").asInt());
        assertEquals(archiveId, bag.get("archiveId").asInt());
        assertEquals(7, post("archive/" + archiveId + "/category/save", "name", "指定排序", "sortNo", 7).get("sortNo").asInt());
    }

    @Test
    void getBagBuildsItsDirectoryTree() throws Exception {
        int archiveId = newArchive(typeId);
        int bagId = newBag(archiveId, "袋");
        int top = newDirectory(archiveId, bagId, "上级");
        // 下级二 (sortNo 2) is made before 下级一 (sortNo 1), so the tree must order children by sortNo.
        newDirectory(archiveId, bagId, "下级二", "parentId", top, "sortNo", 2);
        newDirectory(archiveId, bagId, "下级一", "parentId", top, "sortNo", 1, "required", true);
        newDirectory(archiveId, bagId, "另一个");

        assertTrue(get("archive/" + archiveId + "/category/" + bagId).get("children").isNull());
        JsonNode bag = get("archive/" + archiveId + "/category/" + bagId, "loadChildren", true);
        // Only directories made without a parentId are top level; the other two appear under 上级.
        assertEquals("[上级, 另一个]", names(bag.get("children")).toString());
        JsonNode children = bag.get("children").get(0).get("children");
        assertEquals("[下级一, 下级二]", names(children).toString());
        assertTrue(children.get(0).get("required").asBoolean());
    }

    @Test
    void deleteBagRemovesItsDirectories() throws Exception {
        int archiveId = newArchive(typeId);
        int bagId = newBag(archiveId, "待删袋");
        int top = newDirectory(archiveId, bagId, "上级");
        newDirectory(archiveId, bagId, "下级", "parentId", top);
        assertEquals("待删袋", post("archive/" + archiveId + "/category/" + bagId + "/delete").get("name").asText());
        assertEquals(0, get("archive/" + archiveId + "/category").size());
        // Both levels are removed, not only the top directory.
        assertEquals(0, jdbc.queryForObject("select count(*) from archive_directory where category_version_id = ?", Integer.class, bagId));
    }

    @Test
    void listBagsBySortNo() throws Exception {
        int archiveId = newArchive(typeId);
        // Saved with sortNo 9 and then 2, the bags list as [前, 后]. With loadChildren, an empty bag
        // gives an empty children array, not null.
        post("archive/" + archiveId + "/category/save", "name", "后", "sortNo", 9);
        post("archive/" + archiveId + "/category/save", "name", "前", "sortNo", 2);
        JsonNode bags = get("archive/" + archiveId + "/category", "loadChildren", true);
        assertEquals("[前, 后]", names(bags).toString());
        assertEquals(0, bags.get(0).get("children").size());
    }

    @Test
    void parentNodeIsTheParentDirectoryOrTheBag() throws Exception {
        int archiveId = newArchive(typeId);
        int bagId = newBag(archiveId, "父袋");
        int top = newDirectory(archiveId, bagId, "顶层");
        int child = newDirectory(archiveId, bagId, "子", "parentId", top);
        newDirectory(archiveId, bagId, "孙", "parentId", child);

        // For a nested directory the parent node is the directory above, returned with its subtree
        // down to the grandchild.
        JsonNode parent = get("archive/category/directory/" + child);
        assertEquals("顶层", parent.get("name").asText());
        assertEquals("[孙]", names(parent.get("children").get(0).get("children")).toString());
        // For a top-level directory the parent node is the bag itself.
        JsonNode bag = get("archive/category/directory/" + top);
        assertEquals("父袋", bag.get("name").asText());
        assertEquals("[顶层]", names(bag.get("children")).toString());
    }

    @Test
    void saveDirectoryCreatesAfterItsSiblingsAndEditsById() throws Exception {
        int archiveId = newArchive(typeId);
        int bagId = newBag(archiveId, "袋");
        JsonNode first = post("archive/" + archiveId + "/category/" + bagId + "/directory/save", "name", "一");
        JsonNode second = post("archive/" + archiveId + "/category/" + bagId + "/directory/save", "name", "二");
        // Directory sortNo starts at 0 among siblings, where bags start at 1.
        assertEquals(0, first.get("sortNo").asInt());
        assertEquals(1, second.get("sortNo").asInt());
        // directoryId edits in place: same id, new name, and sortNo 5 moves it after 二 (sortNo 1).
        JsonNode edited = post("archive/" + archiveId + "/category/" + bagId + "/directory/save",
                "directoryId", first.get("id"), "name", "一改", "sortNo", 5, "required", true);
        assertEquals(first.get("id"), edited.get("id"));
        assertEquals("[二, 一改]", names(get("archive/" + archiveId + "/category/" + bagId, "loadChildren", true).get("children")).toString());
    }

    @Test
    void deleteDirectoryRemovesItsSubtree() throws Exception {
        int archiveId = newArchive(typeId);
        int bagId = newBag(archiveId, "袋");
        int top = newDirectory(archiveId, bagId, "删");
        int child = newDirectory(archiveId, bagId, "子", "parentId", top);
        newDirectory(archiveId, bagId, "孙", "parentId", child);
        newDirectory(archiveId, bagId, "留");
        // Deleting 删 also removes 子 and 孙, so only 留 remains in the bag.
        assertTrue(post("archive/category/directory/" + top + "/delete").asBoolean());
        assertEquals(1, jdbc.queryForObject("select count(*) from archive_directory where category_version_id = ?", Integer.class, bagId));
    }

    @Test
    void nextBagSortNoIsTheMaxOfTheArchivePlusOne() throws Exception {
        int archiveId = newArchive(typeId);
        // The next bag number is 1 for an empty archive and 2 after one bag.
        assertEquals(1, get("archive/category/sortno/next", "archiveInfoId", archiveId).asInt());
        newBag(archiveId, "袋");
        assertEquals(2, get("archive/category/sortno/next", "archiveInfoId", archiveId).asInt());
    }

    @Test
    void changeBagSortNoSwapsThem() throws Exception {
        int archiveId = newArchive(typeId);
        int a = newBag(archiveId, "A");
        int b = newBag(archiveId, "B");
        // This swap is served by GET, while the archive swap above is a POST.
        assertTrue(get("archive/category/sortno/change", "sourceId", a, "targetId", b).asBoolean());
        assertEquals("[B, A]", names(get("archive/" + archiveId + "/category")).toString());
    }
}
