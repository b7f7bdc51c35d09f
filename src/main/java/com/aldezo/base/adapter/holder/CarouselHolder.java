/*
 * Renders a header item holding a banner carousel with dot indicators and a grid of categories,
 * both taken from a CarouselDelegate. bindData gives the pager a fresh adapter, adds one dot per
 * banner and fills the category grid. It can also make the item span every column of a staggered
 * grid. A page change listener keeps the selected dot in step with the pager; that listener and
 * auto-scroll are tied to the attach and detach callbacks. Banner and category clicks go to the
 * delegate's OnCarouselListener, and banners fall back to the in-app browser.
 */
package com.aldezo.base.adapter.holder;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aldezo.base.ActivityDispatcher;
import com.aldezo.base.R;
import com.aldezo.base.SizeInfo;
import com.aldezo.base.adapter.delegate.CarouselDelegate;
import com.aldezo.base.manager.GlideManager;
import com.aldezo.base.module.course.Banner;
import com.aldezo.base.module.course.Category;
import com.aldezo.base.widget.CarouselViewPager;
import com.nulldreams.adapter.AbsViewHolder;
import com.nulldreams.adapter.DelegateAdapter;

import java.util.ArrayList;
import java.util.List;

public class CarouselHolder extends AbsViewHolder<CarouselDelegate>{

    private static final String TAG = CarouselHolder.class.getSimpleName();

    public FrameLayout mCarouselContainer;

    public CarouselViewPager vp;

    public LinearLayout mIndexContainer = null;

    public GridLayout mCategoryLayout;

    /**
     * Callback supplied through the delegate. onCarouselClick returns true when it has handled the
     * banner itself, which stops the default browser launch; onCategoryClick has no fallback.
     */
    public interface OnCarouselListener {
        public void onCategoryClick(Category category);

        public boolean onCarouselClick(Banner carousel);
    }

    public CarouselHolder(View itemView) {
        super(itemView);
        mCarouselContainer = (FrameLayout)itemView.findViewById(R.id.carousel_container);
        vp = (CarouselViewPager)itemView.findViewById(R.id.carousel_vp);
        mIndexContainer = (LinearLayout)itemView.findViewById(R.id.carousel_index_container);
        mCategoryLayout = (GridLayout)itemView.findViewById(R.id.carousel_category_grid);
    }

    @Override
    public void onBindView(final Context context, final CarouselDelegate carouselDelegate, final int position, DelegateAdapter adapter) {
        bindData(context, carouselDelegate, adapter, position);
    }

    public void bindData(Context context, final CarouselDelegate carouselDelegate, RecyclerView.Adapter adapter,
                         int position) {
        List<Banner> carousels = carouselDelegate.getSource();

        // With no banners, the carousel area is hidden, the pager adapter is cleared and the dots
        // are removed, so a recycled holder shows no pages from an earlier bind.
        if(carousels == null || carousels.isEmpty()) {
            mCarouselContainer.setVisibility(View.GONE);
            vp.setAdapter(null);
            mIndexContainer.removeAllViews();
        } else {
            mCarouselContainer.setVisibility(View.VISIBLE);

            // The height comes from SizeInfo on each bind; if the container has no layout params
            // yet, its size is left to the layout.
            ViewGroup.LayoutParams layoutParams = mCarouselContainer.getLayoutParams();
            if(layoutParams != null) {
                layoutParams.height = SizeInfo.getBigImageHeight(context);
                mCarouselContainer.setLayoutParams(layoutParams);
            }

            vp.setAdapter(new CarouseAdapter(context, carouselDelegate));

            // Old dots are cleared first so a rebind does not stack a second set; one dot per
            // banner lets refreshIndex match dots to page positions.
            if(mIndexContainer.getChildCount() > 0) {
                mIndexContainer.removeAllViews();
            }

            for(int i = 0; i < carousels.size(); i++) {
                View dot = LayoutInflater.from(context).inflate(R.layout.layout_dot, null);

                mIndexContainer.addView(dot);

            }
            // Marks the first dot selected; after that, mListener's onPageSelected updates it.
            refreshIndex(0);
        }

        // Categories are handled separately from banners, so either part can be hidden while the
        // other shows.
        List<Category> categories = carouselDelegate.getCategories();
        if(categories == null || categories.isEmpty()) {
            mCategoryLayout.setVisibility(View.GONE);
            mCategoryLayout.removeAllViews();
        } else {
            mCategoryLayout.setVisibility(View.VISIBLE);
            fillCategories(context, categories, carouselDelegate);
        }

        // Full span makes this item cover every column, and the cast expects
        // StaggeredGridLayoutManager params whenever isFullSpan is true. Missing params are
        // created as match-parent width and wrap-content height.
        if(carouselDelegate.isFullSpan()) {
            StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams) itemView
                    .getLayoutParams();
            if(layoutParams == null) {
                layoutParams = new StaggeredGridLayoutManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            layoutParams.setFullSpan(true);
            itemView.setLayoutParams(layoutParams);
        }
    }

    /**
     * Selects the dot at position and deselects all others; a position outside the dot count
     * leaves none selected.
     */
    private void refreshIndex(int position) {
        int count = mIndexContainer.getChildCount();
        for(int i = 0; i < count; i++) {
            mIndexContainer.getChildAt(i).setSelected(i == position);
        }
    }

