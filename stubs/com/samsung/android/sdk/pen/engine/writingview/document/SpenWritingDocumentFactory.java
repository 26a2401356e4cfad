// Stand-in for the pen SDK's writing document factory (the native pen engine can't be had here).
package com.samsung.android.sdk.pen.engine.writingview.document;

import com.samsung.android.sdk.pen.document.SpenPageDoc;

public class SpenWritingDocumentFactory {
    public static SpenWritingDocument createDocument(SpenPageDoc page) {
        return new SpenWritingDocument(page);
    }
}
