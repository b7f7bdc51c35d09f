package com.aldezo.base.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.CheckBox;
import android.widget.CompoundButton;

public class AdvancedCheckBox extends CheckBox implements CompoundButton
        .OnCheckedChangeListener {

    private OnUserCheckedChangeListener mListener = null;

    private boolean isUserAction = false;

    public AdvancedCheckBox(Context context) {
        super(context);
        initThis(context);
    }

    public AdvancedCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        initThis(context);
    }

    public AdvancedCheckBox(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initThis(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public AdvancedCheckBox(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initThis(context);
    }

    private void initThis(Context context) {
        setOnCheckedChangeListener(this);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            isUserAction = true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (mListener != null) {
            mListener.onUserCheckedChanged(buttonView, isChecked, isUserAction);
        }
        isUserAction = false;
    }

    public void setOnUserCheckedChangeListener(OnUserCheckedChangeListener listener) {
        this.mListener = listener;
    }

    public interface OnUserCheckedChangeListener {
        void onUserCheckedChanged(CompoundButton buttonView, boolean isChecked, boolean
                isUserAction);
    }

}
