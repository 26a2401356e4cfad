// Stand-in for the framework's hidden direct pen input class (the device maker's framework can't
// be had here): direct pen input starts for a stylus, not for a finger.
package com.samsung.android.directpeninput;

public class SemDirectPenInput {
    private boolean canStartDirectPenInput(boolean isStylus) {
        return isStylus;
    }
}
