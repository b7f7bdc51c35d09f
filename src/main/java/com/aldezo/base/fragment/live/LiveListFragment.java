/*
 * Live-list tab: the shared paged list, fetching entries of kind "live" under the discovery live
 * title.
 */
package com.aldezo.base.fragment.live;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;

import com.aldezo.base.R;

public class LiveListFragment extends LiveFragment
        implements SwipeRefreshLayout.OnRefreshListener {

    @Override
    public CharSequence getTitle(Context context) {
        return context.getString(R.string.text_discovery_title_live);
    }

    @Override
    public String getType() {
        return "live";
    }
}
