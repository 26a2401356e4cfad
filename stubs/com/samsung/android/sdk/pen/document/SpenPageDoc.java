// Stand-in for the pen SDK's page document (the native pen engine can't be had here): a page that
// holds strokes as point lists and tells its object listener of each stroke added.
package com.samsung.android.sdk.pen.document;

import android.graphics.PointF;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

public class SpenPageDoc {
    public interface ObjectListener {
        void onObjectAdded(SpenPageDoc page, List<PointF> stroke);
    }

    private final List<List<PointF>> strokes = new ArrayList<>();
    private final List<ObjectListener> listeners = new ArrayList<>();
    private int backgroundColor;
    final int width;
    final int height;

    SpenPageDoc(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void setBackgroundColor(int color) {
        backgroundColor = color;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public void registerObjectListener(ObjectListener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    public void addStroke(List<PointF> stroke) {
        List<PointF> copy = new ArrayList<>(stroke);
        strokes.add(copy);
        for (ObjectListener listener : new ArrayList<>(listeners)) {
            listener.onObjectAdded(this, copy);
        }
    }

    public List<List<PointF>> getStrokes() {
        return strokes;
    }

    public void removeAllObject() {
        strokes.clear();
    }

    public void copy(SpenPageDoc other) {
        strokes.clear();
        for (List<PointF> stroke : other.strokes) {
            strokes.add(new ArrayList<>(stroke));
        }
        backgroundColor = other.backgroundColor;
    }

    /** The bounds of all strokes, empty when the page has none. */
    public RectF getDrawnRectOfAllObject() {
        RectF rect = new RectF();
        for (List<PointF> stroke : strokes) {
            for (PointF p : stroke) {
                if (rect.isEmpty() && rect.left == 0 && rect.right == 0) {
                    rect.set(p.x, p.y, p.x, p.y);
                } else {
                    rect.union(p.x, p.y);
                }
            }
        }
        return rect;
    }
}
