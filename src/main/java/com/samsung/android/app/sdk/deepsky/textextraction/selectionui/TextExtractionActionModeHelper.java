/*
 * Shows a floating text menu over a selection after a background text classification of the
 * selected string. startActionMode copies the handle and word rects, cancels any pending
 * classification and feeds the selection and its surrounding text to the classification helper. It
 * then runs the task, whose result (or no result) comes back to the private startActionMode
 * overload, which opens the menu through the view's parent. TextActionModeCallback builds the menu
 * from the stored classification, places it with the stored rects, and routes clicks to copy,
 * share, select all or the assist intents. stopActionMode cancels the task and closes the menu, so
 * a later selection can open it again.
 */
package com.samsung.android.app.sdk.deepsky.textextraction.selectionui;

import android.app.PendingIntent;
import android.app.RemoteAction;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.util.Log;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewParent;
import android.view.textclassifier.TextClassification;
import android.view.textclassifier.TextClassificationContext;
import android.view.textclassifier.TextClassificationManager;
import android.view.textclassifier.TextClassifier;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Shows the floating text action mode over the selected words: copy, select all, share and up to
 * three assist actions that the system TextClassifier offers for the selection.
 */
public class TextExtractionActionModeHelper {
    private static final String TAG = TextExtractionActionModeHelper.class.getCanonicalName();
    private final TextExtractionDrawHelperImpl mDrawHelper;
    private final TextClassificationHelper mTextClassificationHelper;
    /**
     * Created on demand by getTextClassificationSession and recreated once destroyed; the helper
     * is handed the method itself, so it always asks for a live session.
     */
    private TextClassifier mTextClassificationSession;
    /**
     * Set only by the task's result and read when the menu is built; cancelAsyncTask clears it so
     * a stale result cannot fill a later menu.
     */
    private TextClassification mTextClassification;
    private AsyncTask mTextClassificationAsyncTask;
    /**
     * Non-null from the moment the menu opens until stopActionMode, which is the state the guard
     * in startActionMode checks.
     */
    private ActionMode mActionMode;
    private Rect mStartHandleRect;
    private Rect mEndHandleRect;
    private ArrayList<Rect> mVisibleWordsRect;

    TextExtractionActionModeHelper(TextExtractionDrawHelperImpl drawHelper) {
        mDrawHelper = drawHelper;
        mTextClassificationHelper = new TextClassificationHelper(drawHelper.getContext(),
                this::getTextClassificationSession, "");
    }

    /**
     * Falls back to TextClassifier.NO_OP when the system has no classification manager, so callers
     * always get a classifier.
     */
    private TextClassifier getTextClassificationSession() {
        if (mTextClassificationSession == null || mTextClassificationSession.isDestroyed()) {
            TextClassificationManager tcm =
                    mDrawHelper.getContext().getSystemService(TextClassificationManager.class);
            mTextClassificationSession = tcm == null ? TextClassifier.NO_OP
                    : tcm.createTextClassificationSession(new TextClassificationContext.Builder(
                            mDrawHelper.getContext().getPackageName(), "textview").build());
        }
        return mTextClassificationSession;
    }

    /** Classifies the selection, then opens the menu; while one is open, new calls are ignored. */
    void startActionMode(Rect startSelectionHandle, Rect endSelectionHandle, ArrayList<Rect> visibleWordsRect,
            String curTextSelectionString, String leftString, String rightString, Boolean isVertical) {
        if (mActionMode != null || curTextSelectionString == null || curTextSelectionString.isEmpty()) {
            return;
        }
        // Copies are kept because onGetContentRect reads them later, whenever the menu is laid
        // out, and the caller may change its own rects in the meantime.
        mStartHandleRect = new Rect(startSelectionHandle);
        mEndHandleRect = new Rect(endSelectionHandle);
        mVisibleWordsRect = new ArrayList<>(visibleWordsRect);
        // mActionMode is set only when the result arrives, so a second call made while
        // classification is still running is not ignored; the older task is cancelled here so just
        // the newest selection opens a menu.
        cancelAsyncTask();
        mTextClassificationHelper.init(this::getTextClassificationSession, curTextSelectionString);
        mTextClassificationHelper.setLeftText(leftString == null ? "" : leftString);
        mTextClassificationHelper.setRightText(rightString == null ? "" : rightString);
        String languageTags = mDrawHelper.getLanguageTags();
        mTextClassificationHelper.setLanguageTags(languageTags == null ? "" : languageTags);
        // The last callback opens the menu with no classification, so only copy, select all and
        // share appear.
        mTextClassificationAsyncTask = new TextClassificationAsyncTask(
                mDrawHelper.getView(),
                curTextSelectionString,
                mTextClassificationHelper.getTimeoutDuration(),
                mTextClassificationHelper::classifyText,
                this::startActionMode,
                timeOut -> startActionMode(null)
        ).execute();
    }

