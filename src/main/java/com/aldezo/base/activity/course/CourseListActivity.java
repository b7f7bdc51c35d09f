/*
 * Shows a paged list of either course albums or goods, chosen by the "category_type" intent extra
 * (2 for courses, 3 for goods). onCreate builds the RecyclerView with a footer row and calls
 * loadData once at start and again whenever the list is scrolled to the bottom while no request is
 * pending. loadData sets the footer to waiting and hands off to loadVideo, which pages by page
 * index (30 per page), or loadGoods, which pages by the id of the last goods item received (20 per
 * request). Both callbacks clear isLoading, insert the new rows above the footer and set the
 * footer to success, no more or failed.
 */
package com.aldezo.base.activity.course;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.aldezo.base.R;
import com.aldezo.base.activity.ToolbarActivity;
import com.aldezo.base.adapter.annotation.FooterDelegate;
import com.aldezo.base.adapter.course.CourseNewAdapter;
import com.aldezo.base.adapter.decoration.AlbumDecoration;
import com.aldezo.base.adapter.decoration.GalleryItemDecoration;
import com.aldezo.base.adapter.delegate.CourseNewDelegate;
import com.aldezo.base.adapter.delegate.GoodsDelegate;
import com.aldezo.base.manager.CourseManager;
import com.aldezo.base.manager.RequestCallback;
import com.aldezo.base.manager.ShopManager;
import com.aldezo.base.module.CourseAlbum;
import com.aldezo.base.module.Footer;
import com.aldezo.base.module.ReturnInfo;
import com.aldezo.base.module.course.Goods;
import com.aldezo.base.widget.callback.OnScrollBottomListener;
import com.nulldreams.adapter.DelegateAdapter;
import com.nulldreams.adapter.DelegateParser;
import com.nulldreams.adapter.impl.DelegateImpl;
import com.nulldreams.adapter.impl.LayoutImpl;

import java.util.ArrayList;
import java.util.List;

public class CourseListActivity extends ToolbarActivity

{

