/*
 * Holds a one-dimensional integer range between two positions given in either order, with the
 * getters sorting the ends. It tests overlap with another range and merges two overlapping ranges
 * into one spanning both.
 */
package com.aldezo.base.manager;

public class Line {

    private int positionA;
    private int positionB;

    /**
     * The ends may come in either order: Line(7, 2) covers the same range as Line(2, 7).
     */
    public Line(int A, int B) {
        positionA = A;
        positionB = B;
    }

    public boolean isPoint() {
        return positionA == positionB;
    }

    public int length() {
        return Math.abs(positionB - positionA);
    }

    public int getSmallerPosition() {
        return Math.min(positionA, positionB);
    }

    public int getBiggerPosition() {
        return Math.max(positionA, positionB);
    }

    /**
     * True when either end of other falls inside this line's closed range: (2, 5) with (4, 9) is
     * true because 4 is in [2, 5].
     */
    public boolean hasIntersectionWith(Line other) {
        return (other.getSmallerPosition() <= getBiggerPosition()
                && other.getSmallerPosition() >= getSmallerPosition())
                || (other.getBiggerPosition() >= getSmallerPosition()
                && other.getBiggerPosition() <= getBiggerPosition());
    }

    /**
     * True when other lies wholly past either end with no shared point.
     */
    public boolean canUnionWith(Line other) {
        return other.getSmallerPosition() > getBiggerPosition()
                || other.getBiggerPosition() < getSmallerPosition();
    }

    public String toString() {
        return "(" + getSmallerPosition() + ", " + getBiggerPosition() + ")";
    }

    /**
     * Returns null unless hasIntersectionWith holds; otherwise spans the lowest start and the
     * highest end, so (2, 5) and (4, 9) give (2, 9).
     */
    public Line unionWith(Line other) {
        Line l = null;
        if (hasIntersectionWith(other)) {
            int s1 = getSmallerPosition(), s2 = other.getSmallerPosition(),
                l1 = getBiggerPosition(), l2 = other.getBiggerPosition();
            int small = Math.min(s1, s2), big = Math.max(l1, l2);
            l = new Line(small, big);
        }
        return l;
    }
}
