/*
 * Draws and drives a text-selection layer over an image that carries OCR results: a dim mask with
 * the detected text areas repainted in a clear colour, entity underlines, per-character selection
 * boxes and two drag handles. Callers give the view through init, the bitmap size and its
 * on-screen rect, and the OCR result. The first selection request then computes the image-to-view
 * ratio and builds the word and char lists in TextSelectionHelper, which holds the selection
 * flags. Touch events move the handles, which rewrite those flags by index range;
 * invalidateSelectedText rebuilds the selected string and its context, and showPopupMenu passes
 * screen rectangles to the action-mode helper.
 */
package com.samsung.android.app.sdk.deepsky.textextraction.selectionui;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.SystemProperties;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.accessibility.AccessibilityManager;

import com.samsung.android.app.sdk.deepsky.textextraction.R;
import com.samsung.android.app.sdk.deepsky.textextraction.result.OcrResult;
import com.samsung.android.app.sdk.deepsky.textextraction.selectionui.barcode.BarcodeHelper;
import com.samsung.android.app.sdk.deepsky.textextraction.selectionui.data.Handle;
import com.samsung.android.app.sdk.deepsky.textextraction.selectionui.data.SelectableChar;
import com.samsung.android.app.sdk.deepsky.textextraction.selectionui.data.SelectableWord;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

public class TextExtractionDrawHelperImpl implements TextExtractionDrawHelper {
    private static final String DRAW_HELPER_LOG_TAG = "TextExtractionDrawHelperImpl";
    /**
     * Both debug switches are read once, when the class loads, from system properties; any nonzero
     * value turns them on.
     */
    private static final boolean DEBUG_TEXT_INFO = SystemProperties.getInt("visiontext.debug.text.info", 0) != 0;
    private static final boolean DEBUG_LOG = SystemProperties.getInt("visiontext.debug", 0) != 0;
    /**
     * Guards initInternal so that paints, handles and the orientation baseline are set up only
     * once per instance, even if init runs again.
     */
    private boolean mNeedToInit = true;

    private final Context mContext;
    private final TextExtractionActionModeHelper mActionModeHelper;
    private final VibrationHelper mVibrationHelper;
    private final BarcodeHelper mBarcodeHelper;
    private MagnifierHelper mMagnifierHelper;
    /**
     * Multi-window state last seen; clearAllSelection compares against it and skips one clear when
     * the mode has changed.
     */
    private boolean mPrevMultiWindowMode;
    private View mView;

    private final Paint paintFillClear = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OcrResult mOcrResult = null;
    private TextSelectionHelper mTextSelectionHelper;

    private TextSelectionFinder mTextSelectionFinder;
    private CapsuleHelper mCapsuleHelper;
    /**
     * Selected text from the last rebuild. invalidateSelectedText compares it with the new text to
     * decide on haptics and the change callback.
     */
    private String mReselectedTextData = "";
    /**
     * Text before and after the selection, passed to the action mode with the selection.
     */
    private String mLeftAdjacentTextData = null;
    private String mRightAdjacentTextData = null;
    private String mLanguageTags = null;

    /**
     * Set when a long click lands on a word. Cleared on ACTION_UP, after the popup has been
     * requested.
     */
    private boolean mHitText = false;

    private int mImageWidth = 0;
    private int mImageHeight = 0;
    /**
     * Scale from bitmap pixels to view pixels. Computed in getImageInfo and fixed at 1.0 when
     * image scaling is off.
     */
    private float mImageRatio = 1.0f;

    private RectF mImageRect = new RectF();
    /**
     * Top-left corner of the image rect inside the view. It is added to OCR coordinates when
     * highlight and entity shapes are built.
     */
    private final Point mCenterOffset = new Point(0, 0);
    private final Rect mViewRect = new Rect();

    /**
     * Once true, later selection starts reuse the existing word and char lists instead of
     * rebuilding them.
     */
    boolean mSelectionStarted = false;
    private boolean mDimEnabled = false;
    private boolean mIsImageScale = true;
    /**
     * Multiplies handle and char coordinates when they are mapped to window positions for the
     * popup, and is passed to the handles when they are placed.
     */
    private float mScaleFactor = 1.0f;
    /**
     * A value of 1 in this field or the next counts as an active scale or translation gesture; it
     * blocks new selections and the popup.
     */
    private int mScaleState = 0;
    private int mTranslationState = 0;
    /**
     * Latched during a touch stream once a scale or translation is seen, so that ACTION_UP still
     * requests the popup.
     */
    private boolean mOnScaleOrTranslation = false;
    private boolean mEnableShowPopup = true;
    private boolean mIsUnderlineVisible = true;
    Paint mUnderLinePaint;
    private boolean mHitFromLongClick = false;
    private int mLastTouchX = 0;
    private int mLastTouchY = 0;

    private final Path mTextDetectedPath = new Path();
    private AccessibilityManager mAccessibilityManager = null;
    private final Handle handleStart = new Handle(true);
    private final Handle handleEnd = new Handle(false);
    private Handle.Mode handleMode = Handle.Mode.IDLE;

    private final Rect startHandleRect = new Rect();
    private final Rect endHandleRect = new Rect();
    private final ArrayList<Rect> visibleWordsRect = new ArrayList<>();

    /**
     * Largest highlight-quad height seen so far, starting at 0.5. It is given to the magnifier as
     * its line offset and is never lowered.
     */
    private AtomicReference<Float> offsetMagnifier = new AtomicReference<Float>(0.5f);
    /**
     * Word picked by the last setNewSelectWord, or -1 when none was hit. findMoveDirection
     * measures drags against it.
     */
    private int mSelectedWordIndex = -1;
    /**
     * Touch x at the last handle update. It gives both the drag direction and the 5-pixel move
     * threshold.
     */
    private int mCordX = -1;
    /**
     * 0 means the last move went left and 1 means right; -1 means no horizontal move has happened
     * yet.
     */
    private int mTouchDirection = -1;
    /**
     * Word-snap flags for each handle. While set, a handle moving outward snaps to the word's
     * edge. The two fields after them hold the word index each handle last reached.
     */
    private boolean mIsEndHandleWordSelection = false;
    private boolean mIsStartHandleWordSelection = false;
    private int mPrevEndHandleWordIndex = -1;
    private int mPrevStartHandleWordIndex = -1;
    /**
     * Configuration orientation recorded at init. setReselectedTextData compares against it to
     * spot a rotation.
     */
    public int mOrientation;


