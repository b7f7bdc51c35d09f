/*
 * A finished download, kept with its TaskGroup as JSON. Its identity is its id: equals matches any
 * TaskImpl with the same id, so a completed task and a pending task for the same item compare
 * equal. exists() checks whether the saved file is still on disk.
 */
package com.aldezo.base.module.media;

import java.io.File;
import java.io.Serializable;

/**
 * 已完成的下载任务，随 {@link TaskGroup} 以 JSON 保存
 */
public class CompleteTask implements TaskImpl, Serializable {
    public String id;
    public String groupId;
    public String name;
    public String groupName;
    public String filePath;

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getGroupId() {
        return groupId;
    }

    @Override
    public String getName() {
        return name;
    }

    public String getGroupName() {
        return groupName;
    }

    @Override
    public String getFilePath() {
        return filePath;
    }

    /**
     * @return 文件是否还在
     */
    public boolean exists() {
        // Returns false for a null path as well as for a deleted file.
        return filePath != null && new File(filePath).exists();
    }

    @Override
    public boolean equals(Object o) {
        // Compares against any TaskImpl, not only another CompleteTask. A null id is never equal
        // to anything, not even to itself.
        return o instanceof TaskImpl && id != null && id.equals(((TaskImpl) o).getId());
    }

    @Override
    public int hashCode() {
        return id != null ? id.hashCode() : 0;
    }
}
