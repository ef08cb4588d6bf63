/*
 * Checks that a type linked to a material category seeds its bags. Saving an archive with
 * initCategory gives one bag named after the category. Saving a bag with initDir fills it with a
 * copy of the category's directory tree. setUp seeds category 951 and its six directories by SQL,
 * then makes a new type with categoryId 951 before each test. tree renders the copied bag so its
 * whole shape can be compared as one string.
 */
package com.melnelor.pdt.archive;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.fasterxml.jackson.databind.JsonNode;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Archives and bags made with the type's material category (材料目录): a bag with a copy of its directory tree.
 */
class MaterialInitJobsTest extends JobTestBase {
    private int typeId;

    @BeforeEach
    void setUp() throws Exception {
        // The database is shared across tests, so this guard makes the seed rows go in only once.
        if (jdbc.queryForObject("select count(*) from material_category where id = 951", Integer.class) == 0) {
            jdbc.update("insert into material_category (id, category_name) values (951, '合同材料')");
            // The override values do not follow insert order. TREE expects siblings ordered by
            // them: 正本 1, 附件 2 and 审批 3 at the top, and 附件一 1 before 附件二 2.
            jdbc.update("insert into material_directory (id, category_id, parentid, directory_name, required, override) values "
                    + "(951, 951, null, '审批', true, 3), (952, 951, null, '正本', true, 1), (953, 951, null, '附件', false, 2), "
                    + "(954, 951, 953, '附件二', true, 2), (955, 951, 953, '附件一', false, 1), (956, 951, 954, '附件二之一', false, 1)");
        }
        typeId = newType("材料类型", "categoryId", 951);
    }

    /**
     * The bag's tree as text: name, required flag and children, in order.
     */
    private String tree(JsonNode nodes) {
        StringBuilder text = new StringBuilder();
        for (JsonNode node : nodes) {
            // A required node gets a trailing *, and its children follow in brackets with no space
            // between, as in 附件二*(附件二之一).
            text.append(node.get("name").asText()).append(node.get("required").asBoolean() ? "*" : "");
            if (node.get("children").size() > 0) {
                text.append(tree(node.get("children")));
            }
            text.append(' ');
        }
        // trim drops the space after the last sibling; an empty list gives "()".
        return "(" + text.toString().trim() + ")";
    }

    private static final String TREE = "(正本* 附件(附件一 附件二*(附件二之一)) 审批*)";

    @Test
    void createArchiveWithInitCategoryMakesABagFromTheCategory() throws Exception {
        int archiveId = post("archive/save", "archiveTypeId", typeId, "initCategory", true).get("id").asInt();
        // loadChildren makes the archive come back with its bags, and each bag with its
        // directories.
        JsonNode bags = get("archive/" + archiveId, "loadChildren", true).get("children");
        assertEquals(1, bags.size());
        assertEquals("合同材料", bags.get(0).get("name").asText());
        assertEquals(951, bags.get(0).get("categoryId").asInt());
        assertEquals(TREE, tree(bags.get(0).get("children")));
    }

    @Test
    void createBagWithInitDirCopiesTheTypesCategory() throws Exception {
        int archiveId = newArchive(typeId);
        JsonNode bag = post("archive/" + archiveId + "/category/save", "name", "X", "initDir", true);
        assertEquals("X", bag.get("name").asText());
        assertEquals(TREE, tree(get("archive/" + archiveId + "/category/" + bag.get("id").asInt(), "loadChildren", true).get("children")));
    }
}
