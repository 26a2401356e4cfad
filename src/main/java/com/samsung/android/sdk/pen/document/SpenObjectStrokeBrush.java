package com.samsung.android.sdk.pen.document;

import android.graphics.PointF;
import android.graphics.RectF;

import com.samsung.android.sdk.pen.SpenError;
import com.samsung.android.sdk.pen.SpenSettingBrushAttributeInfo;

/**
 * Implements of a brush object that holds the stroke information.
 */
public final class SpenObjectStrokeBrush extends SpenObjectBase {

    /**
     * Tap or touched with finger.
     */
    public static final int TOOL_TYPE_FINGER = 1;
    /**
     * Touched with pen.
     */
    public static final int TOOL_TYPE_SPEN = 2;
    /**
     * Touched with mouse.
     */
    public static final int TOOL_TYPE_MOUSE = 3;
    /**
     * Touched with eraser.
     */
    public static final int TOOL_TYPE_ERASER = 4;
    /**
     * Unknown tool type.
     */
    public static final int TOOL_TYPE_UNKNOWN = 0;

    /**
     * Enumeration for indicating a pen dash type.
     */
    public enum PenDashType {
        /**
         * Continuous line.
         */
        CONTINUOUS_LINE,
        /**
         * Dashed line.
         */
        DASHED_LINE,
        /**
         * Dashed space line.
         */
        DASHED_SPACE_LINE,
        /**
         * Long dashed dotted line.
         */
        LONG_DASHED_DOTTED_LINE,
        /**
         * Long dashed double dotted line.
         */
        LONG_DASHED_DOUBLE_DOTTED_LINE,
        /**
         * Long dashed triple dotted line.
         */
        LONG_DASHED_TRIPLE_DOTTED_LINE,
        /**
         * Dotted line.
         */
        DOTTED_LINE,
        /**
         * Long dashed short dashed line.
         */
        LONG_DASHED_SHORT_DASHED_LINE,
        /**
         * Long dashed double short dashed line.
         */
        LONG_DASHED_DOULBE_SHORT_DASHED_LINE,
        /**
         * Dashed dotted line.
         */
        DASHED_DOTTED_LINE,
        /**
         * Double dashed dotted line.
         */
        DOUBLE_DASHED_DOTTED_LINE,
        /**
         * Dashed double dotted line.
         */
        DASHED_DOUBLE_DOTTED_LINE,
        /**
         * Double dashed double dotted line.
         */
        DOUBLE_DASHED_DOUBLE_DOTTED_LINE,
        /**
         * Dashed triple dotted line.
         */
        DASHED_TRIPLE_DOTTED_LINE,
        /**
         * Double dashed triple dotted line.
         */
        DOUBLE_DASHED_TRIPLE_DOTTED_LINE;
    }

    /**
     * Every native method takes getHandle() as its first argument. The boolean ones return false
     * on failure, and their callers then read the cause from SpenError.getError().
     */
    private native boolean ObjectStrokeBrush_init1(int handle, String penName);

    private native boolean ObjectStrokeBrush_init3(int handle, String penName, PointF[] points, float[] pressures, int[] timeStamps);

    private native boolean ObjectStrokeBrush_init4(int handle, String penName, PointF[] points, float[] pressures,
                                                   int[] timeStamps, boolean isCurvable);

    private native boolean ObjectStrokeBrush_init5(int handle, String penName, PointF[] points, float[] pressures,
                                                   int[] timeStamps, float[] orientations, float[] tilts);

    private native boolean ObjectStrokeBrush_init6(int handle, String penName, PointF[] points, float[] pressures,
                                                   int[] timeStamps, float[] orientations, float[] tilts, boolean isCurvable);

    private native boolean ObjectStrokeBrush_addPoint4(int handle, PointF position, float pressure,
                                                       int timeStamp);

    private native boolean ObjectStrokeBrush_addPoint5(int handle, PointF position, float pressure,
                                                       int timeStamp, float orientation, float tilt);

