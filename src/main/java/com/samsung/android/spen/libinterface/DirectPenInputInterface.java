/*
 * Abstracts two direct-pen-input checks so callers can query either backing implementation through
 * one type, with reflection failures surfaced as checked exceptions.
 */
package com.samsung.android.spen.libinterface;

import java.lang.reflect.InvocationTargetException;

public interface DirectPenInputInterface {
    boolean canStartDirectPenInput(boolean flag) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException;

    boolean isFrameworkSupportDirectPenInput() throws ClassNotFoundException, IllegalAccessException, NoSuchFieldException;
}
