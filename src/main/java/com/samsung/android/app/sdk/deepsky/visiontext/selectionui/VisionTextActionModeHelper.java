/*
 * Shows the floating text menu (copy, select all, share, plus actions suggested by a
 * TextClassifier) over an OCR word selection held by VisionTextDrawHelperImpl. The package-private
 * startActionMode records the handle and word rectangles and the surrounding text. If either
 * handle overlaps the window, it runs a TextClassificationAsyncTask that classifies the selection
 * through TextClassificationHelper. Either the result or a timeout then opens the menu through
 * TextActionModeCallback, which also positions it. The surrounding text and language tags live in
 * static fields shared by every instance and read by the static helper. Sharing under a locked
 * keyguard saves the text first and builds the chooser in the dismiss callback.
 */
package com.samsung.android.app.sdk.deepsky.visiontext.selectionui;

import android.app.Activity;
import android.app.KeyguardManager;
import android.app.PendingIntent;
import android.app.RemoteAction;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.LocaleList;
import android.util.Log;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewParent;
import android.view.WindowManager;
import android.view.WindowMetrics;
import android.view.textclassifier.TextClassification;
import android.view.textclassifier.TextClassificationContext;
import android.view.textclassifier.TextClassificationManager;
import android.view.textclassifier.TextClassifier;

import com.samsung.android.app.sdk.deepsky.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.function.Consumer;
import java.util.function.Supplier;

public class VisionTextActionModeHelper {
    private static final String TAG = VisionTextActionModeHelper.class.getCanonicalName();
    VisionTextDrawHelperImpl mDrawHelper;
    // window Rect
    int mWinRectLeft = 0;
    /**
     * Left and top stay at 0 here; setWindowRect fills only right and bottom, so the window rect
     * assumes a top-left origin.
     */
    int mWinRectTop = 0;
    int mWinRectRight = 0;
    int mWinRectBottom = 0;
    /**
     * Copies taken when a menu is requested; onGetContentRect reads them later to place the menu
     * above the selected words.
     */
    Rect mStartHandleRect;
    Rect mEndHandleRect;
    ArrayList<Rect> mVisibleWordsRect;
    /**
     * Non-null while a menu is open; the package-private startActionMode does nothing while it is
     * set, and stopActionMode clears it. It stays null if the parent refused to start a mode.
     */
    ActionMode mActionMode;
    /**
     * Last classification result, source of the assist menu items; cancelAsyncTask clears it, so a
     * menu opened after a timeout has only the standard items.
     */
    private TextClassification mTextClassification;
    /**
     * Created lazily and replaced when destroyed; see getTextClassificationSession.
     */
    private TextClassifier mTextClassificationSession;
    private AsyncTask mTextClassificationAsyncTask;
    private TextClassificationHelper mTextClassificationHelper;
    /**
     * Used by the share flow: while the keyguard is being dismissed, mRequestFromLock makes
     * makeChooserIntent read mPreserveSelectedText instead of the live selection.
     */
    private String mPreserveSelectedText;
    private boolean mRequestFromLock = false;

    // Text around the selection, used as classification context
    private static String mLeftText;
    private static String mRightText;
    /**
     * Start offset of the selection inside the combined left + selection + right request text.
     */
    private static int mLeftTextLength;
    /**
     * Set in onCreateActionMode from the draw helper and read by the next classification request.
     */
    private static String mLanguageTags;

    /**
     * Window bounds are read once here. The helper starts with empty text, and the supplier lambda
     * defers session creation until the first classification actually runs.
     */
    VisionTextActionModeHelper(VisionTextDrawHelperImpl drawHelper) {
        mDrawHelper = drawHelper;
        setWindowRect();
        mTextClassificationHelper = new TextClassificationHelper(mDrawHelper.getContext(),
                () -> getTextClassificationSession(), "");
    }

    /**
     * Cancels with interruption and also drops the previous result, so a menu opened later cannot
     * show actions that belong to older text.
     */
    private void cancelAsyncTask() {
        if (mTextClassificationAsyncTask != null) {
            mTextClassificationAsyncTask.cancel(true);
            mTextClassificationAsyncTask = null;
        }
        mTextClassification = null;
    }

    /**
     * Wraps a PendingIntent in a click listener. A null intent fails at creation, and a cancelled
     * intent only logs when clicked.
     */
    private static View.OnClickListener createIntentOnClickListener(final PendingIntent intent) {
        Objects.requireNonNull(intent);
        return view -> {
            try {
                intent.send();
            } catch (PendingIntent.CanceledException e) {
                Log.e(TAG, "Error sending PendingIntent", e);
            }
        };
    }

