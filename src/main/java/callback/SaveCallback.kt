package callback

import recognition.RenderingManager
import render.Registry

/** Keeps the bitmap of a recognized stroke among the saved layers. */
class SaveCallback(private val renderingManager: RenderingManager, private val strokeId: Int) {
    fun onRecognized() {
        renderingManager.strokeBitmaps.remove(strokeId)?.let { Registry.layers[strokeId] = it }
        renderingManager.view.invalidate()
    }
}