    private native float[] ObjectStrokeBrush_getOrientations(int handle);

    private native float[] ObjectStrokeBrush_getTilts(int handle);


    private native boolean ObjectStrokeBrush_setPoints(int handle, PointF[] points, float[] pressures, int[] timeStamps);

    private native boolean ObjectStrokeBrush_setPoints2(int handle, PointF[] points, float[] pressures,
                                                        int[] timeStamps, float[] orientations, float[] tilts);

    private native boolean ObjectStrokeBrush_setFixedWidth(int handle, float fixedWidth);

    private native float ObjectStrokeBrush_getFixedWidth(int handle);

    private native boolean ObjectStrokeBrush_setPenName(int handle, String penName);

    private native String ObjectStrokeBrush_getPenName(int handle);

    private native boolean ObjectStrokeBrush_setColor(int handle, int color);

    private native int ObjectStrokeBrush_getColor(int handle);

    private native boolean ObjectStrokeBrush_setPenSize(int handle, float penSize);

    private native float ObjectStrokeBrush_getPenSize(int handle);

    private native boolean ObjectStrokeBrush_setDashType(int handle, int dashType);

    private native int ObjectStrokeBrush_getDashType(int handle);

    private native boolean ObjectStrokeBrush_setDashOffset(int handle, float dashOffset);

    private native float ObjectStrokeBrush_getDashOffset(int handle);

    private native boolean ObjectStrokeBrush_setEraserEnabled(int handle, boolean enable);

    private native boolean ObjectStrokeBrush_isEraserEnabled(int handle);

    private native boolean ObjectStrokeBrush_enableCurve(int handle, boolean isCurvable);

    private native boolean ObjectStrokeBrush_isCurvable(int handle);

    private native boolean ObjectStrokeBrush_setToolType(int handle, int toolType);

    private native int ObjectStrokeBrush_getToolType(int handle);

    private native boolean ObjectStrokeBrush_setPenAttributes(int handle, SpenSettingBrushAttributeInfo attributeInfo);

    private native SpenSettingBrushAttributeInfo ObjectStrokeBrush_getPenAttributes(int handle);

    private native boolean ObjectStrokeBrush_setInputType(int handle, int inputType);

    private native int ObjectStrokeBrush_getInputType(int handle);

    private native boolean ObjectStrokeBrush_setAdvancedPenSetting(int handle, String advancedPenSetting);

    private native String ObjectStrokeBrush_getAdvancedPenSetting(int handle);

    private native boolean ObjectStrokeBrush_setFixedWidthEnabled(int handle, boolean isFixedWidth);

    private native boolean ObjectStrokeBrush_isFixedWidthEnabled(int handle);

    private native float[] ObjectStrokeBrush_getPressures(int handle);

    private native PointF[] ObjectStrokeBrush_getPoints(int handle);

    private native float[] ObjectStrokeBrush_getXPoints(int handle);

    private native float[] ObjectStrokeBrush_getYPoints(int handle);

    private native int[] ObjectStrokeBrush_getTimeStamps(int handle);

    private native boolean ObjectStrokeBrush_copy(int handle, SpenObjectBase srcBase, int srcHandle);

    private native boolean ObjectStrokeBrush_move(int handle, float offsetX, float offsetY);

    private native boolean ObjectStrokeBrush_resize(int handle, float width, float height);

    private native boolean ObjectStrokeBrush_setRotation(int handle, float rotation);

    /**
     * Maps a native failure code to an unchecked exception. Callers pass SpenError.getError()
     * right after the failing native call, so the code read belongs to that failure. Every code
     * except 19 goes to SpenError unchanged.
     */
    private void throwUncheckedException(int errorCode) {
        // Error code 19 means the native object has already been closed
        if (errorCode == 19) {
            throw new SpenAlreadyClosedException("SpenObjectStrokeBrush(" + this + ") is already closed");
        } else {
            SpenError.ThrowUncheckedException(errorCode);
        }
    }

