/*
 * Keeps the signed-in user's completed task groups in memory, keyed by group id, and mirrors them
 * as JSON strings in a per-user SharedPreferences file named from SP_COMPLETED plus the user id.
 * The constructor loads the stored groups. addTask, removeTask and removeTaskGroup change the
 * in-memory map, notify the registered listeners, then call commitGroups to write every group
 * back. With no user signed in the editor stays null, so changes live only in memory. A later
 * commit that finds a user first reloads the stored groups into the map, replacing any in-memory
 * group with the same id, and then writes.
 */
package com.aldezo.base.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.aldezo.base.module.User;
import com.aldezo.base.module.media.CompleteTask;
import com.aldezo.base.module.media.TaskGroup;
import com.aldezo.base.module.media.TaskImpl;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * TaskGroupManager
 * 用户已缓存页完成页面管理器
 *
 */
public class TaskGroupManager extends AbsManager {

    private static final String TAG = TaskGroupManager.class.getSimpleName();
    private static final String SP_COMPLETED = "sp_completed_";

    /**
     * Single shared instance, created lazily under the class lock in getInstance.
     */
    private static TaskGroupManager sManager = null;

    /**
     * Group id to group; ArrayMap also gives the index access that getTaskGroupList uses through
     * valueAt.
     */
    private ArrayMap<String, TaskGroup> mGroupQueue;
    private List<OnTaskGroupChangeListener> mListenerList;

    private SharedPreferences mCompletedSp;
    /**
     * Null while no user is signed in; commitGroups and removeTaskGroup treat a null editor as a
     * cue to try loading again.
     */
    private SharedPreferences.Editor mCompletedEditor;

    public static synchronized TaskGroupManager getInstance(Context context) {
        if (sManager == null) {
            // Keeps the application context rather than the caller's, so the long-lived singleton
            // holds no reference to a short-lived context such as an activity.
            sManager = new TaskGroupManager(context.getApplicationContext());
        }
        return sManager;
    }

    private TaskGroupManager(Context context) {
        super(context);
        mGroupQueue = new ArrayMap<>();
        mListenerList = new ArrayList<>();
        mCompletedSp = null;
        mCompletedEditor = null;
        initTaskGroupManager();
    }

    /**
     * Does nothing without a user. Stored values that are empty, or that parse to a group with no
     * tasks, are only queued for removal on the editor; they leave storage at the next
     * commitGroups. Loaded groups replace any in-memory group with the same key.
     */
    private void initTaskGroupManager() {
        User user = AccountManager.getInstance(getContext()).getMe();
        if (user != null) {
            mCompletedSp = getContext().getSharedPreferences(SP_COMPLETED + user.id, Context.MODE_PRIVATE);
            mCompletedEditor = mCompletedSp.edit();
            Map<String, ?> completedMap = mCompletedSp.getAll();
            Set<String> completedKeys = completedMap.keySet();
            for (String key : completedKeys) {
                String value = mCompletedSp.getString(key, null);
                if (TextUtils.isEmpty(value)) {
                    mCompletedEditor.remove(key);
                    continue;
                }
                TaskGroup group = getGson().fromJson(value, TaskGroup.class);
                if (group.getTaskCount() <= 0) {
                    mCompletedEditor.remove(key);
                    continue;
                }
                mGroupQueue.put(key, group);
            }
        }
    }

    @Override
    protected void reset() {

    }

    public void refresh() {
        // 重新读取当前用户的记录，不留上一个用户的
        mGroupQueue.clear();
        // Nulling the editor first matters when nobody is signed in: the reload then leaves it
        // null, so commitGroups keeps the map in memory instead of writing into the previous
        // user's file.
        mCompletedEditor = null;
        initTaskGroupManager();
    }

