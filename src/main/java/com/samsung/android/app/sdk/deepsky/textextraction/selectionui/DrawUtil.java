/*
 * Static helpers for the selection UI, covering integer 2D vector math, dp-to-pixel conversion,
 * scaling polygons into view coordinates and a debug dump of an OCR result tree. The methods share
 * no state and can be called in any order. calcVector, calcUnitVector and calcLocation chain
 * together to step a distance from one point toward another. Results that must be integers add
 * 0.5f before the int cast, which rounds to the nearest pixel for non-negative values.
 */
package com.samsung.android.app.sdk.deepsky.textextraction.selectionui;

import android.content.Context;
import android.graphics.Point;
import android.graphics.PointF;
import android.util.Log;
import android.util.TypedValue;

import com.samsung.android.app.sdk.deepsky.textextraction.result.OcrResult;

import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public abstract class DrawUtil {
    private static final String TAG = "TextExtractionDrawHelperImpl";

    /**
     * Integer dot product, e.g. (3,4)·(2,1) = 6 + 4 = 10.
     */
    public static int dotOperation(Point p1, Point p2) {
        return p1.x * p2.x + p1.y * p2.y;
    }

    /**
     * Mixed overload; when p1 is a unit vector from calcUnitVector, the result is the length of p2
     * projected onto that direction.
     */
    public static float dotOperation(PointF p1, Point p2) {
        return p1.x * p2.x + p1.y * p2.y;
    }

    /**
     * Moves p by k units along vector and rounds each component, e.g. p (10,10), vector (0.6,0.8),
     * k 5 gives (10+3, 10+4) = (13,14).
     */
    public static Point calcLocation(Point p, PointF vector, float k) {
        return new Point(p.x + (int)(vector.x * k + 0.5f), p.y + (int)(vector.y * k + 0.5f));
    }

    /**
     * Divides by the magnitude in float, e.g. (3,4) has magnitude 5 and becomes (0.6,0.8); a zero
     * vector divides 0 by 0.0f and yields NaN components.
     */
    public static PointF calcUnitVector(Point p) {
        float mag = calcVectorMag(p);
        return new PointF(p.x / mag, p.y / mag);
    }

    /**
     * Vector pointing from start to end, e.g. start (1,1), end (4,5) gives (3,4).
     */
    public static Point calcVector(Point start, Point end) {
        return new Point(end.x - start.x, end.y - start.y);
    }

    /**
     * Squares are summed in int arithmetic before the square root, so (3,4) gives 5.0.
     */
    public static float calcVectorMag(Point p) {
        return (float)Math.sqrt(p.x * p.x + p.y * p.y);
    }

    private static final int DP_TO_PIXEL_TYPE = TypedValue.COMPLEX_UNIT_DIP;
    /**
     * Scales dp by the display density and rounds, e.g. density 1.5 and 5 dp gives 7.5 + 0.5 = 8
     * px; a null dp fails when it is unboxed.
     */
    public static int convertDpToPx(Context context, final Float dp) {
        return (int) (TypedValue.applyDimension(DP_TO_PIXEL_TYPE, dp, context.getResources().getDisplayMetrics()) + 0.5f);
    }

    /**
     * Maps each vertex to vertex * scale + offset, rounded, and keeps the input order, e.g.
     * (10,20) with scale 1.5 and offset (5,5) becomes (20,35).
     */
    public static List<Point> fixDimensions(Point[] poly, float scale, Point offset) {
       return Stream.of(poly).map(p -> new Point((int)(p.x * scale + offset.x + 0.5f), (int)(p.y * scale + offset.y + 0.5f)))
               .collect(Collectors.toList());
    }

    /**
     * Euclidean distance as a double, e.g. (0,0) to (3,4) gives 5.0.
     */
    public static double getDistance(Point p1, Point p2) {
        return Math.sqrt(Math.pow(Math.abs(p2.x - p1.x), 2) +
                Math.pow(Math.abs(p2.y - p1.y), 2));
    }

    /**
     * Logs the block, line and word hierarchy first, then the entities with their underlines.
     * Every log line reads vertices 0 to 3, so each poly must hold at least four points or the
     * array index fails.
     */
    public static void logOcrResult(OcrResult result, String mLanguageTags) {
        Log.i(TAG, "setOcrResult " + result + ", LanguageTags : " + mLanguageTags);
        final List<OcrResult.BlockInfo> blockInfoList = result.getBlockInfoList();
        for (int i = 0; i < blockInfoList.size(); i++) {
            OcrResult.BlockInfo blockInfo = blockInfoList.get(i);
            Log.i(TAG, "blockInfo"+i +
                    " (" + blockInfo.getPoly()[0].x +", "+ blockInfo.getPoly()[0].y+"), " +
                    "("+ blockInfo.getPoly()[1].x + ", "+ blockInfo.getPoly()[1].y + "), " +
                    "("+ blockInfo.getPoly()[2].x + ", "+ blockInfo.getPoly()[2].y + "), " +
                    "("+ blockInfo.getPoly()[3].x + ", "+ blockInfo.getPoly()[3].y + ") " +
                    blockInfo.getRect() + "\n" + blockInfo.getString());

            final List<OcrResult.LineInfo> lineInfoList = blockInfo.getLineInfo();
            for (int j = 0; j < lineInfoList.size(); j++) {
                OcrResult.LineInfo lineInfo = lineInfoList.get(j);
                Log.i(TAG, "    lineInfo" + j +
                        " (" + lineInfo.getPoly()[0].x +", "+ lineInfo.getPoly()[0].y+"), " +
                        "("+ lineInfo.getPoly()[1].x + ", "+ lineInfo.getPoly()[1].y + "), " +
                        "("+ lineInfo.getPoly()[2].x + ", "+ lineInfo.getPoly()[2].y + "), " +
                        "("+ lineInfo.getPoly()[3].x + ", "+ lineInfo.getPoly()[3].y + ") " +
                        lineInfo.getRect() + " " + lineInfo.getString());

                final List<OcrResult.WordInfo> wordInfoList = lineInfo.getWordInfo();
                for (int k = 0; k < wordInfoList.size(); k++) {
                    OcrResult.WordInfo wordInfo = wordInfoList.get(k);
                    Log.i(TAG, "        wordInfo " + k + ", entity " + wordInfo.getLabel() +
                            " (" + wordInfo.getPoly()[0].x +", "+ wordInfo.getPoly()[0].y+"), " +
                            "("+ wordInfo.getPoly()[1].x + ", "+ wordInfo.getPoly()[1].y + "), " +
                            "("+ wordInfo.getPoly()[2].x + ", "+ wordInfo.getPoly()[2].y + "), " +
                            "("+ wordInfo.getPoly()[3].x + ", "+ wordInfo.getPoly()[3].y + ") " +
                            wordInfo.getRect() + " " + wordInfo.getString());
                }
            }
        }
        final List<OcrResult.EntityInfo> entityInfoList = result.getEntityInfoList();
        for (int i = 0; i < entityInfoList.size(); i++) {
            OcrResult.EntityInfo entityInfo = entityInfoList.get(i);
            Log.i(TAG, "entityInfo " + entityInfo.getLabel() +
                    " (" + entityInfo.getPoly()[0].x +", "+ entityInfo.getPoly()[0].y+"), " +
                    "("+ entityInfo.getPoly()[1].x + ", "+ entityInfo.getPoly()[1].y + "), " +
                    "("+ entityInfo.getPoly()[2].x + ", "+ entityInfo.getPoly()[2].y + "), " +
                    "("+ entityInfo.getPoly()[3].x + ", "+ entityInfo.getPoly()[3].y + ") " +
                    entityInfo.getRect() + " " + entityInfo.getText() + " " + entityInfo.getType());
            // Each underline is logged as its start and stop coordinates, indented under its
            // entity.
            final int underlineNum = entityInfo.getUnderlines().length;
            for (int j = 0; j < underlineNum; j++) {
                Log.i(TAG, "    underline start : " + entityInfo.getUnderlines()[j].getStart().x +
                        ", " + entityInfo.getUnderlines()[j].getStart().y + ", stop : " +
                        entityInfo.getUnderlines()[j].getStop().x + ", " +
                        entityInfo.getUnderlines()[j].getStop().y );
            }
        }
    }

}
