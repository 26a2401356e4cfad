/*
 * Drives a drawer swipe value with a SpringAnimation, and the companion objects expose the view's
 * jelly and smooth swipe values as animatable properties. animation must be set before animateTo
 * has any effect; force is optional.
 */
package spring

import androidx.dynamicanimation.animation.FloatPropertyCompat
import androidx.dynamicanimation.animation.SpringAnimation
import androidx.dynamicanimation.animation.SpringForce
import com.samsung.android.honeyboard.textboard.toolbar.view.CustomWearableDrawerView

/** A spring on one of the drawer's swipe values (0 smooth, 1 jelly). */
class SwipeSpring(val type: Int) {
    var onUpdate: (Float) -> Unit = {}
    var force: SpringForce? = null
    var animation: SpringAnimation? = null

    fun animateTo(velocity: Float, target: Float) {
        // Does nothing while no animation is attached.
        val spring = animation ?: return
        // Without a force, a fresh default SpringForce is used; each call moves the final position
        // to target.
        spring.spring = (force ?: SpringForce()).setFinalPosition(target)
        spring.setStartVelocity(velocity)
        spring.start()
    }

    companion object {
        val JELLY_SWIPE = object : FloatPropertyCompat<CustomWearableDrawerView>("jellySwipe") {
            override fun getValue(view: CustomWearableDrawerView) = view.getJellySwipe()
            override fun setValue(view: CustomWearableDrawerView, value: Float) = view.setJellySwipe(value)
        }
        val SMOOTH_SWIPE = object : FloatPropertyCompat<CustomWearableDrawerView>("smoothSwipe") {
            override fun getValue(view: CustomWearableDrawerView) = view.getSmoothSwipe()
            override fun setValue(view: CustomWearableDrawerView, value: Float) = view.setSmoothSwipe(value)
        }
    }
}
