/*
 * Overlays text selection on a bitmap that has been run through OCR and shown inside a View. The
 * host first hands over the View with init, then the OCR result, the bitmap and the bitmap's
 * placement rect. The first startTextSelectionWithCoordinate scales every OCR polygon into view
 * coordinates and builds a flat list of selectable words with inserted space entries, entity
 * underlines and dim polygons, then selects the word or whole entity under the finger. Touch
 * events drive two selection handles through an IDLE/START_MOVING/END_MOVING state. Each change
 * rebuilds the selected string with its neighbouring context, notifies the listener, and gives the
 * popup the window-space rectangles of the handles and visible words. drawSelection paints, in
 * order, the dim layer, underlines, selected-word fills and handles from that shared state.
 */
package com.samsung.android.app.sdk.deepsky.visiontext.selectionui;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.SystemProperties;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.provider.Settings;
import android.util.Log;
import android.util.TypedValue;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;
import android.view.accessibility.AccessibilityManager;
import android.widget.Magnifier;

import com.samsung.android.app.sdk.deepsky.R;
import com.samsung.android.app.sdk.deepsky.visiontext.VisionTextDrawHelper;
import com.samsung.android.app.sdk.deepsky.visiontext.ocrwrapper.OcrResult;
import com.samsung.android.app.sdk.deepsky.visiontext.ocrwrapper.OcrResult.UnderlineInfo;
import com.samsung.android.app.sdk.deepsky.visiontext.ocrwrapper.OcrResult.WordInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Word lists and selection state are read and written by the touch and draw methods without
 * locking; only the vibrate call and the magnifier listener setup are posted to separate
 * HandlerThreads.
 */
public class VisionTextDrawHelperImpl implements VisionTextDrawHelper {
    /**
     * Debug switches read once from system properties in the static block at the bottom; any
     * nonzero value turns one on, and because they are static final a change only takes effect
     * when the class is loaded again.
     */
    private static final boolean DEBUG_TEXT_INFO;
    private static final boolean DEBUG_LOG;
    private static final boolean DEBUG_DRAW;
    private static final String TAG = "VisionTextDrawHelperImpl";
    /**
     * Stroke paint for entity underlines, created in initInternal with the underline colour and
     * width resources.
     */
    Paint mUnderLinePaint;
    /**
     * Receives the rebuilt selected string whenever it differs from the previous one; when null,
     * changes are only logged.
     */
    OnSelectedTextChangeListener mOnSelectedTextChangeListener;
    /**
     * Paints the text areas inside the dim layer; initInternal gives it the clear colour, round
     * joins and a corner path effect so the cut-outs have soft corners.
     */
    private Paint paintFillClear;
    /**
     * Guards initInternal so repeated init calls reuse the same paints, handler and handle
     * drawables.
     */
    private boolean mNeedToInit;
    private View mView;
    /**
     * Handler on the thread that called init; the delayed ClearMultiTouch runnable is posted to
     * and removed from it.
     */
    private Handler mHandler;
    /**
     * Single reusable runnable, so removePendingClearMultiTouch can cancel whatever
     * postCheckForMultiTouch queued.
     */
    private ClearMultiTouch mPendingClearMultiTouch;
    /**
     * Orientation seen at init or at the last orientation-changed text update;
     * setReselectedTextData compares the current one against it.
     */
    private int mOrientation;
    private OcrResult mOcrResult;
    /**
     * Last built selection string; starts empty and is the old value compared before notifying the
     * listener.
     */
    private String mReselectedTextData;
    /**
     * Context strings of up to 120 characters before and after the selection, handed to the action
     * mode together with the selection itself.
     */
    private String mLeftAdjacentTextData;
    private String mRightAdjacentTextData;
    private String mLanguageTags;
    /**
     * Set when a long press started a selection on a word; the next ACTION_UP clears it and shows
     * the popup.
     */
    private boolean mHitText;
    /**
     * When true, the next setInitialSelection rebuilds the lists but keeps the earlier selection
     * instead of starting with nothing selected.
     */
    private boolean mNeedtoUpdate;
    private Bitmap mBitmap;
    /**
     * Scale from bitmap pixels to view pixels: the smaller of the width and height fits when
     * mIsImageScale is set, otherwise 1.
     */
    private float mImageRatio;
    /**
     * Where the bitmap is drawn inside the view; its left and top become mCenterOffset.
     * setBitmapRect keeps the caller's RectF object itself.
     */
    private RectF mImageRect;
    /**
     * Offset added to every scaled OCR coordinate, taken from mImageRect in getImageInfo.
     */
    private Point mCenterOffset;
    /**
     * Global visible rect of the view, stored by getImageInfo; showPopupMenu keeps only selected
     * words with a corner inside it.
     */
    private Rect mViewRect;
    /**
     * Becomes true on the first initTextSelection, so the word lists are built only while it is
     * still false.
     */
    boolean mSelectionStarted;
    private boolean mDimEnabled;
    private boolean mIsImageScale;
    /**
     * Zoom of the view: handle sizes are divided by it and popup rectangles multiplied by it; a
     * value of zero makes applyScaledRect skip.
     */
    private float mScaleFactor;
    /**
     * Compared against 1: while either state equals 1, startTextSelectionWithCoordinate refuses to
     * start and a move latches mOnScaleOrTranslation; mScaleState alone also blocks showPopupMenu.
     */
    private int mScaleState;
    private int mTranslationState;
    /**
     * Latched true once a move happens during a scale or pan; reset on the next down, or on up
     * where it also triggers the popup.
     */
    private boolean mOnScaleOrTranslation;
    private int mImageWidth;
    private int mImageHeight;
    private boolean mEnableShowPopup;
    private boolean mIsUnderlineVisible;
    /**
     * True only while a long-press selection drag is under way; the non-legacy move handling and
     * the magnifier listener need it, and the magnifier listener clears it on up.
     */
    private boolean mHitFromLongClick;
    /**
     * Routes handleTouchEvent to handleTouchEventLegacy and makes startTextSelectionWithCoordinate
     * refuse to start.
     */
    private boolean mLegacyBehaviorEnabled;
    /**
     * With the filter on, only words that belong to an OCR entity can be selected, dimmed or
     * underlined; mEntityFilterType narrows that by substring match of each entity type, while a
     * null or empty type allows every entity.
     */
    private boolean mEntityFilterEnabled;
    private String mEntityFilterType;
    private int mLastTouchX;
    private int mLastTouchY;
    private Context mContext;
    /**
     * Union of the text polygons cut out of the dim layer, rebuilt by invalidateDimLinePath.
     */
    private Path mDimLinePath;
    /**
     * Outward margin applied around straight line boxes in the dim layer.
     */
    private int mDimLinePathMargin;
    private VisionTextActionModeHelper mActionModeHelper;
    /**
     * Chooses the vibration effect in doVibrate; the long-press flag switches it for exactly one
     * vibration.
     */
    private int hapticPatternIndex;
    private AccessibilityManager mAccessibilityManager;
    private boolean mLongPressedHaptic;
    /**
     * Which handle the current drag moves; IDLE between drags.
     */
    private VisionTextDrawHelperImpl.HANDLE_MODE handleMode;
    /**
     * Position in selectableWordList of the entry hit by the last selection start, or -1;
     * findMoveDirection compares drag positions against it.
     */
    private int mSelectedWordIndex;
    /**
     * Entity polygons in view coordinates, one per OCR entity, used for the dim cut-outs when the
     * entity filter is on.
     */
    private final List<VisionTextDrawHelperImpl.EntityDimDrawInfo> mEntityDimDrawInfoList;
    /**
     * Entity underline segments in view coordinates, drawn by drawUnderLines.
     */
    private final List<VisionTextDrawHelperImpl.UnderLineDrawInfo> underLineDrawInfoList;
    /**
     * Flat reading-order list of selectable entries for all lines: OCR words plus synthetic " "
     * entries between neighbouring words of a line. List positions are what the touch and handle
     * code index with.
     */
    private final List<VisionTextDrawHelperImpl.SelectableWord> selectableWordList;
    /**
     * Dim cut-out polygons used when the filter is off: one box per straight line, or one per word
     * of a curved line.
     */
    private final List<Point[]> mBlockMinAreaRectList;
    /**
     * Maps each running word number to its OCR word; space entries are stored with a null value,
     * which is how the text builders tell them apart.
     */
    private final Map<Integer, OcrResult.WordInfo> wordMap;
    private Handler vibratorHandler;
    private Vibrator vibrator;
    private Magnifier magnifier;
    private Handler magnifyHandler;
    private VisionTextDrawHelperImpl.Handle handleStart;
    private VisionTextDrawHelperImpl.Handle handleEnd;
    /**
     * Reused window-space handle rectangles filled by showPopupMenu for the action mode.
     */
    Rect startHandleRect;
    Rect endHandleRect;
    /**
     * Window-space bounds of selected words that are at least partly on screen, refilled on each
     * showPopupMenu.
     */
    ArrayList<Rect> visibleWordsRect;
    /**
     * Static accessibility text extended by every SelectableWord constructor and cleared by
     * clearAllSelection; shared by all instances of this class.
     */
    private static String mViewContentDesc;
    private int effectID;

    /**
     * Only stores the context, sets defaults and creates both handles and the action-mode helper;
     * init(View) has to run before drawing or touch input because the view, handler, paints and
     * handle drawables come from there.
     */
    public VisionTextDrawHelperImpl(Context context) {
        this.mNeedToInit = true;
        this.paintFillClear = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.mOcrResult = null;
        this.mReselectedTextData = "";
        this.mLeftAdjacentTextData = null;
        this.mRightAdjacentTextData = null;
        this.mLanguageTags = null;
        this.mHitText = false;
        this.mNeedtoUpdate = false;
        this.mImageRatio = 1.0F;
        this.mImageRect = new RectF();
        this.mCenterOffset = new Point(0, 0);
        this.mViewRect = new Rect();
        this.mSelectionStarted = false;
        this.mDimEnabled = false;
        this.mIsImageScale = true;
        this.mScaleFactor = 1.0F;
        this.mScaleState = 0;
        this.mTranslationState = 0;
        this.mOnScaleOrTranslation = false;
        this.mEnableShowPopup = true;
        this.mIsUnderlineVisible = true;
        this.mHitFromLongClick = false;
        this.mLegacyBehaviorEnabled = false;
        this.mEntityFilterEnabled = false;
        this.mEntityFilterType = null;
        this.mLastTouchX = 0;
        this.mLastTouchY = 0;
        this.mDimLinePath = new Path();
        this.mDimLinePathMargin = 0;
        this.hapticPatternIndex = 41;
        this.mAccessibilityManager = null;
        this.mLongPressedHaptic = false;
        this.mEntityDimDrawInfoList = new ArrayList();
        this.underLineDrawInfoList = new ArrayList();
        this.selectableWordList = new ArrayList();
        this.mBlockMinAreaRectList = new ArrayList();
        this.wordMap = new HashMap();

        this.handleStart = new VisionTextDrawHelperImpl.Handle(true);
        this.handleEnd = new VisionTextDrawHelperImpl.Handle(false);
        this.handleMode = VisionTextDrawHelperImpl.HANDLE_MODE.IDLE;
        this.mSelectedWordIndex = -1;
        this.startHandleRect = new Rect();
        this.endHandleRect = new Rect();
        this.visibleWordsRect = new ArrayList();
        Log.d("VisionTextDrawHelperImpl", "create VisionTextDrawHelperImpl context=" + context);
        this.mContext = context;
        this.mActionModeHelper = new VisionTextActionModeHelper(this);
    }

    /**
     * Touch path used when mLegacyBehaviorEnabled is set: the same handle state machine as
     * handleTouchEvent, but a move after any text hit picks a drag direction, and a down that
     * misses both handles arms a 300 ms ClearMultiTouch that clears the selection unless a scale
     * or pan cancels it first. Returns true when a handle or selection drag consumed the event.
     */
    public boolean handleTouchEventLegacy(MotionEvent motionEvent) {
        // Rounds to the nearest pixel for the non-negative coordinates a view delivers, e.g. 12.6
        // becomes 13.
        int x = (int) (motionEvent.getX() + 0.5F);
        int y = (int) (motionEvent.getY() + 0.5F);
        // Move events are frequent, so they are logged only in debug mode.
        if (motionEvent.getActionMasked() != MotionEvent.ACTION_MOVE || DEBUG_LOG) {
            Log.i("VisionTextDrawHelperImpl", "handleTouchEvent " + x + ", " + y + " actionMasked=" + motionEvent.getActionMasked() + " handleMode=" + this.handleMode + " mOnScaleOrTranslation=" + this.mOnScaleOrTranslation + " mScaleState=" + this.mScaleState);
        }

        // A new down hides the popup and restarts the scale/pan detection.
        if (motionEvent.getActionMasked() == MotionEvent.ACTION_DOWN) {
            this.mActionModeHelper.stopActionMode();
            this.mOnScaleOrTranslation = false;
        } else if (motionEvent.getActionMasked() == MotionEvent.ACTION_MOVE) {
            if (!this.mOnScaleOrTranslation) {
                // Latches once; later moves keep it true even after the gesture state drops back.
                this.mOnScaleOrTranslation = this.mScaleState == 1 || this.mTranslationState == 1;
            }
        } else if (motionEvent.getActionMasked() == MotionEvent.ACTION_UP && (this.mHitText || this.mOnScaleOrTranslation)) {
            this.mOnScaleOrTranslation = false;
            this.mHitText = false;
            this.showPopupMenu();
        }

        // A scale or pan in progress means the pending clear armed on down must not fire.
        if (this.mOnScaleOrTranslation) {
            this.removePendingClearMultiTouch();
        }

        // Releasing or cancelling during a handle drag snaps the handle and ends the drag before
        // any other processing.
        if (this.handleMode != VisionTextDrawHelperImpl.HANDLE_MODE.IDLE && (motionEvent.getActionMasked() == MotionEvent.ACTION_UP || motionEvent.getActionMasked() == MotionEvent.ACTION_CANCEL)) {
            this.finishHandleControlling();
            Log.i("VisionTextDrawHelperImpl", "handleTouchEvent finishHandleControlling " + x + ", " + y);
            return true;
        } else if (this.handleMode == VisionTextDrawHelperImpl.HANDLE_MODE.IDLE && motionEvent.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // Hit tests use the enlarged touchable rect, not the drawn handle rect.
            if (this.handleStart.contains(x, y)) {
                this.handleMode = VisionTextDrawHelperImpl.HANDLE_MODE.START_MOVING;
                return true;
            } else if (this.handleEnd.contains(x, y)) {
                this.handleMode = VisionTextDrawHelperImpl.HANDLE_MODE.END_MOVING;
                return true;
            } else {
                // Clears the selection in 300 ms unless removePendingClearMultiTouch runs first.
                this.postCheckForMultiTouch(300);
                if (motionEvent.getActionMasked() == MotionEvent.ACTION_MOVE) {
                    if (this.handleMode == VisionTextDrawHelperImpl.HANDLE_MODE.START_MOVING) {
                        if (!this.handleStart.contains(x, y)) {
                            this.updateSelectedRegionFromHandleStart(x, y);
                        }

                        this.mView.invalidate();
                        return true;
                    } else if (this.handleMode == VisionTextDrawHelperImpl.HANDLE_MODE.END_MOVING) {
                        if (!this.handleEnd.contains(x, y)) {
                            this.updateSelectedRegionFromHandleEnd(x, y);
                        }

                        this.mView.invalidate();
                        return true;
                    } else if (this.mHitText) {
                        this.findMoveDirection(x, y);
                        this.mView.invalidate();
                        return true;
                    }
                }

                // A down that misses both handles is left unconsumed for other listeners.
                this.mView.invalidate();
                return false;
            }
        } else if (motionEvent.getActionMasked() == MotionEvent.ACTION_MOVE) {
            if (this.handleMode == VisionTextDrawHelperImpl.HANDLE_MODE.START_MOVING) {
                if (!this.handleStart.contains(x, y)) {
                    this.updateSelectedRegionFromHandleStart(x, y);
                }

                this.mView.invalidate();
                return true;
            } else if (this.handleMode == VisionTextDrawHelperImpl.HANDLE_MODE.END_MOVING) {
                if (!this.handleEnd.contains(x, y)) {
                    this.updateSelectedRegionFromHandleEnd(x, y);
                }

                this.mView.invalidate();
                return true;
            } else if (this.mHitText) {
                this.findMoveDirection(x, y);
                this.mView.invalidate();
                return true;
            } else {
                this.mView.invalidate();
                return false;
            }
        } else {
            this.mView.invalidate();
            return false;
        }
    }

