/*
 * Five constants; name() returns each identifier exactly, so renaming one changes what valueOf
 * accepts.
 */
package com.melnelor.pdt.archive.constant;

/**
 * 档案日志资源类型
 */
public enum ArchiveLogResourceType {
    档案类型, 档案, 材料袋, 目录, 文件
}
