/*
 * True when from..to is not a valid substring range for this string.
 */
package com.wellaro.sdk.core.utils

fun String.outOfBoundsAccess(from: Int, to: Int): Boolean = from < 0 ||
        to < 0 ||
        length < 0 ||
        from > to ||
        to > length ||
        from > length