    /**
     * Constructs a SpenObjectStrokeBrush object.
     */
    public SpenObjectStrokeBrush() {
        // No init call follows here, unlike every other constructor, so this object gets no pen
        // name, points or curve setting at construction.
        super(18);
    }

    /**
     * Constructs a SpenObjectStrokeBrush object.
     *
     * @param isCurvable Whether the stroke brush is curvable.
     */
    public SpenObjectStrokeBrush(boolean isCurvable) {
        super(18);

        // Starts with no pen name and no point data; only the curve setting is applied.
        if (!ObjectStrokeBrush_init4(getHandle(), null, null, null, null, isCurvable)) {
            throwUncheckedException(SpenError.getError());
        }
    }

    /**
     * Constructs a SpenObjectStrokeBrush object.
     *
     * @param penName Pen name string.
     */
    public SpenObjectStrokeBrush(String penName) {
        super(18);

        if (!ObjectStrokeBrush_init1(getHandle(), penName)) {
            throwUncheckedException(SpenError.getError());
        }
    }

    /**
     * Constructs a SpenObjectStrokeBrush object.
     *
     * @param penName Pen name string.
     * @param isCurvable Whether the stroke brush is curvable.
     */
    public SpenObjectStrokeBrush(String penName, boolean isCurvable) {
        super(18);

        if (!ObjectStrokeBrush_init4(getHandle(), penName, null, null, null, isCurvable)) {
            throwUncheckedException(SpenError.getError());
        }
    }

    /**
     * Constructs a SpenObjectStrokeBrush object.  <br>
     * Note: The array size of parameters must be the same.
     *
     * @param penName Pen name string.
     * @param points Coordinate array.
     * @param pressures Pressure array.
     * @param timeStamps Point datas time stamp array.
     */
    public SpenObjectStrokeBrush(String penName, PointF[] points, float[] pressures, int[] timeStamps) {
        super(18);

        // Lengths are checked only when points is non-null. A non-null points with a null
        // pressures or timeStamps throws NullPointerException rather than code 7.
        if (points != null && (points.length != pressures.length
                || points.length != timeStamps.length)) {
            SpenError.ThrowUncheckedException(7);
        }
        if (!ObjectStrokeBrush_init3(getHandle(), penName, points, pressures, timeStamps)) {
            throwUncheckedException(SpenError.getError());
        }
    }

    /**
     * Constructs a SpenObjectStrokeBrush object.  <br>
     * Note: The array size of parameters must be the same.
     *
     * @param penName Pen name string.
     * @param points Coordinate array.
     * @param pressures Pressure array.
     * @param timeStamps Point datas time stamp array.
     * @param isCurvable Whether the stroke brush is curvable.
     */
    public SpenObjectStrokeBrush(String penName, PointF[] points, float[] pressures, int[] timeStamps, boolean isCurvable) {
        super(18);

        // Same check as the four-array constructor: it runs only when points is non-null, and a
        // null pressures or timeStamps with non-null points throws NullPointerException.
        if (points != null && (points.length != pressures.length
                || points.length != timeStamps.length)) {
            SpenError.ThrowUncheckedException(7);
        }
        if (!ObjectStrokeBrush_init4(getHandle(), penName, points, pressures, timeStamps, isCurvable)) {
            throwUncheckedException(SpenError.getError());
        }
    }