    /**
     * Only the helpers that need just a context are made here; those that need the view wait for
     * init.
     */
    public TextExtractionDrawHelperImpl(Context context) {
        this.mContext = context;
        this.mActionModeHelper = new TextExtractionActionModeHelper(this);
        this.mVibrationHelper = new VibrationHelper(context);
        this.mBarcodeHelper = new BarcodeHelper(context);
    }

    /**
     * Rebuilds the selection model at the given ratio. It resets the helper's data, maps entity
     * rects and highlight quads into view coordinates through the centre offset, makes the view
     * focusable for accessibility, and enables every word and char. Any exception is logged and
     * not rethrown, and the size log afterwards still runs.
     */
    private void createRectList(final OcrResult ocrResult, float ratio) {
        try {
            List<Point[]> highlightPath = new ArrayList<>();
            mTextSelectionHelper.initData();
            mTextSelectionHelper.updateEntityRect(ocrResult, ratio, mCenterOffset);
            highlightPath.addAll(mTextSelectionHelper.makeHighlightRect(ocrResult, ratio, mCenterOffset));

            mView.setContentDescription("");
            mView.setFocusableInTouchMode(true);
            mView.setFocusable(true);
            mView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
            // Hands the new word list to the magnifier for its dismiss coordinates.
            mMagnifierHelper.setCordsForMagnifierDismiss(
                    mTextSelectionHelper.getSelectableWordList());
            // Enabling the words also calls clearAllSelection, so the rebuilt lists start with
            // nothing selected before the highlight path is drawn.
            invalidateSelectableWordList();
            invalidateSelectableCharList();
            invalidateHighlightPath(highlightPath);

        } catch (Exception e) {
            Log.e(DRAW_HELPER_LOG_TAG, "Failed to change background", e);
        }
        Log.i(DRAW_HELPER_LOG_TAG, "createRectList selectableWordList size = " + mTextSelectionHelper
                .getSelectableWordList().size());
    }