    /**
     * Returns the cached session, creating a new one when there is none or it was destroyed.
     * Without a TextClassificationManager it falls back to TextClassifier.NO_OP, which is cached
     * the same way.
     */
    private TextClassifier getTextClassificationSession() {
        if (mTextClassificationSession == null || mTextClassificationSession.isDestroyed()) {
            TextClassificationManager tcm =
                    mDrawHelper.getContext().getSystemService(TextClassificationManager.class);
            if (tcm != null) {
                mTextClassificationSession =
                        tcm.createTextClassificationSession(
                                new TextClassificationContext.Builder(mDrawHelper.getContext().getPackageName(), "textview")
                                        .build());
            } else {
                Log.d(TAG, "getTextClassificationSession - NO_OP");
                mTextClassificationSession = TextClassifier.NO_OP;
            }
        }
        return mTextClassificationSession;
    }

    /**
     * True only when the handle lies wholly outside the window. Comparisons are strict, so a
     * handle touching an edge still counts as shown. Example: window right 1080, handle left 1100
     * gives hidden.
     */
    private boolean handleHidden(Rect handleRect) {
        Log.d(TAG, "win = Left:" + mWinRectLeft + " /Top:" + mWinRectTop + " /Right:" + mWinRectRight + " /bottom:" + mWinRectBottom);
        Log.d(TAG, "handle = Left:" + handleRect.left + " /Top:" + handleRect.top + " /Right:" + handleRect.right + " /bottom:" + handleRect.bottom);
        return (handleRect.left > mWinRectRight || handleRect.right < mWinRectLeft || handleRect.bottom < mWinRectTop || handleRect.top > mWinRectBottom);
    }

