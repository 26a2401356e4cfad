/*
 * Receives user gestures on displayed alerts. The nested enums tell the ignore handler how an
 * alert was dismissed, and tell the apply handler where it was applied.
 */
package com.wellaro.sdk.alerts;

import com.wellaro.sdk.core.icore.Alert;

public interface AlertAndFeedbackClickListener {
    void onShowCard(Alert alert);
    void onLongClickAlert(int position);
    void onClickAddToDictionary(Alert alert);
    void onClickIgnoreAlert(Alert alert, IgnoreReason reason);
    void onApplyAlert(Alert alert, int position, AlertPlacement placement);

    enum IgnoreReason {
        USER_SWIPE_TO_DISMISS, LONG_CLICK_OPTION_MENU, BIG_CARD
    }

    enum AlertPlacement {
        INLINE, REVISION
    }

}