    /**
     * Auto-scroll and the page listener are added on attach and removed on detach, so each attach
     * registers the listener only once.
     */
    @Override
    public void onViewAttachedToWindow(Context context) {
        vp.startAutoScroll();
        vp.addOnPageChangeListener(mListener);
    }

    @Override
    public void onViewDetachedFromWindow(Context context) {
        vp.stopAutoScroll();
        vp.removeOnPageChangeListener(mListener);
    }

    /**
     * Only onPageSelected is used, to move the selected dot; the scroll callbacks are left empty.
     */
    private ViewPager.OnPageChangeListener mListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            refreshIndex(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    /**
     * Pager adapter that inflates one page view per banner up front and reuses those views by
     * position. instantiateItem binds and attaches the stored view, and destroyItem detaches it.
     * The banner list is read once in the constructor, and getCount reports that list's size.
     */
    private class CarouseAdapter extends PagerAdapter {
        private CarouselDelegate delegate;

        private List<View> viewList;

        private List<Banner> carousels = null;

        public CarouseAdapter(Context context, CarouselDelegate carouselDelegate) {
            delegate = carouselDelegate;

            carousels = carouselDelegate.getSource();

            viewList = new ArrayList<>();

            for (int i = 0; i < carousels.size(); i++) {
                View view = LayoutInflater.from(context).inflate(
                        R.layout.layout_carousel_item, null);
                viewList.add(view);
            }
        }

        @Override
        public int getCount() {
            return carousels.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {

            // Pages are keyed by the view itself, because instantiateItem returns the view as its
            // object.
            return view == o;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            final View view = viewList.get(position);
            TextView tv = (TextView) view.findViewById(R.id.carousel_item_tag);
            ImageView iv = (ImageView) view.findViewById(R.id.carousel_item_thumb);

            final Banner carousel = carousels.get(position);

            // The banner image is loaded again every time this position is instantiated.
            GlideManager.getInstance(iv.getContext()).display(carousel.pic_url, iv);

            // tag label by banner type
            switch (carousel.type) {
                // Default banners get the course text but keep it hidden. Unknown types also hide
                // the label, leaving any text the reused view had.
                case Banner.TYPE_DEFAULT:
                    tv.setText(R.string.tag_course);
                    tv.setVisibility(View.GONE);
                    break;
                case Banner.TYPE_TOPIC:
                    tv.setText(R.string.tag_topic);
                    tv.setVisibility(View.VISIBLE);
                    break;
                case Banner.TYPE_ACTIVITY:
                    tv.setText(R.string.tag_activity);
                    tv.setVisibility(View.VISIBLE);
                    break;
                case Banner.TYPE_RECOMMEND:
                    tv.setText(R.string.tag_recommend);
                    tv.setVisibility(View.VISIBLE);
                    break;
                case Banner.TYPE_AD:
                    tv.setText(R.string.tag_ad);
                    tv.setVisibility(View.VISIBLE);
                    break;
                default:
                    tv.setVisibility(View.GONE);
            }

            // The stored view for this position is added back each time the position is
            // instantiated; destroyItem removes the same view.
            container.addView(view);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // When the delegate has no listener, or the listener returns false, the
                    // banner's link_url opens in the in-app browser.
                    if(delegate.getCarouselListener() == null
                            || !delegate.getCarouselListener().onCarouselClick(carousel)) {
                        ActivityDispatcher.innerBrowserActivity(view.getContext(), carousel.link_url, true);
                    }
                }
            });

            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(viewList.get(position));
        }
    }

    /**
     * Adds one inflated item per category to a grid. The column count comes from resources, and
     * each item goes at row i / columnCount and column i % columnCount. Both specs carry weight 1,
     * so cells share the free space evenly. With 4 columns, item 5 lands at row 1, column 1.
     */
    private void fillCategories(final Context context, List<Category> list, final CarouselDelegate delegate) {
        if (list == null) {
            return;
        }
        int columnCount = context.getResources().getInteger(R.integer.course_gird_column_count);

        // Returns early when the grid already has children, so it is built once per holder. Later
        // binds keep those items even if the list differs, unless bindData's empty branch cleared
        // them first.
        if (mCategoryLayout.getChildCount() != 0) {
            return;
        }

        for (int i = 0; i < list.size(); i++) {
            final Category c = list.get(i);

            View view = LayoutInflater.from(context).inflate(R.layout.layout_course_category_item, null);

            TextView tv = (TextView) view.findViewById(R.id.category_item);
            tv.setText(c.name);

            GridLayout.Spec rowSpec = GridLayout.spec(i / columnCount, GridLayout.FILL, 1);
            GridLayout.Spec columnSpec = GridLayout.spec(i % columnCount, GridLayout.FILL, 1);
            GridLayout.LayoutParams layoutParams = new GridLayout.LayoutParams(rowSpec, columnSpec);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Category taps do nothing when the delegate has no listener.
                    if (delegate.getCarouselListener() != null) {
                        delegate.getCarouselListener().onCategoryClick(c);
                    }
                }
            });


            mCategoryLayout.addView(view, layoutParams);
        }
    }
}
