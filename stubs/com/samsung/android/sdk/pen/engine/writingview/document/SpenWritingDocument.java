// Stand-in for the pen SDK's writing document (the native pen engine can't be had here): the page
// a writing view writes its strokes into.
package com.samsung.android.sdk.pen.engine.writingview.document;

import com.samsung.android.sdk.pen.document.SpenPageDoc;

public class SpenWritingDocument {
    private final SpenPageDoc page;

    SpenWritingDocument(SpenPageDoc page) {
        this.page = page;
    }

    public SpenPageDoc getPage() {
        return page;
    }
}
