package listener;

/**
 * Listener type of SeslwProgressBar; the bar keeps no listener and calls none.
 */
public interface SeslwProgressBarChangeListener {
}