    /**
     * During the keyguard flow the saved text is used, because onActionItemClicked clears the
     * selection before the dismiss callback runs. Returns null for null or empty text, and callers
     * then start nothing.
     */
    private Intent makeChooserIntent() {
        boolean isPreservedData = mRequestFromLock;
        String reselectedStr = isPreservedData ? mPreserveSelectedText : mDrawHelper.exportReselectedTextData();

        if (reselectedStr == null || reselectedStr.isEmpty()) {
            return null;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.removeExtra(Intent.EXTRA_TEXT);
        intent.putExtra(Intent.EXTRA_TEXT, reselectedStr);
        return Intent.createChooser(intent, null);
    }

    /**
     * Runs on the UI thread when classification took too long. Resetting the helper to empty text
     * clears the last classified text, so the same selection can be classified again later; the
     * menu opens with the standard items only.
     */
    private void onTimeOut(Object o) {
        resetTextClassificationHelper("");
        mActionMode = startActionMode(
                new TextActionModeCallback(0),
                ActionMode.TYPE_FLOATING); // the floating selection menu of stock Android
    }

    /**
     * Keeps the classifier supplier and sets the text; init also clears the last classified text,
     * so the next classifyText call always queries the classifier.
     */
    private void resetTextClassificationHelper(String text) {
        mTextClassificationHelper.init(
                () -> getTextClassificationSession(),
                text);
    }

    /**
     * Any Throwable from the clipboard is caught and reported as false; the copy path ignores the
     * return value.
     */
    private boolean setPrimaryClip(final ClipData clip) {
        ClipboardManager clipboard = (ClipboardManager) mDrawHelper.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        try {
            clipboard.setPrimaryClip(clip);
        } catch (Throwable t) {
            return false;
        }
        return true;
    }

    /**
     * Takes the right and bottom edges from the current window bounds; handleHidden and
     * onGetContentRect compare against them.
     */
    void setWindowRect() {
        final WindowMetrics mWindowMetrics = ((WindowManager) mDrawHelper.getContext().getSystemService(Context.WINDOW_SERVICE)).getCurrentWindowMetrics();
        mWinRectRight = (int) mWindowMetrics.getBounds().right;
        mWinRectBottom = (int) mWindowMetrics.getBounds().bottom;
        Log.d(TAG, "Left:" + mWinRectLeft + " /Top:" + mWinRectTop + " /Right:" + mWinRectRight + " /bottom:" + mWinRectBottom);
    }

    /**
     * Acts only when no menu is open. Handle rects and the list are copied, but the word Rect
     * objects in the list are shared with the caller. Null surrounding strings become empty. If
     * both handles are off-window, no classification starts and no menu appears.
     */
    void startActionMode(Rect startSelectionHandle, Rect endSelectionHandle, ArrayList<Rect> visibleWordsRect, String curTextSelectionString, String leftString, String rightString) {
        if (mActionMode == null) {
            boolean startHandleShown = !handleHidden(startSelectionHandle);
            boolean endHandleShown = !handleHidden(endSelectionHandle);
            Log.d(TAG, "startHandle:" + startHandleShown + " / endHandle:" + endHandleShown);
            mStartHandleRect = new Rect(startSelectionHandle);
            mEndHandleRect = new Rect(endSelectionHandle);
            mVisibleWordsRect = new ArrayList<Rect>(visibleWordsRect);

            mLeftText = leftString == null ? "" : leftString;
            mRightText = rightString == null ? "" : rightString;
            mLeftTextLength = mLeftText.length();

            if (startHandleShown || endHandleShown) {
                startTextClassificationAsync(curTextSelectionString);
            }
        }
    }

    /**
     * Null or empty text is skipped. The same-text check matches only while a classification of
     * that text has started and no result or timeout has reset the helper yet. The old task is
     * cancelled before the helper is reset, and the timeout is read afterwards: 1200 ms until a
     * classification has completed, 700 ms after.
     */
    public void startTextClassificationAsync(String curTextSelectionString) {
        if (curTextSelectionString == null || curTextSelectionString.isEmpty()) {
            Log.d(TAG, "startTextClassificationAsync - Null or Empty");
            return;
        }
        if (mTextClassificationHelper != null && curTextSelectionString.equals(mTextClassificationHelper.getLastTextClassificationText())) {
            Log.d(TAG, "startTextClassificationAsync - Same Text");
            return;
        }
        cancelAsyncTask();
        resetTextClassificationHelper(curTextSelectionString);
        mTextClassificationAsyncTask =
                new TextClassificationAsyncTask(
                        mDrawHelper.getView(),
                        curTextSelectionString,
                        mTextClassificationHelper.getTimeoutDuration(),
                        mTextClassificationHelper::classifyText,
                        textClassification -> {
                            startActionMode(textClassification);
                        },
                        onTimeOutCallback -> onTimeOut(onTimeOutCallback)
                ).execute();
    }

    /**
     * Finishes the open menu and clears the reference so that a new menu can be started.
     */
    public void stopActionMode() {
        if (mActionMode != null) {
            mActionMode.finish();
            mActionMode = null;
        }
    }

    /**
     * Asks the view's parent to start the mode. Returns null when the view has no parent, is
     * detached, or the call throws anything other than AbstractMethodError.
     */
    private ActionMode startActionMode(
            final ActionMode.Callback callback, int type) {
        final ViewParent parent = mDrawHelper.getView().getParent();
        if (parent != null && mDrawHelper.getView().isAttachedToWindow()) {
            try {
                return parent.startActionModeForChild(mDrawHelper.getView(), callback, type);
            } catch (AbstractMethodError ame) {
                // Older implementations of custom views might not implement this.
                return parent.startActionModeForChild(mDrawHelper.getView(), callback);
            } catch (Exception e) {
                Log.e(TAG, "startActionMode exception");
                return null;
            }
        }
        return null;
    }

    /**
     * Receives null when the supplier threw IllegalStateException or skipped a repeated text; the
     * menu then has no assist items. A cancelled task never reaches here, because AsyncTask skips
     * onPostExecute after cancel.
     */
    private void startActionMode(TextClassification textClassification) {
        resetTextClassificationHelper("");
        mTextClassification = textClassification;
        mActionMode = startActionMode(
                new TextActionModeCallback(0),
                ActionMode.TYPE_FLOATING); // the floating selection menu of stock Android
    }

    /**
     * Holds the selection text and classifier supplier; classifyText runs on the AsyncTask's
     * background thread and reads the outer class's static context fields.
     */
    private static final class TextClassificationHelper {

        private final Context mContext;
        private String mText;
        private Supplier<TextClassifier> mTextClassifier;
        private CharSequence mLastClassificationText;
        private boolean mInitialized;

        TextClassificationHelper(
                Context context,
                Supplier<TextClassifier> textClassifier,
                CharSequence text) {
            init(textClassifier, text);
            Objects.requireNonNull(context);
            mContext = context;
        }

        /**
         * Returns null when the text equals the last classified text. The last text is recorded
         * before the classifier call, so a repeat request made while it runs is skipped. Example:
         * left "ab ", text "cd", right " ef" gives request "ab cd ef" with span 3 to 5.
         * mInitialized is set only after the classifier returns.
         */
        private TextClassification performClassification() {
            if (!Objects.equals(mText, mLastClassificationText)) {
                mLastClassificationText = mText;
                Bundle extras = new Bundle();
                extras.putBoolean("is-across-multiple-lines-entity-enabled", true);
                extras.putBoolean("is-locale-specified-enabled", true);
                extras.putString("text_source_type_id", "image");

                TextClassification.Request request = new TextClassification.Request.Builder(
                        mLeftText + mText + getRightText(),
                        mLeftTextLength,
                        mLeftTextLength + mText.length()
                ).setDefaultLocales(LocaleList.forLanguageTags(mLanguageTags)).setExtras(extras).build();

                TextClassification result = mTextClassifier.get().classifyText(request);
                mInitialized = true;
                return result;
            } else {
                Log.d(TAG, "performClassification - Same Text");
            }
            return null;
        }

        public TextClassification classifyText() {
            return performClassification();
        }

        public CharSequence getLastTextClassificationText() {
            return mLastClassificationText;
        }

        /**
         * Timeout in milliseconds: 1200 until any classification has completed, 700 afterwards.
         */
        public int getTimeoutDuration() {
            return mInitialized ? 700 : 1200;
        }

        /**
         * Both arguments must be non-null. The text is stored as a String, and the last classified
         * text is cleared, so the following classification is never skipped as a repeat.
         */
        public void init(Supplier<TextClassifier> textClassifier, CharSequence text) {
            Objects.requireNonNull(textClassifier);
            mTextClassifier = textClassifier;
            Objects.requireNonNull(text);
            mText = text.toString();
            mLastClassificationText = null;
        }
    }

    /**
     * Runs the supplier off the UI thread while a timeout runnable waits on the view's message
     * queue. If the supplier finishes first, the runnable is removed and onPostExecute delivers
     * the result. If the timer fires first, the task is cancelled, so any late result is dropped
     * and the timeout callback opens the menu instead.
     */
    private static final class TextClassificationAsyncTask
            extends AsyncTask<Void, Void, TextClassification> {
        private View mView;
        private String mText;
        private final int mTimeOutDuration;
        private final Supplier<TextClassification> mResultSupplier;
        private final Consumer<TextClassification> mResultCallback;
        private final Consumer<Object> mResultTimeOutCallback;

        TextClassificationAsyncTask(
                View containerView,
                String text,
                int timeOutDuration,
                Supplier<TextClassification> resultSupplier,
                Consumer<TextClassification> onSuccessCallback,
                Consumer<Object> onTimeoutCallback) {
            mView = containerView;
            mText = text;
            mTimeOutDuration = timeOutDuration;
            Objects.requireNonNull(resultSupplier);
            mResultSupplier = resultSupplier;
            Objects.requireNonNull(onSuccessCallback);
            mResultCallback = onSuccessCallback;
            Objects.requireNonNull(onTimeoutCallback);
            mResultTimeOutCallback = onTimeoutCallback;
        }

        /**
         * Runs on the UI thread. Cancelling before the callback ensures onPostExecute will not
         * also deliver a result after the timeout menu opens.
         */
        private void onTimeOut() {
            // A task cancelled for newer text keeps its timeout queued until the supplier returns;
            // it must neither reset the helper nor open a menu.
            if (isCancelled()) {
                return;
            }
            Log.i(TAG, "Timeout in TextClassificationAsyncTask");
            cancel(true);
            mResultTimeOutCallback.accept(new Object());
        }

        @Override
        protected TextClassification doInBackground(Void... params) {
            final Runnable onTimeOut =
                    () -> onTimeOut();

            // Timeout after mTimeOutDuration.
            mView.postDelayed(onTimeOut, mTimeOutDuration);

            TextClassification textClassification = null;

            try {
                textClassification = mResultSupplier.get();
            } catch (IllegalStateException e) {
                // Avoid a crash in text classification.
                Log.e(TAG, "TextClassificationAsyncTask failed.", e);
            }

            mView.removeCallbacks(onTimeOut);
            return textClassification;
        }

        @Override
        protected void onPostExecute(TextClassification textClassification) {
            // Called only for tasks that were not cancelled, so never after a timeout.
            mResultCallback.accept(textClassification);
        }
    }

    /**
     * Builds and positions the floating menu. The standard items use ids 1 copy, 2 select all and
     * 3 share; classifier actions go in the textAssist group.
     */
    private class TextActionModeCallback  extends ActionMode.Callback2 {
        /**
         * Filled by addAssistMenuItem; items without an entry are ignored on click.
         */
        private final Map<MenuItem, View.OnClickListener> mAssistClickHandlers = new HashMap<>();

        TextActionModeCallback(int mode) {
        }

        /**
         * The icon is loaded only when the action asks for it. The click handler sends the
         * action's PendingIntent.
         */
        private MenuItem addAssistMenuItem(
                Menu menu, RemoteAction action, int menuItemId, int order, int showAsAction) {
            MenuItem item = menu.add(android.R.id.textAssist,
                    menuItemId, order,
                    (CharSequence)action.getTitle().toString()
            );

            item.setContentDescription(action.getContentDescription());

            if (action.shouldShowIcon()) {
                item.setIcon(action.getIcon().loadDrawable(mDrawHelper.getContext()));
            }
            item.setShowAsAction(showAsAction);
            mAssistClickHandlers.put(
                    item, clickListenerFor(action.getActionIntent()));
            return item;
        }

        private void onAssistMenuItemClicked(MenuItem assistMenuItem) {
            View.OnClickListener onClickListener = mAssistClickHandlers.get(assistMenuItem);
            if (onClickListener != null) {
                onClickListener.onClick(mDrawHelper.getView());
            }
        }

        /**
         * Assist items come first. Select all is offered only when not everything is already
         * selected.
         */
        private void populateMenuWithItems(Menu menu) {
            updateAssistMenuItems(menu);

            menu.add(Menu.NONE, 1, 1,
                    android.R.string.copy);

            if (!mDrawHelper.isAllreselected()) {
                menu.add(Menu.NONE, 2, 2,
                        android.R.string.selectAll);
            }
            menu.add(Menu.NONE, 3, 3,
                    R.string.share);
        }

        /**
         * The first action becomes the textAssist item, always shown. Up to two more (indices 1
         * and 2) go to the overflow with ids Menu.FIRST+3 and +4, which do not clash with ids 1 to
         * 3. The findItem checks keep repeated calls from onPrepareActionMode from adding
         * duplicates. Example: five actions give min(5,3)=3, so indices 1 and 2 are added.
         */
        private void updateAssistMenuItems(Menu menu) {
            if (mTextClassification == null || mTextClassification.getActions().isEmpty()) {
                Log.d(TAG, "updateAssistMenuItems - Null or Empty");
                return;
            }

            if (menu.findItem(android.R.id.textAssist) == null) {
                addAssistMenuItem(
                        menu,
                        mTextClassification.getActions().get(0),
                        android.R.id.textAssist, Menu.NONE, MenuItem.SHOW_AS_ACTION_ALWAYS);
            }
            int size = mTextClassification.getActions().size();
            if (size > 1 && menu.findItem(Menu.FIRST + 3) == null) {
                for (int i = 1, n = Math.min(size, 3); i < n; i++) {
                    RemoteAction action = mTextClassification.getActions().get(i);
                    addAssistMenuItem(menu, action, Menu.FIRST + 3 + i - 1, Menu.FIRST + 3 + i - 1, MenuItem.SHOW_AS_ACTION_NEVER);
                }
            }
        }

        /**
         * Assist items fire their intent and then fall through the switch without matching. Every
         * item except select all clears the selection afterwards. Select all keeps it and
         * reclassifies the expanded text.
         */
        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            int id = item.getItemId();
            if (item.getGroupId() == android.R.id.textAssist) {
                onAssistMenuItemClicked(item);
            }
            switch (id) {
                case 1: // copy
                    ClipData clip = ClipData.newPlainText(null, mDrawHelper.exportReselectedTextData());
                    setClipFor(VisionTextActionModeHelper.this, clip);
                    break;
                case 2: // select all
                    mDrawHelper.selectAll();
                    startTextClassificationAsync(mDrawHelper.exportReselectedTextData());
                    break;
                case 3: // share
                    KeyguardManager km = null;
                    if (mDrawHelper.getContext() != null) {
                        km = (KeyguardManager) mDrawHelper.getContext().getSystemService(Context.KEYGUARD_SERVICE);
                    }

                    // Share under a locked keyguard needs the draw helper's context to be an
                    // Activity because of the cast. The text is saved before the selection is
                    // cleared below, and the chooser is started from the dismiss callback.
                    if (km != null && km.isKeyguardLocked()) { // keyguard is Active
                        mRequestFromLock = true;
                        mPreserveSelectedText = mDrawHelper.exportReselectedTextData();
                        km.requestDismissKeyguard((Activity) mDrawHelper.getContext(), new KeyguardManager.KeyguardDismissCallback() {
                            @Override
                            public void onDismissSucceeded() {
                                Intent chooserIntent = chooserIntentFor(VisionTextActionModeHelper.this);
                                if (chooserIntent != null) {
                                    chooserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    mDrawHelper.getContext().startActivity(chooserIntent);
                                }
                                mRequestFromLock = false;
                                mPreserveSelectedText = null;
                            }
                        });
                    } else {
                        mRequestFromLock = false;
                        Intent chooserIntent = chooserIntentFor(VisionTextActionModeHelper.this);
                        if (chooserIntent != null) {
                            chooserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            mDrawHelper.getContext().startActivity(chooserIntent);
                        }
                    }
                    break;
            }

            if (id != 2) {
                mDrawHelper.clearAllSelection();
            }
            return true;
        }

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            // Language tags captured here are used by later classification requests; the title and
            // subtitle are cleared, so the menu shows only items.
            mLanguageTags = mDrawHelper.getLanguageTags();
            mode.setTitle(null);
            mode.setSubtitle(null);
            mode.setTitleOptionalHint(true);
            populateMenuWithItems(menu);

            return true;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // Adds assist items if a classification result arrived after the menu was created; the
            // return value reports no change.
            updateAssistMenuItems(menu);
            return false;
        }