    /**
     * Builds a full-view ARGB bitmap filled with the dim colour, erases mDimLinePath with CLEAR
     * and repaints the same path with SRC in paintFillClear's colour, so text areas show that
     * colour instead of the dim. The bitmap is composited onto the canvas and recycled, so a new
     * view-sized bitmap is allocated on every draw while dimming is on.
     */
    private void drawDimLinePath(Canvas canvas) {
        Bitmap bitmap = Bitmap.createBitmap(this.mView.getWidth(), this.mView.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas dimCanvas = new Canvas(bitmap);
        Resources resources = this.mView.getResources();
        int color = resources.getColor(R.color.visiontext_dim_color);
        dimCanvas.drawColor(color);
        // CLEAR removes the dim where text is; the following SRC pass fills those pixels with the
        // clear colour and its rounded stroke.
        this.paintFillClear.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        dimCanvas.drawPath(this.mDimLinePath, this.paintFillClear);
        this.paintFillClear.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
        dimCanvas.drawPath(this.mDimLinePath, this.paintFillClear);
        canvas.drawBitmap(bitmap, 0.0F, 0.0F, null);
        bitmap.recycle();
    }

    /**
     * Handles are drawn only when both have a non-empty rect, so a half-set selection shows
     * neither.
     */
    private void drawHandles(Canvas canvas) {
        if (!this.handleStart.isNotEmpty() || !this.handleEnd.isNotEmpty()) {
            return;
        }

        this.handleStart.draw(canvas);
        this.handleEnd.draw(canvas);
    }

    /**
     * With the filter on and a type string set, an empty string draws every underline and a
     * non-empty one draws only those whose entity type occurs inside it as a substring, e.g.
     * filter "phone email" draws type "phone"; with the filter off or a null type, all are drawn.
     */
    private void drawUnderLines(Canvas canvas, Paint paint) {
        if (this.mEntityFilterEnabled && this.mEntityFilterType != null) {
            if (this.mEntityFilterType.isEmpty()) {
                this.underLineDrawInfoList.forEach((list) -> {
                    list.draw(canvas, paint);
                });
            } else {
                int size = this.underLineDrawInfoList.size();

                for (int i = 0; i < size; ++i) {
                    UnderLineDrawInfo underLineDrawInfo = this.underLineDrawInfoList.get(i);
                    if (this.mEntityFilterType.contains(underLineDrawInfo.entityType)) {
                        underLineDrawInfo.draw(canvas, paint);
                    }
                }
            }
        } else {
            this.underLineDrawInfoList.forEach((list) -> {
                list.draw(canvas, paint);
            });
        }

    }

    /**
     * Puts the start handle on the first selected entry and the end handle on the last; with
     * nothing selected the handles keep their previous rects.
     */
    private void enableTouchEvent() {
        SelectableWord start = this.findStartFromSelection();
        if (start != null) {
            this.handleStart.updateRect(start.poly);
        }

        SelectableWord end = this.findEndFromSelection();
        if (end != null) {
            this.handleEnd.updateRect(end.poly);
        }

    }

    /**
     * Scans from the end so the last selected entry is returned; disabled entries never count
     * because isSelected() reports false for them. Null when nothing is selected.
     */
    private SelectableWord findEndFromSelection() {
        for (int i = this.selectableWordList.size() - 1; i >= 0; --i) {
            if (this.selectableWordList.get(i).isSelected())
                return this.selectableWordList.get(i);
        }
        return null;
    }

    /**
     * Picks the OCR line to preselect. Each line whose two top corners lie below the action bar
     * height (raw OCR coordinates) scores the distance from its middle word's top-right corner to
     * the line's bottom edge times that edge's length; e.g. a distance of 30 over an edge of 200
     * scores 6000. Returns the highest-scoring index, or 0 when no line qualifies.
     */
    private int findLargestMarIndex(List<OcrResult.LineInfo> line_info, float f) {
        Point[] mar = null;
        int maxIndex = 0;
        int maxArea = 0;
        int mupItemsCount;
        int area;
        for (int line_info_Iter = 0; line_info_Iter < line_info.size(); ++line_info_Iter) {
            List<Point> listPoint_mar = fixDimensions(line_info.get(line_info_Iter).getPoly(), f, mCenterOffset);
            mar = (Point[]) listPoint_mar.toArray(new Point[0]);
            // Lines reaching into the action bar area are skipped.
            if ((line_info.get(line_info_Iter).getPoly()[0].y > getActionBarHeight() && line_info.get(line_info_Iter).getPoly()[1].y > getActionBarHeight())) {
                mupItemsCount = line_info.get(line_info_Iter).getWordInfo().size();
                // Index (count - 1) / 2 is the middle word, the earlier of the two for an even
                // count: 5 words give index 2, 4 words give 1.
                area = getDistancePointToLine(line_info.get(line_info_Iter).getWordInfo().get((mupItemsCount - 1) / 2).getPoly()[1], line_info.get(line_info_Iter));
                Point point3 = line_info.get(line_info_Iter).getPoly()[3];
                Point point2 = line_info.get(line_info_Iter).getPoly()[2];
                int height = (int) getDistance(point3, point2);
                int marArea = area * height;
                if (marArea > maxArea) {
                    maxArea = marArea;
                    maxIndex = line_info_Iter;
                }
            }
        }
        return maxIndex;
    }

    /**
     * Turns a long-press drag that started on a word into a handle drag: reaching an entry after
     * mSelectedWordIndex moves the end handle, one before it the start handle; the same entry, an
     * empty list or no earlier hit leaves the mode IDLE.
     */
    private void findMoveDirection(int x, int y) {
        this.handleMode = HANDLE_MODE.IDLE;
        if (this.selectableWordList.size() == 0) {
            return;
        }

        if (this.mSelectedWordIndex != -1) {
            Point tmpPoint = new Point();
            tmpPoint.x = x;
            tmpPoint.y = y;
            int wordIndex = this.findTouchedWordIndex(tmpPoint);
            if (wordIndex == -1) {
                // findNearestCharIndex never returns -1, so a move anywhere still resolves to some
                // entry.
                wordIndex = this.findNearestCharIndex(tmpPoint);
            }

            if (wordIndex != -1) {
                if (wordIndex > this.mSelectedWordIndex) {
                    this.handleMode = VisionTextDrawHelperImpl.HANDLE_MODE.END_MOVING;
                } else if (wordIndex < this.mSelectedWordIndex) {
                    this.handleMode = VisionTextDrawHelperImpl.HANDLE_MODE.START_MOVING;
                }
            }
        }
    }

    /**
     * Returns the list position of the enabled entry whose nearest corner is closest to the point;
     * disabled entries score Integer.MAX_VALUE and never win, so 0 is returned when all are
     * disabled or the list is empty.
     */
    private int findNearestCharIndex(Point point) {
        int shortest = Integer.MAX_VALUE;
        int index = 0;

        for (int i = 0; i < this.selectableWordList.size(); ++i) {
            int distance = this.getNearestLine(point, i);
            if (distance < shortest) {
                shortest = distance;
                index = i;
            }
        }

        return index;
    }

    /**
     * First selected entry in reading order, or null when none; disabled entries count as
     * unselected.
     */
    private SelectableWord findStartFromSelection() {
        for (int i = 0; i < this.selectableWordList.size(); ++i) {
            if (this.selectableWordList.get(i).isSelected())
                return this.selectableWordList.get(i);
        }
        return null;
    }

    /**
     * Hit-tests enabled entries as parallelograms: the point's vector from corner 0 projected on
     * the top edge must lie in (0, |edge|^2], and from corner 1 on the right edge likewise. E.g.
     * box (0,0),(100,0),(100,20),(0,20) and point (50,10): the top dot is 5000 in (0,10000] and
     * the side dot 200 in (0,400], so it hits. Returns -1 when no entry contains the point.
     */
    private int findTouchedWordIndex(Point point) {
        int size = selectableWordList.size();
        for (int i = 0; i < size; i++) {
            if (!selectableWordList.get(i).isEnabled) {
                continue;
            }
            Point v1 = calcVector(selectableWordList.get(i).poly[0], selectableWordList.get(i).poly[1]);
            Point v2 = calcVector(selectableWordList.get(i).poly[0], point);
            Point v3 = calcVector(selectableWordList.get(i).poly[1], selectableWordList.get(i).poly[2]);
            Point v4 = calcVector(selectableWordList.get(i).poly[1], point);
            // The strict lower bound excludes points exactly on the left or top edge; the upper
            // bound includes the right and bottom edges.
            if (0 < dotOperation(v1, v2) && dotOperation(v1, v2) <= dotOperation(v1, v1)
                    && 0 < dotOperation(v3, v4) && dotOperation(v3, v4) <= dotOperation(v3, v3)) {
                // A tap on a space entry that is not the last entry resolves to the word after the
                // gap.
                if (" ".equals(selectableWordList.get(i).wordData) && i != size - 1) {
                    return i + 1;
                }
                return i;
            }
        }
        return -1;
    }

    /**
     * Ends a handle drag: the dragged handle snaps onto the current first or last selected entry,
     * the mode returns to IDLE, the text is rebuilt, and the popup is shown only if such an entry
     * existed.
     */
    private void finishHandleControlling() {

        boolean doSelectedTextChanged = false;

        if (this.handleMode == VisionTextDrawHelperImpl.HANDLE_MODE.START_MOVING) {
            SelectableWord start = this.findStartFromSelection();
            if (start != null) {
                doSelectedTextChanged = true;
                this.handleStart.updateRect(start.poly);
            }
        } else if (this.handleMode == VisionTextDrawHelperImpl.HANDLE_MODE.END_MOVING) {
            SelectableWord end = this.findEndFromSelection();
            if (end != null) {
                doSelectedTextChanged = true;
                this.handleEnd.updateRect(end.poly);
            }
        }
        this.handleMode = VisionTextDrawHelperImpl.HANDLE_MODE.IDLE;
        invalidateSelectedText();
        if (doSelectedTextChanged) {
            this.showPopupMenu();
        }
        this.mView.invalidate();
    }

    /**
     * Theme's actionBarSize in pixels, 0 when the theme does not define it; the TypedArray is
     * recycled before returning.
     */
    private int getActionBarHeight() {
        int result = 0;
        TypedArray typedArray = mContext.getTheme().obtainStyledAttributes(new int[]{android.R.attr.actionBarSize});
        result = (int) typedArray.getDimension(0, 0);
        typedArray.recycle();
        return result;
    }

    private double getDistance(Point point1, Point point2) {
        double xSquare = Math.pow(Math.abs(point2.x - point1.x), 2);
        double ySquare = Math.pow(Math.abs(point2.y - point1.y), 2);
        return Math.sqrt(xSquare + ySquare);
    }

    /**
     * Perpendicular distance, truncated, from the point to the infinite line through the line's
     * bottom corners 3 and 2, using |a*x + b*y + c| / sqrt(a^2 + b^2) with a = sp.y - ep.y, b =
     * ep.x - sp.x, c = sp.x*ep.y - ep.x*sp.y. E.g. edge (0,20) to (100,20) and point (50,0): a =
     * 0, b = 100, c = -2000, giving 2000 / 100 = 20.
     */
    private int getDistancePointToLine(Point word_info_point, OcrResult.LineInfo line_Info) {
        float gradient;
        float const_value;
        float abs_value;
        float distance;
        Point sp = line_Info.getPoly()[3]; // start point
        Point ep = line_Info.getPoly()[2]; // end point
        gradient = sp.y - ep.y;
        const_value = ep.x - sp.x;
        abs_value = Math.abs(gradient * word_info_point.x + const_value * word_info_point.y + (sp.x * ep.y - ep.x * sp.y));
        distance = abs_value / (float) Math.sqrt(gradient * gradient + const_value * const_value);
        return (int) distance;
    }

    /**
     * Reads bitmap and view sizes, computes the bitmap-to-view ratio and the offset of the drawn
     * bitmap, and passes them to both handles. E.g. a 2160x3000 bitmap in a 1080x1920 view gives
     * min(0.5, 0.64) = 0.5. Without a bitmap nothing changes, so the earlier ratio and offset stay
     * in effect.
     */
    private void getImageInfo() {
        Log.i("VisionTextDrawHelperImpl", "getImageInfo bitmap=" + this.mBitmap);
        if (this.mBitmap != null) {
            int viewWidth = this.mView.getWidth();
            int viewHeight = this.mView.getHeight();
            this.mImageWidth = this.mBitmap.getWidth();
            this.mImageHeight = this.mBitmap.getHeight();
            this.mView.getGlobalVisibleRect(this.mViewRect);
            if (this.mIsImageScale) {
                this.mImageRatio = Math.min((float) viewWidth / (float) this.mImageWidth, (float) viewHeight / (float) this.mImageHeight);
            } else {
                this.mImageRatio = 1.0F;
            }

            // The offset is truncated toward zero, not rounded.
            this.mCenterOffset.x = (int) this.mImageRect.left;
            this.mCenterOffset.y = (int) this.mImageRect.top;
            Log.i("VisionTextDrawHelperImpl", " mImageWidth=" + this.mImageWidth + " mImageHeight=" + this.mImageHeight + " rawWidth=" + viewWidth + " rawHeight=" + viewHeight + " mImageRatio=" + this.mImageRatio + " mCenterOffset=" + this.mCenterOffset + " mImageRect=" + this.mImageRect + " view rect=" + this.mViewRect);
            this.handleStart.setImageInfo(this.mImageRatio, this.mImageWidth, this.mImageHeight, this.mView);
            this.handleEnd.setImageInfo(this.mImageRatio, this.mImageWidth, this.mImageHeight, this.mView);
        }
    }

    /**
     * Smallest distance from the point to any of the entry's four corners, truncated;
     * Integer.MAX_VALUE for a disabled entry so it never wins in findNearestCharIndex.
     */
    private int getNearestLine(Point point, int wordIndex) {
        int distance = Integer.MAX_VALUE;
        if (this.selectableWordList.get(wordIndex).isEnabled) {
            for (int i = 0; i < 4; ++i) {
                int tmp = (int) this.getDistance(point, this.selectableWordList.get(wordIndex).poly[i]);
                if (tmp < distance) {
                    distance = tmp;
                }
            }
        }

        return distance;
    }

    /**
     * Builds a box from startPoly's left corners (0 and 3) and endPoly's right corners (1 and 2),
     * pushed outward by the margins; when corner 0 lies right of corner 1 the x margins are
     * applied mirrored. Returns null if either polygon is null. The Point objects of the inputs
     * are moved in place, not copied.
     */
    private static Point[] getStraightBoundingBox(Point[] startPoly, Point[] endPoly, int xMargin, int yMargin) {
        if (startPoly != null && endPoly != null) {
            Point[] poly = new Point[]{startPoly[0], endPoly[1], endPoly[2], startPoly[3]};
            if (poly[0].x < poly[1].x) {
                poly[0].x -= xMargin;
                poly[1].x += xMargin;
                poly[2].x += xMargin;
                poly[3].x -= xMargin;
            } else {
                poly[0].x += xMargin;
                poly[1].x -= xMargin;
                poly[2].x -= xMargin;
                poly[3].x += xMargin;
            }

            poly[0].y -= yMargin;
            poly[1].y -= yMargin;
            poly[2].y += yMargin;
            poly[3].y += yMargin;
            return poly;
        } else {
            Log.w("VisionTextDrawHelperImpl", "Bounding poly cannot be found, because startPoly=" + Arrays.toString(startPoly) + " endPoly=" + Arrays.toString(endPoly));
            return null;
        }
    }

    /**
     * One-time setup on the first init: enables drawing and a hardware layer on the view, loads
     * the handle drawables, configures both paints, records the orientation and creates mHandler.
     */
    private void initInternal() {
        if (mNeedToInit) {
            Log.d("VisionTextDrawHelperImpl", this.hashCode() + "/init");
            this.mView.setWillNotDraw(false);
            this.mView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            Resources resources = this.mView.getResources();
            // handle icon init
            this.handleStart.init(mContext, this);
            this.handleEnd.init(mContext, this);
            paintFillClear.setStyle(Paint.Style.FILL_AND_STROKE);
            paintFillClear.setColor(resources.getColor(R.color.visiontext_clear_color));
            paintFillClear.setStrokeJoin(Paint.Join.ROUND);
            paintFillClear.setStrokeCap(Paint.Cap.ROUND);
            paintFillClear.setPathEffect(new CornerPathEffect((float) resources.getDimensionPixelSize(R.dimen.visiontext_bg_corner_radius)));
            paintFillClear.setStrokeWidth((float) resources.getDimensionPixelSize(R.dimen.visiontext_bg_stroke_width));
            paintFillClear.setAntiAlias(true);
            this.mNeedToInit = false;
            // Handler() binds to the calling thread's Looper, so init must be called from a thread
            // that has one.
            this.mHandler = new Handler();
            this.mUnderLinePaint = new Paint();
            this.mUnderLinePaint.setFlags(Paint.ANTI_ALIAS_FLAG);
            this.mUnderLinePaint.setColor(resources.getColor(R.color.visiontext_entity_underline_color));
            this.mUnderLinePaint.setStyle(Paint.Style.STROKE);
            this.mUnderLinePaint.setStrokeWidth((float) resources.getDimensionPixelSize(R.dimen.visiontext_entity_underline_width));
            this.mOrientation = this.mView.getResources().getConfiguration().orientation;
        } else {
            Log.d("VisionTextDrawHelperImpl", this.hashCode() + "/init_skip");
        }

    }

    /**
     * Refreshes the image geometry on every call, but builds the word lists, positions the handles
     * and dumps debug info only while mSelectionStarted is still false.
     */
    private void initTextSelection(float x, float y) {
        Log.i("VisionTextDrawHelperImpl", "initTextSelection x=" + x + " y=" + y + " mSelectionStarted=" + this.mSelectionStarted);
        getImageInfo();
        if (!this.mSelectionStarted) {
            this.mSelectionStarted = true;
            this.setInitialSelection(this.mImageRatio, this.mImageWidth, this.mImageHeight);
            this.enableTouchEvent();
            if (DEBUG_TEXT_INFO) {
                this.printAllWordInfoFromSelectableWordList();
            }
        }
    }

    /**
     * Rebuilds mDimLinePath: with the entity filter on, from entity polygons (all of them for a
     * null or empty type, otherwise those whose type occurs in the filter string); with it off,
     * from mBlockMinAreaRectList. Each polygon is closed and appended, then the view is redrawn.
     */
    private void invalidateDimLinePath() {
        Log.i("VisionTextDrawHelperImpl", "invalidateDimLinePath()");
        this.mDimLinePath.reset();
        if (this.mEntityFilterEnabled) {
            if (this.mEntityFilterType != null) {
                if (this.mEntityFilterType.isEmpty()) {
                    this.mEntityDimDrawInfoList.forEach((list) -> {
                        Path path = new Path();
                        // Point 0 starts each entity path, so entity polygons need at least one
                        // point.
                        path.moveTo((float) list.points[0].x, (float) list.points[0].y);
                        int pointCount = list.points.length;

                        for (int i = 1; i < pointCount; ++i) {
                            path.lineTo((float) list.points[i].x, (float) list.points[i].y);
                        }

                        path.close();
                        this.mDimLinePath.addPath(path);
                    });
                } else {
                    int size = this.mEntityDimDrawInfoList.size();

                    for (int i = 0; i < size; ++i) {
                        EntityDimDrawInfo entityDimDrawInfo = this.mEntityDimDrawInfoList.get(i);
                        if (this.mEntityFilterType.contains(entityDimDrawInfo.entityType)) {
                            Path drawDimLinePath = new Path();
                            drawDimLinePath.moveTo((float) entityDimDrawInfo.points[0].x, (float) entityDimDrawInfo.points[0].y);
                            int pointCount = entityDimDrawInfo.points.length;

                            for (int j = 1; j < pointCount; ++j) {
                                drawDimLinePath.lineTo((float) entityDimDrawInfo.points[j].x, (float) entityDimDrawInfo.points[j].y);
                            }

                            drawDimLinePath.close();
                            this.mDimLinePath.addPath(drawDimLinePath);
                        }
                    }
                }
            } else {
                this.mEntityDimDrawInfoList.forEach((list) -> {
                    Path path = new Path();
                    path.moveTo((float) list.points[0].x, (float) list.points[0].y);
                    int pointCount = list.points.length;

                    for (int i = 1; i < pointCount; ++i) {
                        path.lineTo((float) list.points[i].x, (float) list.points[i].y);
                    }

                    path.close();
                    this.mDimLinePath.addPath(path);
                });
            }
        } else {
            // Line and word boxes always carry four corners.
            this.mBlockMinAreaRectList.forEach((dim_line_poly) -> {
                Path path = new Path();
                path.moveTo((float) dim_line_poly[0].x, (float) dim_line_poly[0].y);
                path.lineTo((float) dim_line_poly[1].x, (float) dim_line_poly[1].y);
                path.lineTo((float) dim_line_poly[2].x, (float) dim_line_poly[2].y);
                path.lineTo((float) dim_line_poly[3].x, (float) dim_line_poly[3].y);
                path.close();
                this.mDimLinePath.addPath(path);
            });
        }

        this.mView.invalidate();
    }

    /**
     * Enables entries per the entity filter, then clears the whole selection so no disabled entry
     * or stale handle remains. Spaces carry an entity index only when the words on both sides
     * share it, so gaps inside an entity stay selectable.
     */
    private void invalidateSelectableWordList() {
        int wordInfoCount = this.selectableWordList.size();
        Log.i("VisionTextDrawHelperImpl", "invalidateSelectableWordList() " + wordInfoCount);

        for (int i = 0; i < wordInfoCount; ++i) {
            SelectableWord selectableWord = this.selectableWordList.get(i);
            if (this.mEntityFilterEnabled) {
                if (this.mEntityFilterType != null) {
                    if (this.mEntityFilterType.isEmpty()) {
                        selectableWord.setEnabled(selectableWord.entityIndex != -1);
                    } else if (selectableWord.entityIndex != -1) {
                        // entityIndex comes from the OCR word label and is used as a position in
                        // the entity list; the type is trimmed before the substring test.
                        String entityType = this.mOcrResult.getEntityInfoList().get(selectableWord.entityIndex).getType().trim();
                        selectableWord.setEnabled(this.mEntityFilterType.contains(entityType));
                    } else {
                        selectableWord.setEnabled(false);
                    }
                } else {
                    selectableWord.setEnabled(selectableWord.entityIndex != -1);
                }
            } else {
                selectableWord.setEnabled(true);
            }

            if (DEBUG_LOG) {
                Log.i("VisionTextDrawHelperImpl", "word " + i + " isEnabled : " + selectableWord.isEnabled);
            }
        }

        this.clearAllSelection();
    }

    private void invalidateSelectedText() {
        StringBuilder resultText = new StringBuilder();
        String oldText = this.mReselectedTextData;
        int keepStartIndex = 0;
        int keepEndIndex = 0;
        int currentLineIndex = 0;
        if (this.selectableWordList.size() > 0) {
            boolean firstWordInSelection = true;
            for (int i = 0; i < this.selectableWordList.size(); i++) {
                SelectableWord word = this.selectableWordList.get(i);
                if (word.isSelected()) {
                    if (wordMap.get(word.wordIndex) != null) {
                        if (firstWordInSelection) {
                            currentLineIndex = word.lineIndex;
                            // The start index comes from the first real word; the end index from
                            // the last selected entry of any kind.
                            keepStartIndex = word.wordIndex;
                            firstWordInSelection = false;
                        } else if (currentLineIndex != word.lineIndex) {
                            resultText.append("\n");
                            currentLineIndex = word.lineIndex;
                        }
                        resultText.append(word.getText());
                    } else {
                        resultText.append(" ");
                    }
                    keepEndIndex = word.wordIndex;
                    if (DEBUG_LOG) {
                        Log.d("VisionTextDrawHelperImpl", "invalidateSelectedText : startWordIndex = " + keepStartIndex + " " + ((VisionTextDrawHelperImpl.SelectableWord) this.selectableWordList.get(keepStartIndex)).getText());
                        Log.d("VisionTextDrawHelperImpl", "invalidateSelectedText : endWordIndex = " + keepEndIndex + " " + ((VisionTextDrawHelperImpl.SelectableWord) this.selectableWordList.get(keepEndIndex)).getText());
                    }
                }
            }
        }

        // Context strings are rebuilt even when nothing is selected, using index 0 for both ends.
        this.mReselectedTextData = resultText.toString();
        this.mLeftAdjacentTextData = this.makeAdjacentStr(keepStartIndex, 1);
        this.mRightAdjacentTextData = this.makeAdjacentStr(keepEndIndex, 2);
        Log.d("VisionTextDrawHelperImpl", "invalidateSelectedText : selected text = " + this.mReselectedTextData);
        if (DEBUG_LOG) {
            Log.d("VisionTextDrawHelperImpl", "invalidateSelectedText : Left adjacent text = " + this.mLeftAdjacentTextData);
            Log.d("VisionTextDrawHelperImpl", "invalidateSelectedText : Right adjacent text = " + this.mRightAdjacentTextData);
        }

        Log.d("VisionTextDrawHelperImpl", "invalidateSelectedText, old : " + oldText + ", new : " + this.mReselectedTextData);
        // mReselectedTextData starts as "", so the first non-empty selection always notifies.
        if (oldText == null || !oldText.equals(this.mReselectedTextData)) {
            this.onSelectedTextChanged();
        }

    }

    /**
     * Decides from each word's top-left y whether a line follows a curve: c1 holds when the
     * highest word top sits more than 3/4 of the tallest word height above both the first and last
     * word tops (an arch), c2 when the lowest sits more than that below both (a sag). E.g. tallest
     * height 40 gives 40*3/4 = 30; ends at y 100 and a middle word at y 60 give 60 + 30 = 90 <
     * 100, so the line is curved.
     */
    private boolean isCurved(OcrResult.LineInfo line_info) {
        boolean result = false;
        boolean c1 = false;
        boolean c2 = false;
        int marHeight = 0;
        int verPointTop = 0;
        int verPointBtm = 0;

        List<WordInfo> word_info = line_info.getWordInfo();
        int startTopY = word_info.get(0).getPoly()[0].y;
        int endTopY = word_info.get(word_info.size() - 1).getPoly()[0].y;
        marHeight = (int) getDistance(word_info.get(0).getPoly()[3], word_info.get(0).getPoly()[0]);
        verPointTop = word_info.get(0).getPoly()[0].y;
        verPointBtm = word_info.get(0).getPoly()[0].y;

        for (int i = 0; i < word_info.size(); i++) {
            if (marHeight < (int) getDistance(word_info.get(i).getPoly()[3], word_info.get(i).getPoly()[0])) {
                marHeight = (int) getDistance(word_info.get(i).getPoly()[3], word_info.get(i).getPoly()[0]);
            }
            if (verPointBtm < word_info.get(i).getPoly()[0].y) {
                verPointBtm = word_info.get(i).getPoly()[0].y;
            }
            if (verPointTop > word_info.get(i).getPoly()[0].y) {
                verPointTop = word_info.get(i).getPoly()[0].y;
            }
        }
        if (verPointTop + marHeight * 3 / 4 < startTopY && verPointTop + marHeight * 3 / 4 < endTopY) {
            c1 = true;
        }


        if (verPointBtm > marHeight * 3 / 4 + startTopY && verPointBtm > marHeight * 3 / 4 + endTopY) {
            c2 = true;
        }


        if (c1 || c2) {
            result = true;
        }
        return result;
    }

    /**
     * Touch exploration is detected as an enabled accessibility manager with touch exploration on;
     * selection by coordinate is refused then.
     */
    private boolean isTalkBackEnabled() {
        return this.mAccessibilityManager != null && this.mAccessibilityManager.isEnabled() && this.mAccessibilityManager.isTouchExplorationEnabled();
    }

    /**
     * Reads the system haptic setting; a missing value counts as enabled (default 1), and only 0
     * turns vibration off.
     */
    private boolean isVibrationOff() {
        return Settings.System.getInt(this.mContext.getContentResolver(), "haptic_feedback_enabled", 1) == 0;
    }

    /**
     * Creates the magnifier thread, its handler and the Magnifier for mView once; a non-null
     * magnifier means all three exist.
     */
    private void magnifierInit() {
        if (this.magnifier == null) {
            HandlerThread magnifierThread = new HandlerThread("Magnify Handler Thread");
            magnifierThread.start();
            this.magnifyHandler = new Handler(magnifierThread.getLooper());
            this.magnifier = new Magnifier(this.mView);
        }
    }

    /**
     * Builds up to 120 characters of context next to a selection: direction 1 walks left from
     * requestWordIndex - 1 prepending, direction 2 walks right from requestWordIndex + 1
     * appending, and any other value gives "". Space entries add " " without a length check; a
     * word that would push the length past 120 ends the walk, e.g. 115 characters built and a
     * 6-character word next gives 121 > 120. Starting outside the list, such as leftwards from 0,
     * gives "".
     */
    private String makeAdjacentStr(int requestWordIndex, int direction) {
        Log.d("VisionTextDrawHelperImpl", "makeAdjacentStr : baseIndex = " + requestWordIndex + " direction = " + direction);
        StringBuilder result = new StringBuilder();
        String adjString = "";
        int wordCount = 0;
        int startIndex = 0;
        int currentLine = 0;
        if (direction == 1) {
            wordCount = requestWordIndex - 1;
            startIndex = wordCount;
            while (wordCount >= 0) {
                SelectableWord word = this.selectableWordList.get(wordCount);
                WordInfo wordInfo = this.wordMap.get(word.wordIndex);
                if (wordInfo != null) {
                    if (wordCount == startIndex) {
                        currentLine = word.lineIndex;
                        if (currentLine != requestWordIndex) {
                            result.append("\n");
                        }
                    } else if (currentLine != word.lineIndex) {
                        // Inserting at 0 keeps the text in reading order while walking backwards.
                        result.insert(0, "\n");
                        currentLine = word.lineIndex;
                    }
                    if (result.length() + word.getText().length() > 120) {
                        break;
                    }
                    result.insert(0, word.getText());
                } else {
                    result.insert(0, " ");
                }
                --wordCount;
            }
            adjString = result.toString();
        } else if (direction == 2) {
            wordCount = requestWordIndex + 1;
            startIndex = wordCount;
            while (wordCount < this.selectableWordList.size()) {
                SelectableWord word = this.selectableWordList.get(wordCount);
                WordInfo wordInfo = this.wordMap.get(word.wordIndex);
                if (wordInfo != null) {
                    if (wordCount == startIndex) {
                        currentLine = word.lineIndex;
                        if (currentLine != requestWordIndex) {
                            result.append("\n");
                        }
                    } else if (currentLine != word.lineIndex) {
                        result.append("\n");
                        currentLine = word.lineIndex;
                    }
                    if (result.length() + word.getText().length() > 120) {
                        break;
                    }
                    result.append(word.getText());
                } else {
                    result.append(" ");
                }
                ++wordCount;
            }
            adjString = result.toString();
        }
        return adjString;
    }

    /**
     * Forwards the current text, possibly "", to the listener if one is set.
     */
    private void onSelectedTextChanged() {
        Log.d("VisionTextDrawHelperImpl", "selectedTextChanged! " + this.mReselectedTextData);
        if (this.mOnSelectedTextChangeListener != null) {
            this.mOnSelectedTextChangeListener.onChanged(this.mReselectedTextData);
        }
    }

    /**
     * Queues the shared ClearMultiTouch after the delay on mHandler, which initInternal creates,
     * so init must have run.
     */
    private void postCheckForMultiTouch(int delayMillis) {
        if (this.mPendingClearMultiTouch == null) {
            this.mPendingClearMultiTouch = new VisionTextDrawHelperImpl.ClearMultiTouch();
        }

        Log.d("VisionTextDrawHelperImpl", "postCheckForMultiTouch");
        this.mHandler.postDelayed(this.mPendingClearMultiTouch, (long) delayMillis);
    }

    private void printAllWordInfoFromSelectableWordList() {
        Log.d("VisionTextDrawHelperImpl", "============== WordInfo in VisionTextDrawHelper DB ===============");
        if (this.selectableWordList != null && this.selectableWordList.size() > 0) {
            Iterator<SelectableWord> iterator = this.selectableWordList.iterator();

            while (iterator.hasNext()) {
                VisionTextDrawHelperImpl.SelectableWord selectableWord = iterator.next();
                Log.i("VisionTextDrawHelperImpl", " word index:" + selectableWord.wordIndex + " line index:" + selectableWord.lineIndex + " entity index:" + selectableWord.entityIndex + ", enabled : " + selectableWord.isEnabled + ", selected : " + selectableWord.isSelected + " poly: [0](" + selectableWord.poly[0].x + "," + selectableWord.poly[0].y + ") [1](" + selectableWord.poly[1].x + "," + selectableWord.poly[1].y + ") [2](" + selectableWord.poly[2].x + "," + selectableWord.poly[2].y + ") [3](" + selectableWord.poly[3].x + "," + selectableWord.poly[3].y + ") rect:" + selectableWord.rect + ", text : " + selectableWord.getText());
            }
        }

    }

    /**
     * Cancels every queued run of the shared runnable; does nothing before the first post.
     */
    private void removePendingClearMultiTouch() {
        if (this.mPendingClearMultiTouch != null) {
            Log.d("VisionTextDrawHelperImpl", "removePendingClearMultiTouch");
            this.mHandler.removeCallbacks(this.mPendingClearMultiTouch);
        }

    }

    /**
     * With mNeedtoUpdate set, the lists are rebuilt through updateRectList keeping the old
     * selection and the flag is cleared; otherwise createRectList builds them fresh with nothing
     * selected.
     */
    private void setInitialSelection(float imageRatio, int imgWidth, int imgHeight) {
        OcrResult result = this.mOcrResult = this.getOcrResult();
        if (this.mNeedtoUpdate) {
            this.updateRectList(imageRatio, imgWidth, imgHeight);
            this.mNeedtoUpdate = false;
        } else {
            this.createRectList(result, imageRatio, imgWidth, imgHeight);
        }

    }

    /**
     * Selects the entry under (x, y). Inside an entity the selection widens over the contiguous
     * run of entries sharing that entity index, e.g. entries 3, 4, 5 in entity 2 and a tap on 4
     * give 3..5; otherwise only the tapped entry. Handles go on the run's ends and
     * mSelectedWordIndex records the tap, or -1. Returns whether any entry was hit; on a miss the
     * selection text is still rebuilt.
     */
    private boolean setNewSelectWord(int x, int y) {
        boolean ret = false;
        boolean wordChanged = false;
        String entitySrtring = null;
        int newSelectedIndex = this.findTouchedWordIndex(new Point(x, y));
        this.mSelectedWordIndex = newSelectedIndex;
        int newStart = 0;
        int newEnd = 0;
        int lastIndex = this.selectableWordList.size() - 1;
        if (newSelectedIndex != -1) {
            int entityIndex = this.selectableWordList.get(newSelectedIndex).entityIndex;

            if (entityIndex != -1) {
                newStart = newSelectedIndex;
                // The run stops at the list edges or at a neighbour with a different entity index.
                while (newStart > 0 && this.selectableWordList.get(newStart - 1).entityIndex == entityIndex) {
                    --newStart;
                }

                newEnd = newSelectedIndex;
                while (newEnd < lastIndex && this.selectableWordList.get(newEnd + 1).entityIndex == entityIndex) {
                    ++newEnd;
                }

                entitySrtring = this.mOcrResult.getEntityInfoList().get(entityIndex).getText();
                wordChanged = true;
            } else {
                newStart = newSelectedIndex;
                newEnd = newSelectedIndex;
            }

            Log.i("VisionTextDrawHelperImpl", "setNewSelectWord wordIndex : " + newSelectedIndex + ", start : " + newStart + ", end : " + newEnd);
            // Selecting the tapped entry alone first clears every other selection, then the run is
            // marked.
            this.updateIsSelectedWord(newSelectedIndex);
            this.handleStart.updateRect(this.selectableWordList.get(newStart).poly);
            this.handleEnd.updateRect(this.selectableWordList.get(newEnd).poly);
            this.updateIsSelected(newStart, newEnd + 1, true);
        }

        if (wordChanged) {
            // For an entity, the OCR entity text is published first; invalidateSelectedText then
            // rebuilds from the marked entries and notifies again only if that text differs.
            this.setReselectedTextData(entitySrtring);
        }

        this.invalidateSelectedText();
        if (newSelectedIndex == -1) {
            ret = false;
        } else {
            ret = true;
        }

        return ret;
    }

    /**
     * Stores strData and notifies when it differs from the previous text, except right after an
     * orientation change: then the old text is kept and only the new orientation is recorded, so
     * the first update after rotating is dropped.
     */
    private void setReselectedTextData(String strData) {
        String strOld = this.mReselectedTextData;
        int currentOrientation = this.mView.getResources().getConfiguration().orientation;
        if (currentOrientation == this.mOrientation) {
            this.mReselectedTextData = strData;
        } else {
            this.mReselectedTextData = strOld;
            this.mOrientation = currentOrientation;
        }

        Log.d("VisionTextDrawHelperImpl", "setReselectedTextData, old : " + strOld + ", new : " + this.mReselectedTextData);
        if (strOld == null || !strOld.equals(strData)) {
            this.onSelectedTextChanged();
        }

    }

    /**
     * Posts to the magnifier thread the installation of a touch listener on mView that shows the
     * magnifier at the finger on down and move while mHitFromLongClick holds, and dismisses it and
     * clears the flag on up. The listener always returns false, so the view's own touch handling
     * still receives every event.
     */
    private void showMagnifier() {
        this.magnifierInit();
        this.magnifyHandler.post(new Runnable() {
            @Override
            public void run() {
                mView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent event) {
                        if (!mHitFromLongClick) {
                            return false;
                        } else {
                            switch (event.getAction()) {
                                case MotionEvent.ACTION_DOWN:
                                case MotionEvent.ACTION_MOVE:
                                    magnifier.show(event.getX(), event.getY());
                                    break;
                                case MotionEvent.ACTION_UP:
                                    mHitFromLongClick = false;
                                    magnifier.dismiss();
                                    return false;
                                default:
                                    return false;
                            }
                        }
                        return false;
                    }
                });
            }
        });
    }

    /**
     * Logs the visible rectangles in debug mode and hands them, with the selection and its context
     * strings, to the action-mode helper.
     */
    private void showPopupMenuAt(Rect startHandleRect, Rect endHandleRect, ArrayList<Rect> visibleWordsRect) {
        Log.d("VisionTextDrawHelperImpl", "showPopupMenuAt starhandlerect:" + startHandleRect + " endhandlerect:" + endHandleRect + " mReselectedTextData=" + this.mReselectedTextData);
        if (DEBUG_LOG) {
            Iterator<Rect> iterator = visibleWordsRect.iterator();

            while (iterator.hasNext()) {
                Rect visibleRect = iterator.next();
                Log.i("VisionTextDrawHelperImpl", "showPopupMenuAt visibleRect=" + visibleRect);
            }
        }

        this.mActionModeHelper.startActionMode(startHandleRect, endHandleRect, visibleWordsRect, this.mReselectedTextData, this.mLeftAdjacentTextData, this.mRightAdjacentTextData);
    }

    /**
     * Deselects every entry, then selects the one at list position wordIndex; disabled entries
     * ignore both calls.
     */
    private void updateIsSelectedWord(int wordIndex) {
        this.selectableWordList.forEach((list) -> {
            list.setSelected(false);
        });
        this.selectableWordList.get(wordIndex).setSelected(true);
    }

    /**
     * Rebuilds the lists after geometry changes while keeping the selection: createRectList
     * recreates everything with nothing selected, drawDefaultSelectedPaint selects the
     * highest-scoring line, and then every entry is set to whether its word number was selected
     * before, so only the earlier selection survives.
     */
    private void updateRectList(float imgRatio, int imageWidth, int imageHeight) {
        if (this.mOcrResult == null) {
            Log.e("VisionTextDrawHelperImpl", "updateRectList_skip_result==null");
        } else {
            Log.d("VisionTextDrawHelperImpl", "updateRectList - E");
            // Word numbers are recorded rather than objects, since the rebuilt list holds new
            // entries.
            List<Integer> prevSelectedIndices = (List) this.selectableWordList.stream().filter(VisionTextDrawHelperImpl.SelectableWord::isSelected).map(VisionTextDrawHelperImpl.SelectableWord::getWordIndex).collect(Collectors.toList());
            this.createRectList(this.mOcrResult, imgRatio, imageWidth, imageHeight);
            this.drawDefaultSelectedPaint(this.mOcrResult, imgRatio);
            this.selectableWordList.forEach((list) -> {
                list.setSelected(prevSelectedIndices.contains(list.wordIndex));
            });
        }
    }

    /**
     * Moves the end of the selection to the entry under the dragged end handle. The probe point
     * sits half the touch area height above the given y so it lands on text, e.g. y 500 with an
     * 80-pixel area probes y 460. Dragging before the current start flips roles: with 5..8
     * selected and the handle at 2, the selection becomes 2..4 and the drag continues as
     * START_MOVING. Otherwise the selection runs from the old start to the new entry; each change
     * rebuilds the text and vibrates.
     */
    private void updateSelectedRegionFromHandleEnd(int centerXOnView, int handleTopYOnView) {
        if (this.selectableWordList.size() == 0) {
            Log.i("VisionTextDrawHelperImpl", "updateSelectedRegionFromHandleEnd failed because selectableWordList is 0");
        } else {
            Point newHandleEnd = new Point();
            newHandleEnd.x = centerXOnView;
            newHandleEnd.y = handleTopYOnView - this.handleEnd.touchableAreaRect.height() / 2;
            int wordIndex = this.findTouchedWordIndex(newHandleEnd);
            if (wordIndex == -1) {
                // The nearest-corner fallback keeps the drag working between or beyond words.
                wordIndex = this.findNearestCharIndex(newHandleEnd);
            }

            SelectableWord startFromSelection = this.findStartFromSelection();
            SelectableWord endFromSelection = this.findEndFromSelection();
            // The handle follows the finger's entry immediately, even when the selection itself
            // does not change.
            this.handleEnd.updateRect(this.selectableWordList.get(wordIndex).poly);
            // Nothing changes while the end stays on the same entry or nothing is selected.
            if (wordIndex != -1 && startFromSelection != null && endFromSelection != null && wordIndex != endFromSelection.wordIndex) {
                int oldstartWordIndex = startFromSelection.wordIndex;
                int newstartWordIndex;
                int newEndWordIndex;
                if (wordIndex < oldstartWordIndex) { // End handle move up small
                    newstartWordIndex = wordIndex;
                    newEndWordIndex = oldstartWordIndex - 1;
                    this.handleStart.updateRect(this.selectableWordList.get(newstartWordIndex).poly);
                    this.handleEnd.updateRect(this.selectableWordList.get(newEndWordIndex).poly);
                    this.handleMode = VisionTextDrawHelperImpl.HANDLE_MODE.START_MOVING;
                } else {// end handle move down  big
                    newstartWordIndex = oldstartWordIndex;
                    newEndWordIndex = wordIndex;
                }

                // Three passes keep the selection one contiguous block: clear before, set the
                // range, clear after.
                this.updateIsSelected(0, newstartWordIndex, false);
                this.updateIsSelected(newstartWordIndex, newEndWordIndex + 1, true);
                this.updateIsSelected(newEndWordIndex + 1, this.selectableWordList.size(), false);
                this.invalidateSelectedText();
                this.hapticFeedback();
            }
        }
    }

    /**
     * Moves the start of the selection to the entry under the dragged start handle, mirroring
     * updateSelectedRegionFromHandleEnd. Dragging past the current end flips roles: with 5..8
     * selected and the handle at 10, the selection becomes 9..10 and the drag continues as
     * END_MOVING.
     */
    private void updateSelectedRegionFromHandleStart(int centerXOnView, int handleTopYOnView) {
        Rect handleEndRect = this.handleEnd.touchableAreaRect;
        Rect handleStartRect = this.handleStart.touchableAreaRect;
        int i;
        // When both handles sit on the same row and overlap horizontally and the finger is right
        // of the start handle's left edge, the drag is handled as an end drag, so a selection
        // whose handles overlap can still be widened to the right.
        if (handleEndRect.left <= handleStartRect.right && handleEndRect.bottom == handleStartRect.bottom && handleEndRect.top == handleStartRect.top && handleStartRect.left < centerXOnView) {
            this.handleMode = VisionTextDrawHelperImpl.HANDLE_MODE.END_MOVING;
            this.updateSelectedRegionFromHandleEnd(centerXOnView, handleTopYOnView);
            Log.v("VisionTextDrawHelperImpl", "Overlapping");
        } else {
            Point newHandleStart = new Point();
            newHandleStart.x = centerXOnView;
            // The offset uses the end handle's touch area height.
            newHandleStart.y = handleTopYOnView - this.handleEnd.touchableAreaRect.height() / 2;
            i = this.findTouchedWordIndex(newHandleStart);
            if (i == -1) {
                i = this.findNearestCharIndex(newHandleStart);
            }

            SelectableWord endFromSelection = this.findEndFromSelection();
            SelectableWord startFromSelection = this.findStartFromSelection();
            this.handleStart.updateRect(this.selectableWordList.get(i).poly);
            if (i != -1 && endFromSelection != null && startFromSelection != null && i != startFromSelection.wordIndex) {
                int oldEndWordIndex = endFromSelection.wordIndex;
                int newStartWordIndex;
                int newEndWordIndex;
                if (i > oldEndWordIndex) { // start handle move down big
                    newStartWordIndex = oldEndWordIndex + 1;
                    newEndWordIndex = i;
                    this.handleStart.updateRect(this.selectableWordList.get(newStartWordIndex).poly);
                    this.handleEnd.updateRect(this.selectableWordList.get(newEndWordIndex).poly);
                    this.handleMode = VisionTextDrawHelperImpl.HANDLE_MODE.END_MOVING;
                } else { // start handle move up small
                    newStartWordIndex = i;
                    newEndWordIndex = oldEndWordIndex;
                }

                this.updateIsSelected(0, newStartWordIndex, false);
                this.updateIsSelected(newStartWordIndex, newEndWordIndex + 1, true);
                this.updateIsSelected(newEndWordIndex + 1, this.selectableWordList.size(), false);
                this.invalidateSelectedText();
                this.hapticFeedback();
            }
        }
    }

    /**
     * Creates the vibration thread, its handler and the Vibrator service once; a non-null vibrator
     * marks all three as ready.
     */
    private void vibratorInit() {
        if (this.vibrator == null) {
            HandlerThread vibratorThread = new HandlerThread("Vibration thread", -19);
            vibratorThread.start();
            this.vibratorHandler = new Handler(vibratorThread.getLooper());
            this.vibrator = (Vibrator) this.mContext.getSystemService(Context.VIBRATOR_SERVICE);
        }
    }

    /**
     * Deselects everything, hides the popup, empties both handles, resets the static content
     * description and publishes "" as the selection, which notifies the listener when text was
     * selected. Redraws mView, so init must have run.
     */
    public void clearAllSelection() {
        Log.i("VisionTextDrawHelperImpl", "clearAllSelection");
        mViewContentDesc = "";
        for (int i = 0; i < this.selectableWordList.size(); i++) {
            ((VisionTextDrawHelperImpl.SelectableWord) this.selectableWordList.get(i)).setSelected(false);
        }
        this.mActionModeHelper.stopActionMode();
        this.handleStart.setEmpty();
        this.handleEnd.setEmpty();
        this.mView.invalidate();
        this.setReselectedTextData("");
    }

    public void dismissPopupMenu() {
        // Acts only when the popup is enabled; with it disabled an open action mode is left alone.
        if (this.mEnableShowPopup && this.mActionModeHelper != null) {
            this.mActionModeHelper.stopActionMode();
        }

    }

    /**
     * Paint order matters: the dim layer first, then underlines, then translucent fills over
     * selected entries, with handles last so they stay on top.
     */
    @Override
    public void drawSelection(Canvas canvas) {
        if (VisionTextDrawHelperImpl.DEBUG_LOG) {
            Log.d("VisionTextDrawHelperImpl", "drawSelection mScaleFactor=" + this.mScaleFactor + " selectableWordList size=" + this.selectableWordList.size());
        }

        canvas.save();
        canvas.drawColor(0);
        if (this.mDimEnabled) {
            this.drawDimLinePath(canvas);
        }

        if (this.mIsUnderlineVisible) {
            this.drawUnderLines(canvas, this.mUnderLinePaint);
        }

        // Each entry fills itself only when enabled and selected.
        this.selectableWordList.forEach((word) -> {
            word.drawRect(canvas);
        });
        this.drawHandles(canvas);
    }

    /**
     * Package-level access for the action-mode helper; goes through getSelectedText, so it
     * recomputes the text and may notify.
     */
    String exportReselectedTextData() {
        return this.getSelectedText();
    }

    Context getContext() {
        return this.mContext;
    }

    String getLanguageTags() {
        return this.mLanguageTags;
    }

    <T> T getLastItem(List<T> list) {
        // Throws on an empty list; createRectList calls it only after checking that the list is
        // not empty.
        return list.get(list.size() - 1);
    }

    public OcrResult getOcrResult() {
        return this.mOcrResult;
    }

    @Override
    public String getSelectedText() {
        // Recomputing before returning means a call can notify the listener.
        this.invalidateSelectedText();
        return this.mReselectedTextData;
    }

    View getView() {
        return this.mView;
    }

    /**
     * Main touch path. A down records the position and hides the popup; a down inside a handle's
     * touch area starts dragging that handle, and later moves extend the selection from it. After
     * a long-press hit, moves hide the popup and pick a handle by direction. Up or cancel during a
     * drag ends it; up after a hit or a scale/pan shows the popup. Returns true when a drag
     * consumed the event.
     */
    @Override
    public boolean handleTouchEvent(MotionEvent e) {
        // Legacy mode bypasses everything below.
        if (this.mLegacyBehaviorEnabled) {
            return this.handleTouchEventLegacy(e);
        }
        int x = (int) (e.getX() + 0.5F);
        int y = (int) (e.getY() + 0.5F);
        if (e.getActionMasked() != MotionEvent.ACTION_MOVE || DEBUG_LOG) {
            Log.i("VisionTextDrawHelperImpl", "handleTouchEvent " + x + ", " + y + " actionMasked=" + e.getActionMasked() + " handleMode=" + this.handleMode + " mOnScaleOrTranslation=" + this.mOnScaleOrTranslation + " mScaleState=" + this.mScaleState);
        }

        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
            this.mLastTouchX = x;
            this.mLastTouchY = y;
            this.mActionModeHelper.stopActionMode();
            this.mOnScaleOrTranslation = false;
        } else if (e.getActionMasked() == MotionEvent.ACTION_MOVE) {
            if (!this.mOnScaleOrTranslation) {
                this.mOnScaleOrTranslation = this.mScaleState == 1 || this.mTranslationState == 1;
            }
        } else if (e.getActionMasked() == MotionEvent.ACTION_UP) {
            // Up records its position too, so mLastTouchX/Y hold the last down or up.
            this.mLastTouchX = x;
            this.mLastTouchY = y;
            if (this.mHitText || this.mOnScaleOrTranslation) {
                this.mOnScaleOrTranslation = false;
                this.mHitText = false;
                this.showPopupMenu();
            }
        }

        if (this.handleMode != VisionTextDrawHelperImpl.HANDLE_MODE.IDLE && (e.getActionMasked() == MotionEvent.ACTION_UP || e.getActionMasked() == MotionEvent.ACTION_CANCEL)) {
            this.finishHandleControlling();
            return true;
        } else if (this.handleMode == VisionTextDrawHelperImpl.HANDLE_MODE.IDLE && e.getActionMasked() == MotionEvent.ACTION_DOWN) {
            if (this.handleStart.contains(x, y)) {
                this.handleMode = VisionTextDrawHelperImpl.HANDLE_MODE.START_MOVING;
                return true;
            } else if (this.handleEnd.contains(x, y)) {
                this.handleMode = VisionTextDrawHelperImpl.HANDLE_MODE.END_MOVING;
                return true;
            } else {
                if (e.getActionMasked() == MotionEvent.ACTION_MOVE) {
                    if (this.handleMode == VisionTextDrawHelperImpl.HANDLE_MODE.START_MOVING) {
                        if (!this.handleStart.contains(x, y)) {
                            this.updateSelectedRegionFromHandleStart(x, y);
                        }

                        this.mView.invalidate();
                        return true;
                    } else if (this.handleMode == VisionTextDrawHelperImpl.HANDLE_MODE.END_MOVING) {
                        if (!this.handleEnd.contains(x, y)) {
                            this.updateSelectedRegionFromHandleEnd(x, y);
                        }

                        this.mView.invalidate();
                        return true;
                    } else if (this.mHitText && this.mHitFromLongClick) {
                        this.mActionModeHelper.stopActionMode();
                        this.findMoveDirection(x, y);
                        this.mView.invalidate();
                        return true;
                    }
                }

                this.mView.invalidate();
                return false;
            }
        } else if (e.getActionMasked() == MotionEvent.ACTION_MOVE) {
            if (this.handleMode == VisionTextDrawHelperImpl.HANDLE_MODE.START_MOVING) {
                if (!this.handleStart.contains(x, y)) {
                    this.updateSelectedRegionFromHandleStart(x, y);
                }

                this.mView.invalidate();
                return true;
            } else if (this.handleMode == VisionTextDrawHelperImpl.HANDLE_MODE.END_MOVING) {
                if (!this.handleEnd.contains(x, y)) {
                    this.updateSelectedRegionFromHandleEnd(x, y);
                }

                this.mView.invalidate();
                return true;
            } else if (this.mHitText && this.mHitFromLongClick) {
                this.mActionModeHelper.stopActionMode();
                this.findMoveDirection(x, y);
                this.mView.invalidate();
                return true;
            } else {
                this.mView.invalidate();
                return false;
            }
        } else {
            this.mView.invalidate();
            return false;
        }
    }

    /**
     * Skips the vibration when the system haptic setting is off; otherwise vibrates on the
     * background thread.
     */
    public void hapticFeedback() {
        if (isVibrationOff() == true) {
            Log.i(TAG, "Vibration is off");
        } else {
            doVibrate();
        }
    }

    /**
     * Uses the heavy effect once after a long press and the tick otherwise, resetting the
     * long-press flag so later handle moves tick. The effect is created here and the vibrate call
     * runs on vibratorHandler's thread.
     */
    private void doVibrate() {
        vibratorInit();

        if (mLongPressedHaptic == true) {
            hapticPatternIndex = 1;
            mLongPressedHaptic = false;
        } else {
            hapticPatternIndex = 41;
        }
        // pattern 1 is the long press, 41 the light tick of a handle move
        effectID = hapticPatternIndex == 1 ? VibrationEffect.EFFECT_HEAVY_CLICK : VibrationEffect.EFFECT_TICK;
        final VibrationEffect effect = VibrationEffect.createPredefined(effectID);

        vibratorHandler.post(new Runnable() {
            @Override
            public void run() {
                vibrator.vibrate(effect);
            }
        });
    }

    /**
     * Must be the first call: stores the view, performs the one-time setup and looks up the
     * accessibility manager for the touch-exploration check.
     */
    @Override
    public void init(View view) {
        this.mView = view;
        this.initInternal();
        this.mAccessibilityManager = (AccessibilityManager) this.getContext().getSystemService(Context.ACCESSIBILITY_SERVICE);
    }

    /**
     * True when every enabled entry is selected, including an empty list or one with only disabled
     * entries; the loop exits with false at the first enabled, unselected entry.
     */
    public boolean isAllreselected() {
        Iterator<SelectableWord> iterator = this.selectableWordList.iterator();

        VisionTextDrawHelperImpl.SelectableWord selectableWord;
        do {
            if (!iterator.hasNext()) {
                return true;
            }

            selectableWord = iterator.next();
        } while (!selectableWord.isEnabled || selectableWord.isSelected());

        return false;
    }

    /**
     * True as soon as an enabled, selected entry is found; false for an empty list.
     */
    @Override
    public boolean isTextSelected() {
        Iterator<SelectableWord> iterator = this.selectableWordList.iterator();

        VisionTextDrawHelperImpl.SelectableWord selectableWord;
        do {
            if (!iterator.hasNext()) {
                return false;
            }

            selectableWord = iterator.next();
        } while (!selectableWord.isEnabled || !selectableWord.isSelected());

        return true;
    }

    /**
     * Clears first, then selects every enabled entry, places the handles on the first and last
     * selected entries, rebuilds the text and shows the popup. Those entries' wordIndex values are
     * used as list positions, with 0 when nothing could be selected.
     */
    public void selectAll() {
        Log.i("VisionTextDrawHelperImpl", "select all text");
        if (!this.selectableWordList.isEmpty()) {
            // clearAllSelection also publishes "" to the listener before the full text is
            // published below.
            this.clearAllSelection();
            this.selectableWordList.stream().forEach((chk) -> {
                chk.setSelected(true);
            });
            VisionTextDrawHelperImpl.SelectableWord startFromSelection = this.findStartFromSelection();
            VisionTextDrawHelperImpl.SelectableWord endFromSelection = this.findEndFromSelection();
            int newStartWordIndex = startFromSelection != null ? startFromSelection.wordIndex : 0;
            int newEndWordIndex = endFromSelection != null ? endFromSelection.wordIndex : 0;
            this.handleStart.updateRect(this.selectableWordList.get(newStartWordIndex).poly);
            this.handleEnd.updateRect(this.selectableWordList.get(newEndWordIndex).poly);
            this.invalidateSelectedText();
            this.showPopupMenu();
            this.mView.postInvalidate();
        }

    }

    @Override
    public void setBitmap(Bitmap bitmap) {
        // Only stored; getImageInfo reads its size on the next initTextSelection.
        this.mBitmap = bitmap;
    }

    @Override
    public void setBitmapRect(RectF rect) {
        // Keeps the caller's RectF object; its left and top become the drawing offset on the next
        // getImageInfo.
        this.mImageRect = rect;
    }

    @Override
    public void setDimEnabled(boolean enabled) {
        // Read on each drawSelection, so the change shows after the next redraw.
        this.mDimEnabled = enabled;
    }

    @Override
    public void setUnderlineVisible(boolean visible) {
        this.mIsUnderlineVisible = visible;
    }

    @Override
    public void setEnableCopyPastePopup(boolean enable) {
        Log.i("VisionTextDrawHelperImpl", "setEnableCopyPastePopup enable=" + enable);
        // Gates showPopupMenu and dismissPopupMenu.
        this.mEnableShowPopup = enable;
    }

    @Override
    public void setOcrResult(OcrResult result) {
        // Stores the result and its language tags without rebuilding the word lists; the lists
        // pick it up in setInitialSelection. With DEBUG_TEXT_INFO on, blocks, lines, words and
        // entities are dumped with their polygons.
        this.mOcrResult = result;
        if (result == null) {
            this.mLanguageTags = null;
        } else {
            this.mLanguageTags = result.getLanguageTags();
        }

        if (DEBUG_TEXT_INFO) {
            Log.i("VisionTextDrawHelperImpl", "setOcrResult " + result + ", LanguageTags : " + this.mLanguageTags);
            List<OcrResult.BlockInfo> blockInfoList = result.getBlockInfoList();

            int i;
            OcrResult.BlockInfo blockInfo;
            for (i = 0; i < blockInfoList.size(); ++i) {
                blockInfo = blockInfoList.get(i);
                Log.i("VisionTextDrawHelperImpl", "blockInfo" + i + " (" + blockInfo.getPoly()[0].x + ", " + blockInfo.getPoly()[0].y + "), (" + blockInfo.getPoly()[1].x + ", " + blockInfo.getPoly()[1].y + "), (" + blockInfo.getPoly()[2].x + ", " + blockInfo.getPoly()[2].y + "), (" + blockInfo.getPoly()[3].x + ", " + blockInfo.getPoly()[3].y + ") " + blockInfo.getRect() + "\n" + blockInfo.getString());
                List<OcrResult.LineInfo> lineInfo = blockInfo.getLineInfo();

                for (int j = 0; j < lineInfo.size(); ++j) {
                    OcrResult.LineInfo line = lineInfo.get(j);
                    Log.i("VisionTextDrawHelperImpl", "    lineInfo" + j + " (" + line.getPoly()[0].x + ", " + line.getPoly()[0].y + "), (" + line.getPoly()[1].x + ", " + line.getPoly()[1].y + "), (" + line.getPoly()[2].x + ", " + line.getPoly()[2].y + "), (" + line.getPoly()[3].x + ", " + line.getPoly()[3].y + ") " + line.getRect() + " " + line.getString());
                    List<OcrResult.WordInfo> wordInfo = line.getWordInfo();

                    for (int k = 0; k < wordInfo.size(); ++k) {
                        WordInfo word = wordInfo.get(k);
                        Log.i("VisionTextDrawHelperImpl", "        wordInfo " + k + ", entity " + word.getLabel() + " (" + word.getPoly()[0].x + ", " + word.getPoly()[0].y + "), (" + word.getPoly()[1].x + ", " + word.getPoly()[1].y + "), (" + word.getPoly()[2].x + ", " + word.getPoly()[2].y + "), (" + word.getPoly()[3].x + ", " + word.getPoly()[3].y + ") " + word.getRect() + " " + word.getString());
                    }
                }
            }

            List<OcrResult.EntityInfo> entityInfoList = result.getEntityInfoList();

            for (i = 0; i < entityInfoList.size(); ++i) {
                OcrResult.EntityInfo entity = entityInfoList.get(i);
                Log.i("VisionTextDrawHelperImpl", "entityInfo " + entity.getLabel() + " (" + entity.getPoly()[0].x + ", " + entity.getPoly()[0].y + "), (" + entity.getPoly()[1].x + ", " + entity.getPoly()[1].y + "), (" + entity.getPoly()[2].x + ", " + entity.getPoly()[2].y + "), (" + entity.getPoly()[3].x + ", " + entity.getPoly()[3].y + ") " + entity.getRect() + " " + entity.getText() + " " + entity.getType());
                int j = 0;

                for (int size = entity.getUnderlines().length; j < size; ++j) {
                    Log.i("VisionTextDrawHelperImpl", "    underline start : " + entity.getUnderlines()[j].getStart().x + ", " + entity.getUnderlines()[j].getStart().y + ", stop : " + entity.getUnderlines()[j].getStop().x + ", " + entity.getUnderlines()[j].getStop().y);
                }
            }
        }

    }

    /**
     * Shows the copy popup only when it is enabled, no scale gesture is active, a view exists and
     * text is selected. Handle rects and word bounds go from view to window coordinates by scaling
     * with mScaleFactor and adding the view's window location, e.g. left 100 at scale 2 in a view
     * at x 40 gives 240. Each selected entry adds its bounding rect if any corner lands inside
     * mViewRect; with no visible entry the popup is dismissed.
     */
    public void showPopupMenu() {
        if (!this.mEnableShowPopup || this.mScaleState == 1 || this.mView == null || !this.isTextSelected()) {
            Log.i("VisionTextDrawHelperImpl", "Cancel showing copy&paste popup mEnableShowPopup=" + this.mEnableShowPopup + " mScaleState=" + this.mScaleState + " isTextSelected=" + this.isTextSelected() + " mView=" + this.mView);
        } else {
            int[] location = new int[2];
            this.mView.getLocationInWindow(location);
            int editorX = location[0];
            int editorY = location[1];
            this.startHandleRect.left = (int) ((float) this.handleStart.rect.left * this.mScaleFactor + (float) editorX);
            this.startHandleRect.top = (int) ((float) this.handleStart.rect.top * this.mScaleFactor + (float) editorY);
            this.startHandleRect.right = (int) ((float) this.handleStart.rect.right * this.mScaleFactor + (float) editorX);
            this.startHandleRect.bottom = (int) ((float) this.handleStart.rect.bottom * this.mScaleFactor + (float) editorY);
            this.endHandleRect.left = (int) ((float) this.handleEnd.rect.left * this.mScaleFactor + (float) editorX);
            this.endHandleRect.top = (int) ((float) this.handleEnd.rect.top * this.mScaleFactor + (float) editorY);
            this.endHandleRect.right = (int) ((float) this.handleEnd.rect.right * this.mScaleFactor + (float) editorX);
            this.endHandleRect.bottom = (int) ((float) this.handleEnd.rect.bottom * this.mScaleFactor + (float) editorY);
            if (DEBUG_LOG) {
                Log.d("VisionTextDrawHelperImpl", "showPopupMenu: view location x=" + editorX + " y=" + editorY + " scale=" + this.mScaleFactor + "handleStart rect=" + this.startHandleRect + " handleEnd rect=" + this.endHandleRect);
            }

            if (this.selectableWordList.size() > 0) {
                this.visibleWordsRect.clear();
                Iterator<SelectableWord> iterator = this.selectableWordList.iterator();

                while (iterator.hasNext()) {
                    VisionTextDrawHelperImpl.SelectableWord selectableWord = iterator.next();
                    if (selectableWord.isSelected) {
                        // Breaking after the first visible corner adds each entry at most once.
                        for (int i = 0; i < selectableWord.poly.length; ++i) {
                            int scaledX = (int) ((float) selectableWord.poly[i].x * this.mScaleFactor);
                            int scaledY = (int) ((float) selectableWord.poly[i].y * this.mScaleFactor);
                            if (scaledX + editorX >= this.mViewRect.left && scaledX + editorX <= this.mViewRect.right && scaledY + editorY >= this.mViewRect.top && scaledY + editorY <= this.mViewRect.bottom) {
                                Rect visibleRect = new Rect();
                                visibleRect.left = (int) ((float) selectableWord.rect.left * this.mScaleFactor + (float) editorX);
                                visibleRect.top = (int) ((float) selectableWord.rect.top * this.mScaleFactor + (float) editorY);
                                visibleRect.right = (int) ((float) selectableWord.rect.right * this.mScaleFactor + (float) editorX);
                                visibleRect.bottom = (int) ((float) selectableWord.rect.bottom * this.mScaleFactor + (float) editorY);
                                this.visibleWordsRect.add(visibleRect);
                                if (DEBUG_LOG) {
                                    Log.i("VisionTextDrawHelperImpl", "showPopupMenu " + selectableWord.getText() + " scaledX:" + scaledX + " scaledY:" + scaledY + " selectableWord.rect:" + selectableWord.rect + " visibleWordRect:" + visibleRect);
                                }
                                break;
                            }
                        }
                    }
                }
            } else {
                Log.e("VisionTextDrawHelperImpl", "showPopupMenu error ");
            }

            if (!this.visibleWordsRect.isEmpty()) {
                showPopupMenuAt(this.startHandleRect, this.endHandleRect, this.visibleWordsRect);
            } else {
                this.dismissPopupMenu();
            }
        }
    }

    /**
     * Starts a selection at view coordinates. Returns false in legacy mode, with touch exploration
     * on, or during a scale or pan. Otherwise it prepares geometry and lists, then selects the
     * entry or entity under the point: a long click arms the drag flags, vibrates heavily and
     * attaches the magnifier, while a short tap opens the popup. A miss clears the whole
     * selection.
     */
    @Override
    public boolean startTextSelectionWithCoordinate(float x, float y, boolean isLongClick) {
        if (!this.mLegacyBehaviorEnabled && !this.isTalkBackEnabled()) {
            if (this.mScaleState != 1 && this.mTranslationState != 1) {
                Log.i("VisionTextDrawHelperImpl", "startTextSelectionWithCoordinate: " + x + ", " + y);
                this.initTextSelection(x, y);
                if (this.setNewSelectWord((int) (x + 0.5F), (int) (y + 0.5F))) {
                    Log.d("VisionTextDrawHelperImpl", "hit a text");
                    this.mView.invalidate();
                    if (isLongClick) {
                        this.mHitText = true;
                        this.mHitFromLongClick = true;
                        // Makes the upcoming hapticFeedback use the long-press effect.
                        this.mLongPressedHaptic = true;
                        this.hapticFeedback();
                        this.showMagnifier();
                    } else {
                        this.mHitFromLongClick = false;
                        this.showPopupMenu();
                    }

                    return true;
                } else {
                    Log.d("VisionTextDrawHelperImpl", "hit no text");
                    this.mHitText = false;
                    this.clearAllSelection();
                    return false;
                }
            } else {
                return false;
            }
        } else {
            Log.e("VisionTextDrawHelperImpl", "startTextSelectionWithCoordinate is not supported on legacy mode!");
            return false;
        }
    }

    /**
     * Sets entries in the half-open range [startIdx, endIdx); disabled entries are unaffected, and
     * indices outside the list throw.
     */
    void updateIsSelected(int startIdx, int endIdx, boolean state) {
        for (int i = startIdx; i < endIdx; ++i) {
            this.selectableWordList.get(i).setSelected(state);
        }

    }


    /**
     * Runnable posted by postCheckForMultiTouch; when it fires the whole selection is cleared.
     */
    private final class ClearMultiTouch implements Runnable {
        private ClearMultiTouch() {
            Log.d("VisionTextDrawHelperImpl", "create ClearMultiTouch");
        }

        @Override
        public void run() {
            Log.d("VisionTextDrawHelperImpl", "ClearMultiTouch");
            VisionTextDrawHelperImpl.this.clearAllSelection();
        }
    }

    /**
     * Selection handle anchored at a word's bottom-left corner (start) or bottom-right corner
     * (end). updateRect stores the polygon and draw recomputes the rect from it every frame,
     * choosing a left- or right-pointing drawable, switching sides near the view edges and drawing
     * a reversed drawable above the anchor near the bottom. contains() tests touchableAreaRect,
     * the drawn rect grown by margins.
     */
    private static class Handle {
        final boolean isStartHandle;
        Rect rectLeft;
        Rect rectRight;
        /**
         * Refers to rectLeft or rectRight, whichever is drawn, so changes to that object change
         * rect too.
         */
        Rect rect;
        Drawable drawableLeft;
        Drawable drawableRight;
        Drawable drawableReverseLeft;
        Drawable drawableReverseRight;
        Drawable currentDrawable;
        int mDrawableWidth;
        int mDrawableHeight;
        int mDrawablePinPointOffset;
        float mImageRatio;
        int mImageWidth;
        int mImageHeight;
        View mView;
        Point[] mPoly;
        VisionTextDrawHelperImpl mHelper;
        int mTouchAreaMarginTop;
        int mTouchAreaMarginBottom;
        int mTouchAreaMarginStart;
        int mTouchAreaMarginEnd;
        Rect touchableAreaRect;

        Handle(boolean isStartHandle) {
            this.rect = new Rect();
            this.rectLeft = new Rect();
            this.rectRight = new Rect();
            this.touchableAreaRect = new Rect();
            this.mImageRatio = 1.0F;
            this.isStartHandle = isStartHandle;
        }

        /**
         * Divides drawable size, pin offset and margins by the view scale so the handle keeps a
         * constant on-screen size, e.g. a 60-pixel width at scale 2 becomes 30. Both side variants
         * are built around the anchor corner and shifted by the pin offset, then one is picked.
         * Does nothing for a null polygon or a zero scale.
         */
        void applyScaledRect(Point[] entity_poly) {
            if (entity_poly != null && this.mHelper.mScaleFactor != 0.0F) {
                int width = (int) ((float) this.mDrawableWidth / this.mHelper.mScaleFactor);
                int height = (int) ((float) this.mDrawableHeight / this.mHelper.mScaleFactor);
                int pinPointOffset = (int) ((float) this.mDrawablePinPointOffset / this.mHelper.mScaleFactor);
                int mTouchAreaMarginTop = (int) ((float) this.mTouchAreaMarginTop / this.mHelper.mScaleFactor);
                int mTouchAreaMarginBottom = (int) ((float) this.mTouchAreaMarginBottom / this.mHelper.mScaleFactor);
                int mTouchAreaMarginStart = (int) ((float) this.mTouchAreaMarginStart / this.mHelper.mScaleFactor);
                int mTouchAreaMarginEnd = (int) ((float) this.mTouchAreaMarginEnd / this.mHelper.mScaleFactor);
                if (this.isStartHandle) {
                    // The left variant ends at the anchor moved right by the pin offset; the right
                    // variant starts at the anchor moved left by it.
                    this.rectLeft.left = entity_poly[3].x - width;
                    this.rectLeft.left += pinPointOffset;
                    this.rectLeft.right = this.rectLeft.left + width;
                    this.rectLeft.top = entity_poly[3].y;
                    this.rectLeft.bottom = entity_poly[3].y + height;
                    this.rectRight.left = entity_poly[3].x;
                    this.rectRight.left += pinPointOffset * -1;
                    this.rectRight.right = this.rectRight.left + width;
                    this.rectRight.top = this.rectLeft.top;
                    this.rectRight.bottom = this.rectLeft.bottom;
                } else {
                    this.rectRight.left = entity_poly[2].x;
                    this.rectRight.left += pinPointOffset * -1;
                    this.rectRight.right = this.rectRight.left + width;
                    this.rectRight.top = entity_poly[2].y;
                    this.rectRight.bottom = entity_poly[2].y + height;
                    this.rectLeft.left = entity_poly[2].x - width;
                    this.rectLeft.left += pinPointOffset;
                    this.rectLeft.right = this.rectLeft.left + width;
                    this.rectLeft.top = this.rectRight.top;
                    this.rectLeft.bottom = this.rectRight.bottom;
                }
                // Start handles default to the left-pointing variant, end handles to the
                // right-pointing one.
                this.rect = this.isStartHandle ? this.rectLeft : this.rectRight;
                this.currentDrawable = this.isStartHandle ? this.drawableLeft : this.drawableRight;
                Rect viewRect = new Rect();
                this.mView.getGlobalVisibleRect(viewRect);
                if (VisionTextDrawHelperImpl.DEBUG_LOG) {
                    Log.d("VisionTextDrawHelperImpl", "Handle.updateRect() isStartHandle:" + this.isStartHandle + " rect.left:" + this.rect.left + " rect.top:" + this.rect.top + " rect.right:" + this.rect.right + " rect.bottom:" + this.rect.bottom + " mImageWidth:" + this.mImageWidth + " mImageHeight:" + this.mImageHeight + " mImageRatio:" + this.mImageRatio + " viewRect=" + viewRect);
                }

                // A start handle leaving the view on the left, or an end handle on the right,
                // switches to the other side's rect and drawable.
                if (this.rect.left < viewRect.left && this.isStartHandle || this.rect.right > viewRect.right && !this.isStartHandle) {
                    this.rect = !this.isStartHandle ? this.rectLeft : this.rectRight;
                    this.currentDrawable = !this.isStartHandle ? this.drawableLeft : this.drawableRight;
                    if (VisionTextDrawHelperImpl.DEBUG_LOG) {
                        Log.d("VisionTextDrawHelperImpl", "swapped left / right handle drawable rect.left:" + this.rect.left + " rect.right:" + this.rect.right);
                    }
                }
                int[] location = new int[2];
                this.mView.getLocationInWindow(location);
                // If the handle would extend below the view, it is moved to end at the anchor,
                // above it, with the reversed drawable.
                if (this.rect.bottom + location[1] > viewRect.bottom) {
                    int anchorY = entity_poly[this.isStartHandle ? 3 : 2].y;
                    this.rect.top = anchorY - height;
                    this.rect.bottom = anchorY;
                    this.currentDrawable = !this.isStartHandle ? this.drawableReverseRight : this.drawableReverseLeft;
                    if (VisionTextDrawHelperImpl.DEBUG_LOG) {
                        Log.d("VisionTextDrawHelperImpl", "swapped top / bottom handle drawable rect.bottom:" + this.rect.bottom + " viewRect.bottom:" + viewRect.bottom + " offsetX=" + location[0] + " offsetY=" + location[1]);
                    }
                }
                // For the end handle the start and end margins swap sides.
                if (this.isStartHandle) {
                    this.touchableAreaRect.set(
                            this.rect.left - mTouchAreaMarginStart,
                            this.rect.top - mTouchAreaMarginTop,
                            this.rect.right + mTouchAreaMarginEnd,
                            this.rect.bottom + mTouchAreaMarginBottom
                    );
                } else {
                    this.touchableAreaRect.set(
                            this.rect.left - mTouchAreaMarginEnd,
                            this.rect.top - mTouchAreaMarginTop,
                            this.rect.right + mTouchAreaMarginStart,
                            this.rect.bottom + mTouchAreaMarginBottom);
                }
            }

        }

        boolean contains(int x, int y) {
            return this.touchableAreaRect.contains(x, y);
        }

        /**
         * Recomputes the geometry from the stored polygon on every draw so zoom changes apply
         * without a new updateRect; currentDrawable is set by init, so init must have run.
         */
        void draw(Canvas canvas) {
            this.applyScaledRect(this.mPoly);
            this.currentDrawable.setBounds(this.rect);
            this.currentDrawable.draw(canvas);
            if (VisionTextDrawHelperImpl.DEBUG_DRAW) {
                Paint p = new Paint();
                p.setColor(Color.GREEN);
                p.setStyle(Paint.Style.FILL);
                canvas.drawRect(this.touchableAreaRect, p);
                p.setColor(Color.RED);
                canvas.drawRect(this.rect, p);
            }

        }

        /**
         * Loads the four handle drawables; the handle is drawn at a third of the drawable's
         * intrinsic size, and the touch margins come from dimension resources.
         */
        void init(Context context, VisionTextDrawHelperImpl helper) {
            this.mHelper = helper;
            Resources res = context.getResources();
            this.drawableLeft = res.getDrawable(R.drawable.sem_text_select_handle_left_material, (Resources.Theme) null);
            this.drawableRight = res.getDrawable(R.drawable.sem_text_select_handle_right_material, (Resources.Theme) null);
            this.drawableReverseLeft = res.getDrawable(R.drawable.sem_text_select_reverse_handle_left_material, (Resources.Theme) null);
            this.drawableReverseRight = res.getDrawable(R.drawable.sem_text_select_reverse_handle_right_material, (Resources.Theme) null);
            this.currentDrawable = this.isStartHandle ? this.drawableLeft : this.drawableRight;
            this.mDrawableWidth = this.currentDrawable.getIntrinsicWidth() / 3;
            this.mDrawableHeight = this.currentDrawable.getIntrinsicHeight() / 3;
            this.mDrawablePinPointOffset = VisionTextDrawHelperImpl.convertDpToPx(context, 22.0F) / 3;
            this.mTouchAreaMarginTop = res.getDimensionPixelSize(R.dimen.visiontext_handle_touch_margin_top);
            this.mTouchAreaMarginBottom = res.getDimensionPixelSize(R.dimen.visiontext_handle_touch_margin_bottom);
            this.mTouchAreaMarginStart = res.getDimensionPixelSize(R.dimen.visiontext_handle_touch_margin_start);
            this.mTouchAreaMarginEnd = res.getDimensionPixelSize(R.dimen.visiontext_handle_touch_margin_end);
        }

        /**
         * Empty after setEmpty or before the first updateRect.
         */
        boolean isNotEmpty() {
            return !this.rect.isEmpty();
        }

        /**
         * Empties both the drawn and the touchable rect, so contains() rejects every point.
         */
        void setEmpty() {
            this.rect.setEmpty();
            this.touchableAreaRect.setEmpty();
        }

        void setImageInfo(float ratio, int imgWidth, int imgHeight, View view) {
            this.mImageRatio = ratio;
            this.mImageWidth = imgWidth;
            this.mImageHeight = imgHeight;
            this.mView = view;
        }

        /**
         * Copies the array but not its Point objects, and computes the rects at once so contains()
         * is valid before the next draw.
         */
        void updateRect(Point[] poly) {
            this.mPoly = Arrays.copyOf(poly, poly.length);
            this.applyScaledRect(poly);
        }
    }

    /**
     * Computes a word's quadrilateral in view coordinates, either straight from its OCR polygon or
     * squared to its line's box.
     */
    private static class WordLineBlockMinAreaRect {
        Point[] mWordLineBlockMinAreaRect;
        /**
         * Scaled word polygon as it is; used when a line has a single word.
         */
        WordLineBlockMinAreaRect(WordInfo word_info, float imgRatio, Point pointBlock_mar_topleft) {
            mWordLineBlockMinAreaRect = new Point[]{new Point(0, 0), new Point(0, 0), new Point(0, 0), new Point(0, 0)};
            List<Point> listPoint_mar = VisionTextDrawHelperImpl.transformPoints(word_info.getPoly(), imgRatio, pointBlock_mar_topleft);
            Point[] word_mar = (Point[]) listPoint_mar.toArray(new Point[0]);
            mWordLineBlockMinAreaRect[0] = word_mar[0];
            mWordLineBlockMinAreaRect[1] = word_mar[1];
            mWordLineBlockMinAreaRect[2] = word_mar[2];
            mWordLineBlockMinAreaRect[3] = word_mar[3];
            if (VisionTextDrawHelperImpl.DEBUG_TEXT_INFO) {
                Log.i(VisionTextDrawHelperImpl.TAG, "__ mWordLineBlockMinAreaRect:[0](" + mWordLineBlockMinAreaRect[0].x + "," + mWordLineBlockMinAreaRect[0].y + ")[1](" + mWordLineBlockMinAreaRect[1].x + "," + mWordLineBlockMinAreaRect[1].y + ")[2](" + mWordLineBlockMinAreaRect[2].x + "," + mWordLineBlockMinAreaRect[2].y + ")[3](" + mWordLineBlockMinAreaRect[3].x + "," + mWordLineBlockMinAreaRect[3].y + ")" + word_info.getString());
            }
        }

        /**
         * Projects the word's bottom corners onto the line's bottom edge to get their distances
         * from line corner 3, then places the word's corners at those distances along the line's
         * top edge (from corner 0) and bottom edge (from corner 3), so the box takes the line's
         * full height and slant. E.g. bottom edge (0,100) to (200,100), top edge from (0,60) and
         * word bottom corners at x 50 and 90 give (50,60), (90,60), (90,100), (50,100).
         */
        WordLineBlockMinAreaRect(OcrResult.WordInfo word_info, Point[] pointLine_mar, float imgRatio, Point pointBlock_mar_topleft, int marPointLeft_Num, int marPointRight_Num) {
            mWordLineBlockMinAreaRect = new Point[]{new Point(0, 0), new Point(0, 0), new Point(0, 0), new Point(0, 0)};
            if (VisionTextDrawHelperImpl.DEBUG_TEXT_INFO) {
                Log.i(VisionTextDrawHelperImpl.TAG, "lineMinAreaRect:[0](" + pointLine_mar[0].x + "," + pointLine_mar[0].y + ")[1](" + pointLine_mar[1].x + "," + pointLine_mar[1].y + ")[2](" + pointLine_mar[2].x + "," + pointLine_mar[2].y + ")[3](" + pointLine_mar[3].x + "," + pointLine_mar[3].y + ")" + word_info.getString());
            }

            // Top and bottom directions are taken separately, so a trapezoid line box still yields
            // matching corners.
            PointF bottomUnitVector_line_mar = VisionTextDrawHelperImpl.unitVectorOf(VisionTextDrawHelperImpl.vectorBetween(pointLine_mar[3], pointLine_mar[2]));
            PointF topUnitVector_line_mar = VisionTextDrawHelperImpl.unitVectorOf(VisionTextDrawHelperImpl.vectorBetween(pointLine_mar[0], pointLine_mar[1]));
            List<Point> listPoint_mar = VisionTextDrawHelperImpl.transformPoints(word_info.getPoly(), imgRatio, pointBlock_mar_topleft);
            Point[] word_mar = (Point[]) listPoint_mar.toArray(new Point[0]);
            if (VisionTextDrawHelperImpl.DEBUG_TEXT_INFO) {
                Log.i(VisionTextDrawHelperImpl.TAG, "wordPoly:[0](" + word_mar[0].x + "," + word_mar[0].y + ") [1](" + word_mar[1].x + "," + word_mar[1].y + ") [2](" + word_mar[2].x + "," + word_mar[2].y + ") [3](" + word_mar[3].x + "," + word_mar[3].y + ")" + word_info.getString());
            }

            // Distances along the bottom edge from line corner 3 to the word's bottom-left (c3)
            // and bottom-right (c2) corners.
            Point point_vector_c3 = VisionTextDrawHelperImpl.vectorBetween(pointLine_mar[3], word_mar[3]);
            float float_dot_c3 = VisionTextDrawHelperImpl.dotProduct(bottomUnitVector_line_mar, point_vector_c3);
            Point point_vector_c2 = VisionTextDrawHelperImpl.vectorBetween(pointLine_mar[3], word_mar[2]);
            float float_dot_c2 = VisionTextDrawHelperImpl.dotProduct(bottomUnitVector_line_mar, point_vector_c2);
            if (VisionTextDrawHelperImpl.DEBUG_TEXT_INFO) {
                Log.i(VisionTextDrawHelperImpl.TAG, " BU" + bottomUnitVector_line_mar + " TU" + topUnitVector_line_mar + " vC3" + point_vector_c3 + " dotC3" + float_dot_c3 + " vC2" + point_vector_c2 + " dotC2" + float_dot_c2);
            }

            this.mWordLineBlockMinAreaRect[0] = VisionTextDrawHelperImpl.locationFromVector(pointLine_mar[0], topUnitVector_line_mar, float_dot_c3);
            this.mWordLineBlockMinAreaRect[1] = VisionTextDrawHelperImpl.locationFromVector(pointLine_mar[0], topUnitVector_line_mar, float_dot_c2);
            this.mWordLineBlockMinAreaRect[2] = VisionTextDrawHelperImpl.locationFromVector(pointLine_mar[3], bottomUnitVector_line_mar, float_dot_c2);
            this.mWordLineBlockMinAreaRect[3] = VisionTextDrawHelperImpl.locationFromVector(pointLine_mar[3], bottomUnitVector_line_mar, float_dot_c3);
            if (VisionTextDrawHelperImpl.DEBUG_TEXT_INFO) {
                Log.i(VisionTextDrawHelperImpl.TAG, "mWordLineBlockMinAreaRect:[0](" + this.mWordLineBlockMinAreaRect[0].x + "," + this.mWordLineBlockMinAreaRect[0].y + ") [1](" + this.mWordLineBlockMinAreaRect[1].x + "," + this.mWordLineBlockMinAreaRect[1].y + ") [2](" + this.mWordLineBlockMinAreaRect[2].x + "," + this.mWordLineBlockMinAreaRect[2].y + ") [3](" + this.mWordLineBlockMinAreaRect[3].x + "," + this.mWordLineBlockMinAreaRect[3].y + ")" + word_info.getString());
            }
        }

        public Point getBottomLeft_3() {
            return this.mWordLineBlockMinAreaRect[3];
        }

        public Point getBottomRight_2() {
            return this.mWordLineBlockMinAreaRect[2];
        }

        public Point getTopLeft_0() {
            return this.mWordLineBlockMinAreaRect[0];
        }

        public Point getTopRight_1() {
            return this.mWordLineBlockMinAreaRect[1];
        }

        public Point[] getWordLineBlockMinAreaRect() {
            return this.mWordLineBlockMinAreaRect;
        }
    }

    /**
     * One selectable entry, an OCR word or a synthetic space, holding its quadrilateral, the
     * matching Path for the fill and an axis-aligned bounding rect, plus enabled and selected
     * flags; a disabled entry can never be selected.
     */
    static class SelectableWord {
        /**
         * Static fill shared by all entries, a translucent colour set in the static block.
         */
        static Paint paintSelected;

        int wordIndex;
        int lineIndex;
        int entityIndex;
        String wordData;
        boolean isSelected;
        Rect rect;
        Path path;
        boolean isEnabled;
        Point[] poly;

        SelectableWord(int lineNo, int wordNo, int entityIndex, String wordData, Point[] poly, Rect rect, boolean selected) {

            this.isEnabled = true;
            this.path = new Path();
            this.rect = new Rect();

            this.lineIndex = lineNo;
            this.wordIndex = wordNo;
            this.entityIndex = entityIndex;
            this.wordData = wordData;
            this.poly = poly;
            this.isSelected = selected;

            // The path is filled, so the edge from corner 3 back to corner 0 is closed implicitly.
            this.path.moveTo(poly[0].x, poly[0].y);
            this.path.lineTo(poly[1].x, poly[1].y);
            this.path.lineTo(poly[2].x, poly[2].y);
            this.path.lineTo(poly[3].x, poly[3].y);
            // Bounds start from 50000 and -1 so any corner within that range replaces them; rect
            // is derived from poly's corners.
            int left = 50000;
            int top = 50000;
            int right = -1;
            int bottom = -1;

            for (Point point : poly) {
                left = Math.min(left, point.x);
                top = Math.min(top, point.y);
                right = Math.max(right, point.x);
                bottom = Math.max(bottom, point.y);
            }

            this.rect.set(left, top, right, bottom);
            // Appends to the static description; createRectList reads it right after building the
            // list, before clearAllSelection resets it.
            mViewContentDesc = VisionTextDrawHelperImpl.getViewContentDesc().concat(this.wordData);
        }

        static VisionTextDrawHelperImpl.SelectableWord create(int lineNo, int wordNo, int entityIndex, String wordData, Point[] poly, Rect rect, boolean selected) {
            return new VisionTextDrawHelperImpl.SelectableWord(lineNo, wordNo, entityIndex, wordData, poly, rect, selected);
        }

        void drawRect(Canvas canvas) {
            if (this.isEnabled && this.isSelected) {
                canvas.drawPath(this.path, paintSelected);
            }

        }

        String getText() {
            return this.wordData;
        }

        int getWordIndex() {
            return this.wordIndex;
        }

        /**
         * Disabled entries always report unselected, even if the flag is still set.
         */
        boolean isSelected() {
            return this.isEnabled ? this.isSelected : false;
        }

        /**
         * Disabling also drops the selection; re-enabling does not restore it.
         */
        void setEnabled(boolean enabled) {
            this.isEnabled = enabled;
            if (!enabled) {
                this.isSelected = false;
            }

        }

        /**
         * Ignored while disabled.
         */
        void setSelected(boolean selected) {
            if (this.isEnabled) {
                this.isSelected = selected;
            }

        }

        static {
            paintSelected = new Paint(Paint.ANTI_ALIAS_FLAG);
            paintSelected.setStyle(Paint.Style.FILL);
            paintSelected.setARGB(102, 102, 203, 255);
        }
    }

    /**
     * Drag state shared by the touch handlers and the handle update methods.
     */
    static enum HANDLE_MODE {
        IDLE,
        START_MOVING,
        END_MOVING;

        private HANDLE_MODE() {
        }
    }

    /**
     * Entity polygon copied point by point so createRectList can scale it in place without
     * touching the OCR result.
     */
    static class EntityDimDrawInfo {
        final int entityLabel;
        final String entityType;
        Point[] points;

        EntityDimDrawInfo(int entityLabel, String entityType, Point[] poly) {
            this.entityLabel = entityLabel;
            this.entityType = entityType;
            this.points = new Point[poly.length];

            for (int i = 0; i < poly.length; ++i) {
                this.points[i] = new Point(poly[i]);
            }

        }
    }

    /**
     * Underline segment copied into new PointF objects so createRectList can scale them in place.
     */
    static class UnderLineDrawInfo {
        final int entityLabel;
        final String entityType;
        final PointF start;
        final PointF stop;

        UnderLineDrawInfo(int entityLabel, String entityType, UnderlineInfo underline) {
            this.entityLabel = entityLabel;
            this.entityType = entityType;
            this.start = new PointF(underline.getStart());
            this.stop = new PointF(underline.getStop());
        }

        void draw(Canvas canvas, Paint paint) {
            canvas.drawLine(this.start.x, this.start.y, this.stop.x, this.stop.y, paint);
        }
    }



    /**
     * Divides by the length; a zero vector gives NaN components, since float division by zero does
     * not throw.
     */
    private static PointF calcUnitVector(Point vector) {
        float magnitude = calcVectorMag(vector);
        return new PointF((float) vector.x / magnitude, (float) vector.y / magnitude);
    }

    private static Point calcVector(Point from, Point to) {
        return new Point(to.x - from.x, to.y - from.y);
    }

    private static float calcVectorMag(Point vector) {
        return (float) Math.sqrt(vector.x * vector.x + vector.y * vector.y);
    }

    /**
     * Converts dp to pixels and rounds to the nearest pixel.
     */
    static int convertDpToPx(Context context, float dp) {
        return (int) (0.5f + TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()));
    }

    /**
     * Rebuilds every derived list from the OCR result. Entity polygons and underlines are scaled
     * by imgRatio, shifted by mCenterOffset and rounded, e.g. x 200 at ratio 0.5 with offset 40
     * gives 140. Each line's words then become entries numbered by a running m across all lines,
     * with a " " entry filling each gap between consecutive words. Finally the accessibility
     * description is set, entries are enabled per filter (clearing selection) and the dim path is
     * rebuilt. An exception is logged and leaves the lists partly built.
     */
    private void createRectList(OcrResult ocr_result, float imgRatio, int imageWidth, int imageHeight) {
        try {
            mBlockMinAreaRectList.clear();
            selectableWordList.clear();
            wordMap.clear();
            underLineDrawInfoList.clear();
            mEntityDimDrawInfoList.clear();
            List<OcrResult.EntityInfo> entity_info = ocr_result.getEntityInfoList();
            if (DEBUG_TEXT_INFO) {
                Log.i(TAG, "Generated entity infos");
            }

            // m is reused: as a point index, then as an underline count, and from the line loop on
            // as the running word number.
            int m;
            for (int i = 0; i < entity_info.size(); ++i) {
                OcrResult.EntityInfo e_info = entity_info.get(i);
                if (DEBUG_TEXT_INFO) {
                    Log.i(TAG, "entity " + i);
                }

                EntityDimDrawInfo ed_info = new EntityDimDrawInfo(e_info.getLabel(), e_info.getType(), e_info.getPoly());

                for (m = 0; m < ed_info.points.length; ++m) {
                    ed_info.points[m].x = (int) ((float) ed_info.points[m].x * imgRatio + (float) mCenterOffset.x + 0.5F);
                    ed_info.points[m].y = (int) ((float) ed_info.points[m].y * imgRatio + (float) mCenterOffset.y + 0.5F);
                    if (DEBUG_TEXT_INFO) {
                        Log.i(TAG, "    point " + m + ", start x : " + ed_info.points[m].x + ", start y : " + ed_info.points[m].y);
                    }
                }

                mEntityDimDrawInfoList.add(ed_info);
                m = e_info.getUnderlines().length;

                for (int j = 0; j < m; ++j) {
                    UnderLineDrawInfo draw_info = new UnderLineDrawInfo(e_info.getLabel(), e_info.getType(), e_info.getUnderlines()[j]);
                    draw_info.start.x = (float) draw_info.start.x * imgRatio + (float) mCenterOffset.x + 0.5F;
                    draw_info.start.y = (float) draw_info.start.y * imgRatio + (float) mCenterOffset.y + 0.5F;
                    draw_info.stop.x = (float) draw_info.stop.x * imgRatio + (float) mCenterOffset.x + 0.5F;
                    draw_info.stop.y = (float) draw_info.stop.y * imgRatio + (float) mCenterOffset.y + 0.5F;
                    if (DEBUG_TEXT_INFO) {
                        Log.i(TAG, "        underline " + underLineDrawInfoList.size() + ", start x : " + draw_info.start.x + ", start y : " + draw_info.start.y + ", stop x : " + draw_info.stop.x + ", stop y : " + draw_info.stop.y);
                    }

                    underLineDrawInfoList.add(draw_info);
                }
            }

            Point bottom_right_syllable = new Point();
            Point top_right_syllable = new Point();
            List<OcrResult.LineInfo> line_info = ocr_result.getLineInfoList();

            // Word numbers run across all lines, so entries from different lines never share a
            // wordIndex.
            m = 0;
            for (int line_info_Iter = 0; line_info_Iter < line_info.size(); ++line_info_Iter) {
                // line_MAR initialized default value
                Point[] lineMar = {new Point(0, 0), new Point(0, 0), new Point(0, 0), new Point(0, 0)};

                OcrResult.LineInfo line = line_info.get(line_info_Iter);
                List<WordInfo> word_info = line.getWordInfo();
                // Curved lines dim each word separately; straight lines get one box around their
                // words.
                boolean bIsCurved = isCurved(line);
                int word_info_Iter;
                int word_info_size = word_info.size();
                Point[] mar = null;
                for (word_info_Iter = 0; word_info_Iter < word_info_size; ++word_info_Iter) {
                    WordInfo word = word_info.get(word_info_Iter);
                    // For a curved line the reference box is the word's own polygon; for a
                    // straight line it is the line polygon, computed at the first word and reused.
                    if (bIsCurved) {
                        List<Point> listPoint_mar = fixDimensions(word.getPoly(), imgRatio, mCenterOffset);
                        mar = (Point[]) listPoint_mar.toArray(new Point[0]);
                        this.mBlockMinAreaRectList.add(mar);
                    } else if (word_info_Iter == 0) {
                        List<Point> listPoint_mar = fixDimensions(line.getPoly(), imgRatio, mCenterOffset);
                        mar = (Point[]) listPoint_mar.toArray(new Point[0]);
                    }

                    if (mar == null) {
                        Log.e(TAG, "createRectList(): mar==null");
                    } else {
                        WordLineBlockMinAreaRect wlb_mar_point = null;
                        if (word.getRect() != null) {
                            // A single-word line keeps the word's own polygon; otherwise the word
                            // is squared to the reference box.
                            if (word_info.size() <= 1) {
                                wlb_mar_point = new WordLineBlockMinAreaRect(word, imgRatio, mCenterOffset);
                            } else {
                                wlb_mar_point = new WordLineBlockMinAreaRect(word, mar, imgRatio, mCenterOffset, imageWidth, imageHeight);
                            }

                            // The first word with a rect in the line has no gap before it; later
                            // ones get a space entry first.
                            if (word_info.subList(0, word_info_Iter).stream().allMatch(w -> w.getRect() == null)) {
                                selectableWordList.add(SelectableWord.create(line_info_Iter, m, word.getLabel(), word.getString(), new Point[]{wlb_mar_point.getTopLeft_0(), wlb_mar_point.getTopRight_1(), wlb_mar_point.getBottomRight_2(), wlb_mar_point.getBottomLeft_3()}, word.getRect(), false));
                                if (!bIsCurved) {
                                    lineMar = wlb_mar_point.getWordLineBlockMinAreaRect();
                                }
                            } else {// generate Space instance
                                int ent_label = -1;
                                // The space belongs to an entity only when the words on both sides
                                // share the label.
                                if (word.getLabel() == word_info.get(word_info_Iter - 1).getLabel()) {
                                    ent_label = word.getLabel();
                                }

                                // The space polygon bridges the previous word's right edge and
                                // this word's left edge, e.g. from x 120 to x 140.
                                selectableWordList.add(SelectableWord.create(line_info_Iter, m, ent_label, " ", new Point[]{top_right_syllable, wlb_mar_point.getTopLeft_0(), wlb_mar_point.getBottomLeft_3(), bottom_right_syllable}, new Rect(), false));
                                // Null marks this number as a space for the text builders.
                                this.wordMap.put(m, (OcrResult.WordInfo) null);
                                ++m;
                                selectableWordList.add(SelectableWord.create(line_info_Iter, m, word.getLabel(), word.getString(), new Point[]{wlb_mar_point.getTopLeft_0(), wlb_mar_point.getTopRight_1(), wlb_mar_point.getBottomRight_2(), wlb_mar_point.getBottomLeft_3()}, word.getRect(), false));
                                if (!bIsCurved) {
                                    // Extends the line box to this word's right corners, so it
                                    // spans from the first to the last word.
                                    lineMar[1] = wlb_mar_point.getTopRight_1();
                                    lineMar[2] = wlb_mar_point.getBottomRight_2();
                                }
                            }

                            // Remembered as the left side of the next gap.
                            bottom_right_syllable = wlb_mar_point.getBottomRight_2();
                            top_right_syllable = wlb_mar_point.getTopRight_1();
                        } else if (!selectableWordList.isEmpty()) {
                            SelectableWord lastObj = (SelectableWord) this.getLastItem(selectableWordList);
                            lastObj.wordData = lastObj.wordData + word.getString();
                        }

                        this.wordMap.put(m, word);
                        ++m;
                    }
                }
                // lineMar still holds zero points if the line had no word with a rect.
                if (!bIsCurved) {
                    this.mBlockMinAreaRectList.add(getStraightBoundingBox(lineMar, lineMar, mDimLinePathMargin, mDimLinePathMargin));
                }
            }

            // Uses the description accumulated by the SelectableWord constructors, before
            // invalidateSelectableWordList clears it.
            this.mView.setContentDescription(mViewContentDesc);
            this.mView.setFocusableInTouchMode(true);
            this.mView.setFocusable(true);
            this.mView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
            this.invalidateSelectableWordList();
            this.invalidateDimLinePath();
        } catch (Exception e) {
            Log.e(TAG, "Failed to change background", e);
        }

        Log.i(TAG, "createRectList selectableWordList size = " + selectableWordList.size());
    }

    /**
     * Origin plus unitVector * length, each component rounded to nearest for non-negative values.
     */
    private static Point calcLocation(Point origin, PointF unitVector, float length) {
        return new Point(origin.x + (int) (0.5f + unitVector.x * length), origin.y + (int) (0.5f + unitVector.y * length));
    }

    /**
     * Integer dot product on view-pixel vectors, used by the hit test.
     */
    private int dotOperation(Point first, Point second) {
        return first.x * second.x + first.y * second.y;
    }

    private static float dotOperation(PointF first, Point second) {
        return first.x * (float) second.x + first.y * (float) second.y;
    }

    /**
     * Selects every entry of the line chosen by findLargestMarIndex; lineIndex matches positions
     * in getLineInfoList because createRectList numbers lines in that order.
     */
    private void drawDefaultSelectedPaint(OcrResult ocr_result, float imgRatio) {
        Log.d(TAG, "drawDefaultSelectedPaint ratio=" + imgRatio);
        if (!this.selectableWordList.isEmpty()) {
            List<OcrResult.LineInfo> result_line_info = ocr_result.getLineInfoList();
            int largestIndex = this.findLargestMarIndex(result_line_info, imgRatio);
            Log.d(TAG, "drawDefaultSelectedPaint largestMarIndex = " + largestIndex);
            List<SelectableWord> chkList = selectableWordList;
            int finalLargestIndex = largestIndex;
            chkList.stream().filter((chk) -> {
                return chk.lineIndex == finalLargestIndex;
            }).forEach((chk) -> {
                chk.setSelected(true);
            });
        }

    }

    /**
     * Maps each point to point * ratio + offset rounded to nearest, returning new Points and
     * leaving the input untouched.
     */
    private static List<Point> fixDimensions(Point[] arrPoint, float imgRatio, Point pointBlock_mar_topleft) {
        Stream stream = Stream.of(arrPoint);
        List listPoint = (List) stream.map((block_poly) -> {
            return new Point((int) ((float) ((Point) block_poly).x * imgRatio + (float) pointBlock_mar_topleft.x + 0.5F), (int) ((float) ((Point) block_poly).y * imgRatio + (float) pointBlock_mar_topleft.y + 0.5F));
        }).collect(Collectors.toList());
        return listPoint;
    }

    /**
     * Package-level wrappers that the static nested classes call into.
     */
    static String getViewContentDesc() {
        return mViewContentDesc;
    }

    static PointF unitVectorOf(Point vector) {
        return calcUnitVector(vector);
    }

    static Point vectorBetween(Point from, Point to) {
        return calcVector(from, to);
    }

    static float dotProduct(PointF first, Point second) {
        return dotOperation(first, second);
    }

    static List<Point> transformPoints(Point[] points, float ratio, Point offset) {
        return fixDimensions(points, ratio, offset);
    }

    static Point locationFromVector(Point origin, PointF unitVector, float length) {
        return calcLocation(origin, unitVector, length);
    }


    static {
        // Read once at class load; 0 or an absent property leaves the switch off.
        DEBUG_TEXT_INFO = SystemProperties.getInt("visiontext.debug.text.info", 0) != 0;
        DEBUG_LOG = SystemProperties.getInt("visiontext.debug", 0) != 0;
        DEBUG_DRAW = SystemProperties.getInt("visiontext.debug.draw", 0) != 0;
        mViewContentDesc = "";
    }
}
