/*
 * Drives the archive type endpoints through real HTTP requests: saving new and existing types,
 * listing them as a tree sorted by sortNo, deleting, swapping the sortNo of two types, and asking
 * for the next sortNo under a parent. Each test makes its own types through newType, and the tests
 * never clear the database. Rows from other tests can therefore remain, so the assertions look up
 * the names and ids they created instead of counting every row.
 */
package com.melnelor.pdt.archive;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;

import org.junit.jupiter.api.Test;

/**
 * Archive types.
 */
class ArchiveTypeJobsTest extends JobTestBase {

    @Test
    void saveTypePlacesItAfterItsLastSiblingAndEditsById() throws Exception {
        // The parent is new, so it starts with no children and its first child gets sortNo 1.
        int parent = newType("父类型");
        // No sortNo is sent here, so save places each type after its last sibling: first gets 1
        // and second gets 2.
        JsonNode first = post("type/save", "name", "甲", "parentId", parent, "numberIndexId", 2, "dataModelId", 3, "formId", 4, "categoryId", 5);
        JsonNode second = post("type/save", "name", "乙", "parentId", parent, "numberIndexId", 2, "dataModelId", 3, "formId", 4);
        assertEquals(1, first.get("sortNo").asInt());
        assertEquals(2, second.get("sortNo").asInt());
        assertEquals(5, first.get("categoryId").asInt());

        // Sending the existing id makes save update that type instead of adding one, and the
        // explicit sortNo 9 is kept as given.
        JsonNode edited = post("type/save", "id", first.get("id"), "name", "甲改", "parentId", parent, "numberIndexId", 2, "dataModelId", 3, "formId", 4, "sortNo", 9);
        assertEquals(first.get("id"), edited.get("id"));
        assertEquals(9, edited.get("sortNo").asInt());
        // The create and the edit each log one row against this id under resource_type '档案类型',
        // which gives 2.
        assertEquals(2, jdbc.queryForObject("select count(*) from archive_log where resource_type = '档案类型' and resource_id = ?", Integer.class, first.get("id").asInt()));
    }

    @Test
    void listShowsRootsBySortNoWithTheirChildren() throws Exception {
        // The roots have sortNo 500 and 400, so the root made later must list first. 子二 is made
        // before 子一, so the test checks that children follow sortNo and not creation order.
        int root = newType("树根", "sortNo", 500);
        newType("子二", "parentId", root, "sortNo", 2);
        int child = newType("子一", "parentId", root, "sortNo", 1);
        // With no sortNo given, the grandchild shows that nesting holds at a second level.
        newType("孙", "parentId", child);
        newType("另一根", "sortNo", 400);

        JsonNode roots = get("type/list");
        assertTrue(names(roots).indexOf("另一根") < names(roots).indexOf("树根"));
        JsonNode tree = roots.get(names(roots).indexOf("树根"));
        assertEquals("[子一, 子二]", names(tree.get("children")).toString());
        assertEquals("[孙]", names(tree.get("children").get(0).get("children")).toString());
    }

    @Test
    void deleteRemovesTheType() throws Exception {
        int id = newType("待删除");
        assertEquals("待删除", post("type/" + id + "/delete").get("name").asText());
        assertFalse(names(get("type/list")).contains("待删除"));
    }

    @Test
    void changeSortNoSwapsTwoTypes() throws Exception {
        int parent = newType("交换父");
        int a = newType("A", "parentId", parent);
        int b = newType("B", "parentId", parent);
        // The call returns true. After it, A and B hold each other's sortNo, so B, which was made
        // second, lists first.
        assertTrue(post("type/sortno/change", "sourceId", a, "targetId", b).asBoolean());
        JsonNode children = null;
        // The parent is a root, so its children are found by scanning the roots for its id.
        for (JsonNode root : get("type/list")) {
            if (root.get("id").asInt() == parent) {
                children = root.get("children");
            }
        }
        assertEquals("[B, A]", names(children).toString());
    }

    @Test
    void nextSortNoIsTheMaxUnderTheParentPlusOne() throws Exception {
        int parent = newType("编号父");
        // With no children yet the answer is 1. After adding a child with sortNo 7 it is 7 + 1 =
        // 8.
        assertEquals(1, get("type/sortno/next", "parentId", parent).asInt());
        newType("x", "parentId", parent, "sortNo", 7);
        assertEquals(8, get("type/sortno/next", "parentId", parent).asInt());
    }
}
