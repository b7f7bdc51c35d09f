/*
 * Adapter row whose source is the banner list; it also carries the category list and a carousel
 * listener that CarouselHolder reads through the getters. It is inflated from layout_carousel.
 * Through FullSpannable it holds a flag that tells whether the row should take the full span of
 * the list.
 */
package com.aldezo.base.adapter.delegate;

import com.aldezo.base.R;
import com.aldezo.base.adapter.FullSpannable;
import com.aldezo.base.adapter.holder.CarouselHolder;
import com.aldezo.base.module.course.Banner;
import com.aldezo.base.module.course.Category;
import com.nulldreams.adapter.annotation.AnnotationDelegate;
import com.nulldreams.adapter.annotation.HolderClass;
import com.nulldreams.adapter.annotation.LayoutID;

import java.util.List;

/**
 * 首页头部：轮播图与分类入口
 */
public class CarouselDelegate extends AnnotationDelegate<List<Banner>> implements FullSpannable {

    /**
     * These annotated public fields name the layout to inflate and the holder class to create for
     * this row type.
     */
    @LayoutID
    public int layoutId = R.layout.layout_carousel;
    @HolderClass
    public Class<CarouselHolder> holderClass = CarouselHolder.class;

    private List<Category> mCategories;
    private CarouselHolder.OnCarouselListener mCarouselListener;
    /**
     * Starts false and changes only through setFullSpan.
     */
    private boolean isFullSpan = false;

    public CarouselDelegate(List<Banner> banners, List<Category> categories,
                            CarouselHolder.OnCarouselListener listener) {
        super(banners);
        mCategories = categories;
        mCarouselListener = listener;
    }

    public List<Category> getCategories() {
        return mCategories;
    }

    public CarouselHolder.OnCarouselListener getCarouselListener() {
        return mCarouselListener;
    }

    @Override
    public boolean isFullSpan() {
        return isFullSpan;
    }

    @Override
    public void setFullSpan(boolean fullSpan) {
        isFullSpan = fullSpan;
    }
}
