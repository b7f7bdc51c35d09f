/*
 * Subclass of CourseSubFragment whose overrides return 0, null or false, or do nothing.
 */
package com.aldezo.base.fragment.shop;

import android.support.v7.widget.RecyclerView;

import com.aldezo.base.fragment.course.CourseSubFragment;
import com.aldezo.base.module.course.Banner;
import com.aldezo.base.module.course.Category;

public class ShopSubFragment extends CourseSubFragment {
    @Override
    protected int getCategoryType() {
        return 0;
    }

    @Override
    protected RecyclerView.LayoutManager getLayoutManager() {
        return null;
    }

    @Override
    protected void loadBanners() {

    }

    @Override
    public void onCategoryClick(Category c) {

    }

    @Override
    public boolean onCarouselClick(Banner carousel) {
        return false;
    }
}
