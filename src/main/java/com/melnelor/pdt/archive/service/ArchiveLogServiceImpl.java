/*
 * Spring service that turns one addArchiveLog call into a new ArchiveLogEntity row. It copies the
 * arguments, the user's id and name, and the current time, then saves the row through the injected
 * HibernateDao.
 */
package com.melnelor.pdt.archive.service;

import com.melnelor.bdf.base.data.HibernateDao;
import com.melnelor.dcc.security.api.account.UserDTO;
import com.melnelor.pdt.archive.entity.instance.ArchiveLogEntity;

import java.util.Date;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service("archiveLogService")
public class ArchiveLogServiceImpl implements ArchiveLogService {
    @Resource
    private HibernateDao baseDao;

    @Override
    public void addArchiveLog(Integer archiveId, String operateType, String content, Integer resourceId, String resourceType, UserDTO user) {
        ArchiveLogEntity log = new ArchiveLogEntity();
        log.setArchiveId(archiveId);
        log.setOperateType(operateType);
        log.setContent(content);
        log.setResourceId(resourceId);
        log.setResourceType(resourceType);
        // user must be non-null. Only its id and name are copied onto the row.
        log.setUserId(user.getId());
        log.setUserName(user.getUserName());
        // The time is taken on the server at call time, not passed in by the caller.
        log.setCreateTime(new Date());
        baseDao.save(log);
    }
}
