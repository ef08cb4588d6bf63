// Stand-in for the framework's base controller: a sign-in stand-in (no password, no session) and the
// JSON result and download helpers that ArchiveController uses.
package com.melnelor.bdf.base.controller;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.melnelor.bdf.base.result.Result;
import com.melnelor.bdf.util.format.Parse;
import com.melnelor.dcc.security.api.account.UserDTO;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class LoggedinController {
    private static final ObjectMapper MAPPER = new ObjectMapper();

    /**
     * 当前用户: taken from the headers X-User-Id and X-User-Name; user 1 "admin" where they are absent.
     */
    protected UserDTO getUser(HttpServletRequest request) {
        Integer id = Parse.getInteger(request.getHeader("X-User-Id"), 1);
        String name = request.getHeader("X-User-Name");
        return new UserDTO(id, name == null ? "admin" : name);
    }

    protected String success() {
        return success(null);
    }

    protected String success(Object data) {
        return toJson(new Result(true, data, null));
    }

    protected String fail(Object data) {
        return fail(data, null);
    }

    protected String fail(Object data, String message) {
        return toJson(new Result(false, data, message));
    }

    /**
     * Content type (application/octet-stream when none is given) and an attachment file name that keeps
     * non-ASCII names through RFC 5987.
     */
    protected void setDownloadContentType(HttpServletResponse response, String fileName, String contentType) {
        response.setContentType(contentType == null ? "application/octet-stream" : contentType);
        String encoded = URLEncoder.encode(fileName, StandardCharsets.UTF_8).replace("+", "%20");
        response.setHeader("Content-Disposition", "attachment; filename=\"" + encoded + "\"; filename*=UTF-8''" + encoded);
    }

    private static String toJson(Result result) {
        try {
            return MAPPER.writeValueAsString(result);
        } catch (JsonProcessingException e) {
            throw new IllegalStateException(e);
        }
    }
}
