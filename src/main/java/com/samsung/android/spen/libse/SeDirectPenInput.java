/*
 * Adapts a SemDirectPenInput to DirectPenInputInterface through reflection. canStartDirectPenInput
 * calls the instance's declared canStartDirectPenInput(boolean) and passes back its result,
 * returning false when no instance was given. isFrameworkSupportDirectPenInput reads a static
 * boolean feature flag from a framework class looked up by name. It therefore throws
 * ClassNotFoundException or NoSuchFieldException on builds that lack that class or field.
 */
package com.samsung.android.spen.libse;

import com.samsung.android.directpeninput.SemDirectPenInput;
import com.samsung.android.spen.libinterface.DirectPenInputInterface;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class SeDirectPenInput implements DirectPenInputInterface {
    SemDirectPenInput instance;

    public SeDirectPenInput(SemDirectPenInput semDirectPenInput) {
        this.instance = semDirectPenInput;
    }

    @Override // com.samsung.android.spen.libinterface.DirectPenInputInterface
    public boolean canStartDirectPenInput(boolean flag) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        if (this.instance != null) {
            // The lookup uses the primitive boolean type, so it matches
            // canStartDirectPenInput(boolean) and not a Boolean overload.
            Method declaredMethod = SemDirectPenInput.class.getDeclaredMethod("canStartDirectPenInput", Boolean.TYPE);
            if (declaredMethod != null) {
                declaredMethod.setAccessible(true);
                boolean canStart = ((Boolean) declaredMethod.invoke(this.instance, Boolean.valueOf(flag))).booleanValue();
                declaredMethod.setAccessible(false);
                return canStart;
            }
        }
        return false;
    }

    @Override // com.samsung.android.spen.libinterface.DirectPenInputInterface
    public boolean isFrameworkSupportDirectPenInput() throws ClassNotFoundException, IllegalAccessException, NoSuchFieldException {
        Field declaredField = Class.forName("com.sec.android.app.SecProductFeature_FRAMEWORK").getDeclaredField("SEC_PRODUCT_FEATURE_FRAMEWORK_SUPPORT_DIRECT_PEN_INPUT");
        declaredField.isAccessible();
        declaredField.setAccessible(true);
        // A null receiver is passed because the field is read as a static field.
        boolean supported = declaredField.getBoolean(null);
        declaredField.setAccessible(false);
        return supported;
    }
}
