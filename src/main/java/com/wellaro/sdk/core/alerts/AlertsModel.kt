package com.wellaro.sdk.core.alerts

import com.wellaro.sdk.annotations.UsedForTesting
import com.wellaro.sdk.core.icore.Alert
import delta.Delta
import kotlinx.coroutines.CoroutineScope

/**
 * Holds the current alerts and text, and notifies AlertsBinderListener instances when they change.
 */
interface AlertsModel {

    interface AlertsBinderListener {
        /**
         * Called by sendAlerts with its revisionId.
         */
        fun datasetChanged(alertlist: List<Alert>, revisionId: Int)

        fun currentTextUpdated(currentText: String)
    }

    /**
     * Describes one text change for updating alert positions. parentAlert defaults to null when no
     * alert caused the change; the range and delta stay mutable.
     */
    class AlertUpdateData(
        val parentAlert: Alert? = null,         // Alert which cause such update
        var startPos: Int,                      // startPos at which text update occur
        var endPos: Int,                        // lastPos at which text update occur
        var newTextDelta: Int,
    ) {
        /**
         * Leaves out parentAlert, so logging an update never prints the alert itself.
         */
        override fun toString(): String {
            return "Begin: ${startPos} End: ${endPos} newTextDelta: ${newTextDelta}"
        }
    }

    /**
     * Add alert to the list of offline alerts
     */
    fun addOfflineAlert(newAlert: Alert)

    /**
     * Add online alert to the list
     */
    fun addOnlineAlert(newAlert: Alert, isEligibleForSub: Boolean, shouldShowSub: Boolean)

    /**
     *  Mutates alert list by operation data
     */
    fun updateAlertsWithTextOperations(alertUpdateData: AlertUpdateData)

    /**
     * Returns an alert instance by its id from the alerts model
     * @param targetId Alert identifier
     */
    fun findById(targetId: Int): Alert?

    /**
     *  Returns number of alerts.
     */
    fun size(): Int

    /**
     * Get alert by position
     */
    operator fun get(position: Int): Alert?

    /**
     * Only for tests; other code adds alerts through addOfflineAlert or addOnlineAlert.
     */
    @UsedForTesting
    fun addAlertForTesting(alert: Alert)

    /**
     * Clears internal list of alerts
     */
    fun resetBinder()

    /**
     * Changes text
     */
    fun updateCurrentText(currentText: String?)

    /**
     *  Remove those alerts which ends before specified offset
     */
    fun pruneAlerts(offset: Int)

    /**
     * Just removes alert
     *
     * @param id id of alert to remove
     */
    fun removeAlert(id: Int)

    /**
     *  Remove all hidden alerts
     */
    fun removeAllHiddenAlert()

    fun removeAllOnAlertsDataChangeListeners()

    /**
     *  Sends 'datasetChanged' to all listeners
     */
    fun sendAlerts(revisionId: Int)

    /**
     * Add callback when there are changes in the list of alerts.
     */
    fun addOnAlertsDataChangeListener(viewAdapter: AlertsBinderListener)

    fun applyAlert(alert: Alert)

    fun attachScope(scope: CoroutineScope?)
    fun applyDeltaToMidTextChanges(delta: Delta)
}