    void stopActionMode() {
        cancelAsyncTask();
        if (mActionMode != null) {
            // mActionMode is reset after finishing so that the guard in startActionMode lets the
            // next selection through.
            mActionMode.finish();
            mActionMode = null;
        }
    }

    private void cancelAsyncTask() {
        if (mTextClassificationAsyncTask != null) {
            mTextClassificationAsyncTask.cancel(true);
            mTextClassificationAsyncTask = null;
        }
        mTextClassification = null;
    }

    private void startActionMode(TextClassification textClassification) {
        mTextClassification = textClassification;
        View view = mDrawHelper.getView();
        ViewParent parent = view.getParent();
        // When the view is detached or has no parent, no menu opens and mActionMode stays null, so
        // the next call can try again.
        if (parent != null && view.isAttachedToWindow()) {
            mActionMode = parent.startActionModeForChild(view, new TextActionModeCallback(), ActionMode.TYPE_FLOATING);
        }
    }

    private void copy() {
        ClipboardManager clipboard = mDrawHelper.getContext().getSystemService(ClipboardManager.class);
        // Copies the drawing helper's exported text, which can differ from the string that was
        // classified.
        clipboard.setPrimaryClip(ClipData.newPlainText(null, mDrawHelper.exportReselectedTextData()));
    }

    private void share() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, mDrawHelper.exportReselectedTextData());
        Intent chooser = Intent.createChooser(intent, null);
        // The new task flag lets the chooser start from a context that is not an activity.
        chooser.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mDrawHelper.getContext().startActivity(chooser);
    }

    private class TextActionModeCallback extends ActionMode.Callback2 {
        /**
         * Links each assist item to the intent it fires; filled in onCreateActionMode and read in
         * onActionItemClicked.
         */
        private final Map<MenuItem, PendingIntent> mAssistIntents = new HashMap<>();

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            mode.setTitle(null);
            mode.setSubtitle(null);
            mode.setTitleOptionalHint(true);
            if (mTextClassification != null) {
                int actionCount = Math.min(mTextClassification.getActions().size(), 3);
                for (int i = 0; i < actionCount; i++) {
                    RemoteAction action = mTextClassification.getActions().get(i);
                    // Takes at most three actions; the first gets android.R.id.textAssist and the
                    // others get Menu.FIRST + 3 + i - 1, which is 4 and 5, so none of them matches
                    // cases 1 to 3 of onActionItemClicked.
                    MenuItem item = menu.add(android.R.id.textAssist, i == 0 ? android.R.id.textAssist : Menu.FIRST + 3 + i - 1,
                            i, action.getTitle());
                    // Only the first assist action shows in the bar; the other two go to the
                    // overflow.
                    item.setShowAsAction(i == 0 ? MenuItem.SHOW_AS_ACTION_ALWAYS : MenuItem.SHOW_AS_ACTION_NEVER);
                    mAssistIntents.put(item, action.getActionIntent());
                }
            }
            // ids 1, 2 and 3 are the cases of onActionItemClicked
            menu.add(Menu.NONE, 1, 1, android.R.string.copy);
            // Select all is left out once every word is already selected.
            if (!mDrawHelper.isAllReselected()) {
                menu.add(Menu.NONE, 2, 2, android.R.string.selectAll);
            }
            menu.add(Menu.NONE, 3, 3, com.samsung.android.app.sdk.deepsky.textextraction.R.string.textextraction_share);
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // Returning false tells the framework that the menu was not changed.
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            // After an assist intent is sent, its item id matches no case below, so the selection
            // is then cleared as it is for copy and share.
            PendingIntent assist = mAssistIntents.get(item);
            if (assist != null) {
                try {
                    assist.send();
                } catch (PendingIntent.CanceledException e) {
                    Log.e(TAG, "Error sending PendingIntent", e);
                }
            }
            switch (item.getItemId()) {
                case 1:
                    copy();
                    break;
                case 2:
                    mDrawHelper.selectAll();
                    // Returns before the clear below, so the widened selection stays.
                    return true;
                case 3:
                    share();
                    break;
            }
            mDrawHelper.clearAllSelection();
            return true;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
        }

        @Override
        public void onGetContentRect(ActionMode mode, View view, Rect outRect) {
            // the menu stands over the selected words and their handles, in view coordinates
            int[] location = new int[2];
            view.getLocationInWindow(location);
            // Example: with the view at (0, 200) in its window, a start handle of (10, 300, 30,
            // 340) and an end handle of (200, 320, 220, 360) unite to (10, 300, 220, 360), which
            // the offset makes (10, 100, 220, 160).
            Rect content = new Rect(mStartHandleRect);
            content.union(mEndHandleRect);
            for (Rect word : mVisibleWordsRect) {
                content.union(word);
            }
            content.offset(-location[0], -location[1]);
            outRect.set(content);
        }
    }
}
