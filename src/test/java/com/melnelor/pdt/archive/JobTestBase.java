/*
 * Base class for the HTTP-level tests. Every request runs through MockMvc to the controller under
 * BASE, with the full Spring Boot context and an H2 in-memory database named archive. Parameters
 * are given as flat name, value pairs and sent as request parameters. call returns the whole JSON
 * envelope, while post and get return only its data field. The newType, newArchive, newBag and
 * newDirectory helpers build fixtures through the same endpoints and return the new id, and jdbc
 * lets subclasses seed or count rows directly.
 */
package com.melnelor.pdt.archive;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.mock.web.MockMultipartFile;
import org.springframework.test.context.TestPropertySource;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;
import org.springframework.test.web.servlet.request.MockMvcRequestBuilders;

/**
 * The jobs run through the controller on the whole Spring context, on an in-memory database.
 */
@SpringBootTest
@AutoConfigureMockMvc
@TestPropertySource(properties = "spring.datasource.url=jdbc:h2:mem:archive;DB_CLOSE_DELAY=-1")
public abstract class JobTestBase {
    /**
     * Paths are joined to this by plain concatenation, so a path argument must not start with a
     * slash.
     */
    protected static final String BASE = "/pdt/archive/v1/";

    @Autowired
    protected MockMvc mvc;
    @Autowired
    protected JdbcTemplate jdbc;

    /**
     * Sends the request with params given as name, value pairs and returns the whole Result.
     */
    protected JsonNode call(MockHttpServletRequestBuilder request, Object... params) throws Exception {
        // The response status is not checked; only the body is parsed.
        return new ObjectMapper().readTree(mvc.perform(withParams(request, params)).andReturn().getResponse().getContentAsString());
    }

    protected MockHttpServletRequestBuilder withParams(MockHttpServletRequestBuilder request, Object... params) {
        // params must come in pairs. With an odd count, params[i + 1] throws
        // ArrayIndexOutOfBoundsException, and a name that is not a String fails the cast. Values
        // go through String.valueOf, so a JsonNode id such as first.get("id") is sent as its text,
        // and a null value is sent as "null".
        for (int i = 0; i < params.length; i += 2) {
            request.param((String) params[i], String.valueOf(params[i + 1]));
        }
        return request;
    }

    /**
     * Uploads the files as multipart "file" parts to the path, with directoryId where it is not null.
     */
    protected JsonNode upload(String path, Integer directoryId, MockMultipartFile... files) throws Exception {
        var request = MockMvcRequestBuilders.multipart(BASE + path);
        for (MockMultipartFile file : files) {
            request.file(file);
        }
        // With a null directoryId no parameter is sent at all, rather than the text "null" that
        // withParams would produce.
        return directoryId == null ? call(request) : call(request, "directoryId", directoryId);
    }

    protected JsonNode post(String path, Object... params) throws Exception {
        // JsonNode.get gives null when the envelope has no data field, and callers then fail on
        // their next get.
        return call(MockMvcRequestBuilders.post(BASE + path), params).get("data");
    }

    protected JsonNode get(String path, Object... params) throws Exception {
        return call(MockMvcRequestBuilders.get(BASE + path), params).get("data");
    }

    /**
     * A new type; more params replace the defaults.
     */
    protected int newType(String name, Object... more) throws Exception {
        // The LinkedHashMap keeps the order, and a later put with the same key replaces a default.
        // For example, newType("x", "formId", 4) sends formId 4 only once. Map.of throws on a null
        // name.
        Map<Object, Object> params = new LinkedHashMap<>(Map.of("name", name, "numberIndexId", 1, "dataModelId", 1, "formId", 1));
        for (int i = 0; i < more.length; i += 2) {
            params.put(more[i], more[i + 1]);
        }
        List<Object> list = new ArrayList<>();
        // Flattened back into name, value pairs for post.
        params.forEach((key, value) -> list.addAll(List.of(key, value)));
        return post("type/save", list.toArray()).get("id").asInt();
    }

    protected int newArchive(int typeId) throws Exception {
        return post("archive/save", "archiveTypeId", typeId).get("id").asInt();
    }

    protected int newBag(int archiveId, String name) throws Exception {
        return post("archive/" + archiveId + "/category/save", "name", name).get("id").asInt();
    }

    /**
     * more is appended after name rather than merged, so passing "name" in more would send that
     * parameter twice.
     */
    protected int newDirectory(int archiveId, int bagId, String name, Object... more) throws Exception {
        List<Object> params = new ArrayList<>(List.of("name", name));
        params.addAll(List.of(more));
        return post("archive/" + archiveId + "/category/" + bagId + "/directory/save", params.toArray()).get("id").asInt();
    }

    protected List<String> names(JsonNode nodes) {
        List<String> names = new ArrayList<>();
        // Each node needs a name field; otherwise get returns null and asText throws
        // NullPointerException.
        nodes.forEach(node -> names.add(node.get("name").asText()));
        return names;
    }
}
