/*
 * Turns the drawer's vertical position into a 0–1 progress that drives a panel's background and
 * position and the placement of an arc of tool items. onDrawerStateChanged swaps the handle icon,
 * derives openedRatio from y over screen height, records the drag direction and feeds 1 minus that
 * ratio to applyProgress. Two spring animations built in init work on SwipeSpring properties, and
 * settle picks their targets from the velocity stored by setVelocity. The panel is updated only
 * after setCallback has supplied a callback.
 */
package com.samsung.android.honeyboard.textboard.toolbar.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent

import androidx.core.view.children

import arc.ToolsArcLayoutHolder

import callbacks.DrawerCallbackImpl

import androidx.dynamicanimation.animation.SpringAnimation
import androidx.dynamicanimation.animation.SpringForce

import com.samsung.android.honeyboard.R
import drawer.DrawerView

import panel.DrawerCallback
import panel.PanelController

import spring.SwipeSpring

import util.DimensionUtils

import kotlin.jvm.JvmOverloads
import kotlin.math.min

class CustomWearableDrawerView @JvmOverloads constructor(context: Context, attrs: AttributeSet?) : DrawerView(context, attrs, 0) {

    private val jellyAnimator: SwipeSpring?
    private val smoothAnimator: SwipeSpring?
    private var velocity: Float = 0.toFloat()
    private var jellySwipe = 0f
    private var smoothSwipe = 0f
    private var lastOpenedRatio = 0f
    private var callback: DrawerCallback? = null

    var openedRatio = 0f
        private set

    var dragDirection = RATIO_DIR_STILL
        private set

    override fun onDrawerStateChanged(state: Int) {
        when (state) {
            // Any other state value leaves the icon unchanged but still updates the ratio below.
            0 -> handleIcon.setImageResource(R.drawable.toolbar_handle_closed)
            1 -> handleIcon.setImageResource(R.drawable.toolbar_handle_open)
            -1 -> handleIcon.setImageResource(R.drawable.toolbar_handle_moving)
        }

        val height = context.resources.displayMetrics.heightPixels.toFloat()
        // Example: y 600 on a 2000-pixel screen gives 0.3, and smoothSwipe becomes 0.7; y past the
        // screen height is capped at 1.
        openedRatio =  min(1f, y / height)
        // A larger ratio than on the previous call counts as down, a smaller one as up, an equal
        // one as still.
        dragDirection = when {
            lastOpenedRatio > openedRatio -> RATIO_DIR_UP
            lastOpenedRatio < openedRatio -> RATIO_DIR_DOWN
            else -> RATIO_DIR_STILL
        }
        lastOpenedRatio = openedRatio
        smoothSwipe = 1f - openedRatio
        applyProgress(smoothSwipe)
    }

    // Springs both animations open or closed, following the fling direction or, without one, the current position.
    fun settle() {
        val mirroredVelocity = velocity * 30f
        if (velocity > 0f) {
            jellyAnimator?.animateTo(mirroredVelocity, 1000f)
            smoothAnimator?.animateTo(mirroredVelocity, 0f)
        } else {
            if (velocity < 0f) {
                jellyAnimator?.animateTo(mirroredVelocity, 1000f)
                smoothAnimator?.animateTo(mirroredVelocity, 1000f)
            } else {
                // With zero velocity the position decides: smoothSwipe 0.7 passes 1000 to both
                // springs, while 0.5 or less passes 0.
                if (smoothSwipe > 0.5f) {
                    jellyAnimator?.animateTo(mirroredVelocity, 1000f)
                    smoothAnimator?.animateTo(mirroredVelocity, 1000f)
                } else {
                    jellyAnimator?.animateTo(mirroredVelocity, 0f)
                    smoothAnimator?.animateTo(mirroredVelocity, 0f)
                }
            }
        }
    }

