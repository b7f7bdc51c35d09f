package com.aldezo.base.widget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class CarouselViewPager extends ViewPager {

    private static final String TAG = CarouselViewPager.class.getSimpleName();

    private long mFirstDelay = 5000;
    private long mDelay = 8000;

    private boolean needAutoScroll = true;

    private Runnable mCarouselRunnable = new Runnable() {
        @Override
        public void run() {
            PagerAdapter adapter = getAdapter();

            if (needAutoScroll && adapter != null) {
                int size = adapter.getCount();
                if (size > 0) {
                    int index = getCurrentItem();
                    setCurrentItem((index + 1) % size, true);
                }
            }

            CarouselViewPager.this.postDelayed(this, mDelay);
        }
    };

    private OnPageChangeListener mPageListener = new OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {
            switch (state) {
                case SCROLL_STATE_IDLE:
                    needAutoScroll = true;
                    break;
                case SCROLL_STATE_DRAGGING:
                    needAutoScroll = false;
                    break;
            }
        }
    };

    public CarouselViewPager(Context context) {
        super(context);
        init();
    }

    public CarouselViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        addOnPageChangeListener(mPageListener);
        if (canStartAutoScroll()) {
            startAutoScroll();
        }
        needAutoScroll = true;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeOnPageChangeListener(mPageListener);
        stopAutoScroll();

        needAutoScroll = false;
    }

    public void setStartDelay(long firstDelay) {
        this.mFirstDelay = firstDelay;
    }

    public void setDelay(long delay) {
        this.mDelay = delay;
    }

    private boolean canStartAutoScroll() {
        return getAdapter() != null;
    }

    public void startAutoScroll() {
        stopAutoScroll();
        postDelayed(mCarouselRunnable, mFirstDelay);
        needAutoScroll = true;
    }

    public void stopAutoScroll() {
        removeCallbacks(mCarouselRunnable);

        needAutoScroll = false;
    }
}
