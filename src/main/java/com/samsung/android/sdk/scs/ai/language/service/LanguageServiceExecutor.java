package com.samsung.android.sdk.scs.ai.language.service;

import android.content.Context;

/**
 * Holds the connection to the AI language service for one feature's tasks. r is the calling
 * package, which the service gets with each request's parameters.
 */
public abstract class LanguageServiceExecutor {
    public final String r;
    private final ILanguageService service;

    protected LanguageServiceExecutor(Context context, ILanguageService service) {
        this.r = context.getPackageName();
        this.service = service;
    }

    /** The connected service. */
    public ILanguageService k() {
        return service;
    }
}
