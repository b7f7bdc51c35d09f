/*
 * Abstract base for pages that list the courses of one category, with an optional horizontal row
 * of multi-select keywords above the list. Subclasses supply the layout manager and the loading
 * behaviour: this class calls onComeIn once the category is known, onLoadMore when the list
 * reaches the bottom, and onReload when the keyword selection changes. The category arrives
 * through setCategory or from saved state, and afterCreate, which only acts once a category is
 * set, fetches its keywords and starts the first load. Tapping a keyword toggles it, and the
 * adapter passes its own live selection list to the listener.
 */
package com.aldezo.base.fragment.course;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.aldezo.base.R;
import com.aldezo.base.adapter.annotation.FooterDelegate;
import com.aldezo.base.adapter.course.CourseNewAdapter;
import com.aldezo.base.fragment.BaseFragment;
import com.aldezo.base.manager.CourseManager;
import com.aldezo.base.manager.RequestCallback;
import com.aldezo.base.module.Footer;
import com.aldezo.base.module.ReturnInfo;
import com.aldezo.base.module.User;
import com.aldezo.base.module.course.Category;
import com.aldezo.base.module.course.KeyWord;
import com.aldezo.base.utils.Log;
import com.aldezo.base.widget.callback.OnScrollBottomListener;

import java.util.ArrayList;
import java.util.List;

public abstract class CoursePagerFragment extends BaseFragment implements OnKeyWordsChangeListener {
    protected static final String TAG = CoursePagerFragment.class.getSimpleName();
    private User mUser; // 对应的明星
    private AppBarLayout mAppBar;
    private RecyclerView mDataRv;
    private RecyclerView mKeyWordsRv;
    private int mType; // 分类
    /**
     * Passes the current category and the selected keywords, or null keywords while the keyword
     * request has not yet returned.
     */
    private OnScrollBottomListener mScrollBottomListener =  new OnScrollBottomListener() {
        @Override
        public void onScrollBottom(RecyclerView recyclerView, int newState) {
            onLoadMore(mCategory, mKeyWordAdapter == null ? null : mKeyWordAdapter.getSelectedKeyWords());
        }
    };

    private Category mCategory = null;
    private KeyWordAdapter mKeyWordAdapter = null;
    protected FooterDelegate mFooterDelegate = null;
    protected CourseNewAdapter mAdapter = null;


    public CoursePagerFragment() { }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_video_pager, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mAppBar = (AppBarLayout) view.findViewById(R.id.course_sub_app_bar_layout);
        mDataRv = (RecyclerView) view.findViewById(R.id.video_data_rv);
        mAdapter = new CourseNewAdapter(getContext());
        // Called during view creation, so subclasses must be able to build their layout manager at
        // this point.
        mDataRv.setLayoutManager(getLayoutManager());
        mDataRv.addOnScrollListener(mScrollBottomListener);
        mDataRv.setAdapter(mAdapter);

