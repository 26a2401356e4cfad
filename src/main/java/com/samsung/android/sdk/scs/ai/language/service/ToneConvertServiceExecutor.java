/*
 * Gives tone conversion tasks their own executor type, with nothing beyond the base class's
 * constructor.
 */
package com.samsung.android.sdk.scs.ai.language.service;

import android.content.Context;

public class ToneConvertServiceExecutor extends LanguageServiceExecutor {
    public ToneConvertServiceExecutor(Context context, ILanguageService service) {
        super(context, service);
    }
}