        /**
         * Union of the handle edges and visible word bounds, shifted from window to view
         * coordinates and extended down by the start handle's height. Example: union
         * (100,400)-(500,460), view at window (0,200), handle height 40 gives (100,200,500,300).
         */
        @Override
        public void onGetContentRect(ActionMode mode, View view, Rect outRect) {
            // Make ActionMode only above words selected
            int[] coordinates = new int[2];
            view.getLocationInWindow(coordinates);
            int coordinateX = coordinates[0];
            int coordinateY = coordinates[1];
            int actionBarHeight = (int) (mStartHandleRect.bottom - mStartHandleRect.top);

            // Extending Rect to entire line
            int leftX = mStartHandleRect.left;
            // Top starts at the window bottom and bottom at the window top, so any word tightens
            // them; with an empty word list they keep these values.
            int topY = mWinRectBottom;
            int rightX = mEndHandleRect.right;
            int bottomY = mWinRectTop;
            for (Rect fl : mVisibleWordsRect) {
                leftX = Math.min(leftX, fl.left);
                topY = Math.min(topY, fl.top);
                rightX = Math.max(rightX, fl.right);
                bottomY = Math.max(bottomY, fl.bottom);
            }

            // Consider inner or outer viewgroup
            int rectLeft = leftX;
            // Both branches subtract coordinateX: adding |x| for negative x equals subtracting x,
            // and the same holds for the y branches below.
            if (coordinateX < 0) {
                rectLeft = rectLeft + Math.abs(coordinateX);
            } else {
                rectLeft = rectLeft - Math.abs(coordinateX);
            }

            int rectTop = topY;
            if (coordinateY < 0) {
                rectTop = rectTop + Math.abs(coordinateY);
            } else {
                rectTop = rectTop - Math.abs(coordinateY);
            }

            int rectRight = rightX;
            if (coordinateX < 0) {
                rectRight = rectRight + Math.abs(coordinateX);
            } else {
                rectRight = rectRight - Math.abs(coordinateX);
            }

            int rectBottom = bottomY;
            if (coordinateY < 0) {
                rectBottom = rectBottom + Math.abs(coordinateY) + actionBarHeight;
            } else {
                rectBottom = rectBottom - Math.abs(coordinateY) + actionBarHeight;
            }
            outRect.set(rectLeft, rectTop, rectRight, rectBottom);
        }
    }

    /**
     * Static bridges let the inner callback and the static nested helper reach private members and
     * static state.
     */
    static Intent chooserIntentFor(VisionTextActionModeHelper instance) {
        return instance.makeChooserIntent();
    }

    static boolean setClipFor(VisionTextActionModeHelper instance, final ClipData clip) {
        return instance.setPrimaryClip(clip);
    }

    static String getRightText() {
        return mRightText;
    }

    static View.OnClickListener clickListenerFor(final PendingIntent intent) {
        return createIntentOnClickListener(intent);
    }
}
