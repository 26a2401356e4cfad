/*
 * Dialog fragment base that adds no behavior to DialogFragment, holding a shared logger, the
 * subclass's simple name and an action string.
 */
package com.samsung.android.honeyboard.icecone.honeyvoice.popup;

import androidx.fragment.app.DialogFragment;

import com.samsung.android.honeyboard.common.logging.Logger;

public class BaseDialogFragment extends DialogFragment {

    private static final Logger logger = Logger.create(BaseDialogFragment.class);
    /**
     * Evaluated per instance, so each subclass gets its own simple name rather than this class's.
     */
    private final String tag = getClass().getSimpleName();
    private final String returnRemoteInputAction = "com.samsung.android.action.RETURN_REMOTE_INPUT";
}
