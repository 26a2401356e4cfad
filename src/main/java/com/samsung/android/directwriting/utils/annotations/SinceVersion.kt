package com.samsung.android.directwriting.utils.annotations

/**
 * The lowest remote callback API version that offers the annotated call.
 */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.FUNCTION)
annotation class SinceVersion(val value: Int)
