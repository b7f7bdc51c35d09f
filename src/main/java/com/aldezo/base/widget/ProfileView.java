package com.aldezo.base.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.aldezo.base.R;
import com.aldezo.base.manager.GlideManager;
import com.aldezo.base.module.User;

/**
 * 用户头像，圆形显示
 */
public class ProfileView extends AppCompatImageView {

    public ProfileView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }

    public void setUser(User user) {
        // A null user shows the default avatar and loads nothing.
        if (user == null) {
            setImageResource(R.drawable.profile_default_middle);
            return;
        }
        GlideManager.getInstance(getContext()).displayProfileRound(user.getAvailableAvatar(), this);
    }
}
