/*
 * A ColorDrawable that paints a background, either a full rectangle or a centred circle, with the
 * first character of a string centred on it. The constructors forward to the five-argument one,
 * which forces both colours opaque and prepares the paints. onBoundsChange computes the circle
 * rectangle, the text size and the text metrics. draw then uses those values, so nothing is drawn
 * until the bounds have been set.
 */
package com.aldezo.base.widget.displayer;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

public class StringDrawable extends ColorDrawable {

    private static final String TAG = StringDrawable.class.getSimpleName();

    private String mStr = null;
    private String mShowStr = null;
    private boolean isRoundBg = false;

    private int mPadding = 0;

    private Paint mPaint = null;
    private Paint mBgPaint = null;

    private RectF mRectF = null;
    private int mRadius = 0;
    private int mTextColor;
    private int mBgColor;
    private Rect mStrRect = null;
    private float mAdjust = 0;

    /**
     * Caps how many leading characters are shown; at 1, only the first character is drawn.
     */
    private int mMaxShowCount = 1;
    private boolean canDrawBg = true;

    /**
     * Forces the alpha byte to 0xFF and leaves the RGB bits as they are.
     */
    @ColorInt
    public static int getOpacityColor(int color) {
        return 0XFF000000 | color;
    }

    /**
     * Inverts every bit of the opaque colour, so the alpha becomes 0. White 0xFFFFFFFF gives
     * 0x00000000. Passed on as a background, getOpacityColor turns that into opaque black
     * 0xFF000000.
     */
    @ColorInt
    public static int getOppositeColor(@ColorInt int color) {
        Log.v(TAG, "getOppositeColor color=" + Integer.toHexString(color) + " oppsitColor=" + Integer.toHexString(~getOpacityColor(color)));
        return ~getOpacityColor(color);
    }


    public StringDrawable(@NonNull String s, @ColorInt int textColor, @ColorInt int bgColor, boolean roundBg, int padding) {
        mStr = s;
        mTextColor = getOpacityColor(textColor);
        mBgColor = getOpacityColor(bgColor);
        isRoundBg = roundBg;
        mPadding = padding;
        // A round background is drawn from mRectF with mBgPaint. A square background uses the
        // ColorDrawable's own colour, painted through super.draw.
        if (isRoundBg) {
            mRectF = new RectF();
        } else {
            setColor(mBgColor);
        }
        mStrRect = new Rect();
        mPaint = new Paint();
        mPaint.setColor(mTextColor);
        mPaint.setAntiAlias(true);
        mBgPaint = new Paint();
        mBgPaint.setColor(mBgColor);
        mBgPaint.setAntiAlias(true);

    }

    public StringDrawable(@NonNull String s) {
        this(s, Color.WHITE, Color.BLACK, false);
    }

    public StringDrawable(@NonNull String s, boolean roundBg) {
        this(s, Color.WHITE, Color.BLACK, roundBg);
    }

    public StringDrawable(@NonNull String s, @ColorInt int textColor, boolean roundBg) {
        this(s, textColor, getOppositeColor(textColor), roundBg);
    }

    public StringDrawable(@NonNull String s, @ColorInt int textColor) {
        this(s, textColor, getOppositeColor(textColor), false);
    }

    public StringDrawable(@NonNull String s, @ColorInt int textColor, @ColorInt int bgColor) {
        this(s, textColor, bgColor, false);
    }

    public StringDrawable(@NonNull String s, @ColorInt int textColor, @ColorInt int bgColor, boolean roundBg) {
        this(s, textColor, bgColor, roundBg, 0);
    }

    @Override
    public void draw(Canvas canvas) {
        if (canDrawBg) {
            if (isRoundBg) {
                canvas.drawRoundRect(mRectF, mRadius, mRadius, mBgPaint);
            } else {
                super.draw(canvas);
            }
        }
        // The text is centred on the canvas size, not the bounds. The baseline sits half the text
        // height below the centre, lifted by mAdjust/2.
        if (!TextUtils.isEmpty(mShowStr)) {
            canvas.drawText(mShowStr, (canvas.getWidth() - mStrRect.width()) / 2,
                    (canvas.getHeight() + mStrRect.height() - mAdjust) / 2, mPaint);
        }
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        int width = bounds.width();
        int height = bounds.height();
        int absSize = Math.min(width, height);
        if (isRoundBg) {
            mRadius = absSize / 2;
            mRectF.set((width - absSize) / 2, (height - absSize) / 2, (width + absSize) / 2, (height + absSize) / 2);
        }
        if (!TextUtils.isEmpty(mStr)) {
            int strCount = Math.min(mMaxShowCount, mStr.length());
            mShowStr = mStr.substring(0, strCount);
            int textSize = (absSize - mPadding * 2) / strCount;
            mPaint.setTextSize(textSize);
            mPaint.getTextBounds(mShowStr, 0, mShowStr.length(), mStrRect);
            // Takes a quarter of the gap between the font's line spacing and the glyph height, and
            // draw uses it to pull the baseline up.
            mAdjust = (mPaint.getFontSpacing() - mStrRect.height()) / 4;
            Log.v(TAG, "onBoundsChange getBgColor=" + Integer.toHexString(getColor()));
        }
    }

    public void setRadius(int radius) {
        if (mRadius != radius) {
            mRadius = radius;
            invalidateSelf();
        }
    }

    /**
     * The padding only affects the text size when onBoundsChange next runs.
     */
    public void setPadding(int padding) {
        if (mPadding != padding) {
            mPadding = padding;
            invalidateSelf();
        }

    }
}