    private RecyclerView mRv = null;
    private CourseNewAdapter mAdapter = null;
    /**
     * Zero-based page number for course requests; it is advanced only on a successful response, so
     * a failed page is asked for again on the next bottom scroll.
     */
    private int mPagerIndex = 0;
    /**
     * Set when a request starts and cleared in its callback; the scroll listener checks it so
     * repeated bottom scrolls don't start overlapping requests.
     */
    private boolean isLoading = false;
    /**
     * The footer delegate is built from this Footer, and the load methods change the footer row by
     * setting this object's state.
     */
    private Footer mFooter = new Footer();
    private FooterDelegate mFooterDelegate = new FooterDelegate(mFooter);
    /**
     * Goods paging cursor: the commodity_id of the last goods item received, sent with the next
     * request; 0 on the first request.
     */
    private int mLastId = 0;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_list);
        setTitle(getIntent().getStringExtra("name"));
        // Defaults to 2 when the extra is missing; a value other than 2 or 3 makes loadData send
        // no request.
        mCategoryType = getIntent().getIntExtra("category_type", 2);
        mRv = (RecyclerView) findViewById(R.id.video_free_rv);
        mRv.setLayoutManager(new LinearLayoutManager(this));
        mRv.addItemDecoration(new AlbumDecoration(this));

        mRv.addOnScrollListener(new OnScrollBottomListener()
        {
            @Override
            public void onScrollBottom(RecyclerView recyclerView, int newState)
            {
                if (!isLoading)
                {
                    loadData();
                }
            }
        });

        mAdapter = new CourseNewAdapter(this);
        // The footer is added before any data so it is the last row, and later pages are inserted
        // in front of it.
        mAdapter.add(mFooterDelegate);

        mRv.setAdapter(mAdapter);

        // The goods list gets a gallery decoration in addition to the album decoration added
        // above.
        if (mCategoryType == 3)
        {
            mRv.addItemDecoration(new GalleryItemDecoration(this));
        }

        loadData();
    }

    private String getTag()
    {
        return getTitle().toString();
    }

    private int mCategoryType;

    private void loadData()
    {
        isLoading = true;
        mFooter.setState(Footer.STATE_WAITING);
        mAdapter.notifyDataSetChanged();
        // The filter extras are read again on every page, and the same values are sent each time.
        int type = getIntent().getIntExtra("type", 0);
        int category = getIntent().getIntExtra("category", 0);
        int charging_option = getIntent().getIntExtra("charging_option", 0);

        // 2 = video courses, 3 = goods
        if (mCategoryType == 2)
        {
            loadVideo(type, category, charging_option);
        } else if (mCategoryType == 3)
        {
            loadGoods(type, category);
        }
    }

    private void loadVideo(int type, int category, int charging_option)
    {
        CourseManager.getInstance(this).getCourseList(type, category, charging_option, null, mPagerIndex, 30, new RequestCallback<List<CourseAlbum>>()
        {
            @Override
            public void callback(ReturnInfo<List<CourseAlbum>> returnInfo, String callbackId)
            {
                isLoading = false;

                if (returnInfo.isSuccess())
                {
                    // The first page replaces all rows, the footer included; the footer is added
                    // back further down.
                    if (mPagerIndex == 0)
                    {
                        mAdapter.clear();
                    }

                    List<CourseAlbum> albums = returnInfo.getData();
                    int length = albums.size();
                    if (length > 0)
                    {
                        List<DelegateImpl> delegates = new ArrayList<>();

                        for (int i = 0; i < length; i++)
                        {
                            CourseNewDelegate delegate = new CourseNewDelegate(albums.get(i));
                            delegates.add(delegate);
                        }

                        mFooter.setState(Footer.STATE_SUCCESS);

                        if (mAdapter.contains(mFooterDelegate))
                        {
                            // Inserting at itemCount - 1 keeps the footer last; e.g. with 30
                            // albums plus the footer (31 rows), the next page goes in at index 30.
                            mAdapter.addAll(mAdapter.getItemCount() - 1, delegates);
                        } else
                        {
                            mAdapter.addAll(delegates);
                        }
                    } else
                    {
                        // An empty page ends the list, yet mPagerIndex is still advanced below.
                        mFooter.setState(Footer.STATE_NO_MORE);
                    }

                    mPagerIndex++;
                } else
                {
                    mFooter.setState(Footer.STATE_FAILED);
                }

                // Restores the footer after the first page cleared the adapter, or after a failed
                // first page.
                if (!mAdapter.contains(mFooterDelegate))
                {
                    mAdapter.add(mFooterDelegate);
                }

                mAdapter.notifyDataSetChanged();
            }
        });
    }

    private void loadGoods(int type, int category)
    {
        // Offset is fixed at 0; paging relies on mLastId instead.
        ShopManager.getInstance(this).getGoodsList(type, category, "", null, 0, mLastId, 20, new RequestCallback<List<Goods>>()
        {
            @Override
            public void callback(ReturnInfo<List<Goods>> returnInfo, String callbackId)
            {
                isLoading = false;

                if (returnInfo.isSuccess())
                {
                    List<Goods> list = returnInfo.getData();
                    if (list != null && !list.isEmpty())
                    {
                        // Remember the last item's id so the next request continues after it.
                        mLastId = list.get(list.size() - 1).commodity_id;
                        mFooter.setState(Footer.STATE_SUCCESS);
                        // This path never clears the adapter, so the footer added in onCreate is
                        // still the last row and the goods go in just above it.
                        mAdapter.addAll(mAdapter.getItemCount() - 1, list, new DelegateParser<Goods>()
                        {
                            @Override
                            public LayoutImpl parse(DelegateAdapter adapter, Goods data)
                            {
                                return new GoodsDelegate(data);
                            }
                        });
                    } else
                    {
                        mFooter.setState(Footer.STATE_NO_MORE);
                    }
                } else
                {
                    mFooter.setState(Footer.STATE_FAILED);
                }

                mAdapter.notifyDataSetChanged();

            }
        });
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        if (mCategoryType == 3)
        {
        }
    }

    @Override
    public boolean showAsUpEnable()
    {
        return true;
    }
}
