/*
 * Identity and file-path getters shared by single tasks and task groups.
 */
package com.aldezo.base.module.media;

public interface TaskImpl {
    String getId();
    String getGroupId();
    String getName();
    String getFilePath();
}
