// Stand-in for the pen SDK's writing view (the native pen engine can't be had here): a view that
// turns each pen or finger stroke (down, moves, up) into a point list added to its document's page,
// and draws the page's strokes with the pen settings' colour and size.
package com.samsung.android.sdk.pen.engine.writingview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.samsung.android.sdk.pen.SpenSettingPenInfo;
import com.samsung.android.sdk.pen.engine.writingview.document.SpenWritingDocument;

import java.util.ArrayList;
import java.util.List;

/**
 * Touches are refused (false is returned) unless the first pointer's tool type maps to action 2,
 * which at construction only the stylus does. A down, then moves, then an up build one point list
 * that reaches the page only on the up; a cancel or a new document drops it. The tool-tip,
 * front-buffer and trim-memory calls ignore their arguments.
 */
public class SpenWritingView extends View {
    private SpenWritingDocument document;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private List<PointF> stroke;
    private final int[] toolTypeActions = new int[8];

    public SpenWritingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4f);
        // the pen writes unless told otherwise
        toolTypeActions[MotionEvent.TOOL_TYPE_STYLUS] = 2;
    }

    public void setDocument(SpenWritingDocument document) {
        this.document = document;
        stroke = null;
        invalidate();
    }

    public void setPenSettingInfo(SpenSettingPenInfo info) {
        paint.setColor(info.color);
        paint.setStrokeWidth(info.size);
    }

    /** Tool type (1 finger, 2 stylus, 3 mouse, 4 eraser) to action (2 writes, 0 none). */
    public void setToolTypeAction(int toolType, int action) {
        toolTypeActions[toolType] = action;
    }

    public void setToolTipEnabled(boolean enabled) {
    }

    public void setFrontBufferRenderingEnabled(boolean enabled) {
    }

    public void onResume() {
        invalidate();
    }

    public void onTrimMemory(int level) {
    }

    public void close() {
        document = null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (document == null || toolTypeActions[event.getToolType(0)] != 2) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                stroke = new ArrayList<>();
                stroke.add(new PointF(event.getX(), event.getY()));
                break;
            case MotionEvent.ACTION_MOVE:
                if (stroke != null) {
                    stroke.add(new PointF(event.getX(), event.getY()));
                }
                break;
            case MotionEvent.ACTION_UP:
                if (stroke != null) {
                    stroke.add(new PointF(event.getX(), event.getY()));
                    document.getPage().addStroke(stroke);
                    stroke = null;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                stroke = null;
                break;
            default:
                break;
        }
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (document == null) {
            return;
        }
        for (List<PointF> s : document.getPage().getStrokes()) {
            for (int i = 1; i < s.size(); i++) {
                canvas.drawLine(s.get(i - 1).x, s.get(i - 1).y, s.get(i).x, s.get(i).y, paint);
            }
        }
    }
}
