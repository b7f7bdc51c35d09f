// Stand-in for com.nulldreams.adapter.DelegateAdapter (nulldreams "adapter" library, served by no registry),
// written from this project's calls.
package com.nulldreams.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nulldreams.adapter.impl.DelegateImpl;
import com.nulldreams.adapter.impl.LayoutImpl;
import com.nulldreams.adapter.widget.OnItemClickListener;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * A RecyclerView adapter over a list of {@link LayoutImpl} items. The view type of an item is its layout id; the
 * holder is built by reflection from the item's holder class. The list methods do not notify the RecyclerView
 * (callers do), except through {@link Insertion#autoNotify()}.
 */
public class DelegateAdapter extends RecyclerView.Adapter<AbsViewHolder> {

    private Context mContext;
    private List<LayoutImpl> mList = new ArrayList<>();

    /* view type -> holder class and layout; a layout shown by a second holder class gets a small view type of its own */
    private Map<Integer, Class<? extends AbsViewHolder>> mTypeHolders = new HashMap<>();
    private Map<Integer, Integer> mTypeLayouts = new HashMap<>();

    public DelegateAdapter(Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    @Override
    public int getItemViewType(int position) {
        LayoutImpl impl = mList.get(position);
        int layout = impl.getLayout();
        Class<? extends AbsViewHolder> holderClass = impl.getHolderClass();
        int type = layout;
        int next = 0;
        while (true) {
            Class<? extends AbsViewHolder> known = mTypeHolders.get(type);
            if (known == null) {
                mTypeHolders.put(type, holderClass);
                mTypeLayouts.put(type, layout);
                return type;
            }
            if (known == holderClass && mTypeLayouts.get(type) == layout) {
                return type;
            }
            type = ++next;
        }
    }

    @Override
    public AbsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(mTypeLayouts.get(viewType), parent, false);
        try {
            Constructor<? extends AbsViewHolder> constructor = mTypeHolders.get(viewType).getDeclaredConstructor(View.class);
            constructor.setAccessible(true);
            return constructor.newInstance(view);
        } catch (Exception e) {
            throw new RuntimeException("can not create " + mTypeHolders.get(viewType) + " for view type " + viewType, e);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(final AbsViewHolder holder, int position) {
        final LayoutImpl impl = mList.get(position);
        holder.onBindView(mContext, impl, position, this);

        final OnItemClickListener<LayoutImpl, AbsViewHolder> click = impl.getOnItemClickListener();
        if (click != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    click.onClick(v, mContext, impl, holder, holder.getAdapterPosition(), DelegateAdapter.this);
                }
            });
        }
    }

    @Override
    public void onViewRecycled(AbsViewHolder holder) {
        holder.onViewRecycled(mContext);
    }

    @Override
    public void onViewAttachedToWindow(AbsViewHolder holder) {
        holder.onViewAttachedToWindow(mContext);
    }

    @Override
    public void onViewDetachedFromWindow(AbsViewHolder holder) {
        holder.onViewDetachedFromWindow(mContext);
    }

    /* ---------- reading ---------- */

    /** the item at position, null when out of range (e.g. RecyclerView.NO_POSITION) */
    public LayoutImpl get(int position) {
        return position >= 0 && position < mList.size() ? mList.get(position) : null;
    }

    public List<LayoutImpl> getList() {
        return mList;
    }

    public boolean isEmpty() {
        return mList.isEmpty();
    }

    public boolean contains(LayoutImpl impl) {
        return mList.contains(impl);
    }

    public boolean endWith(LayoutImpl impl) {
        return !mList.isEmpty() && mList.get(mList.size() - 1).equals(impl);
    }

    public int indexOf(LayoutImpl impl) {
        return mList.indexOf(impl);
    }

    public int firstIndexOf(DelegateFilter filter) {
        for (int i = 0; i < mList.size(); i++) {
            if (filter.accept(this, mList.get(i))) {
                return i;
            }
        }
        return -1;
    }

    /** searches backwards from fromIndex */
    public int lastIndexOf(int fromIndex, DelegateFilter filter) {
        for (int i = fromIndex; i >= 0; i--) {
            if (filter.accept(this, mList.get(i))) {
                return i;
            }
        }
        return -1;
    }

    public int getCount(DelegateFilter filter) {
        int count = 0;
        for (LayoutImpl impl : mList) {
            if (filter.accept(this, impl)) {
                count++;
            }
        }
        return count;
    }

    @SuppressWarnings("unchecked")
    public <T extends LayoutImpl> T getFirst(DelegateFilter filter) {
        int index = firstIndexOf(filter);
        return index < 0 ? null : (T) mList.get(index);
    }

    @SuppressWarnings("unchecked")
    public <T extends LayoutImpl> T getLast(DelegateFilter filter) {
        LayoutImpl last = null;
        for (LayoutImpl impl : mList) {
            if (filter.accept(this, impl)) {
                last = impl;
            }
        }
        return (T) last;
    }

    public List<LayoutImpl> getSubList(DelegateFilter filter) {
        return getSubList(0, mList.size() - 1, filter);
    }

    /** accepted items with start <= index <= end */
    public List<LayoutImpl> getSubList(int start, int end, DelegateFilter filter) {
        List<LayoutImpl> list = new ArrayList<>();
        for (int i = Math.max(start, 0); i <= end; i++) {
            LayoutImpl impl = mList.get(i);
            if (filter.accept(this, impl)) {
                list.add(impl);
            }
        }
        return list;
    }

    /** the sources of the accepted items */
    @SuppressWarnings("unchecked")
    public <T> ArrayList<T> getDataSourceArrayList(DelegateFilter filter) {
        ArrayList<T> list = new ArrayList<>();
        for (LayoutImpl impl : mList) {
            if (filter.accept(this, impl)) {
                list.add((T) ((DelegateImpl) impl).getSource());
            }
        }
        return list;
    }

    public void actionWith(DelegateAction action) {
        for (LayoutImpl impl : mList) {
            action.onAction(impl);
        }
    }

    /* ---------- adding ---------- */

    public void add(LayoutImpl impl) {
        mList.add(impl);
    }

    public void add(int index, LayoutImpl impl) {
        mList.add(index, impl);
    }

    public void addIfNotExist(LayoutImpl impl) {
        if (!contains(impl)) {
            mList.add(impl);
        }
    }

    public void addAll(Collection<? extends LayoutImpl> list) {
        mList.addAll(list);
    }

    public void addAll(int index, Collection<? extends LayoutImpl> list) {
        mList.addAll(index, list);
    }

    public <T> void addAll(Collection<T> data, DelegateParser<T> parser) {
        addAll(mList.size(), data, parser);
    }

    public <T> void addAll(T[] data, DelegateParser<T> parser) {
        for (T t : data) {
            LayoutImpl impl = parser.parse(this, t);
            if (impl != null) {
                mList.add(impl);
            }
        }
    }

    public <T> void addAll(int index, Collection<T> data, DelegateParser<T> parser) {
        for (T t : data) {
            LayoutImpl impl = parser.parse(this, t);
            if (impl != null) {
                mList.add(index++, impl);
            }
        }
    }

    /** inserts before the first accepted item, or at the end when none is accepted */
    public Insertion addAtFirst(DelegateFilter filter, LayoutImpl impl) {
        int index = firstIndexOf(filter);
        if (index < 0) {
            index = mList.size();
        }
        mList.add(index, impl);
        return new Insertion(index);
    }

    /** inserts after the last accepted item (a reply goes after the comment it answers), or at the end */
    public Insertion addAtLast(DelegateFilter filter, LayoutImpl impl) {
        int index = lastIndexOf(mList.size() - 1, filter);
        index = index < 0 ? mList.size() : index + 1;
        mList.add(index, impl);
        return new Insertion(index);
    }

    /** inserts before the first accepted item, or at the end when none is accepted */
    public <T> void addAllAtFirst(DelegateFilter filter, Collection<T> data, DelegateParser<T> parser) {
        int index = firstIndexOf(filter);
        addAll(index < 0 ? mList.size() : index, data, parser);
    }

    /**
     * inserts at the place of the last accepted item, pushing it down (the next page goes above a trailing footer),
     * or at the end when none is accepted
     */
    public <T> void addAllAtLast(DelegateFilter filter, Collection<T> data, DelegateParser<T> parser) {
        int index = lastIndexOf(mList.size() - 1, filter);
        addAll(index < 0 ? mList.size() : index, data, parser);
    }

    /* ---------- removing ---------- */

    public void remove(LayoutImpl impl) {
        mList.remove(impl);
    }

    public void remove(LayoutImpl impl, DoAfter doAfter) {
        mList.remove(impl);
        doAfter.doAfter(this);
    }

    /** removes every accepted item */
    public void remove(DelegateFilter filter) {
        Iterator<LayoutImpl> it = mList.iterator();
        while (it.hasNext()) {
            if (filter.accept(this, it.next())) {
                it.remove();
            }
        }
    }

    public void clear() {
        mList.clear();
    }

    /**
     * The result of a single insertion, which can tell the RecyclerView about it.
     */
    public class Insertion {
        private int mIndex;

        Insertion(int index) {
            mIndex = index;
        }

        public void autoNotify() {
            notifyItemInserted(mIndex);
        }
    }
}
