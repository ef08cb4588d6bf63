/*
 * Integration tests for an archive's business form, read through archive/{id}/form and written
 * through form/save. setUp seeds shared rows once: a data model and form 901 whose active revision
 * is 3, a dictionary, field bindings, and a link from user 1 to role 90. Then, for each test, it
 * makes a type tied to that model and form and grants privileges under a name built from type,
 * form and revision. The tests check controls, rights, dictionary items and stored values,
 * including table rows written straight into archive_form_data.
 */
package com.melnelor.pdt.archive;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.http.MediaType;
import org.springframework.test.web.servlet.request.MockMvcRequestBuilders;

/**
 * An archive's business form, on platform data put in with SQL.
 */
class ArchiveFormJobsTest extends JobTestBase {
    private int typeId;

    @BeforeEach
    void setUp() throws Exception {
        // The seed rows have fixed ids, so they are inserted only while form 901 is absent; the
        // type and privileges below are made again for every test.
        if (jdbc.queryForObject("select count(*) from form_entity where id = 901", Integer.class) == 0) {
            jdbc.update("insert into bde_data_model (id) values (901)");
            jdbc.update("insert into form_entity (id, data_model_id, activerevision_id) values (901, 901, 3)");
            jdbc.update("insert into data_dictionary (id, name) values (901, '合同类别')");
            jdbc.update("insert into data_dictionary_item (dictionary_id, code, name, sort_no) values (901, 'B', '采购', 2), (901, 'A', '销售', 1)");
            // Bindings 901 to 903 are on revision 3, the active one; 904 is on revision 2 and must
            // not show. 902 takes dictionary 901 as a select source, and 903 has no detail, its
            // columns being the two detail rows.
            jdbc.update("insert into form_data_binding (id, form_id, revision_id, data_object, data_object_detail, control_data_source) values "
                    + "(901, 901, 3, 'contract', 'title', null), (902, 901, 3, 'contract', 'kind', '901|select'), (903, 901, 3, 'payment', null, null), "
                    + "(904, 901, 2, 'contract', 'old', null)");
            jdbc.update("insert into form_data_binding_detail (id, binding_id, business_data_object_detail) values (901, 903, 'amount'), (902, 903, 'payDate')");
            jdbc.update("insert into orup_user_role (user_id, role_id) values (1, 90)");
        }
        typeId = newType("表单类型", "dataModelId", 901, "formId", 901);
        // The privilege name includes the type id, so each new type needs its own grant rows.
        String privilege = "B:" + typeId + "|F:901|R:3";
        // Role 90 gets read on all, edit on p_901 and hidden on c_902; the edit on p_902 goes to
        // role 99, which the user does not hold.
        jdbc.update("insert into privilege_descriptor (privilege_name, resource, role_id, operate) values (?, 'all', 90, 'read'), (?, 'p_901', 90, 'edit'), "
                + "(?, 'c_902', 90, 'hidden'), (?, 'p_902', 99, 'edit')", privilege, privilege, privilege, privilege);
    }

    private JsonNode form(int archiveId) throws Exception {
        return get("archive/" + archiveId + "/form", "readOnly", false);
    }

    @Test
    void formHasTheActiveRevisionsControlsRightsAndDictionaries() throws Exception {
        JsonNode form = form(newArchive(typeId));
        // Binding 904 from revision 2 is left out, leaving three controls in id order.
        assertEquals("[901, 902, 903]", form.get("controls").findValuesAsText("id").subList(0, 3).toString());
        assertEquals(3, form.get("controls").size());
        // On a fresh archive the scalar binding 901 holds null and the table binding 903 an empty
        // row list.
        assertTrue(form.get("data").get("901").isNull());
        assertEquals(0, form.get("data").get("903").size());
        // Items follow sort_no (A at 1 before B at 2), not insert order.
        assertEquals("[销售, 采购]", names(form.get("dataSource").get("901|select").get("items")).toString());
        // the most specific resource that one of the user's roles holds wins
        JsonNode rights = form.get("rights");
        assertEquals("edit", rights.get("901").asText());
        // 902's edit grant belongs to role 99, so it falls back to read from all; in table 903,
        // detail 901 gets read and detail 902 is hidden by c_902.
        assertEquals("read", rights.get("902").asText());
        assertEquals("read", rights.get("903").get("901").asText());
        assertEquals("hidden", rights.get("903").get("902").asText());
    }

    @Test
    void saveFormKeepsTheValuesOfThatArchiveOnly() throws Exception {
        int archiveId = newArchive(typeId);
        int other = newArchive(typeId);
        // The third item addresses the table binding through formDataBindingDetailDTOS; its value
        // is not stored, as the empty 903 rows below show.
        String body = "[{\"dataObject\":\"contract\",\"dataObjectDetail\":\"title\",\"value\":\"采购合同\"},"
                + "{\"dataObject\":\"contract\",\"dataObjectDetail\":\"kind\",\"value\":\"A\"},"
                + "{\"dataObject\":\"payment\",\"formDataBindingDetailDTOS\":[{\"id\":901}],\"value\":\"skipped\"}]";
        JsonNode saved = call(MockMvcRequestBuilders.post(BASE + "archive/" + archiveId + "/form/save").contentType(MediaType.APPLICATION_JSON).content(body));
        assertTrue(saved.get("data").asBoolean());

        JsonNode form = form(archiveId);
        assertEquals("采购合同", form.get("data").get("901").asText());
        // The select control keeps the stored code A, not the dictionary name.
        assertEquals("A", form.get("controls").get(1).get("data").asText());
        assertEquals(0, form.get("data").get("903").size());
        // A save leaves the archive in state 0, where ArchiveJobsTest shows a new one at -1.
        assertEquals(0, get("archive/" + archiveId).get("state").asInt());
        // Values belong to one archive, so a second archive of the same type still shows null.
        assertTrue(form(other).get("data").get("901").isNull());
    }

    @Test
    void tableBindingShowsTheRowsOfItsDataObject() throws Exception {
        int archiveId = newArchive(typeId);
        // Row 1 is inserted before row 0. The form groups values by row_no in ascending order, so
        // row 0 comes first, and row 1 has no payDate, so its 902 cell is null.
        jdbc.update("insert into archive_form_data (archive_id, data_model_id, data_object, row_no, data_object_detail, data_value) values "
                + "(?, 901, 'payment', 1, 'amount', '200'), (?, 901, 'payment', 0, 'amount', '100'), (?, 901, 'payment', 0, 'payDate', '2026-01-01')",
                archiveId, archiveId, archiveId);
        JsonNode rows = form(archiveId).get("data").get("903");
        assertEquals(2, rows.size());
        assertEquals("100", rows.get(0).get("901").asText());
        assertEquals("2026-01-01", rows.get(0).get("902").asText());
        assertEquals("200", rows.get(1).get("901").asText());
        assertTrue(rows.get(1).get("902").isNull());
    }
}
