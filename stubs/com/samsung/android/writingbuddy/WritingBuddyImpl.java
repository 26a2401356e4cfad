// Stand-in for the older framework's hidden writing buddy class (the device maker's framework
// can't be had here): writing starts for a stylus, not for a finger.
package com.samsung.android.writingbuddy;

public class WritingBuddyImpl {
    private boolean canStartWritingBuddy(boolean isStylus) {
        return isStylus;
    }
}
