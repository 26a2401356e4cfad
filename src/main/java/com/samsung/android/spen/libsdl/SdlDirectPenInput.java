/*
 * Adapts a WritingBuddyImpl to DirectPenInputInterface. canStartDirectPenInput reflectively calls
 * its declared canStartWritingBuddy(boolean) and returns that answer, while framework support is
 * reported as true without any check.
 */
package com.samsung.android.spen.libsdl;

import com.samsung.android.spen.libinterface.DirectPenInputInterface;
import com.samsung.android.writingbuddy.WritingBuddyImpl;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class SdlDirectPenInput implements DirectPenInputInterface {
    WritingBuddyImpl instance;

    public SdlDirectPenInput(WritingBuddyImpl writingBuddyImpl) {
        this.instance = writingBuddyImpl;
    }

    @Override // com.samsung.android.spen.libinterface.DirectPenInputInterface
    public boolean canStartDirectPenInput(boolean flag) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // With no wrapped instance the answer is false rather than an exception.
        if (this.instance != null) {
            Class paramType = Boolean.TYPE;
            Method declaredMethod = WritingBuddyImpl.class.getDeclaredMethod("canStartWritingBuddy", paramType);
            if (declaredMethod != null) {
                // Access is opened just for the invoke and closed again once it returns.
                declaredMethod.setAccessible(true);
                boolean canStart = ((Boolean) declaredMethod.invoke(this.instance, Boolean.valueOf(flag))).booleanValue();
                declaredMethod.setAccessible(false);
                return canStart;
            }
        }
        return false;
    }

    @Override // com.samsung.android.spen.libinterface.DirectPenInputInterface
    public boolean isFrameworkSupportDirectPenInput() {
        return true;
    }
}
