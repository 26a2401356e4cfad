/*
 * Concrete TimeProvider that keeps every interface default, reading the system clock.
 */
package com.wellaro.sdk.infra.utils

class  DefaultTimeProvider: TimeProvider
