// Stand-in for the pen SDK's page capture (the native renderer can't be had here): draws a page's
// strokes as lines into a bitmap of the page's size.
package com.samsung.android.sdk.pen.engine;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;

import com.samsung.android.sdk.pen.document.SpenPageDoc;

import java.util.List;

/**
 * Gives null until a page is set and after close; otherwise the bitmap spans from the origin to
 * the strokes' right and bottom edges plus 4, times the scale, and is never smaller than 1×1.
 */
public class SpenCapturePage {
    private SpenPageDoc page;

    public SpenCapturePage(Context context) {
    }

    public void setPageDoc(SpenPageDoc page) {
        this.page = page;
    }

    public Bitmap capturePage(float scale) {
        if (page == null) {
            return null;
        }
        RectF drawn = page.getDrawnRectOfAllObject();
        int width = Math.max(1, (int) Math.ceil((drawn.right + 4) * scale));
        int height = Math.max(1, (int) Math.ceil((drawn.bottom + 4) * scale));
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.scale(scale, scale);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        paint.setStrokeWidth(4f);
        for (List<PointF> stroke : page.getStrokes()) {
            for (int i = 1; i < stroke.size(); i++) {
                canvas.drawLine(stroke.get(i - 1).x, stroke.get(i - 1).y, stroke.get(i).x, stroke.get(i).y, paint);
            }
        }
        return bitmap;
    }

    public void close() {
        page = null;
    }
}
