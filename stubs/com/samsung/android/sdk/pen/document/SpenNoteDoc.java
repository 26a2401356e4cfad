// Stand-in for the pen SDK's note document (the native pen engine can't be had here): a list of
// pages of one size.
package com.samsung.android.sdk.pen.document;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class SpenNoteDoc {
    private final int width;
    private final int height;
    private final List<SpenPageDoc> pages = new ArrayList<>();

    public SpenNoteDoc(Context context, int width, int height) {
        this.width = width;
        this.height = height;
    }

    public SpenPageDoc appendPage() {
        SpenPageDoc page = new SpenPageDoc(width, height);
        pages.add(page);
        return page;
    }

    public void removePage(int index) {
        pages.remove(index);
    }

    public int getPageCount() {
        return pages.size();
    }

    public void close() {
        pages.clear();
    }
}
