/*
 * Five states; their ordinals follow this order, IDLE being 0.
 */
package animator

enum class AnimatorState { IDLE, LISTEN, ASR, PROCESSING, DONE }
