/*
 * Koin module that registers the eagle-eye panel's singletons; each get() resolves a constructor
 * argument from the same graph, including the Context that both holders need.
 */
package com.samsung.android.honeyboard.icecone.ocr

import com.samsung.android.honeyboard.icecone.eagleeye.holder.TextExtractionHolder
import com.samsung.android.honeyboard.icecone.ocr.entity.ExtractEntityHelper
import com.samsung.android.honeyboard.icecone.ocr.holder.VisionTextHolder
import org.koin.dsl.module

/** What the eagle-eye views look up. */
val eagleEyeModule = module {
    single { EagleEyeManager() }
    single { VisionTextHolder(get()) }
    single { ExtractEntityHelper(get(), get()) }
    single { TextExtractionHolder(get()) }
    // Fully qualified because two ExtractEntityHelper classes exist: this one pairs with
    // TextExtractionHolder, and the imported one with VisionTextHolder.
    single { com.samsung.android.honeyboard.icecone.eagleeye.entity.ExtractEntityHelper(get(), get()) }
}
