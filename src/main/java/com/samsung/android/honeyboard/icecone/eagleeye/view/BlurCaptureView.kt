/*
 * Shows the stored captured bitmap blurred by a radius of 100 on both axes. The blur is a render
 * effect set once at construction over the whole view, so each image shown later is blurred too.
 */
package com.samsung.android.honeyboard.icecone.eagleeye.view

import android.content.Context
import android.graphics.RenderEffect
import android.graphics.Shader
import android.util.AttributeSet
import android.widget.ImageView
import com.samsung.android.honeyboard.icecone.eagleeye.capture.CapturedImageStore

class BlurCaptureView(context: Context, attrs: AttributeSet?) : ImageView(context, attrs) {

    init {
        val effect = RenderEffect.createBlurEffect(
            blurRadius,
            blurRadius,
            Shader.TileMode.CLAMP
        )
        setRenderEffect(effect)
    }

    fun clearImage() {
        setImageBitmap(null)
    }

    fun showCapturedImage() {
        // With no stored bitmap, the image already shown is kept rather than cleared.
        CapturedImageStore.getBitmap()?.let {
            setImageBitmap(it)
        }
    }

    companion object {
        private const val blurRadius = 100.0f
    }

}
