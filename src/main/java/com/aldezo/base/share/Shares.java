/*
 * Lists the share targets, each pairing a drawable with a string resource for its item.
 * ShareAdapter uses the ordinal as the list position and the number of constants as the item
 * count. Reordering or adding constants therefore changes the grid directly. A new constant also
 * needs a case in the adapter's click switch; otherwise a tap only fires the start callback and
 * clears the content.
 */
package com.aldezo.base.share;

import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;

import com.aldezo.base.R;

public enum Shares {
    QQ(R.drawable.ic_qq_sel, R.string.text_qq),
    Q_ZONE(R.drawable.ic_qzone_sel, R.string.text_qzone),
    SINA(R.drawable.ic_sina_sel, R.string.text_sina),
    WE_CHAT(R.drawable.ic_we_chat_sel, R.string.text_we_chat),
    WE_CHAT_MOMENTS(R.drawable.ic_moments_sel, R.string.text_moments),
    OTHERS(R.drawable.ic_share_variant_gray, R.string.text_others);

    @DrawableRes
    private int icon;

    @StringRes
    private int title;

    Shares(@DrawableRes int icon, @StringRes int title) {
        this.icon = icon;
        this.title = title;
    }

    @DrawableRes
    public int getIcon() {
        return icon;
    }

    @StringRes
    public int getTitle() {
        return title;
    }
}