    /**
     * Constructs a SpenObjectStrokeBrush object.  <br>
     * Note: The array size of parameters must be the same.
     *
     * @param penName Pen name string.
     * @param points Coordinate array.
     * @param pressures Pressure array.
     * @param timeStamps Point datas time stamp array.
     * @param orientations Orientation array.
     * @param tilts Tilt array.
     */
    public SpenObjectStrokeBrush(String penName, PointF[] points, float[] pressures,
            int[] timeStamps, float[] orientations, float[] tilts) {
        super(18);
        // Lengths are compared only when all five arrays are present. If any of them is null, no
        // length check runs here and the arrays go to native as given.
        if (points != null && pressures != null && timeStamps != null && orientations != null && tilts != null) {
            if (points.length != pressures.length || points.length != timeStamps.length
                    || points.length != orientations.length || points.length != tilts.length) {
                // Code 7 is not 19, so this throws the same way as
                // SpenError.ThrowUncheckedException(7).
                throwUncheckedException(7);
            }
        }

        // Orientations and tilts must be both null or both set. Either one alone is rejected with
        // code 7.
        if (orientations == null && tilts != null) {
            throwUncheckedException(7);
        }

        if (orientations != null && tilts == null) {
            throwUncheckedException(7);
        }

        if (!ObjectStrokeBrush_init5(getHandle(), penName, points, pressures, timeStamps, orientations, tilts)) {
            throwUncheckedException(SpenError.getError());
        }
    }

    /**
     * Constructs a SpenObjectStrokeBrush object.  <br>
     * Note: The array size of parameters must be the same.
     *
     * @param penName Pen name string.
     * @param points Coordinate array.
     * @param pressures Pressure array.
     * @param timeStamps Point datas time stamp array.
     * @param orientations Orientation array.
     * @param tilts Tilt array.
     * @param isCurvable Whether the stroke brush is curvable.
     */
    public SpenObjectStrokeBrush(String penName, PointF[] points, float[] pressures,
                                 int[] timeStamps, float[] orientations, float[] tilts, boolean isCurvable) {
        super(18);
        // Same rule as the six-argument constructor: lengths are checked only when all five arrays
        // are non-null.
        if (points != null && pressures != null && timeStamps != null && orientations != null && tilts != null) {
            if (points.length != pressures.length || points.length != timeStamps.length
                    || points.length != orientations.length || points.length != tilts.length) {
                throwUncheckedException(7);
            }
        }

        // Orientations and tilts must be given as a pair; either one alone fails with code 7.
        if (orientations == null && tilts != null) {
            throwUncheckedException(7);
        }

        if (orientations != null && tilts == null) {
            throwUncheckedException(7);
        }

        if (!ObjectStrokeBrush_init6(getHandle(), penName, points, pressures, timeStamps, orientations, tilts, isCurvable)) {
            throwUncheckedException(SpenError.getError());
        }
    }

    /**
     * Adds the point for the stroke.
     *
     * @param point Coordinate.
     * @param pressure Pressure.
     * @param timestamp Point time stamp.
     */
    public void addPoint(PointF point, float pressure, int timestamp) {
        if (!ObjectStrokeBrush_addPoint4(getHandle(), point, pressure, timestamp)) {
            throwUncheckedException(SpenError.getError());
        }
    }

    /**
     * Adds the point for the stroke.
     *
     * @param point Coordinate.
     * @param pressure Pressure.
     * @param timestamp Point time stamp.
     * @param orientation Orientation.
     * @param tilt Tilt.
     */
    public void addPoint(PointF point, float pressure, int timestamp, float orientation, float tilt) {
        if (!ObjectStrokeBrush_addPoint5(getHandle(), point, pressure, timestamp, orientation, tilt)) {
            throwUncheckedException(SpenError.getError());
        }
    }

    /**
     * Sets the points for the stroke.  <br>
     * Note: The array size of parameters must be the same.
     *
     * @param points Coordinate array.
     * @param pressures Pressure array.
     * @param timeStamps Point datas time stamp array.
     */
    public void setPoints(PointF[] points, float[] pressures, int[] timeStamps) {
        // Passing null orientations and tilts routes this through the same validation as the
        // five-array overload, which then checks only the three core arrays.
        setPoints(points, pressures, timeStamps, null, null);
    }

