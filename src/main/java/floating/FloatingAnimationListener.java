package floating;

/**
 * Listener type of SeslwAppCompatFloatingButton's show/hide animation; the button keeps none.
 */
public interface FloatingAnimationListener {
}
