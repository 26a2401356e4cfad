/*
 * Returns the Java simple name, without its package, of an instance's runtime class or of a
 * KClass.
 */
package com.wellaro.sdk.infra.ext

import kotlin.reflect.KClass

fun Any.getClassName(): String = this.javaClass.simpleName

fun <T : Any> KClass<T>.getClassName(): String = this.java.simpleName
