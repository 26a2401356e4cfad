/*
 * Finds which selectable word or character a touch point falls on, or lies closest to, using the
 * word and character lists held by the shared TextSelectionHelper. It reads those lists afresh on
 * every call and does not cache them. The nearest-item searches score each enabled item by the
 * smallest distance from the point to one of its first four polygon corners. The touched-item
 * searches run a box test against each enabled item and stop at the first hit. Disabled items are
 * skipped by both kinds of search.
 */
package com.samsung.android.app.sdk.deepsky.textextraction.selectionui;

import android.graphics.Point;

import com.samsung.android.app.sdk.deepsky.textextraction.selectionui.data.SelectableChar;
import com.samsung.android.app.sdk.deepsky.textextraction.selectionui.data.SelectableWord;

public class TextSelectionFinder {
    private TextSelectionHelper mTextSelectionHelper;

    public TextSelectionFinder(TextSelectionHelper textSelectionHelper) {
        mTextSelectionHelper = textSelectionHelper;
    }

    /**
     * Returns the distance, truncated to int, from the tap to the closest of the character's first
     * four polygon corners. A disabled character scores Integer.MAX_VALUE, so the caller's strict
     * comparison never picks it.
     */
    private int getNearestCharLine(Point tapPoint, int index) {
        int nearestLine = Integer.MAX_VALUE;
        if (mTextSelectionHelper.getSelectableCharList().get(index).isEnabled()) {
            for (int i = 0; i < 4; i++) {
                int dis = (int) DrawUtil.getDistance(tapPoint, mTextSelectionHelper.getSelectableCharList().get(index).getPoly()[i]);
                if (dis < nearestLine) {
                    nearestLine = dis;
                }
            }
        }
        return nearestLine;
    }

    /**
     * Same scoring as getNearestCharLine, but for an entry in the word list.
     */
    private int getNearestLine(Point tapPoint, int index) {
        int nearestLine = Integer.MAX_VALUE;
        if (mTextSelectionHelper.getSelectableWordList().get(index).isEnabled()) {
            for (int i = 0; i < 4; i++) {
                int dis = (int) DrawUtil.getDistance(tapPoint, mTextSelectionHelper.getSelectableWordList().get(index).getPoly()[i]);
                if (dis < nearestLine) {
                    nearestLine = dis;
                }
            }
        }
        return nearestLine;
    }

    /**
     * Scans the word list, not the character list, so the result is a word index. Ties keep the
     * earlier index, and an empty list or one with only disabled words yields 0, not -1.
     */
    public int findNearestCharIndex(Point point) {
        int nearDis = Integer.MAX_VALUE;
        int index = 0;
        for (int i = 0; i < mTextSelectionHelper.getSelectableWordList().size(); i++) {
            int dis = getNearestLine(point, i);
            if (dis < nearDis) {
                index = i;
                nearDis = dis;
            }
        }
        return index;
    }

    /**
     * Returns the index of the enabled character with the closest corner, or 0 when the list is
     * empty or nothing is enabled.
     */
    public int findNearestSelectableCharIndex(Point point) {
        int nearDis = Integer.MAX_VALUE;
        int index = 0;
        for (int i = 0; i < mTextSelectionHelper.getSelectableCharList().size(); i++) {
            int dis = getNearestCharLine(point, i);
            if (dis < nearDis) {
                index = i;
                nearDis = dis;
            }
        }
        return index;
    }

    public int findTouchedCharIndex(Point point) {
        int index = -1;
        int charListSize = mTextSelectionHelper.getSelectableCharList().size();
        for (SelectableChar selectableChar : mTextSelectionHelper.getSelectableCharList()) {
            if (!selectableChar.isEnabled()) {
                continue;
            }

            // Builds the edge vectors from corner 0 to 1 and from corner 1 to 2, each paired with
            // the vector from its start corner to the touch point. Both vectors of a pair come
            // from the same helper, so the sign of their product does not depend on which way the
            // helper subtracts.
            Point p1p2 = DrawUtil.calcVector(selectableChar.getPoly()[0], selectableChar.getPoly()[1]);
            Point p1p3 = DrawUtil.calcVector(selectableChar.getPoly()[0], point);
            Point p2p3 = DrawUtil.calcVector(selectableChar.getPoly()[1], selectableChar.getPoly()[2]);
            Point p2p4 = DrawUtil.calcVector(selectableChar.getPoly()[1], point);

            int d1 = DrawUtil.dotOperation(p1p2, p1p3);
            int d2 = DrawUtil.dotOperation(p1p2, p1p2);
            int d3 = DrawUtil.dotOperation(p2p3, p2p4);
            int d4 = DrawUtil.dotOperation(p2p3, p2p3);

            // Taking dotOperation as a dot product, the point is inside when its projection on
            // each edge lies past the start corner and no further than the edge's length. Example
            // with corners (0,0), (10,0), (10,5) and touch (4,2): d1 = 40, d2 = 100, d3 = 10, d4 =
            // 25, so it is a hit. A touch exactly on corner 0's side gives d1 = 0 and misses.
            if (0 < d1 && d1 <= d2) {
                if (0 < d3 && d3 <= d4) {
                    index = mTextSelectionHelper.getSelectableCharList().indexOf(selectableChar);
                    // A touched space is reported as the character after it, unless the space is
                    // the last character, in which case the space's own index is returned.
                    if (" ".equals(selectableChar.getCharData())) {
                        if (index != (charListSize - 1)) {
                            index += 1;
                        }
                    }
                    return index;
                }
            }
        }
        // -1 means no enabled character box contains the point.
        return index;
    }

    /**
     * Word counterpart of findTouchedCharIndex, with the same box test and space handling; -1
     * means no enabled word was hit.
     */
    public int findTouchedWordIndex(Point point) {
        int index = -1;
        int wordListSize = mTextSelectionHelper.getSelectableWordList().size();
        for (SelectableWord selectableWord : mTextSelectionHelper.getSelectableWordList()) {
            if (!selectableWord.isEnabled()) {
                continue;
            }

            Point p1p2 = DrawUtil.calcVector(selectableWord.getPoly()[0], selectableWord.getPoly()[1]);
            Point p1p3 = DrawUtil.calcVector(selectableWord.getPoly()[0], point);
            Point p2p3 = DrawUtil.calcVector(selectableWord.getPoly()[1], selectableWord.getPoly()[2]);
            Point p2p4 = DrawUtil.calcVector(selectableWord.getPoly()[1], point);

            int d1 = DrawUtil.dotOperation(p1p2, p1p3);
            int d2 = DrawUtil.dotOperation(p1p2, p1p2);
            int d3 = DrawUtil.dotOperation(p2p3, p2p4);
            int d4 = DrawUtil.dotOperation(p2p3, p2p3);

            if (0 < d1 && d1 <= d2) {
                if (0 < d3 && d3 <= d4) {
                    index = mTextSelectionHelper.getSelectableWordList().indexOf(selectableWord);
                    if (" ".equals(selectableWord.getWordData())) {
                        if (index != (wordListSize - 1)) {
                            index += 1;
                        }
                    }
                    return index;
                }
            }
        }
        return index;
    }
}
