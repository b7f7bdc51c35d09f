/*
 * Wraps AsyncTask so the task holds its target only through a WeakReference and passes it into
 * each subclass hook. The final overrides look up the target at each stage and skip the hook if
 * the target has been collected; in that case doInBackground returns null.
 */
package com.aldezo.base.task;

import android.os.AsyncTask;

import java.lang.ref.WeakReference;

public abstract class WeakAsyncTask<Params, Progress, Result, WeakTarget> extends AsyncTask<Params, Progress, Result>
{
    protected WeakReference<WeakTarget> mTarget;

    public WeakAsyncTask(WeakTarget target)
    {
        mTarget = new WeakReference<>(target);
    }

    /**
     * Returns null once the target has been garbage-collected or the task has been cancelled.
     */
    public WeakTarget getWeakTarget()
    {
        return mTarget.get();
    }

    protected void onPreExecute(WeakTarget target)
    {
    }

    protected abstract Result doInBackground(WeakTarget target, Params... params);

    protected void onPostExecute(WeakTarget target, Result result)
    {
    }

    @Override
    protected final void onPreExecute()
    {
        WeakTarget target = mTarget.get();
        if (target != null)
        {
            onPreExecute(target);
        }
    }

    @Override
    protected final Result doInBackground(Params... params)
    {
        WeakTarget target = mTarget.get();
        return target != null ? doInBackground(target, params) : null;
    }

    @Override
    protected final void onPostExecute(Result result)
    {
        WeakTarget target = mTarget.get();
        if (target != null)
        {
            onPostExecute(target, result);
        }
    }

    /**
     * Clearing the reference on cancellation makes every later lookup of the target return null.
     */
    @Override
    protected void onCancelled()
    {
        mTarget.clear();
    }
}