    /**
     * Sets the points for the stroke.  <br>
     * Note: The array size of parameters must be the same.
     *
     * @param points Coordinate array.
     * @param pressures Pressure array.
     * @param timeStamps Point datas time stamp array.
     * @param orientations Orientation array.
     * @param tilts Tilt array.
     */
    public void setPoints(PointF[] points, float[] pressures, int[] timeStamps, float[] orientations, float[] tilts) {
        boolean error = false;
        // When points is null, no length or pairing check runs, and every array is forwarded to
        // native exactly as given.
        if (points == null) {
            if (!ObjectStrokeBrush_setPoints2(getHandle(), points, pressures, timeStamps, orientations, tilts)) {
                error = true;
            }
        } else {
            // A null pressures or timeStamps with non-null points throws NullPointerException here
            // rather than code 7.
            if (points.length != pressures.length || points.length != timeStamps.length) {
                SpenError.ThrowUncheckedException(7);
            }

            if (orientations == null && tilts != null) {
                SpenError.ThrowUncheckedException(7);
            }

            if (orientations != null && tilts == null) {
                SpenError.ThrowUncheckedException(7);
            }

            // By this point orientations and tilts are either both null or both set. Their lengths
            // are compared only in the second case.
            if (orientations != null && tilts != null) {
                if (points.length != orientations.length || points.length != tilts.length) {
                    SpenError.ThrowUncheckedException(7);
                }
            }

            if (!ObjectStrokeBrush_setPoints2(getHandle(), points, pressures, timeStamps, orientations, tilts)) {
                error = true;
            }
        }
        // The throw is deferred so both branches share one error path. The code is still read
        // straight after the native call, with no other native call in between.
        if (error) {
            throwUncheckedException(SpenError.getError());
        }
    }

    /**
     * Copies a stroke brush object to the current object.
     *
     * @param srcBase New stroke brush object.
     */
    @Override
    public void copy(SpenObjectBase srcBase) {
        // A null srcBase throws NullPointerException from getHandle() before native code runs.
        // Both the source object and its handle are passed in.
        if (!ObjectStrokeBrush_copy(getHandle(), srcBase, srcBase.getHandle())) {
            throwUncheckedException(SpenError.getError());
        }
    }

    /**
     * Gets the fixed stroke width.
     *
     * @return The fixed stroke width.
     */
    public float getFixedWidth() {
        // Like the other getters, this returns the native result directly. No error code is
        // checked and no exception is raised on failure.
        return ObjectStrokeBrush_getFixedWidth(getHandle());
    }

    /**
     * Sets the fixed stroke width.
     *
     * @param fixedWidth The fixed stroke width.
     */
    public void setFixedWidth(float fixedWidth) {
        if (!ObjectStrokeBrush_setFixedWidth(getHandle(), fixedWidth)) {
            throwUncheckedException(SpenError.getError());
        }
    }

    /**
     * Gets a pen name string.
     *
     * @return The pen name string.
     */
    public String getPenName() {
        return ObjectStrokeBrush_getPenName(getHandle());
    }

    /**
     * Sets a pen name string.
     *
     * @param penName Pen name string.
     */
    public void setPenName(String penName) {
        if (!ObjectStrokeBrush_setPenName(getHandle(), penName)) {
            throwUncheckedException(SpenError.getError());
        }
    }

    /**
     * Gets the color of a stroke.
     *
     * @return The brush color value.
     */
    public int getColor() {
        return ObjectStrokeBrush_getColor(getHandle());
    }

    /**
     * Sets the color of a stroke.
     *
     * @param color New pen color.
     */
    public void setColor(int color) {
        if (!ObjectStrokeBrush_setColor(getHandle(), color)) {
            throwUncheckedException(SpenError.getError());
        }
    }

    /**
     * Gets the size of a stroke.
     *
     * @return The brush size value.
     */
    public float getPenSize() {
        return ObjectStrokeBrush_getPenSize(getHandle());
    }

    /**
     * Sets the size of a pen.
     *
     * @param penSize New pen size.
     */
    public void setPenSize(float penSize) {
        if (!ObjectStrokeBrush_setPenSize(getHandle(), penSize)) {
            throwUncheckedException(SpenError.getError());
        }
    }

