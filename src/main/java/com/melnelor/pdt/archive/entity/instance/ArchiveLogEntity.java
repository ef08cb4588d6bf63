/*
 * JPA entity on table archive_log that code here can only fill and save, because every accessor is
 * a setter. JPA reads and writes the fields directly, since @Id on a field gives it field access.
 */
package com.melnelor.pdt.archive.entity.instance;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * 档案日志: one row a write
 */
@Entity
@Table(name = "archive_log")
public class ArchiveLogEntity {
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Integer id;
    private Integer archiveId;
    /**
     * Plain text; nothing here limits it to a fixed set, so any string is stored as given.
     */
    private String operateType;
    @Column(length = 4000)
    private String content;
    private Integer resourceId;
    private String resourceType;
    private Integer userId;
    private String userName;
    /**
     * Nothing here fills it on insert, so it stays null unless setCreateTime is called.
     */
    private Date createTime;

    public void setArchiveId(Integer archiveId) {
        this.archiveId = archiveId;
    }

    public void setOperateType(String operateType) {
        this.operateType = operateType;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setResourceId(Integer resourceId) {
        this.resourceId = resourceId;
    }

    public void setResourceType(String resourceType) {
        this.resourceType = resourceType;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }
}
