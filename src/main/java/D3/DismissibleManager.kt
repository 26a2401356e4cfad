package D3

/** The keyboard's record of which touches dismiss it and whether a swipe to dismiss is going on. */
interface DismissibleManager