    /**
     * Uses containsTask as a quick filter, then returns true at the first group whose
     * isReallyExists accepts the id; false if no group holds it.
     */
    public boolean isReallyExists(String id) {
        if (containsTask(id)) {
            Set<String> groups = mGroupQueue.keySet();
            for (String key : groups) {
                TaskGroup group = mGroupQueue.get(key);
                if (group.isReallyExists(id)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Same search as isReallyExists, but returns that group's CompleteTask, or null when no group
     * accepts the id.
     */
    public CompleteTask getCompleteTask(String id) {
        if (containsTask(id)) {
            Set<String> groups = mGroupQueue.keySet();
            for (String key : groups) {
                TaskGroup group = mGroupQueue.get(key);
                if (group.isReallyExists(id)) {
                    return group.getCompleteTask(id);
                }
            }
        }
        return null;
    }

    /**
     * An existing group fires onTaskAdd only when its addTask returns true. A new group is built
     * from the task and announced only by onTaskGroupAdd. Both paths commit, even when nothing
     * changed.
     */
    public void addTask(CompleteTask task) {
        if (containsGroup(task.getGroupId())) {
            TaskGroup group = mGroupQueue.get(task.getGroupId());
            if (group.addTask(task)) {
                performAddTask(group, task);
            }
        } else {
            TaskGroup group = new TaskGroup(task);
            mGroupQueue.put(group.getGroupId(), group);
            performAddGroup(group);
        }
        commitGroups();
    }

    public void removeTaskGroup(String groupId) {
        if (mGroupQueue.containsKey(groupId)) {
            if (mCompletedEditor == null) {
                // This reload must come before the remove below, because initTaskGroupManager puts
                // stored groups back into the map; removing afterwards keeps this group out.
                initTaskGroupManager();
            }
            TaskGroup group = mGroupQueue.remove(groupId);
            group.removeAllTask(true);
            performRemoveGroup(group);
            if (mCompletedEditor != null) {
                // commitGroups only writes keys that are still in the map, so the deleted group's
                // key has to be dropped here or it would load again next time.
                mCompletedEditor.remove(groupId);
            }
            commitGroups();
        }
    }

    /**
     * Unknown group ids do nothing. Listeners hear onTaskRemove only if a task was actually
     * removed. A group left with no tasks is then removed as a whole, which commits a second time
     * and fires onTaskGroupRemove.
     */
    public void removeTask(String groupId, String id) {
        TaskGroup group = getTaskGroupByGroupId(groupId);
        if (group != null) {
            CompleteTask task = group.removeTask(id);
            if (task != null) {
                performRemoveTask(group, task);
            }
            commitGroups();
            if (group.getTaskCount() <= 0) {
                removeTaskGroup(groupId);
            }
        }
    }

    public TaskGroup getTaskGroupByGroupId(String groupId) {
        if (!mGroupQueue.containsKey(groupId)) {
            return null;
        }
        return mGroupQueue.get(groupId);
    }

    /**
     * Returns null rather than an empty list when there are no groups, so callers must check. The
     * order is the map's index order, which need not be the order of insertion.
     */
    public List<TaskGroup> getTaskGroupList() {
        int length = mGroupQueue.size();
        List<TaskGroup> groups = null;
        if (length > 0) {
            groups = new ArrayList<>();
            for (int i = 0; i < length; i++) {
                groups.add(mGroupQueue.valueAt(i));
            }
        }
        return groups;
    }

    public boolean containsGroup(TaskGroup group) {
        // Scans the values and compares them with equals.
        return mGroupQueue.containsValue(group);
    }

    public boolean containsGroup(String groupId) {
        return mGroupQueue.containsKey(groupId);
    }

    /**
     * Looks only inside the task's own group, found by its group id.
     */
    public boolean containsTask(TaskImpl task) {
        if (!containsGroup(task.getGroupId())) {
            return false;
        }
        TaskGroup group = mGroupQueue.get(task.getGroupId());
        return group.containsTask(task);
    }

    /**
     * Searches every group in turn, since only the task id is known.
     */
    public boolean containsTask(String id) {
        if (!mGroupQueue.isEmpty()) {
            Set<String> groups = mGroupQueue.keySet();
            for (String key : groups) {
                TaskGroup group = mGroupQueue.get(key);
                if (group.containsTask(id)) {
                    return true;
                }
            }
        }
        return false;
    }

    public int getGroupCount() {
        return mGroupQueue.size();
    }

    private void performAddGroup(TaskGroup group) {
        // Calls the listeners synchronously, in the order they were registered.
        int length = mListenerList.size();
        for (int i = 0; i < length; i++) {
            mListenerList.get(i).onTaskGroupAdd(group);
        }
    }

    private void performAddTask(TaskGroup group, CompleteTask task) {
        int length = mListenerList.size();
        for (int i = 0; i < length; i++) {
            mListenerList.get(i).onTaskAdd(group, task);
        }
    }

    private void performRemoveGroup(TaskGroup group) {
        int length = mListenerList.size();
        for (int i = 0; i < length; i++) {
            mListenerList.get(i).onTaskGroupRemove(group);
        }
    }

    private void performRemoveTask(TaskGroup group, CompleteTask task) {
        int length = mListenerList.size();
        for (int i = 0; i < length; i++) {
            mListenerList.get(i).onTaskRemove(group, task);
        }
    }

    /**
     * Writes every group as JSON under its id. It never deletes keys itself; removals come from
     * removeTaskGroup and from the entries queued by initTaskGroupManager.
     */
    public void commitGroups() {
        if (mCompletedEditor == null) {
            initTaskGroupManager();
        }
        // 没有登录的用户时只留在内存中
        if (mCompletedEditor == null) {
            return;
        }
        Set<String> keys = mGroupQueue.keySet();
        for (String key : keys) {
            TaskGroup group = mGroupQueue.get(key);
            String json = getGson().toJson(group);
            mCompletedEditor.putString(key, json);
        }
        // commit writes synchronously on the calling thread and also applies any removals queued
        // earlier on the same editor.
        mCompletedEditor.commit();
    }

    /**
     * Ignores null and listeners that are already registered.
     */
    public void registerOnTaskGroupChangeListener(OnTaskGroupChangeListener listener) {
        if (listener != null && !mListenerList.contains(listener)) {
            mListenerList.add(listener);
        }
    }

    public void unregisterOnTaskGroupChangeListener(OnTaskGroupChangeListener listener) {
        if (listener != null && mListenerList.contains(listener)) {
            mListenerList.remove(listener);
        }
    }

    /**
     * Callbacks run on the thread that changed the manager, before the change is committed to
     * preferences.
     */
    public interface OnTaskGroupChangeListener {
        void onTaskGroupAdd(TaskGroup group);

        void onTaskAdd(TaskGroup group, CompleteTask task);

        void onTaskGroupRemove(TaskGroup group);

        void onTaskRemove(TaskGroup group, CompleteTask task);
    }

}
