package notifier

/**
 * A screen that the reply list and RemoteNotifier may call back; cleared when it goes away.
 */
interface ActivityListener