    /**
     * Gets the dash type of the stroke.
     *
     * @return The brush dash type value.
     */
    public PenDashType getDashType() {
        int dashType = ObjectStrokeBrush_getDashType(getHandle());
        // The native dash type is used directly as an index into PenDashType.values(), so the
        // enum's constant order must match the native numbering. Reordering or inserting constants
        // silently changes which type is reported. Any value outside 0 to 14 throws
        // ArrayIndexOutOfBoundsException instead of an SpenError exception.
        return PenDashType.values()[dashType];
    }

    /**
     * Sets the dash type of a stroke.
     *
     * @param penDashType New pen dash type.
     */
    public void setDashType(PenDashType penDashType) {
        // The ordinal is the value stored natively and read back by getDashType, so both
        // directions depend on the enum order. A null penDashType throws NullPointerException
        // here, before the native call.
        if (!ObjectStrokeBrush_setDashType(getHandle(), penDashType.ordinal())) {
            throwUncheckedException(SpenError.getError());
        }
    }

    /**
     * Gets the dash offset of the stroke.
     *
     * @return The brush dash offset value.
     */
    public float getDashOffset() {
        return ObjectStrokeBrush_getDashOffset(getHandle());
    }

    /**
     * Sets the dash offset of a stroke.
     *
     * @param dashOffset New pen dash offset.
     */
    public void setDashOffset(float dashOffset) {
        if (!ObjectStrokeBrush_setDashOffset(getHandle(), dashOffset)) {
            throwUncheckedException(SpenError.getError());
        }
    }

    /**
     * Sets whether the stroke is erasable by the eraser.
     *
     * @param enableEraser New value with which to enable eraser.
     */
    public void setEraserEnabled(boolean enableEraser) {
        if (!ObjectStrokeBrush_setEraserEnabled(getHandle(), enableEraser)) {
            throwUncheckedException(SpenError.getError());
        }
    }

    /**
     * Whether the stroke is currently erasable by the eraser.
     *
     * @return true if the eraser is enabled, false otherwise.
     */
    public boolean isEraserEnabled() {
        return ObjectStrokeBrush_isEraserEnabled(getHandle());
    }

    /**
     * Enables or disables curve path processing of the point data.
     *
     * @param enable True to apply curve path processing, false otherwise.
     */
    public void setCurveEnabled(boolean enable) {
        if (!ObjectStrokeBrush_enableCurve(getHandle(), enable)) {
            throwUncheckedException(SpenError.getError());
        }
    }

    /**
     * Whether curve path processing of the point data is enabled.
     *
     * @return True if curve is enabled, false otherwise.
     */
    public boolean isCurveEnabled() {
        return ObjectStrokeBrush_isCurvable(getHandle());
    }

    /**
     * Sets the stroke toolType.
     *
     * @param toolType New tool type.
     */
    public void setToolType(int toolType) {
        // The value is not checked against the TOOL_TYPE_ constants here; any int reaches native,
        // and only native can reject it.
        if (!ObjectStrokeBrush_setToolType(getHandle(), toolType)) {
            throwUncheckedException(SpenError.getError());
        }
    }

    /**
     * Gets the stroke toolType.
     *
     * @return The tool type value.
     */
    public int getToolType() {
        return ObjectStrokeBrush_getToolType(getHandle());
    }

    /**
     * Gets the horizontal coordinates of a stroke.
     *
     * @return Horizontal coordinate array.
     */
    public float[] getXPoints() {
        return ObjectStrokeBrush_getXPoints(getHandle());
    }

    /**
     * Gets the vertical coordinates of a stroke.
     *
     * @return Vertical coordinate array.
     */
    public float[] getYPoints() {
        return ObjectStrokeBrush_getYPoints(getHandle());
    }

