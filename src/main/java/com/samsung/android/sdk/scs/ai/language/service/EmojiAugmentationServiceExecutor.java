/*
 * Gives emoji augmentation tasks their own executor type; all state and behaviour come from
 * LanguageServiceExecutor.
 */
package com.samsung.android.sdk.scs.ai.language.service;

import android.content.Context;

public class EmojiAugmentationServiceExecutor extends LanguageServiceExecutor {
    public EmojiAugmentationServiceExecutor(Context context, ILanguageService service) {
        super(context, service);
    }
}
