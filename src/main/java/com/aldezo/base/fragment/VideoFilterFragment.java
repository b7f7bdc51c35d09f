/*
 * Shows a paged list of course albums filtered by four horizontal filter rows: category, studio,
 * type and charge. The type and charge rows are built locally in onViewCreated. The studio and
 * category rows come from two async requests in onActivityCreated, and each success calls
 * loadData, which does nothing until all four adapters exist. loadData asks for 20 albums after
 * the mLastCourseId cursor, using each row's current filter, and inserts them above a footer item
 * that stays last. A filter selection resets the cursor and the list, then reloads; scrolling to
 * the bottom loads the next page unless a request is already running.
 */
package com.aldezo.base.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.aldezo.base.FilterAdapter;
import com.aldezo.base.R;
import com.aldezo.base.adapter.annotation.FooterDelegate;
import com.aldezo.base.adapter.course.AlbumAdapter;
import com.aldezo.base.adapter.decoration.VideoFilterMarginDecoration;
import com.aldezo.base.adapter.decoration.VideoItemSmallDecoration;
import com.aldezo.base.adapter.delegate.AlbumSmallDelegate;
import com.aldezo.base.adapter.lookup.FilterSpanSizeLookup;
import com.aldezo.base.manager.CourseManager;
import com.aldezo.base.manager.RequestCallback;
import com.aldezo.base.manager.StatusManager;
import com.aldezo.base.module.ChannelItem;
import com.aldezo.base.module.CourseAlbum;
import com.aldezo.base.module.Filter;
import com.aldezo.base.module.Footer;
import com.aldezo.base.module.ReturnInfo;
import com.aldezo.base.module.User;
import com.aldezo.base.widget.OnFilterSelectedListener;
import com.aldezo.base.widget.callback.OnScrollBottomListener;
import com.aldezo.base.widget.callback.TopTrackListener;

import java.util.ArrayList;
import java.util.List;

public class VideoFilterFragment extends BaseFragment implements OnFilterSelectedListener {
    private static final String TAG = VideoFilterFragment.class.getSimpleName();
    private AlbumAdapter mAdapter = null;
    /**
     * Id returned by the latest getCourseList call; a callback with a different id is dropped, so
     * a page requested under older filters never mixes into the current list.
     */
    private String mCurrentRequestId = null;
    /**
     * Set when a page request starts and cleared by every response, including stale ones ignored
     * later; the bottom-scroll listener skips loading while it is true.
     */
    private boolean isLoading = false;
    /**
     * Footer row shown as the last adapter item; loadData and onSelected set its state to waiting,
     * success, no more or failed.
     */
    private Footer mFooter = null;
    private FooterDelegate mFooterDelegate = null;
    private RecyclerView mRv = null;
    private RecyclerView mCategoryRv = null;
    private RecyclerView mStudioRv = null;
    private RecyclerView mTypeRv = null;
    private RecyclerView mChargeRv = null;
    private ViewGroup mFilterContainer = null;
    /**
     * Type filter id to preselect; it is only read in manageType, which runs from onViewCreated.
     */
    private long mFilterId = 0;
    /**
     * Paging cursor holding the id of the last album received; 0 means the next request is for the
     * first page.
     */
    private long mLastCourseId = 0;
    private FilterAdapter mStudioAdapter;
    private FilterAdapter mCategoryAdapter;
    private FilterAdapter mTypeAdapter;
    private FilterAdapter mChargeAdapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With a null parent the attachToRoot flag has no effect, so the inflated root view itself
        // is returned.
        return inflater.inflate(R.layout.fragment_video_filter, null, true);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mFilterContainer = (ViewGroup) view.findViewById(R.id.video_filter_container);
        mAdapter = new AlbumAdapter(getContext());
        mRv = (RecyclerView) view.findViewById(R.id.video_filter_rv);
        mRv.setLayoutManager(new LinearLayoutManager(getContext()));
        mRv.setHasFixedSize(false);
        mRv.setAdapter(mAdapter);

        // 280 dp converted to pixels, e.g. density 2.0 gives 560 px, passed to
        // VideoFilterMarginDecoration.
        int padding = (int) (280 * getResources().getDisplayMetrics().density);
        mRv.addItemDecoration(new VideoItemSmallDecoration(getContext()));
        mRv.addItemDecoration(new VideoFilterMarginDecoration(padding));
        mRv.addOnScrollListener(new TopTrackListener(mFilterContainer));
        mRv.addOnScrollListener(new OnScrollBottomListener() {
            @Override
            public void onScrollBottom(RecyclerView recyclerView, int newState) {
                // Prevents overlapping page requests while one is still in flight.
                if (!isLoading) {
                    loadData();
                }
            }
        });

