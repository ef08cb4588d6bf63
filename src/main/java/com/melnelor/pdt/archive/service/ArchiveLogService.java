/*
 * Contract for recording one audit entry on an archive: the operation, its content, the resource
 * touched and the acting user.
 */
package com.melnelor.pdt.archive.service;

import com.melnelor.dcc.security.api.account.UserDTO;

/**
 * 档案日志
 */
public interface ArchiveLogService {
    void addArchiveLog(Integer archiveId, String operateType, String content, Integer resourceId, String resourceType, UserDTO user);
}
