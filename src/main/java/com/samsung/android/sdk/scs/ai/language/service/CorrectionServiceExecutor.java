/*
 * Binds correction tasks to their own executor type, adding nothing beyond the base constructor.
 */
package com.samsung.android.sdk.scs.ai.language.service;

import android.content.Context;

public class CorrectionServiceExecutor extends LanguageServiceExecutor {
    public CorrectionServiceExecutor(Context context, ILanguageService service) {
        super(context, service);
    }
}