    /**
     * Makes a full-view offscreen bitmap filled with the dim colour. It erases the detected-text
     * path with CLEAR, repaints that path with SRC in the clear colour, then draws the bitmap onto
     * the canvas. A new bitmap is made on every draw and recycled once drawn.
     */
    private void drawDimLinePath(Canvas canvas) {
        Bitmap bitmap = Bitmap.createBitmap(mView.getWidth(), mView.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas magnifierCanvas = new Canvas(bitmap);
        magnifierCanvas.drawColor(
                mView.getResources().getColor(R.color.textextraction_dim_color));
        // CLEAR zeroes every pixel the path covers, including its rounded stroke, because the
        // paint uses FILL_AND_STROKE with a corner effect.
        paintFillClear.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        magnifierCanvas.drawPath(mTextDetectedPath, paintFillClear);
        // SRC writes the paint colour into those pixels as they are. The shared paint keeps this
        // mode until the next call sets CLEAR again.
        paintFillClear.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
        magnifierCanvas.drawPath(mTextDetectedPath, paintFillClear);
        canvas.drawBitmap(bitmap, 0, 0, null);
        bitmap.recycle();
    }

    private void drawHandles(Canvas canvas) {
        // Handles are drawn only when both are placed. clearAllSelection empties both, so a
        // cleared selection shows no handles.
        if (handleStart.isNotEmpty() && handleEnd.isNotEmpty()) {
            handleStart.draw(canvas, mScaleFactor);
            handleEnd.draw(canvas, mScaleFactor);
        }
    }

    /**
     * Places the handles on the first and last selected words. A handle is moved only when the
     * helper returns a word; otherwise it keeps its current rect.
     */
    private void enableTouchEvent() {
        SelectableWord selectableWord = mTextSelectionHelper.findStartFromSelection();
        if (selectableWord != null) {
            handleStart.updateRect(selectableWord.getPoly(), mScaleFactor,
                    selectableWord.isVertical());
        }
        SelectableWord selectToWord = mTextSelectionHelper.findEndFromSelection();
        if (selectToWord != null) {
            handleEnd.updateRect(selectToWord.getPoly(), mScaleFactor, selectToWord.isVertical());
        }
    }

    /**
     * Picks which handle a long-press drag controls. The word under the finger, or the finder's
     * nearest-char index when no word is hit, is compared with the word first selected: a larger
     * index gives END_MOVING and a smaller one START_MOVING. An equal index or no hit leaves IDLE.
     * Example: first word 4 and finger over word 6 give END_MOVING, so later MOVE events drag the
     * end handle.
     */
    private void findMoveDirection(int x, int y) {
        handleMode = Handle.Mode.IDLE;
        if (mTextSelectionHelper.getSelectableWordList().size() == 0) {
            return;
        }
        if (mSelectedWordIndex != -1) {
            Point position = new Point();
            position.x = x;
            position.y = y;
            int selectedWordIndex = mTextSelectionFinder.findTouchedWordIndex(position);
            if (selectedWordIndex == -1) {
                selectedWordIndex = mTextSelectionFinder.findNearestCharIndex(position);
            }
            if (selectedWordIndex != -1) {
                if (selectedWordIndex > mSelectedWordIndex) {
                    handleMode = Handle.Mode.END_MOVING;
                } else if (selectedWordIndex < mSelectedWordIndex) {
                    handleMode = Handle.Mode.START_MOVING;
                }
            }
        }
    }

    /**
     * Runs when a dragged handle is released. It snaps that handle onto the char at its end of the
     * selection and resets the mode to IDLE. It then rebuilds the text and shows the popup only if
     * that char was found.
     */
    private void finishHandleControlling() {
        boolean needPopup = false;
        if (this.handleMode == Handle.Mode.START_MOVING) {
            SelectableChar selectableChar = mTextSelectionHelper.findStartCharFromSelection();
            if (selectableChar != null) {
                handleStart.updateRect(selectableChar.getPoly(), mScaleFactor,
                        selectableChar.isVertical());
                needPopup = true;
            } else {
                Log.i(DRAW_HELPER_LOG_TAG, "finishHandleControlling start null");
            }
        } else if (this.handleMode == Handle.Mode.END_MOVING) {
            mTextSelectionHelper.findEndFromSelection();
            SelectableChar selectableChar = mTextSelectionHelper.findEndCharFromSelection();
            if (selectableChar != null) {
                handleEnd.updateRect(selectableChar.getPoly(), mScaleFactor,
                        selectableChar.isVertical());
                needPopup = true;
            } else {
                Log.i(DRAW_HELPER_LOG_TAG, "finishHandleControlling end null");
            }
        }
        // Mode goes back to IDLE before the popup is requested, so the next ACTION_DOWN can grab a
        // handle again.
        this.handleMode = Handle.Mode.IDLE;
        invalidateSelectedText();
        if (needPopup) {
            showPopupMenu();
        }
        mView.invalidate();
    }

    /**
     * Fits the image inside the view: the ratio is the smaller of the width and height ratios.
     * Example: a 1080x1920 view with a 2160x2880 image gives min(0.5, 0.667) = 0.5. setBitmap must
     * have run with a nonzero size first.
     */
    private void getImageInfo() {
        final int viewWidth = mView.getWidth();
        final int viewHeight = mView.getHeight();
        // This global visible rect is what showPopupMenu tests char corners against.
        mView.getGlobalVisibleRect(mViewRect);
        if (mIsImageScale) {
            mImageRatio = Math.min((float) viewWidth / mImageWidth,
                    (float) viewHeight / mImageHeight);
        } else {
            mImageRatio = 1.0F;
        }
        // The float image rect is truncated to whole pixels for the offset.
        mCenterOffset.x = (int) mImageRect.left;
        mCenterOffset.y = (int) mImageRect.top;
        // Handles get the same ratio and image size so that their rects line up with the mapped
        // text.
        handleStart.setImageInfo(mImageRatio, mImageWidth, mImageHeight, mView);
        handleEnd.setImageInfo(mImageRatio, mImageWidth, mImageHeight, mView);
    }

    /**
     * Passes the event to the magnifier only during a long-click selection that holds text;
     * otherwise it hides a magnifier that is showing.
     */
    private void handleMagnifierVisibility(MotionEvent event) {
        if (mMagnifierHelper.isEnabled()) {
            if (mHitFromLongClick && isTextSelected()) {
                mMagnifierHelper.handleTouchEvent(event);
            } else if (mMagnifierHelper.isShowing()) {
                mMagnifierHelper.dismiss();
            }
        }
    }

    /**
     * One-time view and paint setup. setWillNotDraw(false) makes the view run its own draw pass;
     * without it the selection layer would not be painted. A second call only logs.
     */
    private void initInternal() {
        if (mNeedToInit) {
            Log.d(DRAW_HELPER_LOG_TAG, hashCode() + "/init");
            this.mView.setWillNotDraw(false);
            this.mView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            final Resources resources = mView.getResources();
            handleStart.init(mContext, this);
            handleEnd.init(mContext, this);
            paintFillClear.setStyle(Paint.Style.FILL_AND_STROKE);
            final int clearColor = resources.getColor(R.color.textextraction_clear_color);

            paintFillClear.setColor(clearColor);
            paintFillClear.setStrokeJoin(Paint.Join.ROUND);
            paintFillClear.setStrokeCap(Paint.Cap.ROUND);
            paintFillClear.setPathEffect(new CornerPathEffect(
                    resources.getDimensionPixelSize(R.dimen.textextraction_bg_corner_radius)));
            paintFillClear.setStrokeWidth(
                    resources.getDimensionPixelSize(R.dimen.textextraction_bg_stroke_width));
            paintFillClear.setAntiAlias(true);

            // The flag is cleared before the underline paint is built, but the rest of the branch
            // still runs in the same call.
            mNeedToInit = false;

            mUnderLinePaint = new Paint();
            mUnderLinePaint.setFlags(Paint.ANTI_ALIAS_FLAG);
            mUnderLinePaint.setColor(
                    resources.getColor(R.color.textextraction_entity_underline_color));
            mUnderLinePaint.setStyle(Paint.Style.STROKE);
            mUnderLinePaint.setStrokeWidth(resources.getDimensionPixelSize(
                    R.dimen.textextraction_entity_underline_width));

            // Baseline orientation used later to detect a rotation while entity text is set.
            mOrientation = mView.getResources().getConfiguration().orientation;
        } else {
            Log.d(DRAW_HELPER_LOG_TAG, hashCode() + "/init_skip");
        }
    }

    /**
     * The ratio and offset are recomputed on every call, but the lists are built only on the first
     * call. Later calls keep the word positions from that first build.
     */
    private void initTextSelection() {
        getImageInfo();
        if (!mSelectionStarted) {
            mSelectionStarted = true;
            createRectList(mOcrResult, mImageRatio);
            enableTouchEvent();
        }
    }

    /**
     * Each entry is a quad whose four corners are joined in order and closed. The span between
     * corners 1 and 3 raises the magnifier offset. Example: corner 1 at y=100 and corner 3 at
     * y=140 give 40, so the offset becomes max(previous, 40). The barcode path is then appended
     * with the same ratio and offset.
     */
    private void invalidateHighlightPath(List<Point[]> points) {
        mTextDetectedPath.reset();
        points.forEach(point -> {
            Path detectedPath = new Path();
            detectedPath.moveTo(point[0].x, point[0].y);
            detectedPath.lineTo(point[1].x, point[1].y);
            detectedPath.lineTo(point[2].x, point[2].y);
            detectedPath.lineTo(point[3].x, point[3].y);
            detectedPath.close();
            offsetMagnifier.set(Math.max(offsetMagnifier.get(), point[3].y - point[1].y));
            mTextDetectedPath.addPath(detectedPath);
        });
        mTextDetectedPath.addPath(
                mBarcodeHelper.drawBarcodePath(mImageRatio, mCenterOffset));
        mMagnifierHelper.setOffsetLine(offsetMagnifier.get());
        mView.invalidate();
    }

    private void invalidateSelectableCharList() {
        for (SelectableChar c : mTextSelectionHelper.getSelectableCharList()) {
            c.setCharEnabled(true);
        }
    }

    /**
     * Enabling the words also clears any selection, so callers get a fresh, unselected list.
     */
    private void invalidateSelectableWordList() {
        for (SelectableWord w : mTextSelectionHelper.getSelectableWordList()) {
            w.setWordEnabled(true);
        }
        clearAllSelection();
    }

    private void invalidateSelectedText() {
        StringBuilder words = new StringBuilder();
        String reselectedTextDataCpy = mReselectedTextData;
        int baseIndex = 0;
        int lastCharIndex = 0;
        int painCharIndex = 0;
        boolean baseIndexDetection = false;
        for (SelectableChar c : mTextSelectionHelper.getSelectableCharList()) {
            if (c == null) {
                continue;
            }
            if (c.isEnabledAndSelected()) {
                if (!baseIndexDetection) {
                    painCharIndex = c.getLineIndex();
                    baseIndex = c.getCharIndex();
                    baseIndexDetection = true;
                }
                if (painCharIndex != c.getLineIndex()) {
                    painCharIndex = c.getLineIndex();
                    words.append("\n");
                }
                words.append(c.getCharData());
                lastCharIndex = c.getCharIndex();
            }
        }
        mReselectedTextData = words.toString();
        mLeftAdjacentTextData = makeAdjacentStr(baseIndex, 1);
        mRightAdjacentTextData = makeAdjacentStr(lastCharIndex, 2);
        if (DEBUG_LOG) {
            Log.d(DRAW_HELPER_LOG_TAG, "invalidateSelectedText : selected text = "
                    + mReselectedTextData);
            Log.d(DRAW_HELPER_LOG_TAG, "invalidateSelectedText : Left adjacent text = "
                    + mLeftAdjacentTextData);
            Log.d(DRAW_HELPER_LOG_TAG, "invalidateSelectedText : Right adjacent text = "
                    + mRightAdjacentTextData);
        }
        // Haptics fire only when both the old and the new text are non-empty, so a selection that
        // starts from nothing does not vibrate here. The change callback gets the previous text.
        if (reselectedTextDataCpy == null || !reselectedTextDataCpy.equals(mReselectedTextData)) {
            if (mReselectedTextData != null && !mReselectedTextData.isEmpty() && !reselectedTextDataCpy.isEmpty()) {
                hapticFeedback();
            }
            mTextSelectionHelper.onSelectedTextChanged(reselectedTextDataCpy);
        }
    }

    /**
     * Touch exploration has to be on as well as accessibility; either alone does not count.
     */
    private boolean isTalkBackEnabled() {
        if (mAccessibilityManager != null) {
            return mAccessibilityManager.isEnabled()
                    && mAccessibilityManager.isTouchExplorationEnabled();
        } else {
            return false;
        }
    }

    /**
     * Collects the characters next to the selection in reading order. direction 1 takes those
     * before startIndex, from index 0; direction 2 those after it, to the end of the list.
     */
    private String makeAdjacentStr(int startIndex, int direction) {
        Log.d(DRAW_HELPER_LOG_TAG, "makeAdjacentStr : baseIndex = " + startIndex
                + " direction = " + direction);
        final int NOTHING = 0;
        final int LEFT = 1;
        final int RIGHT = 2;
        StringBuilder text = new StringBuilder();
        if (direction == LEFT) {
            // Inserting at the front while walking left keeps the reading order. For "abcde" with
            // startIndex 2 the result is "ab".
            for (int i = startIndex - 1; i >= NOTHING; i--) {
                SelectableChar selectableChar =
                        mTextSelectionHelper.getSelectableCharList().get(i);
                text.insert(NOTHING, selectableChar.getCharData());
            }
        } else if (direction == RIGHT) {
            for (int i = startIndex + 1; i < mTextSelectionHelper.getSelectableCharList().size(); i++) {
                SelectableChar selectableChar =
                        mTextSelectionHelper.getSelectableCharList().get(i);
                // For "abcde" with startIndex 2 the result is "de".
                text.append(selectableChar.getCharData());
            }
        }
        return text.toString();
    }

    /**
     * Selects the touched word, widened to the whole run of neighbouring words that share its
     * entity, and reports whether a word was hit. Example: words 3, 4 and 5 carry entity 2 and
     * word 4 is touched. The start walks down to 3 and the end up to 5, all three are marked, and
     * the handles go on 3 and 5. With no hit the selection is left as it is and only the text is
     * refreshed.
     */
    private boolean setNewSelectWord(int x, int y) {
        Point position = new Point(x, y);
        mSelectedWordIndex = mTextSelectionFinder.findTouchedWordIndex(position);
        final int touchedIndex = mSelectedWordIndex;
        final int lastIndex = mTextSelectionHelper.getSelectableWordList().size() - 1;
        String detectedEntityText = null;
        boolean isEntitySelected = false;
        if (touchedIndex != -1) {
            int selectedIndexStart = touchedIndex;
            int selectedIndexEnd = touchedIndex;
            final int entityIndex =
                    mTextSelectionHelper.getSelectableWordList().get(touchedIndex).getEntityIndex();
            if (entityIndex != -1) {
                // Extend the selection over all neighbouring words of the same entity
                while (selectedIndexStart > 0
                        && mTextSelectionHelper.getSelectableWordList().get(selectedIndexStart - 1)
                        .getEntityIndex() == entityIndex) {
                    selectedIndexStart--;
                }
                while (selectedIndexEnd < lastIndex
                        && mTextSelectionHelper.getSelectableWordList().get(selectedIndexEnd + 1)
                        .getEntityIndex() == entityIndex) {
                    selectedIndexEnd++;
                }
                OcrResult.EntityInfo entity = mOcrResult.getEntityInfoList().get(entityIndex);
                detectedEntityText = entity.getText();
                isEntitySelected = true;
            }
            // Clearing first also resets the selected text to "", which is the value the entity
            // text is then compared against.
            clearAllSelection();
            for (int i = selectedIndexStart; i <= selectedIndexEnd; i++) {
                mTextSelectionHelper.updateIsSelectedWord(i);
            }
            SelectableWord start = mTextSelectionHelper.getSelectableWordList().get(selectedIndexStart);
            SelectableWord end = mTextSelectionHelper.getSelectableWordList().get(selectedIndexEnd);
            handleStart.updateRect(start.getPoly(), mScaleFactor, start.isVertical());
            handleEnd.updateRect(end.getPoly(), mScaleFactor, end.isVertical());

            // Both snap flags start on, and both previous-word indices start at the touched word
            // rather than at the ends of the entity run.
            mIsEndHandleWordSelection = true;
            mIsStartHandleWordSelection = true;
            mPrevEndHandleWordIndex = touchedIndex;
            mPrevStartHandleWordIndex = touchedIndex;
            // The range end is exclusive, hence the +1.
            mTextSelectionHelper.updateIsSelected(selectedIndexStart, selectedIndexEnd + 1,
                    true);
        }
        // The entity text is stored before invalidateSelectedText runs, so it is the previous
        // value that method compares with. The returned text is still rebuilt from the selected
        // chars.
        if (isEntitySelected) {
            setReselectedTextData(detectedEntityText);
        }
        invalidateSelectedText();
        return touchedIndex != -1;
    }

    /**
     * Stores the given text unless the orientation has changed since it was last recorded. In that
     * case the old text is kept and the new orientation is recorded. The callback fires with the
     * previous text whenever that text differs from the given one, even if the old text was kept.
     * Example: clearAllSelection passes "" while "abc" is held, so the text becomes "" and the
     * callback gets "abc".
     */
    private void setReselectedTextData(String detectedEntityText) {
        final String prevSelectedTextData = mReselectedTextData;
        final int newOrientation = mView.getResources().getConfiguration().orientation;
        if (newOrientation == mOrientation) {
            mReselectedTextData = detectedEntityText;
        } else {
            mReselectedTextData = prevSelectedTextData;
            mOrientation = newOrientation;
        }
        if (prevSelectedTextData == null || !prevSelectedTextData.equals(detectedEntityText)) {
            mTextSelectionHelper.onSelectedTextChanged(prevSelectedTextData);
        }
    }

    /**
     * The text is rebuilt right before the action mode starts, so the popup gets the current
     * selection and context.
     */
    private void showPopupMenuAt(Rect start_p, Rect end_p, ArrayList<Rect> visibleWordsRect_p,Boolean isVertical) {
        invalidateSelectedText();
        mActionModeHelper.startActionMode(start_p, end_p, visibleWordsRect_p, mReselectedTextData, mLeftAdjacentTextData, mRightAdjacentTextData,isVertical);
    }

    /**
     * Moves the selection end to the char under the dragged end handle. The probe point sits half
     * the handle's touch height above the finger. When no word or char is hit directly, the
     * finder's nearest indices are used.
     */
    private void updateSelectedRegionFromHandleEnd(int x, int y) {
        if (mTextSelectionHelper.getSelectableWordList().size() == 0) {
            Log.w(DRAW_HELPER_LOG_TAG, "updateSelectedRegionFromHandleEnd failed because selectableWordList is 0");
            return;
        }
        Point position = new Point();
        position.x = x;
        position.y = y - handleEnd.getTouchableAreaRect().height() / 2;
        int touchedWordIndex = mTextSelectionFinder.findTouchedWordIndex(position);
        int touchedCharIndex = mTextSelectionFinder.findTouchedCharIndex(position);
        if (touchedWordIndex == -1) {
            touchedWordIndex = mTextSelectionFinder.findNearestCharIndex(position);
        }
        if (touchedCharIndex == -1) {
            touchedCharIndex = mTextSelectionFinder.findNearestSelectableCharIndex(position);
        }
        SelectableChar startChar = mTextSelectionHelper.findStartCharFromSelection();
        SelectableChar endChar = mTextSelectionHelper.findEndCharFromSelection();
        final SelectableChar selectableChar = mTextSelectionHelper.getSelectableCharList().get(touchedCharIndex);
        // The end handle follows the touched char at once, before the crossing and snapping logic
        // below.
        handleEnd.updateRect(selectableChar.getPoly(), mScaleFactor, selectableChar.isVertical());
        if (touchedCharIndex == -1 || startChar == null || endChar == null) {
            return;
        }
        int startIndex = startChar.getCharIndex();
        boolean isHandleSwitched = false;
        // If the finger has crossed before the start, the handles swap roles. The start handle
        // goes to the touched char and the end handle to the char before the old start, and the
        // mode becomes START_MOVING. Example: start at char 10 and finger at char 6 give the range
        // 6..9.
        if (startIndex > touchedCharIndex) {
            startIndex--;
            isHandleSwitched = true;
            SelectableChar selectableCharStart = mTextSelectionHelper.getSelectableCharList().get(touchedCharIndex);
            SelectableChar selectableCharEnd = mTextSelectionHelper.getSelectableCharList().get(startIndex);
            handleStart.updateRect(selectableCharStart.getPoly(), mScaleFactor, selectableCharStart.isVertical());
            handleEnd.updateRect(selectableCharEnd.getPoly(), mScaleFactor, selectableCharEnd.isVertical());
            handleMode = Handle.Mode.START_MOVING;
            int temp = touchedCharIndex;
            touchedCharIndex = startIndex;
            startIndex = temp;
        }
        // Moving right with word snap on extends the end to the last char of the touched word.
        // Example: word 7 covers chars 30..34 and the finger is on 31, so the end becomes 34.
        if (mTouchDirection == 1 && mIsEndHandleWordSelection) {
            if (mTextSelectionHelper.getCharWordMap().get(touchedCharIndex) != null && !isHandleSwitched) {
                touchedCharIndex = mTextSelectionHelper.getWordCharMap()
                        .get(mTextSelectionHelper.getCharWordMap().get(touchedCharIndex))
                        .get(mTextSelectionHelper.getWordCharMap()
                                .get(mTextSelectionHelper.getCharWordMap().get(touchedCharIndex)).size() - 1);
                mPrevEndHandleWordIndex = mTextSelectionHelper.getCharWordMap().get(touchedCharIndex);
            }
            mIsEndHandleWordSelection = true;
            // The whole selection is rewritten: every char is cleared, [start, end] is set, and
            // everything after the end is cleared again. Example: start 2 and end 5 leave only
            // chars 2..5 selected.
            mTextSelectionHelper.updateIsSelectedChar(0, mTextSelectionHelper.getSelectableCharList().size(), false);
            mTextSelectionHelper.updateIsSelectedChar(startIndex, touchedCharIndex + 1, true);
            mTextSelectionHelper.updateIsSelectedChar(touchedCharIndex + 1,
                    mTextSelectionHelper.getSelectableCharList().size(), false);
        } else {
            // Otherwise snap is turned off when the finger sits inside a word but not on its last
            // char and that word is not past the previous end word, which is the case of dragging
            // back into a word. Otherwise it is turned on. For a char outside every word, snap
            // turns on only if the word index moved forward.
            if (mTextSelectionHelper.getCharWordMap().get(touchedCharIndex) != null && !isHandleSwitched) {
                if (touchedCharIndex != mTextSelectionHelper.getWordCharMap()
                        .get(mTextSelectionHelper.getCharWordMap().get(touchedCharIndex))
                        .get(mTextSelectionHelper.getWordCharMap()
                                .get(mTextSelectionHelper.getCharWordMap().get(touchedCharIndex)).size() - 1)
                        && mPrevEndHandleWordIndex >= mTextSelectionHelper.getCharWordMap().get(touchedCharIndex)) {
                    mIsEndHandleWordSelection = false;
                } else {
                    mIsEndHandleWordSelection = true;
                }
                mPrevEndHandleWordIndex = mTextSelectionHelper.getCharWordMap().get(touchedCharIndex);
            } else {
                if (mPrevEndHandleWordIndex < touchedWordIndex) {
                    mIsEndHandleWordSelection = true;
                    mPrevEndHandleWordIndex = touchedWordIndex;
                } else {
                    mIsEndHandleWordSelection = false;
                }
            }
            mTextSelectionHelper.updateIsSelectedChar(0, mTextSelectionHelper.getSelectableCharList().size(), false);
            mTextSelectionHelper.updateIsSelectedChar(startIndex, touchedCharIndex + 1, true);
            mTextSelectionHelper.updateIsSelectedChar(touchedCharIndex + 1,
                    mTextSelectionHelper.getSelectableCharList().size(), false);
        }
        invalidateSelectedText();
    }

    /**
     * Mirror of the end-handle update for the start handle. The probe point is raised by half the
     * end handle's touch height, and the nearest indices are used as fallbacks.
     */
    private void updateSelectedRegionFromHandleStart(int x, int y) {
        Point position = new Point();
        position.x = x;
        position.y = y - handleEnd.getTouchableAreaRect().height() / 2;
        int touchedWordIndex = mTextSelectionFinder.findTouchedWordIndex(position);
        int touchedCharIndex = mTextSelectionFinder.findTouchedCharIndex(position);
        if (touchedWordIndex == -1) {
            touchedWordIndex = mTextSelectionFinder.findNearestCharIndex(position);
        }
        if (touchedCharIndex == -1) {
            touchedCharIndex = mTextSelectionFinder.findNearestSelectableCharIndex(position);
        }
        SelectableChar startChar = mTextSelectionHelper.findStartCharFromSelection();
        SelectableChar endChar = mTextSelectionHelper.findEndCharFromSelection();
        final SelectableChar selectableChar = mTextSelectionHelper.getSelectableCharList().get(touchedCharIndex);
        handleStart.updateRect(selectableChar.getPoly(), mScaleFactor, selectableChar.isVertical());
        if (touchedCharIndex == -1 || endChar == null || startChar == null) {
            return;
        }
        int endIndex = endChar.getCharIndex();
        boolean isHandleSwitched = false;
        // If the finger has crossed past the end, the roles swap. The start handle goes to the
        // char after the old end and the end handle to the touched char, and the mode becomes
        // END_MOVING. Example: end at 12 and finger at 15 give the range 13..15.
        if (touchedCharIndex > endIndex) {
            endIndex++;
            isHandleSwitched = true;
            SelectableChar selectableCharStart = mTextSelectionHelper.getSelectableCharList().get(endIndex);
            SelectableChar selectableCharEnd = mTextSelectionHelper.getSelectableCharList().get(touchedCharIndex);
            handleStart.updateRect(selectableCharStart.getPoly(), mScaleFactor, selectableCharStart.isVertical());
            handleEnd.updateRect(selectableCharEnd.getPoly(), mScaleFactor, selectableCharEnd.isVertical());
            handleMode = Handle.Mode.END_MOVING;
            int temp = endIndex;
            endIndex = touchedCharIndex;
            touchedCharIndex = temp;
        }
        // Moving left with word snap on pulls the start back to the first char of the touched
        // word.
        if (mTouchDirection == 0 && mIsStartHandleWordSelection) {
            if (mTextSelectionHelper.getCharWordMap().get(touchedCharIndex) != null && !isHandleSwitched) {
                touchedCharIndex = mTextSelectionHelper.getWordCharMap()
                        .get(mTextSelectionHelper.getCharWordMap().get(touchedCharIndex)).get(0);
                mPrevStartHandleWordIndex = mTextSelectionHelper.getCharWordMap().get(touchedCharIndex);
            }
            mIsStartHandleWordSelection = true;
            mTextSelectionHelper.updateIsSelectedChar(0, mTextSelectionHelper.getSelectableCharList().size(), false);
            mTextSelectionHelper.updateIsSelectedChar(touchedCharIndex, endIndex + 1, true);
            mTextSelectionHelper.updateIsSelectedChar(endIndex + 1,
                    mTextSelectionHelper.getSelectableCharList().size(), false);
        } else {
            // Otherwise snap turns off when the finger is inside a word but not on its first char
            // and that word is not before the previous start word. For a char outside every word,
            // snap turns on only if the word index moved backward.
            if (mTextSelectionHelper.getCharWordMap().get(touchedCharIndex) != null && !isHandleSwitched) {
                if (touchedCharIndex != mTextSelectionHelper.getWordCharMap()
                        .get(mTextSelectionHelper.getCharWordMap().get(touchedCharIndex)).get(0)
                        && mTextSelectionHelper.getCharWordMap().get(touchedCharIndex)
                        >= mPrevStartHandleWordIndex) {
                    mIsStartHandleWordSelection = false;
                } else {
                    mIsStartHandleWordSelection = true;
                }
                mPrevStartHandleWordIndex = mTextSelectionHelper.getCharWordMap().get(touchedCharIndex);
            } else {
                if (touchedWordIndex < mPrevStartHandleWordIndex) {
                    mPrevStartHandleWordIndex = touchedWordIndex;
                    mIsStartHandleWordSelection = true;
                } else {
                    mIsStartHandleWordSelection = false;
                }
            }
            mTextSelectionHelper.updateIsSelectedChar(0, mTextSelectionHelper.getSelectableCharList().size(), false);
            mTextSelectionHelper.updateIsSelectedChar(touchedCharIndex, endIndex + 1, true);
            mTextSelectionHelper.updateIsSelectedChar(endIndex + 1,
                    mTextSelectionHelper.getSelectableCharList().size(), false);
        }
        invalidateSelectedText();
    }

    /**
     * With an Activity context whose multi-window mode has changed since it was last recorded,
     * this call only records the new mode and keeps the selection. Otherwise it clears the
     * helper's selection, stops the action mode, empties both handles and resets the text to "".
     */
    public void clearAllSelection() {
        if (!(getContext() instanceof Activity) || mPrevMultiWindowMode == ((Activity) getContext()).isInMultiWindowMode()) {
            mTextSelectionHelper.clearAllSelection();
            mActionModeHelper.stopActionMode();
            handleStart.setEmpty();
            handleEnd.setEmpty();
            mView.invalidate();
            setReselectedTextData("");
        } else {
            mPrevMultiWindowMode = ((Activity) getContext()).isInMultiWindowMode();
        }
    }

    public void dismissPopupMenu() {
        if (this.mEnableShowPopup && mActionModeHelper != null) {
            mActionModeHelper.stopActionMode();
        }
    }

    /**
     * Draw order is dim mask, entity underlines, char boxes, then handles, so the handles end up
     * on top.
     */
    @Override
    public void drawSelection(final Canvas canvas) {
        canvas.save();
        canvas.drawColor(Color.TRANSPARENT);
        if (this.mDimEnabled) {
            drawDimLinePath(canvas);
        }
        if (this.mIsUnderlineVisible) {
            mTextSelectionHelper.getUnderLineDrawInfoList()
                    .forEach(underLineInfo -> underLineInfo.draw(canvas, mUnderLinePaint));
        }
        mTextSelectionHelper.getSelectableCharList()
                .forEach(selectableChar -> selectableChar.drawRect(canvas));
        drawHandles(canvas);
    }

    public String exportReselectedTextData() {
        return getSelectedText();
    }

    public Context getContext() {
        return this.mContext;
    }

    public String getLanguageTags() {
        return mLanguageTags;
    }

    /**
     * Rebuilding the text here can also fire haptics and the change callback if the selection
     * changed since the last rebuild.
     */
    @Override
    public String getSelectedText() {
        invalidateSelectedText();
        return mReselectedTextData;
    }

    public View getView() {
        return this.mView;
    }

    /**
     * Coordinates are rounded by adding 0.5 and truncating. DOWN records the touch, stops the
     * action mode and resets the gesture latch. MOVE latches any scale or translation. UP hides
     * the magnifier and requests the popup after a long-click selection or a gesture. Returns true
     * only when a handle drag or a long-press drag used the event.
     */
    @Override
    public boolean handleTouchEvent(MotionEvent event) {
        int x = (int) ((event.getX() + 0.5f));
        int y = (int) ((event.getY() + 0.5f));
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mLastTouchX = x;
            mLastTouchY = y;
            mCordX = x;
            mActionModeHelper.stopActionMode();
            mOnScaleOrTranslation = false;
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            if (!mOnScaleOrTranslation) {
                mOnScaleOrTranslation = mScaleState == 1 || mTranslationState == 1;
            }
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            mLastTouchX = x;
            mLastTouchY = y;
            if (mMagnifierHelper.isEnabled()) {
                mMagnifierHelper.dismiss();
            }
            if (mHitFromLongClick && isTextSelected()) {
                showPopupMenu();
            }
            if (mHitText || mOnScaleOrTranslation) {
                mOnScaleOrTranslation = false;
                mHitText = false;
                mHitFromLongClick = false;
                showPopupMenu();
            }
        }
        // A handle drag ends on UP or CANCEL and the event is used up here.
        if (this.handleMode != Handle.Mode.IDLE && (event.getActionMasked() == MotionEvent.ACTION_UP || event.getActionMasked() == MotionEvent.ACTION_CANCEL)) {
            finishHandleControlling();
            return true;
        } else if (this.handleMode == Handle.Mode.IDLE && event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            this.mCordX = x;
            if (handleStart.contains(x, y)) {
                this.handleMode = Handle.Mode.START_MOVING;
                return true;
            } else if (handleEnd.contains(x, y)) {
                this.handleMode = Handle.Mode.END_MOVING;
                return true;
            }
        }
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            // Direction comes from x relative to the last update position; an equal x keeps the
            // previous direction.
            if (this.mCordX > x) {
                mTouchDirection = 0;
            } else if (this.mCordX < x) {
                mTouchDirection = 1;
            }
            if (this.handleMode == Handle.Mode.START_MOVING) {
                // The selection is updated only when the finger leaves the handle or has moved at
                // least 5 pixels sideways since the last update. Example: with mCordX 100, a move
                // to 103 inside the handle changes nothing, while 105 updates and sets mCordX to
                // 105.
                if (!handleStart.contains(x, y) || Math.abs(mCordX - x) >= 5) {
                    updateSelectedRegionFromHandleStart(x, y);
                    mCordX = x;
                }
                mView.invalidate();
                handleMagnifierVisibility(event);
                return true;
            } else if (this.handleMode == Handle.Mode.END_MOVING) {
                if (!handleEnd.contains(x, y) || Math.abs(mCordX - x) >= 5) {
                    updateSelectedRegionFromHandleEnd(x, y);
                    mCordX = x;
                }
                handleMagnifierVisibility(event);
                mView.invalidate();
                return true;
            } else if (mHitText && mHitFromLongClick) {
                mActionModeHelper.stopActionMode();
                findMoveDirection(x, y);
                handleMagnifierVisibility(event);
                mView.invalidate();
                return true;
            }
        }
        return false;
    }

    public void hapticFeedback() {
        if (mVibrationHelper.isVibrationOff()) {
            Log.w(DRAW_HELPER_LOG_TAG, "Vibration is off");
            return;
        }
        // The vibration call is told whether the selection came from a long click.
        mVibrationHelper.doVibrate(mHitFromLongClick);
    }

    /**
     * Must run before any method that touches the view or the helpers. Each call makes fresh
     * helpers, but initInternal does its setup only on the first call.
     */
    @Override
    public void init(final View view) {
        this.mView = view;
        mMagnifierHelper = new MagnifierHelper(mView);
        mTextSelectionHelper = new TextSelectionHelper(mContext);
        mTextSelectionFinder = new TextSelectionFinder(mTextSelectionHelper);
        initInternal();
        if (getContext() instanceof Activity) {
            mPrevMultiWindowMode = ((Activity) getContext()).isInMultiWindowMode();
        }
        mAccessibilityManager = (AccessibilityManager) getContext().getSystemService(Context.ACCESSIBILITY_SERVICE);
        mCapsuleHelper = new CapsuleHelper(mContext);
    }

    public boolean isAllReselected() {
        return mTextSelectionHelper.isAllReselected();
    }

    @Override
    public boolean isTextSelected() {
        return mTextSelectionHelper.isTextSelected();
    }

    /**
     * Does nothing when there are no words. It sets every char's selected flag directly, puts the
     * handles on the first and last char, and shows the popup. The char list is taken to be
     * non-empty whenever the word list is.
     */
    public void selectAll() {
        if (mTextSelectionHelper.getSelectableWordList().isEmpty()) {
            return;
        }
        clearAllSelection();
        final int textCount = mTextSelectionHelper.getSelectableCharList().size() - 1;
        mTextSelectionHelper.getSelectableCharList().forEach(c -> c.setCharSelected(true));
        SelectableChar start = mTextSelectionHelper.getSelectableCharList().get(0);
        SelectableChar end = mTextSelectionHelper.getSelectableCharList().get(textCount);
        handleStart.updateRect(start.getPoly(), mScaleFactor, start.isVertical());
        handleEnd.updateRect(end.getPoly(), mScaleFactor, end.isVertical());
        invalidateSelectedText();
        showPopupMenu();
        mView.postInvalidate();
    }

    /**
     * Only the bitmap's size is kept; its pixels are not used here.
     */
    @Override
    public void setBitmap(final Bitmap bitmap) {
        this.mImageWidth = bitmap.getWidth();
        this.mImageHeight = bitmap.getHeight();
    }

    @Override
    public void setBitmapRect(RectF imageRect) {
        // Stores the caller's RectF object itself, so later changes to it show up in the next
        // getImageInfo.
        this.mImageRect = imageRect;
    }

    @Override
    public void setEnableCopyPastePopup(boolean popup) {
        this.mEnableShowPopup = popup;
    }

    @Override
    public void setDimEnabled(boolean enabled) {
        this.mDimEnabled = enabled;
    }

    @Override
    public void setUnderlineVisible(boolean visible) {
        this.mIsUnderlineVisible = visible;
    }

    @Override
    public void setMagnifierEnabled(final boolean enable) {
        // The magnifier helper is created in init, so this needs init to have run first.
        mMagnifierHelper.setEnabled(enable);
    }

    @Override
    public void setOcrResult(final OcrResult ocrResult) {
        // Only stores the result. The word and char lists are built from it in initTextSelection
        // when a selection first starts.
        mOcrResult = ocrResult;
        mLanguageTags = ocrResult.getLanguageTags();
        if (DEBUG_TEXT_INFO) {
            DrawUtil.logOcrResult(ocrResult, mLanguageTags);
        }
    }

    public void showPopupMenu() {
        // Skipped when popups are off, a scale is active, there is no view, or nothing is
        // selected.
        if (!this.mEnableShowPopup || this.mScaleState == 1 || mView == null || !isTextSelected()) {
            Log.w(DRAW_HELPER_LOG_TAG, "Cancel showing copy&paste popup mEnableShowPopup="
                    + mEnableShowPopup + " mScaleState=" + mScaleState
                    + " isTextSelected=" + isTextSelected()
                    + " mView=" + mView);
        } else {
            int[] winLocation = new int[2];
            Boolean isVertical = false;
            mView.getLocationInWindow(winLocation);
            int deltaY = winLocation[1];
            int deltaX = winLocation[0];

            // Handle rects are scaled and shifted by the view's window location. Example: left 40
            // at scale 1 in a view at window x 0 stays 40.
            startHandleRect.left = (int) (handleStart.getRect().left * mScaleFactor + deltaX);
            startHandleRect.top = (int) (handleStart.getRect().top * mScaleFactor + deltaY);
            startHandleRect.right = (int) (handleStart.getRect().right * mScaleFactor + deltaX);
            startHandleRect.bottom = (int) (handleStart.getRect().bottom * mScaleFactor + deltaY);
            endHandleRect.left = (int) (handleEnd.getRect().left * mScaleFactor + deltaX);
            endHandleRect.top = (int) (handleEnd.getRect().top * mScaleFactor + deltaY);
            endHandleRect.right = (int) (handleEnd.getRect().right * mScaleFactor + deltaX);
            endHandleRect.bottom = (int) (handleEnd.getRect().bottom * mScaleFactor + deltaY);

            if (mTextSelectionHelper.getSelectableCharList().size() > 0) {
                visibleWordsRect.clear();
                // Adds one rect for each selected char that has at least one polygon corner inside
                // the visible view rect. The break stops after the first such corner so a char is
                // added only once. Any selected vertical char makes the popup vertical.
                for (SelectableChar detectedChar : mTextSelectionHelper.getSelectableCharList()) {
                    if (detectedChar.isSelected()) {
                        for (int j = 0; j < detectedChar.getPoly().length; j++) {
                            int x = (int) (detectedChar.getPoly()[j].x * mScaleFactor);
                            int y = (int) (detectedChar.getPoly()[j].y * mScaleFactor);

                            if (detectedChar.isVertical()) {
                                isVertical = true;
                            }

                            // If selected text is out of view, copy paste is not visible
                            if ((x + deltaX) >= mViewRect.left && (x + deltaX) <= mViewRect.right &&
                                    (y + deltaY) >= mViewRect.top && (y + deltaY) <= mViewRect.bottom) {

                                Rect rect = new Rect();
                                rect.left = (int) (detectedChar.getRect().left * mScaleFactor + deltaX);
                                rect.top = (int) (detectedChar.getRect().top * mScaleFactor + deltaY);
                                rect.right = (int) (detectedChar.getRect().right * mScaleFactor + deltaX);
                                rect.bottom = (int) (detectedChar.getRect().bottom * mScaleFactor + deltaY);
                                visibleWordsRect.add(rect);
                                break;
                            }
                        }
                    }
                }

            } else {
                Log.e(DRAW_HELPER_LOG_TAG, "showPopupMenu error ");
            }
            // With no visible selected chars the popup is dismissed instead of being shown off
            // screen.
            if (visibleWordsRect.isEmpty()) {
                dismissPopupMenu();
            } else {
                showPopupMenuAt(startHandleRect, endHandleRect, visibleWordsRect,isVertical);
            }
        }
    }

    @Override
    public boolean startTextSelectionWithCoordinate(final float x, final float y, final boolean isLongClick) {
        if(isTalkBackEnabled()) {
            Log.e(DRAW_HELPER_LOG_TAG, "startTextSelectionWithCoordinate is not supported on talkback mode!");
            return false;
        }
        if (this.mScaleState == 1 || this.mTranslationState == 1) {
            return false;
        }
        final int touchX = (int) (x + 0.5f);
        final int touchY = (int) (y + 0.5f);
        initTextSelection();
        if ((this.handleMode == Handle.Mode.START_MOVING
                && handleStart.contains(touchX, touchY))
                || (this.handleMode == Handle.Mode.END_MOVING && handleEnd.contains(touchX, touchY))) {
            return false;
        } else if (setNewSelectWord(touchX, touchY)) {
            mView.invalidate();
            if (isLongClick) {
                mHitText = true;
                mHitFromLongClick = true;
                hapticFeedback();
                if (mMagnifierHelper.isEnabled()) {
                    mMagnifierHelper.setShowing(true);
                }
            } else {
                mHitFromLongClick = false;
                showPopupMenu();
            }
            return true;
        }
        mHitText = false;
        clearAllSelection();
        return false;
    }
}
