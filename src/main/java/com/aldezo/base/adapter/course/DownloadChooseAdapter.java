/*
 * Manages a picker list whose DownloadChooseDelegate rows can be checked. selectAll changes only
 * rows that are selectable. getSelectedChapters and hasSelectedChapters count a row only when it
 * is both selectable and selected, so a selected flag on an unselectable row is ignored. Rows of
 * any other type are skipped by all three methods.
 */
package com.aldezo.base.adapter.course;

import android.content.Context;

import com.aldezo.base.adapter.delegate.DownloadChooseDelegate;
import com.aldezo.base.module.Chapter;
import com.nulldreams.adapter.DelegateAdapter;
import com.nulldreams.adapter.impl.LayoutImpl;

import java.util.ArrayList;
import java.util.List;

public class DownloadChooseAdapter extends DelegateAdapter {

    public DownloadChooseAdapter(Context context) {
        super(context);
    }

    /**
     * Example: with three rows where the middle one is not selectable, selectAll(true) checks only
     * the first and third rows, and the middle row keeps its old flag.
     */
    public void selectAll(boolean isSelected) {
        for (int i = 0; i < getItemCount(); i++) {
            LayoutImpl layout = get(i);
            if (layout instanceof DownloadChooseDelegate) {
                DownloadChooseDelegate downloadChooseDelegate = (DownloadChooseDelegate) layout;
                if (downloadChooseDelegate.isSelectable()) {
                    downloadChooseDelegate.setSelected(isSelected);
                }
            }
        }

        notifyDataSetChanged();
    }

    /**
     * Returns the source chapters in list order. When no row qualifies, it returns an empty list,
     * not null.
     */
    public List<Chapter> getSelectedChapters() {
        List<Chapter> chapters = new ArrayList<>();

        for (int i = 0; i < getItemCount(); i++) {
            LayoutImpl layout = get(i);
            if (layout instanceof DownloadChooseDelegate) {
                DownloadChooseDelegate downloadChooseDelegate = (DownloadChooseDelegate) layout;
                if (downloadChooseDelegate.isSelectable() && downloadChooseDelegate.isSelected()) {
                    chapters.add(downloadChooseDelegate.getSource());
                }
            }
        }

        return chapters;
    }

    public boolean hasSelectedChapters() {
        boolean result = false;

        // Scans every row without stopping at the first hit. Once any row qualifies, the OR keeps
        // result true, and an empty list gives false.
        for (int i = 0; i < getItemCount(); i++) {
            LayoutImpl layout = get(i);
            if (layout instanceof DownloadChooseDelegate) {
                DownloadChooseDelegate downloadChooseDelegate = (DownloadChooseDelegate) layout;
                result |= downloadChooseDelegate.isSelectable() && downloadChooseDelegate.isSelected();
            }
        }

        return result;
    }
}
