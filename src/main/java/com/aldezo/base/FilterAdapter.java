/*
 * Shows one row of filter options as centered single-line TextViews, with exactly one selected,
 * starting at position 0. A tap moves the selection, rebinds every row so the highlight follows,
 * and reports the new Filter to the listener. setSelectedPosition changes the selection from code
 * without reporting it.
 */
package com.aldezo.base;

import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.aldezo.base.module.Filter;
import com.aldezo.base.widget.OnFilterSelectedListener;

import java.util.List;

/**
 * 视频筛选中一行筛选项的适配器，单选，默认选中第一项
 */
public class FilterAdapter extends RecyclerView.Adapter<FilterAdapter.FilterHolder> {

    private List<Filter> mFilters;
    /**
     * Index into mFilters that getCurrentFilter reads directly, so the list must not be empty.
     */
    private int mSelectedPosition = 0;
    private OnFilterSelectedListener mListener;

    public FilterAdapter(List<Filter> filters) {
        mFilters = filters;
    }

    public void setOnFilterSelectedListener(OnFilterSelectedListener listener) {
        mListener = listener;
    }

    public void setSelectedPosition(int position) {
        mSelectedPosition = position;
        // There is no range check here; a position outside the list makes getCurrentFilter throw.
        notifyDataSetChanged();
    }

    public Filter getCurrentFilter() {
        return mFilters.get(mSelectedPosition);
    }

    @Override
    public FilterHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView tv = new TextView(parent.getContext());
        int padding = parent.getResources().getDimensionPixelSize(R.dimen.padding_middle);
        // Horizontal padding is twice the vertical: a dimension of 8 px gives 16 px at the sides
        // and 8 px at the top and bottom.
        tv.setPadding(padding * 2, padding, padding * 2, padding);
        tv.setGravity(Gravity.CENTER);
        tv.setSingleLine(true);
        tv.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return new FilterHolder(tv);
    }

    @Override
    public void onBindViewHolder(final FilterHolder holder, int position) {
        final Filter filter = mFilters.get(position);
        holder.textView.setText(filter.name);
        boolean selected = position == mSelectedPosition;
        holder.textView.setSelected(selected);
        holder.textView.setTextColor(selected ? holder.accentColor : holder.normalColor);
        holder.textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The holder's position is read at click time because the bound position can be
                // stale after the list changes. NO_POSITION means the row is being removed.
                int pos = holder.getAdapterPosition();
                // Tapping the item that is already selected does nothing, so the listener fires
                // only when the selection really changes.
                if (pos == RecyclerView.NO_POSITION || pos == mSelectedPosition) {
                    return;
                }
                mSelectedPosition = pos;
                notifyDataSetChanged();
                // Expects setOnFilterSelectedListener to have been called before the first tap.
                mListener.onSelected(mFilters.get(pos));
            }
        });
    }

    @Override
    public int getItemCount() {
        return mFilters.size();
    }

    static class FilterHolder extends RecyclerView.ViewHolder {

        TextView textView;
        int normalColor;
        int accentColor;

        FilterHolder(TextView itemView) {
            super(itemView);
            textView = itemView;
            // The default text color of a fresh TextView is used as the unselected color.
            normalColor = itemView.getCurrentTextColor();
            TypedValue value = new TypedValue();
            // The selected color comes from the theme's colorAccent. If the theme does not define
            // it, selected items keep the normal color.
            accentColor = itemView.getContext().getTheme().resolveAttribute(R.attr.colorAccent, value, true)
                    ? value.data : normalColor;
        }
    }
}
