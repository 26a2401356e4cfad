package animator

import android.view.animation.Interpolator
import android.view.animation.PathInterpolator

/** Fast out, slow in: the rings' ease. */
class AnimatorInterpolator : Interpolator by PathInterpolator(0.33f, 0f, 0.3f, 1f)
