/*
 * Base for task types that pass every TaskImpl getter through to the TaskImpl given at
 * construction, so a subclass reuses another task's identity and file path.
 */
package com.aldezo.base.module.media;

import android.support.annotation.NonNull;

public abstract class AbsTask implements TaskImpl {
    private TaskImpl mTaskImpl = null;

    public AbsTask(@NonNull TaskImpl impl) {
        mTaskImpl = impl;
    }

    @Override
    public String getId() {
        return mTaskImpl.getId();
    }

    @Override
    public String getGroupId() {
        return mTaskImpl.getGroupId();
    }

    @Override
    public String getName() {
        return mTaskImpl.getName();
    }

    @Override
    public String getFilePath() {
        return mTaskImpl.getFilePath();
    }
}
