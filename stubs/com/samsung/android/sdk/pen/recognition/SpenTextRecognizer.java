// Stand-in for the pen SDK's handwriting recogniser (its engine and language data can't be had
// here). It reads each stroke's shape: a dot is ".", a mostly vertical line "1", a mostly
// horizontal line "-", a stroke that ends near its start "o", any other stroke "?". Strokes more
// than a stroke's width apart are separated by a space.
package com.samsung.android.sdk.pen.recognition;

import android.graphics.PointF;
import android.graphics.RectF;

import java.util.List;

public class SpenTextRecognizer {
    private static final float DOT = 6f;

    public String recognize(List<List<PointF>> strokes) {
        StringBuilder text = new StringBuilder();
        RectF previous = null;
        for (List<PointF> stroke : strokes) {
            if (stroke.isEmpty()) {
                continue;
            }
            RectF box = bounds(stroke);
            if (previous != null && box.left - previous.right > Math.max(previous.width(), DOT * 4)) {
                text.append(' ');
            }
            text.append(shape(stroke, box));
            previous = box;
        }
        return text.toString();
    }

    private static char shape(List<PointF> stroke, RectF box) {
        if (box.width() < DOT && box.height() < DOT) {
            return '.';
        }
        PointF first = stroke.get(0);
        PointF last = stroke.get(stroke.size() - 1);
        float size = Math.max(box.width(), box.height());
        if (stroke.size() > 3 && Math.hypot(last.x - first.x, last.y - first.y) < size / 4) {
            return 'o';
        }
        if (box.height() >= box.width() * 3) {
            return '1';
        }
        if (box.width() >= box.height() * 3) {
            return '-';
        }
        return '?';
    }

    private static RectF bounds(List<PointF> stroke) {
        RectF box = new RectF(stroke.get(0).x, stroke.get(0).y, stroke.get(0).x, stroke.get(0).y);
        for (PointF p : stroke) {
            box.union(p.x, p.y);
        }
        return box;
    }
}
