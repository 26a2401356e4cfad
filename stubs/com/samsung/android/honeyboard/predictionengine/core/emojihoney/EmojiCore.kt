// Stand-in for the native emoji prediction core (its .so is not in the tree): initCore only marks
// the core as set up; the picker's emoji lists do not depend on it.
package com.samsung.android.honeyboard.predictionengine.core.emojihoney

object EmojiCore {
    var isInitialized = false
        private set

    fun initCore() {
        isInitialized = true
    }
}
