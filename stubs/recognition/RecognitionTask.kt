// Stand-in for the handwriting recognition engine (which can't be had here): it recognizes no
// characters; it takes the stroke off the main thread and reports it done, so the stroke is kept.
package recognition

import android.view.View
import callback.SaveCallback
import stroke.StrokeList

class RecognitionTask(private val view: View, private val points: StrokeList, private val callback: SaveCallback) : Thread() {
    override fun run() {
        if (points.isNotEmpty()) view.post { callback.onRecognized() }
    }
}
