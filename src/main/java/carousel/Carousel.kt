package carousel

import android.animation.ValueAnimator
import android.content.Context
import android.util.DisplayMetrics
import androidx.recyclerview.widget.LinearSmoothScroller
import com.samsung.android.honeyboard.richcontent.expression.view.CarouselLayoutManager

/** Scrolls the carousel so that the target item ends in the centre. */
class CarouselSmoothScroller(private val layoutManager: CarouselLayoutManager, private val position: Int, context: Context) : LinearSmoothScroller(context) {
    override fun calculateDtToFit(viewStart: Int, viewEnd: Int, boxStart: Int, boxEnd: Int, snapPreference: Int) =
        (boxStart + boxEnd) / 2 - (viewStart + viewEnd) / 2

    override fun calculateSpeedPerPixel(displayMetrics: DisplayMetrics) = 100f / displayMetrics.densityDpi
}

/** Takes the animated scale of the carousel's side items and lays them out again. */
class ScaleUpdateListener(private val layoutManager: CarouselLayoutManager, private val id: Int) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        CarouselLayoutManager.currentScale = animation.animatedValue as Float
        layoutManager.requestLayout()
    }
}

/** Takes the animated scale of the carousel's side items; the next layout pass applies it. */
class NotifyRunnable : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        CarouselLayoutManager.currentScale = animation.animatedValue as Float
    }
}
