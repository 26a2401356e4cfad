/*
 * Builds TextClassifier requests for the selected text embedded between left and right context,
 * and skips a request whose text matches the last one classified. init sets the classifier and
 * text and clears the last-classified text. setLeftText, setRightText and setLanguageTags supply
 * the rest of the request and are meant to be set before classifyText. The first classification
 * flips mInitialized, which permanently shortens the timeout that getTimeoutDuration reports.
 */
package com.samsung.android.app.sdk.deepsky.textextraction.selectionui;

import android.content.Context;
import android.os.Bundle;
import android.os.LocaleList;
import android.util.Log;
import android.view.textclassifier.TextClassification;
import android.view.textclassifier.TextClassifier;

import java.util.Objects;
import java.util.function.Supplier;

final class TextClassificationHelper {
    private static final String TAG = TextExtractionActionModeHelper.class.getName();
    private final Context mContext;
    private Supplier<TextClassifier> mTextClassifier;
    private String mText;
    private String mLeftText;
    private String mRightText;
    private int mLeftTextLength;
    private CharSequence mLastClassificationText;
    private String mLanguageTags;
    private boolean mInitialized;

    public TextClassificationHelper(Context context, Supplier<TextClassifier> classifier, CharSequence text) {
        // init runs before the context check, so a null context throws only after the classifier
        // and text have been stored.
        init(classifier, text);
        mContext = Objects.requireNonNull(context);
    }

    /**
     * Clearing mLastClassificationText lets the same text be classified again after a re-init;
     * mInitialized is not reset.
     */
    public void init(Supplier<TextClassifier> classifier, CharSequence text) {
        mTextClassifier = Objects.requireNonNull(classifier);
        mText = Objects.requireNonNull(text).toString();
        mLastClassificationText = null;
    }

    public void setLeftText(String text) {
        mLeftText = text;
        // The cached length becomes the selection's start index in the combined request text; a
        // null text throws here.
        mLeftTextLength = mLeftText.length();
    }

    public void setRightText(String text) {
        mRightText = text;
    }

    public void setLanguageTags(String languageTags) {
        mLanguageTags = languageTags;
    }

    public CharSequence getLastTextClassificationText() {
        return mLastClassificationText;
    }

    public TextClassification classifyText() {
        return performClassification();
    }

    /**
     * Reports 1200 until one classification has run and 700 after that.
     */
    public int getTimeoutDuration() {
        int duration = 1200;
        if (mInitialized) {
            duration = 700;
        }
        return duration;
    }

    private TextClassification performClassification() {
        TextClassification result;
        // Returns null for a repeat of the last text. The text is recorded before the classifier
        // call, so a failing call still marks that text as done.
        if (Objects.equals(mText, mLastClassificationText)) {
            Log.d(TAG, "performClassification - Same Text");
            return null;
        } else {
            mLastClassificationText = mText;
        }

        Bundle extras = new Bundle();
        extras.putBoolean("is-across-multiple-lines-entity-enabled", true);
        extras.putBoolean("is-locale-specified-enabled", true);
        extras.putString("text_source_type_id", "image");

        // The selected text is classified with its surrounding context
        final TextClassification.Request request = new TextClassification.Request.Builder(
                mLeftText + mText + mRightText, mLeftTextLength, mLeftTextLength + mText.length())
                .setDefaultLocales(LocaleList.forLanguageTags(mLanguageTags))
                .setExtras(extras)
                .build();
        // The classifier is fetched from the supplier on every call rather than cached.
        result = mTextClassifier.get().classifyText(request);
        mInitialized = true;
        return result;
    }
}
