/*
 * Keeps a list of Line ranges that can be sorted into a new list or merged into the fewest ranges
 * that cover them. unionAll sorts by start, then walks the sorted lines, growing the current range
 * while the next one overlaps it and closing it off when a gap appears.
 */
package com.aldezo.base.manager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class Lines {

    private List<Line> mLines = new ArrayList<>();

    public Lines() {
        mLines = new ArrayList<>();
    }

    /**
     * Stores the given list itself, not a copy, so addLine, removeLine and clear change the
     * caller's list.
     */
    public Lines(List<Line> lines) {
        mLines = lines;
    }

    public void addLine(Line l) {
        mLines.add(l);
    }

    public void removeLine(Line l) {
        mLines.remove(l);
    }

    /**
     * Sorts a new list, leaving the stored order unchanged.
     */
    public List<Line> sort(Comparator<Line> cpr) {
        List<Line> list = new ArrayList<>();
        list.addAll(mLines);
        Collections.sort(list, cpr);
        return list;
    }

    /**
     * Orders by start, then by end, ascending: (1, 4) before (1, 6) before (2, 3); equal ranges
     * compare as 0.
     */
    public List<Line> sort() {
        return sort(new Comparator<Line>() {
            @Override
            public int compare(Line o1, Line o2) {
                boolean startsFirst = o1.getSmallerPosition() <= o2.getSmallerPosition();
                if (o1.getSmallerPosition() == o2.getSmallerPosition()) {
                    return o1.getBiggerPosition() <= o2.getBiggerPosition()
                            ? (o1.getBiggerPosition() == o2.getBiggerPosition() ? 0 : -1) : 1;
                }
                return startsFirst ? -1 : 1;
            }
        });
    }

    /**
     * Because lines arrive sorted by start, each next line overlaps the current range when its
     * start is at or before that range's end. Example: (1, 3), (2, 6), (8, 9) give (1, 6) and (8,
     * 9); touching ends such as (1, 3) and (3, 5) merge; no lines give an empty list.
     */
    public List<Line> unionAll() {
        List<Line> sorted = sort();
        List<Line> unions = new ArrayList<>();
        int size = sorted.size();
        Line union = null;
        for (int i = 0; i < size; i++) {
            Line l = sorted.get(i);
            if (union == null) {
                union = l;
                continue;
            }
            if (union.hasIntersectionWith(l)) {
                union = union.unionWith(l);
            } else {
                unions.add(union);
                union = l;
            }
        }
        // Adds the last open range, which the loop never adds itself.
        if (union != null) {
            unions.add(union);
        }
        return unions;
    }

    public Line getLineAt(int position) {
        return mLines.get(position);
    }

    public void clear() {
        mLines.clear();
    }

    public int size() {
        return mLines.size();
    }

    public String toString() {
        int size = size();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < size; i++) {
            builder.append(mLines.get(i).toString());
            if (i != size - 1) builder.append(",");
        }
        return builder.toString();
    }
}