    fun applyProgress(progress: Float) {
        jellySwipe = progress
        val drawerCallback = callback
        if (drawerCallback != null) {
            val currentY = y
            // Requires the callback to be a DrawerCallbackImpl whose owner is a PanelController;
            // any other type makes these casts throw.
            val controller = (drawerCallback as DrawerCallbackImpl).owner as PanelController
            val drawable = controller.background
            if (drawable != null) {
                drawable.progress = progress
                drawable.invalidateSelf()
            }
            controller.panel?.background = controller.background
            val height = controller.contextLazy.value.resources.displayMetrics.heightPixels.toFloat()
            // The expression reduces to -currentY, so a drawer at y 600 puts the panel at y -600.
            controller.panel?.y = -(height - (height - currentY))
        }
        // Fades in between 0.2 and 0.3.
        val alpha = if (progress < 0.2f) {
            0f
        } else {
            // Example: progress 0.25 gives alpha 0.5.
            if (progress < 0.3f) {
                (progress - 0.2f) / 0.10000001f
            } else {
                1f
            }
        }
        ToolsArcLayoutHolder.arcLayout?.let { arcLayout ->
            arcLayout.alpha = alpha
            for (child in arcLayout.children) {
                val view = child as ToolItemLayout
                // Maps progress 0–1 onto 0.4–1, truncated to three decimals; progress 0.5 gives
                // 0.7.
                var part = ((0.6f * progress + 0.4f) * 1000).toInt() / 1000.0f
                view.alpha = if (part < 0.2f) {
                    0f
                } else {
                    if (part < 0.3f) {
                        (part - 0.2f) / 0.10000001f
                    } else {
                        1f
                    }
                }
                // Caps the scale at 1 when progress is above 1.
                if (part > 1.0f) {
                    part = 1.0f
                }
                view.scaleX = part
                view.scaleY = part
                val degree = view.finalDegree
                val degreeFraction = 0.15f * degree
                // Runs from 15% of finalDegree at part 0 to the full finalDegree at part 1.
                val interpolatedDegree = (degree - degreeFraction) * part + degreeFraction
                val baseX = DimensionUtils.getDimension(view.context, R.dimen.toolbar_arc_base)
                val baseY = DimensionUtils.getDimension(view.context, R.dimen.toolbar_arc_base)
                val baseRadius = DimensionUtils.getDimension(view.context, R.dimen.toolbar_arc_radius)
                // Angle is measured from 90 degrees; finalDegree 60 at part 1 gives 150 degrees.
                val radians = Math.toRadians((degree * part + 90).toDouble()).toFloat()
                val halfWidth = (view.layoutParams?.width ?: 0) / 2
                val toolLeft = baseX + (Math.cos(radians.toDouble()) * baseRadius).toInt()
                val offset = halfWidth * part
                // Places the item on a circle of toolbar_arc_radius around (toolbar_arc_base,
                // toolbar_arc_base), shifted left and up by half its width times part.
                val toolTop = baseY + (Math.sin(radians.toDouble()) * baseRadius).toInt() - offset
                view.x = toolLeft - offset
                view.y = toolTop
                // Equals (|interpolatedDegree| - |finalDegree| + 20) / 20, overriding the alpha
                // set above; finalDegree 60 at part 0.7 gives interpolatedDegree 44.7 and alpha
                // about 0.24, while part 1 gives 1.
                var childAlpha = ((Math.abs(interpolatedDegree.toDouble()) - (Math.abs(degree.toDouble()) - 20.0)) / 20.0).toFloat()
                if (childAlpha < 0.0f) {
                    childAlpha = 0.0f
                }
                view.alpha = childAlpha
            }
        }
    }

    /**
     * These accessors use a 0–1000 scale: setJellySwipe re-runs applyProgress so views follow,
     * while setSmoothSwipe only stores the value.
     */
    fun getJellySwipe() = 1000.0f * jellySwipe

    fun getSmoothSwipe() = 1000.0f * smoothSwipe

    fun setCallback(callback: DrawerCallback) {
        this.callback = callback
    }

    fun setJellySwipe(value: Float) {
        applyProgress(value / 1000.0f)
    }

    fun setSmoothSwipe(value: Float) {
        smoothSwipe = value / 1000.0f
    }

    fun setVelocity(velocity: Float) {
        this.velocity = velocity
    }

    init {
        // Each spring gets a no-op onUpdate and a default SpringForce; applyProgress(0f) runs
        // while callback is still null, so only the arc items are reset here.
        val animatorJelly = SwipeSpring(1)
        animatorJelly.onUpdate = {}
        animatorJelly.force = SpringForce()
        val jellyAnimation = SpringAnimation(this, SwipeSpring.JELLY_SWIPE)
        animatorJelly.animation = jellyAnimation
        jellyAnimation.addUpdateListener { _, value, _ -> animatorJelly.onUpdate(value) }
        jellyAnimator = animatorJelly
        val animatorSmooth = SwipeSpring(0)
        animatorSmooth.onUpdate = {}
        animatorSmooth.force = SpringForce()
        val smoothAnimation = SpringAnimation(this, SwipeSpring.SMOOTH_SWIPE)
        animatorSmooth.animation = smoothAnimation
        smoothAnimation.addUpdateListener { _, value, _ -> animatorSmooth.onUpdate(value) }
        smoothAnimator = animatorSmooth
        applyProgress(0f)
        smoothSwipe = 0f
    }

    /**
     * Intercepts only multi-pointer events, leaving single-finger touches to the children.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean = null != ev && ev.pointerCount > 1

    companion object {
        private const val RATIO_DIR_STILL = 0
        private const val RATIO_DIR_DOWN = 1
        private const val RATIO_DIR_UP = 2
    }
}
