/*
 * Base fragment that adds a liveness check, an overridable title that is null by default, a tag
 * accessor that defaults to the framework tag, and a dialog helper that forwards to the host
 * BaseActivity.
 */
package com.aldezo.base.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.StringRes;
import android.support.v4.app.Fragment;

import com.aldezo.base.activity.BaseActivity;

/**
 * 所有fragment的基类
 */
public abstract class BaseFragment extends Fragment {

    /**
     * @return 是否已attach且view已创建
     */
    public boolean isAlive() {
        // isAdded alone is true before onCreateView and after onDestroyView, so the view check
        // rules out those periods.
        return isAdded() && getView() != null;
    }

    /**
     * @return 标题
     */
    public CharSequence getTitle(Context context) {
        return null;
    }

    public String getCustomTag() {
        return getTag();
    }

    /**
     * Casts the host activity to BaseActivity, so the fragment must be attached to one;
     * getActivity() returns null once it is detached.
     */
    public void showMessageDialog(@StringRes int msgRes, @StringRes int positiveRes,
                                  DialogInterface.OnClickListener positiveListener,
                                  @StringRes int negativeRes,
                                  DialogInterface.OnClickListener negativeListener) {
        ((BaseActivity) getActivity()).showMessageDialog(msgRes, positiveRes, positiveListener,
                negativeRes, negativeListener);
    }
}