        mCategoryRv = (RecyclerView) view.findViewById(R.id.video_filter_category);
        mCategoryRv.setHasFixedSize(true);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 3, LinearLayoutManager.HORIZONTAL, false);
        gridLayoutManager.setSpanSizeLookup(new FilterSpanSizeLookup(3));
        mCategoryRv.setLayoutManager(gridLayoutManager);

        mStudioRv = (RecyclerView) view.findViewById(R.id.video_filter_studio);
        GridLayoutManager studioLayoutManager = new GridLayoutManager(getContext(), 2, LinearLayoutManager.HORIZONTAL, false);
        studioLayoutManager.setSpanSizeLookup(new FilterSpanSizeLookup());
        mStudioRv.setLayoutManager(studioLayoutManager);

        mTypeRv = (RecyclerView) view.findViewById(R.id.video_filter_type);
        mTypeRv.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        mChargeRv = (RecyclerView) view.findViewById(R.id.video_filter_charge);
        mChargeRv.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));

        // The footer starts in the waiting state and is the only item until the first page
        // arrives; later pages are inserted before it at getItemCount() - 1.
        mFooter = new Footer(Footer.STATE_WAITING);
        mFooterDelegate = new FooterDelegate(mFooter);

        mAdapter.add(mFooterDelegate);
        mAdapter.notifyDataSetChanged();

        // Both run after their RecyclerViews are looked up, because they attach adapters to them.
        manageType();
        manageCharge();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // On success, builds the studio row with an "all" entry of id 0 first, then one entry per
        // user using its studio_id cast to int.
        CourseManager.getInstance(getContext()).getStudioList(new RequestCallback<List<User>>() {
            @Override
            public void callback(ReturnInfo<List<User>> returnInfo, String callbackId) {
                // The response can arrive after the fragment is gone, so isAlive guards view
                // access; on failure mStudioAdapter stays null and loadData keeps returning early.
                if(isAlive() && returnInfo.isSuccess()) {
                    List<User> list = returnInfo.getData();
                    List<Filter> filters = new ArrayList<>();
                    Filter allFilter = new Filter();
                    allFilter.id = 0;
                    allFilter.name = getString(R.string.filter_all);
                    filters.add(allFilter);

                    Filter filter;
                    for(User user : list) {
                        filter = new Filter();
                        filter.id = (int)user.studio_id;
                        filter.name = user.nickname;
                        filters.add(filter);
                    }

                    mStudioAdapter = new FilterAdapter(filters);
                    mStudioAdapter.setOnFilterSelectedListener(VideoFilterFragment.this);
                    mStudioRv.setAdapter(mStudioAdapter);
                    // Whichever of the studio and category responses arrives second triggers the
                    // first page, since loadData needs both adapters.
                    loadData();
                }
            }
        });

        StatusManager.getInstance(getContext()).getChannelList(2, new RequestCallback<ArrayList<ChannelItem>>() {
            @Override
            public void callback(ReturnInfo<ArrayList<ChannelItem>> returnInfo, String callbackId) {
                // An empty channel list, like a failure, leaves mCategoryAdapter null, so no
                // course page is ever requested.
                if(isAlive() && returnInfo.isSuccess()) {
                    List<ChannelItem> items = returnInfo.getData();
                    int len = items.size();
                    if(len > 0) {
                        List<Filter> filters = new ArrayList<>();
                        Filter all = new Filter();
                        all.id = 0;
                        all.name = getString(R.string.filter_all);
                        filters.add(all);
                        for(int i=0;i<len;i++) {
                            ChannelItem item = items.get(i);
                            Filter filter = new Filter();
                            filter.id = item.id;
                            filter.name = item.name;
                            filters.add(filter);
                        }

                        mCategoryAdapter = new FilterAdapter(filters);
                        mCategoryAdapter.setOnFilterSelectedListener(VideoFilterFragment.this);
                        mCategoryRv.setAdapter(mCategoryAdapter);
                        loadData();
                    }
                }
            }
        });
    }


    /**
     * Display order is recommend (id 3), new (1), hot (2). The loop preselects the entry whose id
     * equals mFilterId; with the default 0 nothing matches and no position is set here.
     */
    private void manageType() {
        List<Filter> typeFilters = new ArrayList<>();
        Filter filter = new Filter();
        filter.id = 3;
        filter.name = getString(R.string.filter_recommend);
        Filter filter2 = new Filter();
        filter2.id = 1;
        filter2.name = getString(R.string.filter_new);
        Filter filter3 = new Filter();
        filter3.id = 2;
        filter3.name = getString(R.string.filter_hot);
        typeFilters.add(filter);
        typeFilters.add(filter2);
        typeFilters.add(filter3);

        mTypeAdapter = new FilterAdapter(typeFilters);
        for(int i=0;i<typeFilters.size();i++) {
            if(typeFilters.get(i).id == mFilterId) {
                mTypeAdapter.setSelectedPosition(i);
                break;
            }
        }
        mTypeAdapter.setOnFilterSelectedListener(this);
        mTypeRv.setAdapter(mTypeAdapter);
    }

    /**
     * Entries are all (id 0), free (1) and charge (2), with no preselection.
     */
    public void manageCharge() {
        List<Filter> chargeFilters = new ArrayList<>();
        Filter filter = new Filter();
        filter.id = 0;
        filter.name = getString(R.string.filter_all);
        Filter filter2 = new Filter();
        filter2.id = 1;
        filter2.name = getString(R.string.filter_free);
        Filter filter3 = new Filter();
        filter3.id = 2;
        filter3.name = getString(R.string.filter_charge);
        chargeFilters.add(filter);
        chargeFilters.add(filter2);
        chargeFilters.add(filter3);

        mChargeAdapter = new FilterAdapter(chargeFilters);
        mChargeAdapter.setOnFilterSelectedListener(this);
        mChargeRv.setAdapter(mChargeAdapter);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    public void loadData() {
        // Returns early until all four filter adapters exist.
        if(mTypeAdapter == null || mCategoryAdapter == null || mChargeAdapter == null || mStudioAdapter == null)
            return;

        isLoading = true;
        // Sends each row's current filter id, the cursor and a page size of 20; the returned
        // request id is stored so the callback can recognise its own response.
        mCurrentRequestId = CourseManager.getInstance(getActivity()).getCourseList(mCategoryAdapter.getCurrentFilter().id, mTypeAdapter.getCurrentFilter().id, mChargeAdapter.getCurrentFilter().id, mStudioAdapter.getCurrentFilter().id, mLastCourseId, 20, new RequestCallback<List<CourseAlbum>>() {
            @Override
            public void callback(ReturnInfo<List<CourseAlbum>> returnInfo, String callbackId) {
                isLoading = false;
                if (isAlive() && callbackId.equals(mCurrentRequestId)) {
                    if (returnInfo.isSuccess()) {
                        List<CourseAlbum> albumList = returnInfo.getData();
                        List<AlbumSmallDelegate> delegates = new ArrayList<>();

                        int len = albumList.size();
                        CourseAlbum album;
                        for (int i = 0; i < len; i++) {
                            album = albumList.get(i);
                            delegates.add(new AlbumSmallDelegate(album));
                            // The cursor advances to the last album's id, e.g. albums 51, 48, 40
                            // set mLastCourseId to 40; an empty page leaves it unchanged.
                            if(i == len - 1) {
                                mLastCourseId = album.id;
                            }
                        }

                        // The cursor is still 0 here only if no album has been received yet (or
                        // the last one had id 0), so the list is reset to the footer alone.
                        if(mLastCourseId == 0) {
                            mAdapter.clear();
                            mAdapter.add(mFooterDelegate);
                        }

                        // An empty page marks the end of the list; any albums mark success.
                        mFooter.setState(albumList.isEmpty() ? Footer.STATE_NO_MORE : Footer.STATE_SUCCESS);
                        // Inserting at the footer's index keeps the footer as the last row.
                        mAdapter.addAll(mAdapter.getItemCount() - 1, delegates);
                    } else {
                        // The cursor is unchanged on failure, so the next bottom scroll requests
                        // the same page again.
                        mFooter.setState(Footer.STATE_FAILED);
                    }

                    mAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public void onSelected(Filter filter) {
        // Restarts paging for any selection in any row: cursor 0, list reset to a waiting footer,
        // then a first-page request. The filter argument is not used, because loadData reads each
        // adapter's current filter.
        mLastCourseId = 0;
        mAdapter.clear();
        mFooter.setState(Footer.STATE_WAITING);
        mAdapter.add(mFooterDelegate);
        mAdapter.notifyDataSetChanged();
        loadData();
    }

    /**
     * Only has an effect if called before onViewCreated, where manageType reads the value.
     */
    public void setFilterId(long id) {
        mFilterId = id;
    }
}
