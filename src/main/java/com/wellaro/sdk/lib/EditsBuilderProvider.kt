/*
 * Returns a new EditsBuilder on every call, through a singleton function object.
 */
package com.wellaro.sdk.lib

import com.wellaro.sdk.grammarlysuggestion.EditsBuilder

private object EditsBuilderProvider : () -> EditsBuilder {
    override fun invoke(): EditsBuilder = EditsBuilder()
}

internal fun createEditsBuilder(): EditsBuilder = EditsBuilderProvider()
