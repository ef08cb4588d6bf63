/*
 * Five constants in a fixed order; values() and ordinal() follow that order.
 */
package com.melnelor.pdt.archive.constant;

/**
 * 档案日志操作类型
 */
public enum ArchiveLogOperateType {
    新建, 编辑, 删除, 上传, 下载
}