    /**
     * Gets the coordinates of a stroke.
     *
     * @return Coordinate array, or null if there are no points.
     */
    public PointF[] getPoints() {
        // The points are rebuilt from separate X and Y reads rather than from
        // ObjectStrokeBrush_getPoints. Each call to this method allocates new PointF objects.
        float[] xs = ObjectStrokeBrush_getXPoints(getHandle());
        float[] ys = ObjectStrokeBrush_getYPoints(getHandle());

        // Null is returned for both a missing array and an empty one, so callers never receive a
        // zero-length array from this method.
        if (xs == null || ys == null || xs.length == 0 || ys.length == 0) {
            return null;
        }
        // The count comes from xs alone. If ys is shorter, the loop throws
        // ArrayIndexOutOfBoundsException; if ys is longer, its extra values are dropped. For
        // example, xs {1, 2} and ys {3, 4} yield (1, 3) and (2, 4).
        int pointCount = xs.length;
        PointF[] points = new PointF[pointCount];

        for (int i = 0; i < pointCount; i++) {
            points[i] = new PointF(xs[i], ys[i]);
        }
        return points;
    }

    /**
     * Gets the pressure values for the points of a stroke.
     *
     * @return Pressure value array.
     */
    public float[] getPressures() {
        return ObjectStrokeBrush_getPressures(getHandle());
    }

    /**
     * Gets the time stamp array for the points of a stroke.
     *
     * @return Array of time stamps of points.
     */
    public int[] getTimeStamps() {
        return ObjectStrokeBrush_getTimeStamps(getHandle());
    }

    /**
     * Gets orientation array for a stroke.
     *
     * @return Orientation array.
     */
    public float[] getOrientations() {
        return ObjectStrokeBrush_getOrientations(getHandle());
    }

    /**
     * Gets tilt array for a stroke.
     *
     * @return Tilt array.
     */
    public float[] getTilts() {
        return ObjectStrokeBrush_getTilts(getHandle());
    }

    /**
     * Sets the attributes of the current pen setting.
     *
     * @param penAttributes Pen attribute setting information.
     */
    public void setPenAttributes(SpenSettingBrushAttributeInfo penAttributes) {
        if (!ObjectStrokeBrush_setPenAttributes(getHandle(), penAttributes)) {
            throwUncheckedException(SpenError.getError());
        }
    }

    /**
     * Gets the attributes of the current pen setting.
     *
     * @return Pen attribute setting information.
     */
    public SpenSettingBrushAttributeInfo getPenAttributes() {
        return ObjectStrokeBrush_getPenAttributes(getHandle());
    }

    /**
     * Sets the advanced pen setting.
     *
     * @param advancedSetting New advanced pen setting string.
     */
    public void setAdvancedPenSetting(String advancedSetting) {
        if (!ObjectStrokeBrush_setAdvancedPenSetting(getHandle(), advancedSetting)) {
            throwUncheckedException(SpenError.getError());
        }
    }

    /**
     * Gets the advanced pen setting.
     *
     * @return The advanced pen setting.
     */
    public String getAdvancedPenSetting() {
        return ObjectStrokeBrush_getAdvancedPenSetting(getHandle());
    }

    /**
     * Sets whether the stroke is displayed as a fixed width.
     *
     * @param isFixed Whether the stroke is fixed.
     */
    public void setFixedWidthEnabled(boolean isFixed) {
        if (!ObjectStrokeBrush_setFixedWidthEnabled(getHandle(), isFixed)) {
            throwUncheckedException(SpenError.getError());
        }
    }

    /**
     * Whether the stroke is displayed as a fixed width.
     *
     * @return True if the stroke is displayed as a fixed width, false otherwise.
     */
    public boolean isFixedWidthEnabled() {
        return ObjectStrokeBrush_isFixedWidthEnabled(getHandle());
    }

    /**
     * @hide
     */
    @Override
    public void setRotation(float degree) {
        // The degree value is forwarded unchanged, with no range normalization done in Java, and
        // the rotation goes through this type's own native call.
        if (!ObjectStrokeBrush_setRotation(getHandle(), degree)) {
            throwUncheckedException(SpenError.getError());
        }
    }

    /**
     * @hide
     */
    @Override
    public void setRect(RectF rect, boolean keepRatio) {
        // Behaves exactly as the base implementation; only the hidden documentation differs.
        super.setRect(rect, keepRatio);
    }
}
