package com.aldezo.base.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * 封面图：未指定确切高度时，高度随宽度按16:9变化
 */
public class RatioImageView extends AppCompatImageView {

    private static final float RATIO = 9f / 16f;

    public RatioImageView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        setScaleType(ScaleType.CENTER_CROP);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // An exact height from the layout wins; a zero width leaves the height spec unchanged.
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY && width > 0) {
            // Example: width 1080 gives height 607 (607.5 truncated).
            heightMeasureSpec = MeasureSpec.makeMeasureSpec((int) (width * RATIO), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
