/*
 * Collects CompleteTask entries that share a group id and answers questions about them by task id:
 * membership, lookup, file existence, total size and removal. Tasks sit in the public list
 * mTaskGroup in insertion order, and getTaskGroup returns that same list, so changes made outside
 * show up here. Id lookups scan the list and take the first match. Both removal methods can delete
 * task files from disk as well as dropping the entries.
 */
package com.aldezo.base.module.media;

import android.content.Context;
import android.text.format.Formatter;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TaskGroup implements TaskImpl, Serializable {
    private static final String TAG = TaskGroup.class.getSimpleName();
    public String name, groupId;
    public String thumbnail;
    public List<CompleteTask> mTaskGroup = new ArrayList<CompleteTask>();


    public TaskGroup(String groupId) {
        setGroupId(groupId);
    }

    /**
     * Takes the group id from the first task, so the group and its member agree.
     */
    public TaskGroup(CompleteTask task) {
        this(task.getGroupId());
        mTaskGroup.add(task);
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String getId() {
        return this.groupId;
    }

    @Override
    public String getGroupId() {
        return this.groupId;
    }

    /**
     * With no tasks the stored name is returned; one task gives that task's name; two or more give
     * the first task's group name, so setName only shows while the group is empty.
     */
    @Override
    public String getName() {
        String gName = this.name;

        if (this.getTaskCount() == 1) {
            gName = mTaskGroup.get(0).getName();
        } else if(this.getTaskCount() > 1){
            gName = mTaskGroup.get(0).getGroupName();
        }

        return gName;
    }

    public String getThumbnail() {
        return this.thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    @Override
    public String getFilePath() {
        return null;
    }

    public List<CompleteTask> getTaskGroup() {
        return mTaskGroup;
    }

    /**
     * Relies on the list's contains, which compares with equals, so a task already present adds
     * nothing and returns false.
     */
    public boolean addTask(CompleteTask cTask) {
        boolean result;
        if (mTaskGroup.contains(cTask)) {
            result = false;
        } else {
            mTaskGroup.add(cTask);
            result = true;
        }

        return result;
    }

    public boolean containsTask (TaskImpl task){
        return mTaskGroup.contains(task);
    }

    public boolean containsTask (String taskId){
        int count = mTaskGroup.size();

        boolean result = false;
        for (int i=0; i<count;i++) {
            if (mTaskGroup.get(i).getId().equals(taskId)) {
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     *  如果任务组里包含给定id的任务则判断对应任务文件是否真实存在
     *  否则，直接返回false
     * @param taskId
     * @return
     */
    public boolean isReallyExists (String taskId){
        boolean result = false;
        if (containsTask(taskId)) {
            int index = indexOf(taskId);
            result = mTaskGroup.get(index).exists();
        }
        return result;
    }

    public CompleteTask getCompleteTask(String taskId) {
        CompleteTask task = null;
        if (containsTask(taskId)){
            int index = indexOf(taskId);
            task = mTaskGroup.get(index);
        }
        return task;
    }

    public int getTaskCount() {
        return mTaskGroup.size();
    }

    /**
     * Sums File.length over the tasks' paths; a missing file counts as 0, so the total covers only
     * files that are on disk.
     */
    public long getGroupFileSize() {
        int count = getTaskCount();
        long totalSize = 0;

        for (int i = 0; i < count; i++) {
            File file = new File (mTaskGroup.get(i).getFilePath());
            totalSize += file.length();
        }

        return totalSize;
    }

    public String getGroupFileSizeStr(Context context) {
        return Formatter.formatFileSize(context, getGroupFileSize());
    }

    /**
     * With isWithFiles, each task's file is deleted first and the delete results are ignored; the
     * list is cleared either way.
     */
    public void removeAllTask(boolean isWithFiles) {
        if (isWithFiles) {
            int size = mTaskGroup.size();
            for (int i = 0; i < size; i++) {
                new File(mTaskGroup.get(i).getFilePath()).delete();
            }
        }

        mTaskGroup.clear();
    }

    /**
     * 删除任务组中给定id的任务
     * @param taskId
     * @return 返回删除的任务，没找到则返回null
     */
    public CompleteTask removeTask(String taskId) {
        // The task's file is always deleted together with the entry; there is no option to keep
        // it.
        int index = indexOf(taskId);
        CompleteTask task;

        if (index >= 0) {
            task = mTaskGroup.remove(index);
            new File(task.getFilePath()).delete();
        } else {
            task = null;
        }

        return task;
    }

    /**
     * Returns the index of the first task whose id equals taskId, or -1 when no task matches or
     * the group is empty.
     */
    private int indexOf(String taskId) {
        int result = -1, num = getTaskCount();
        if (num > 0) {
            for (int i = 0; i < num; i++) {
                if (mTaskGroup.get(i).getId().equals(taskId)) {
                    result = i;
                    break;
                }
            }
        }
        return result;
    }
}
