/*
 * A view whose visibility depends on three injected states. It is forced to GONE while expression
 * is disabled, and otherwise accepts the requested value unless the search or translation check
 * blocks it.
 */
package com.samsung.android.honeyboard.icecone.eagleeye.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import translation.TranslationModeManager
import search.HoneySearchHandler
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import expression.ExpressionConfig

class ExpandHandlerView(context: Context?, attrs: AttributeSet?) : View(context, attrs), KoinComponent {

    private val expressionConfig by inject<ExpressionConfig>()
    val honeySearchHandler by inject<HoneySearchHandler>()
    val translationModeManager: TranslationModeManager by inject()

    init {
        // This setVisibility call goes through the override below. The states are read only when
        // that method runs, so a later change in search or translation has no effect until it is
        // called again.
        if (!expressionConfig.isEnabled()) {
            setVisibility(View.GONE)
        }
    }

    // Stays hidden while expression is disabled, honey search is active or translation mode is on.
    override fun setVisibility(visibility: Int) {
        if (!expressionConfig.isEnabled() || honeySearchHandler.isSearchActive() || translationModeManager.isActive()) {
            super.setVisibility(View.GONE)
        } else {
            super.setVisibility(visibility)
        }
    }
}