        mKeyWordsRv = (RecyclerView) view.findViewById(R.id.video_sub_cate_rv);
        mKeyWordsRv.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        mKeyWordsRv.addItemDecoration(new KeyWordDecoration());
        afterCreate();
    }

    /**
     * Can run several times for one fragment (from setCategory, onViewCreated and
     * onViewStateRestored), and each run issues a new keyword request and can call onComeIn again.
     */
    private void afterCreate() {
        if(mCategory != null) {
            // 获取分类下的关键字
            CourseManager.getInstance(getContext()).getKeyWords(mType, mCategory.id, new RequestCallback<List<KeyWord>>() {
                @Override
                public void callback(ReturnInfo<List<KeyWord>> returnInfo, String callbackId) {
                    if(isAlive()) {
                        List<KeyWord> keyWords = returnInfo.getData();
                        // The response status is not checked; a null or empty keyword list hides
                        // both the keyword row and the app bar.
                        if (keyWords == null || keyWords.isEmpty()) {
                            mKeyWordsRv.setVisibility(View.GONE);
                            mAppBar.setVisibility(View.GONE);
                        } else {
                            mKeyWordsRv.setVisibility(View.VISIBLE);
                            mAppBar.setVisibility(View.VISIBLE);
                        }

                        // A new adapter replaces the old one, so any previous keyword selection is
                        // lost.
                        mKeyWordAdapter = new KeyWordAdapter(returnInfo.getData());
                        mKeyWordAdapter.setOnKeyWordsChangeListener(CoursePagerFragment.this);
                        mKeyWordsRv.setAdapter(mKeyWordAdapter);
                    }
                }
            });

            // The footer delegate is created once and kept across later afterCreate runs, for
            // subclasses to use.
            if(mFooterDelegate == null) {
                mFooterDelegate = new FooterDelegate(new Footer());
            }

            // mAdapter only exists after onViewCreated, so a category set earlier only triggers
            // the keyword request, and the first load waits for the afterCreate run in
            // onViewCreated.
            if(mAdapter != null) {
                // 加载页面分类下的数据
                onComeIn(mCategory);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saved under "category" and read back with the same key in onViewStateRestored.
        outState.putSerializable("category", mCategory);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if(savedInstanceState != null) {
            mCategory = (Category) savedInstanceState.getSerializable("category");
            // Reruns the keyword request and first load for the restored category.
            afterCreate();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Uses the RecyclerView found in onViewCreated to detach the shared bottom listener.
        mDataRv.removeOnScrollListener(mScrollBottomListener);
    }

    /**
     * 设置对应的明星
     * @param user 明星
     */
    public void setUser(User user) {
        mUser = user;
    }

    public User getUser() {
        return mUser;
    }

    /**
     * 设置分类
     * @param category 分类
     */
    public void setCategory(Category category) {
        // Only the first category is kept; later calls are ignored.
        if(mCategory == null) {
            mCategory = category;
            afterCreate();
        }
    }

    protected RecyclerView getRecyclerView() {
        return mDataRv;
    }

    public void setType(int type) {
        mType = type;
    }

    @Override
    public void onKeyWordsChange(List<KeyWord> keyWords) {
        // Any toggle reloads with the full current selection, which may now be empty.
        onReload(mCategory, keyWords);
    }

    /**
     * 获取LayoutManager用于设置RecyclerView的排列布局以及滚动方向
     * @return LayoutManager
     */
    abstract protected RecyclerView.LayoutManager getLayoutManager();

    /**
     * 当切换到当前页面时进行操作
     */
    abstract protected void onComeIn(Category category);

    /**
     * 加载更多数据
     * @param keyWords 选中的关键字
     */
    abstract protected void onLoadMore(Category category, List<KeyWord> keyWords);

    /**
     * 重新加载数据
     * @param keyWords 选中的关键字
     */
    abstract protected void onReload(Category category, List<KeyWord> keyWords);

    public class KeyWordHolder extends RecyclerView.ViewHolder {
        public TextView keyWordTv;

        public KeyWordHolder(View itemView) {
            super(itemView);

            keyWordTv = (TextView) itemView.findViewById(R.id.key_word);
        }
    }

    private class KeyWordAdapter extends RecyclerView.Adapter<KeyWordHolder> {
        /**
         * The same list object is handed to the listener and returned by getSelectedKeyWords, so
         * later taps change lists already held by callers.
         */
        private List<KeyWord> mSelectedKeyWords = new ArrayList<>();
        private List<KeyWord> mKeyWords;
        private OnKeyWordsChangeListener mListener = null;

        public KeyWordAdapter(List<KeyWord> list) {
            mKeyWords = list;
        }

        @Override
        public KeyWordHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_key_word, null);

            return new KeyWordHolder(view);
        }

        @Override
        public void onBindViewHolder(final KeyWordHolder holder, int position) {
            final KeyWord kw = mKeyWords.get(position);
            holder.keyWordTv.setText(kw.name);
            // Selection is found through contains, so it depends on how KeyWord defines equality.
            holder.itemView.setSelected(mSelectedKeyWords.contains(kw));
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.v(TAG, "onBindViewHolder " + holder.itemView.isSelected());
                    // Toggles using the view's current selected state, then rebinds every row so
                    // highlights match the list.
                    if(holder.itemView.isSelected()) {
                        mSelectedKeyWords.remove(kw);
                    } else {
                        mSelectedKeyWords.add(kw);
                    }
                    notifyDataSetChanged();
                    if(mListener != null) {
                        mListener.onKeyWordsChange(mSelectedKeyWords);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return mKeyWords.size();
        }

        public List<KeyWord> getSelectedKeyWords() {
            return mSelectedKeyWords;
        }

        public void setOnKeyWordsChangeListener(OnKeyWordsChangeListener listener) {
            mListener = listener;
        }
    }

    private class KeyWordDecoration extends RecyclerView.ItemDecoration {
        /**
         * Both offsets are read when the decoration is created, which needs the fragment to have a
         * context.
         */
        private int offsetMiddle = getContext().getResources().getDimensionPixelOffset(R.dimen.margin_middle);
        private int offsetBig = getContext().getResources().getDimensionPixelOffset(R.dimen.margin_big);

        public KeyWordDecoration() { }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);

            int i = parent.getChildAdapterPosition(view);
            // The first item gets a left margin and the last a right margin; with a single item
            // only the first branch applies, and a view with no adapter position (-1) gets no
            // offset.
            if(i == 0) {
                outRect.set(offsetMiddle, 0, 0, 0);
            } else if(i == parent.getAdapter().getItemCount() - 1) {
                outRect.set(0, 0, offsetBig, 0);
            }
        }
    }
}
