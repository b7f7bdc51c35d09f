/*
 * Wraps a Status as a list row and computes, once per delegate, the size and margins of its image.
 * ensureCardWidth loads the card width lazily on first need: the screen width minus two
 * margin_middle margins. Horizontal images fill the card, others take half of it, and heights keep
 * the image's aspect ratio. The results are cached in fields, so later calls ignore a new context
 * or a changed screen width. The delegate also carries an in-details flag that StatusHolder reads,
 * and an item height that is only stored.
 */
package com.aldezo.base.adapter.status;

import android.content.Context;
import android.view.ViewGroup;

import com.aldezo.base.R;
import com.aldezo.base.module.status.Status;
import com.nulldreams.adapter.annotation.AnnotationDelegate;
import com.nulldreams.adapter.annotation.HolderClass;
import com.nulldreams.adapter.annotation.LayoutID;

public class StatusDelegate extends AnnotationDelegate<Status> {

    private int mItemHeight = 0;
    private boolean isInDetails = false;
    private int imageWidth = 0;
    private int imageHeight = 0;
    private int cardWidth;
    private int margin;

    @LayoutID
    public int layoutId = R.layout.layout_status_item;
    @HolderClass
    public Class<StatusHolder> holderClass = StatusHolder.class;

    public StatusDelegate(Status status) {
        super(status);
    }

    public void setItemHeight(int height) {
        mItemHeight = height;
    }

    public int getItemHeight() {
        return mItemHeight;
    }

    public boolean isInDetails() {
        return isInDetails;
    }

    public void setIsInDetails(boolean isInDetails) {
        this.isInDetails = isInDetails;
    }


    public int getImageWidth(Context context) {
        ensureCardWidth(context);
        // 0 means not yet computed; MATCH_PARENT is -1, so a cached full-width value is never
        // mistaken for unset.
        if (imageWidth == 0) {
            if (getSource().isHorizontalImage()) {
                imageWidth = ViewGroup.LayoutParams.MATCH_PARENT;
            } else {
                imageWidth = cardWidth / 2;
            }
        }
        return imageWidth;
    }

    public int getImageHeight(Context context) {
        ensureCardWidth(context);
        if (imageHeight == 0) {
            if (getSource().isHorizontalImage()) {
                // With cardWidth 1000 and an 800x600 image, the horizontal branch gives
                // 1000*600/800 = 750 and the other branch gives 500*600/800 = 375.
                imageHeight = getHeightByWidth(cardWidth, getSource().image_width, getSource().image_height);
            } else {
                imageHeight = getHeightByWidth(cardWidth / 2, getSource().image_width, getSource().image_height);
            }
        }
        return imageHeight;
    }

    private void ensureCardWidth(Context context) {
        if (cardWidth == 0) {
            margin = context.getResources().getDimensionPixelSize(R.dimen.margin_middle);
            // margin is kept as well because getMarginLeft and getMarginBottom return it for
            // images that are not horizontal.
            cardWidth = context.getResources().getDisplayMetrics().widthPixels - margin * 2;
        }
    }

    public int getMarginLeft(Context context) {
        ensureCardWidth(context);
        // Half-width images get a left and bottom margin, and horizontal images sit flush at 0.
        return getSource().isHorizontalImage() ? 0 : margin;
    }

    public int getMarginBottom(Context context) {
        ensureCardWidth(context);
        return getSource().isHorizontalImage() ? 0 : margin;
    }

    private int getHeightByWidth(int width, int imageWidth, int imageHeight) {
        // The float step keeps the fraction until the cast, which truncates toward zero. An
        // image_width of 0 gives an infinite or NaN float, which the cast turns into
        // Integer.MAX_VALUE or 0.
        return (int) (width * imageHeight * 1.0F / imageWidth);
    }
}
