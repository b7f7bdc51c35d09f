/*
 * Shows orders split by status in a swipeable pager, one page per code in the status array, with a
 * scrollable tab strip added into the toolbar. The adapter is attached before setupWithViewPager,
 * which builds the tabs from the adapter's page titles. Fragments the adapter instantiates are
 * recorded in a shared array indexed by page position.
 */
package com.aldezo.base.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import com.aldezo.base.fragment.AbsPagerFragment;
import com.aldezo.base.fragment.shop.OrderListFragment;
import com.aldezo.base.module.course.Order;

public class OrderListPublishActivity extends ToolbarActivity {
    /**
     * Slots stay null until their page is instantiated.
     */
    private AbsPagerFragment[] mFragments = null;
    // order status codes, one tab each
    private int[] mOrderStatusArray= new int[]{Order.STATUS_NOT_SEND, Order.STATUS_SEND_OUT};
    private ViewPager mVp;

    @Override
    public boolean showAsUpEnable() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.aldezo.base.R.layout.activity_order_list_publish);
        // Sized to the status count and created before the adapter is set, because instantiateItem
        // writes into it.
        mFragments = new AbsPagerFragment[mOrderStatusArray.length];
        mVp = (ViewPager) findViewById(com.aldezo.base.R.id.order_list_publish_vp);
        TabLayout tabLayout = new TabLayout(this);
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        tabLayout.setTabTextColors(getResources().getColor(android.R.color.white), getResources().getColor(com.aldezo.base.R.color.color_c1));
        getToolbar().addView(tabLayout);
        mVp.setAdapter(new OrderAdapter(getSupportFragmentManager()));
        tabLayout.setupWithViewPager(mVp);
        setTitle(null);
    }

    private class OrderAdapter extends FragmentStatePagerAdapter {
        public OrderAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public AbsPagerFragment getItem(int position) {
            // Position 0 maps to STATUS_NOT_SEND and position 1 to STATUS_SEND_OUT.
            return OrderListFragment.newInstance(mOrderStatusArray[position]);
        }

        @Override
        public AbsPagerFragment instantiateItem(ViewGroup container, int position) {
            // The superclass may hand back a fragment restored from saved state instead of calling
            // getItem, so caching here covers both cases.
            Object object = super.instantiateItem(container, position);
            if (object != null && object instanceof OrderListFragment) {
                mFragments[position] = (OrderListFragment) object;
            }

            // If the object is not an OrderListFragment, this returns whatever was cached earlier
            // at that position, possibly null.
            return mFragments[position];
        }

        @Override
        public int getCount() {
            return mOrderStatusArray.length;
        }
        @Override
        public CharSequence getPageTitle(int position) {
            // Builds a new fragment through getItem only to read its title.
            return getItem(position).getTitle(OrderListPublishActivity.this);
        }

    }
}
