/*
 * Draws a row of vertical bars that rise and fall one pixel per frame while the animation runs.
 * onMeasure lays the bars out in the padded area as start and end points in mLines, and sets the
 * stroke width from the available width. Each onDraw draws the bars, moves each bar's top through
 * refreshLines, and posts another invalidate only while the animation is on, the view is visible
 * and it is attached. That self-repeating invalidate is the animation loop; startAnim, stopAnim,
 * setVisibility and attaching to a window restart or end it.
 */
package com.aldezo.base.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.aldezo.base.R;

import java.util.Arrays;

public class WaveView extends View {

    private static final String TAG = WaveView.class.getSimpleName();

    private Paint mWavePaint = null;

    private boolean userStartAnim = false;
    private boolean attachedToWindow;

    private int mWaveColor;
    private int mLineCount = 0;

    /**
     * Holds four floats per bar (x0, y0, x1, y1), with y1 fixed at the bottom of the area and y0
     * as the moving top.
     */
    private float[] mLines = null;

    /**
     * The top and bottom edges of the padded area; fillLines sets them, and refreshLines bounces
     * each bar's top between them.
     */
    private int areaTop = 0;
    private int areaBottom = 0;
    private boolean autoStartAnim;

    public WaveView(Context context) {
        this(context, null);
    }

    public WaveView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WaveView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public WaveView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context, attrs);
    }

    /**
     * Reads the bar count (default 3) and bar colour (default the theme's colorAccent); the
     * TypedArray is recycled in finally even if a read throws.
     */
    private void initView(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.WaveView);
        try {
            TypedValue typedValue = new TypedValue();
            Resources.Theme theme = context.getTheme();
            theme.resolveAttribute(R.attr.colorAccent, typedValue, true);
            int colorAccent = typedValue.data;
            mLineCount = typedArray.getInteger(R.styleable.WaveView_wave_count, 3);
            // 每条线一个升降方向，起初都在上升
            increases = new boolean[mLineCount];
            Arrays.fill(increases, true);
            mWaveColor = typedArray.getColor(R.styleable.WaveView_wave_color, colorAccent);

        } finally {
            typedArray.recycle();
        }
        mWavePaint = new Paint();
        mWavePaint.setColor(mWaveColor);
        mWavePaint.setStyle(Paint.Style.FILL_AND_STROKE);
        mWavePaint.setAntiAlias(true);
        mWavePaint.setStrokeWidth(4f);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        fillLines(mLineCount, width, height);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        attachedToWindow = true;
        if (userStartAnim) {
            startAnim();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        attachedToWindow = false;
    }

    /**
     * Splits the width into 2*count+1 equal slots and puts the bars in the odd slots. For example,
     * width 210, height 90, count 3 and no padding give paintWidth 30 and x = 45, 105, 165; offset
     * 30 gives tops 90, 60, 30, so the bars start as a staircase.
     */
    private void fillLines(int count, int width, int height) {
        mLines = new float[count * 4];
        int areaLeft = getPaddingRight();
        areaTop = getPaddingTop();
        int areaRight = width - getPaddingRight();
        areaBottom = height - getPaddingBottom();
        int areaWidth = areaRight - areaLeft;
        // The stroke width equals the slot width, so each bar fills its slot and leaves a gap of
        // the same width beside it.
        int paintWidth = areaWidth / (count * 2 + 1);
        int offset = (areaBottom - areaTop) / count;
        mWavePaint.setStrokeWidth(paintWidth);
        for (int i = 0; i < mLines.length; i += 4) {
            mLines[i] = paintWidth * (i / 2 + 1 + 0.5f);
            mLines[i + 1] = areaBottom - offset * i / 4;
            mLines[i + 2] = mLines[i];
            mLines[i + 3] = areaBottom;
        }
    }

    /**
     * Recomputes the top coordinates from the band height, starting at index 5, which is the
     * second bar's top. Does nothing before the first measure has built mLines.
     */
    private void resetLinesHeight() {
        if (mLines == null) {
            return;
        }
        int offset = (areaBottom - areaTop) / mLineCount;
        for (int i = 5; i < mLines.length; i += 4) {
            mLines[i] = areaBottom - offset * i / 4;
        }
    }

    private boolean[] increases;

    /**
     * Moves each bar's top (odd index 1, 5, 9, …) by one pixel. A bar reaching the bottom turns to
     * rise and a bar reaching the top turns to fall; the result is then clamped to the area, so a
     * top never leaves [areaTop, areaBottom].
     */
    private void refreshLines() {
        if (mLines == null) {
            return;
        }
        int offset = 1;
        for (int i = 1; i <= mLines.length; i += 4) {
            if (mLines[i] >= areaBottom) {
                increases[i / 4] = true;
            } else if (mLines[i] <= areaTop) {
                increases[i / 4] = false;
            }
            if (increases[i / 4]) {
                mLines[i] -= offset;
            } else {
                mLines[i] += offset;
            }
            if (mLines[i] > areaBottom) {
                mLines[i] = areaBottom;
            } else if (mLines[i] < areaTop) {
                mLines[i] = areaTop;
            }
        }
    }

    private void drawLines(Canvas canvas) {
        canvas.drawLines(mLines, mWavePaint);
    }

    /**
     * Draws the current frame first and then advances the bars, so the next frame shows the new
     * positions.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        drawLines(canvas);
        refreshLines();
        super.onDraw(canvas);
        if (userStartAnim && getVisibility() == VISIBLE && attachedToWindow) {
            postInvalidate();
        }
    }

    public void startAnim() {
        userStartAnim = true;
        postInvalidate();
    }

    /**
     * Clears the flag so onDraw stops re-posting, and redraws once with the recomputed heights.
     */
    public void stopAnim() {
        userStartAnim = false;
        resetLinesHeight();
        postInvalidate();
    }

    /**
     * Posts a redraw so that a view made visible again passes the VISIBLE check in onDraw and
     * resumes the loop if the animation is on.
     */
    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        postInvalidate();
    }

}
