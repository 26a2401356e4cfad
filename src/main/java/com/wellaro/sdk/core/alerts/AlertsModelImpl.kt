/*
 * Keeps an ordered in-memory list of Alert objects for one text, plus a mirror of that text and a
 * set of listeners. Every mutating call launches a job in the attached scope on one single-thread
 * dispatcher, so these jobs run one at a time; until attachScope supplies a scope, those calls do
 * nothing. Readers such as size, get and findById block the caller with runBlocking on the same
 * dispatcher. Alerts are inserted by begin position ahead of any hidden alert, and they are
 * removed or shifted when text edits or deltas arrive. sendAlerts debounces a datasetChanged call
 * that hands listeners the list and a revision id.
 */
package com.wellaro.sdk.core.alerts

import com.wellaro.sdk.annotations.UsedForTesting
import com.wellaro.sdk.core.icore.Alert
import com.wellaro.sdk.core.icore.DeltaQueue
import com.wellaro.sdk.infra.coroutines.DefaultDispatcherProvider
import com.wellaro.sdk.infra.coroutines.DispatcherProvider
import com.wellaro.sdk.infra.ext.logD
import delta.Delta
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import java.util.LinkedList

class AlertsModelImpl(dispatchers: DispatcherProvider = DefaultDispatcherProvider) : AlertsModel {

    companion object {
        /**
         * Successive sendAlerts calls less than 250 ms apart collapse into a single notification.
         */
        private const val DEBOUNCE_TIME_MS: Long = 250
    }

    /**
     * Holds the pending debounced notification so the next sendAlerts call can cancel it.
     */
    private var notifyDatasetChangedJob: Job? = null
    /**
     * Stays null until attachScope is called; while it is null every launch below is skipped by
     * the safe call.
     */
    private var alertsModelScope: CoroutineScope? = null
    private val alertsModelDispatcher = dispatchers.singleThread("AlertsModelThread")

    private val alertsList: LinkedList<Alert> = LinkedList()
    /**
     * Mirror of the current text; updateCurrentText rewrites it and updateAlertsWithTextOperations
     * edits it in place.
     */
    private var currentTextSB = StringBuilder()

    //region Binder Operations
    override fun addOnAlertsDataChangeListener(viewAdapter: AlertsModel.AlertsBinderListener) {
        alertsModelScope?.launch(alertsModelDispatcher) {
            dataChangeListenerList.add(viewAdapter)
        }
    }

    override fun removeAllOnAlertsDataChangeListeners() {
        alertsModelScope?.launch(alertsModelDispatcher) {
            dataChangeListenerList.clear()
        }
    }

    override fun updateCurrentText(currentText: String?) {
        alertsModelScope?.launch(alertsModelDispatcher) {
            // A null text clears the buffer but notifies no listener.
            currentTextSB.clear()
            currentText?.let { currentTextSB.append(it) }
            currentText?.let {
                dataChangeListenerList.forEach {
                    it.currentTextUpdated(currentText)
                }
            }
        }
    }

    //region Actual operations
    override fun applyAlert(alert: Alert) {
        // First drops every other alert that the given one encompasses (the identity check spares
        // the alert itself), then removes the alert itself; if it is absent, the encompassed
        // alerts are still gone.
        alertsModelScope?.launch(alertsModelDispatcher) {
            // Removes alerts included in alert's range
            val it = alertsList.iterator()
            while (it.hasNext()) {
                val currAlert = it.next()
                if (alert !== currAlert && alert.encompasses(currAlert)) {
                    it.remove()
                }
            }
            // Remove alert
            val position = alertsList.indexOf(alert)
            if (position == -1) return@launch

            alertsList.remove(alert)
        }
    }

    override fun pruneAlerts(offset: Int) {
        // Only keep alerts that lie entirely before offset
        alertsModelScope?.launch(alertsModelDispatcher) {
            val it = alertsList.iterator()
            while (it.hasNext()) {
                val alert = it.next()
                // With offset 6, an alert at [2, 5] is kept, while [4, 6] is removed because its
                // end is not below 6.
                if (alert.begin < offset && alert.end < offset) {
                    continue
                }
                it.remove()
            }
        }
    }

    override fun removeAlert(id: Int) {
        alertsModelScope?.launch(alertsModelDispatcher) {
            if (alertsList.isEmpty()) {
                return@launch
            }
            val it = alertsList.listIterator()
            var alert: Alert
            // A non-hidden match is removed and the scan goes on, so duplicates of the id all go.
            // A hidden match is handed to removeHiddenAlert and the scan stops. Every other alert
            // loses the id from its premium map.
            while (it.hasNext()) {
                alert = it.next()
                if (alert.id == id) {
                    if (alert.isHidden) {
                        removeHiddenAlert(it, alert)
                        break
                    }
                    it.remove()
                } else if (alert.hasMorePremiumAlert()) {
                    alert.morePremiumAlertMap.remove(id)
                }
            }
        }
    }

    /**
     * Runs on the dispatcher already held by the calling job. If getNewHiddenAlertHead yields
     * null, the old hidden alert stays in the list.
     */
    suspend fun removeHiddenAlert(iterator: MutableListIterator<Alert>, alert: Alert) = withContext(alertsModelDispatcher) {
        if (alert.hasMorePremiumAlert()) {
            // Update hidden alert with the next in line and remove current head out
            getNewHiddenAlertHead(alert)?.let { newHiddenAlert ->
                // Replace current alert with new one
                iterator.remove()
                // remove then add through the same iterator puts the promoted alert in the slot
                // the old one held.
                iterator.add(newHiddenAlert)
            }
        } else {
            iterator.remove()
        }
    }

    override fun removeAllHiddenAlert() {
        alertsModelScope?.launch(alertsModelDispatcher) {
            // Only the last element is checked, because addHiddenAlert places hidden alerts at the
            // tail.
            val hiddenAlertPos = alertsList.size - 1
            if (hiddenAlertPos >= 0 && alertsList[hiddenAlertPos].isHidden) {
                alertsList[hiddenAlertPos].removeAllPremiumPromptAlert()
                alertsList.removeAt(hiddenAlertPos)
            }
        }
    }

    /**
     * Adds an offline alert, placed according to its 'begin' property.
     */
    override fun addOfflineAlert(newAlert: Alert) {
        alertsModelScope?.launch(alertsModelDispatcher) {
            addAlert(newAlert)
        }
    }

    override fun addOnlineAlert(newAlert: Alert, isEligibleForSub: Boolean, shouldShowSub: Boolean) {
        alertsModelScope?.launch(alertsModelDispatcher) {
            // The hidden path is taken only when the alert is hidden, eligible and meant to be
            // shown; otherwise even a hidden alert goes through addAlert.
            if (!newAlert.isHidden || !isEligibleForSub || !shouldShowSub) {
                addAlert(newAlert)
            } else {
                addHiddenAlert(newAlert)
            }
        }
    }

    suspend fun addHiddenAlert(alert: Alert) = withContext(alertsModelDispatcher) {
        // A hidden tail absorbs the new alert through addPremiumPromptAlert, so this path never
        // appends a second hidden alert after the first.
        if (alertsList.size > 0 && alertsList[alertsList.size - 1].isHidden) {
            alertsList[alertsList.size - 1].addPremiumPromptAlert(alert)
        } else {
            alertsList.add(alert)
        }
    }

    /**
     * Added alerts are sorted and inserted relative to their 'begin' property.
     * If an alert's start index matches an existing, its raw data is replaced.
     * Alerts earlier in the sentence are prioritized.
     *
     * @param newAlert The alert to add
     */
    private fun addAlert(newAlert: Alert) {
        val newTrim = newAlert.trimBeginEnd()

        val iterator = alertsList.listIterator()
        while (iterator.hasNext()) {
            val alert = iterator.next()
            val trim = alert.trimBeginEnd()

            // Alerts are matched on the first value of trimBeginEnd; a match is replaced in the
            // same slot and returns early, with no re-sorting.
            if (newTrim.first == trim.first) {
                iterator.remove()
                iterator.add(newAlert)
                return
            }
        }

        // Counts the alerts before the first hidden one whose begin is smaller. With begins 2, 8
        // and then a hidden alert, a new begin of 5 gives currPos 1, so it lands between them. An
        // equal begin is inserted before the existing alert.
        var currPos = 0
        for (alert in alertsList) {
            if (alert.isHidden) break

            if (newAlert.begin > alert.begin) currPos++
        }
        alertsList.listIterator(currPos).add(newAlert)
    }

    override fun updateAlertsWithTextOperations(alertUpdateData: AlertsModel.AlertUpdateData) {
        alertsModelScope?.launch(alertsModelDispatcher) {
            // 1. Removed existed alerts in the range of updated data
            removeAlertsInUpdateRange(alertUpdateData.startPos, alertUpdateData.endPos)
            // 2. Shift all remained alerts
            val alertSize = alertsList.size
            for (i in 0 until alertSize) {
                val currentAlert = alertsList[i]
                // Only alerts with begin at or past endPos are shifted. For startPos 5, endPos 9
                // and newTextDelta 2, the offset is 2 - 4 = -2, so [10, 14] moves left by 2.
                if (currentAlert.end < alertUpdateData.startPos || currentAlert.begin < alertUpdateData.endPos) { continue }

                val newTextOffset = alertUpdateData.newTextDelta - (alertUpdateData.endPos - alertUpdateData.startPos)
                val shiftedAlert = Alert.shiftedAlertFromAlert(currentAlert, newTextOffset, true)
                alertsList[i] = shiftedAlert
            }
            // 3. Update full text
            val textToCommit = alertUpdateData.parentAlert?.textToCommit
            if (textToCommit != null) {
                // replace mutates currentTextSB itself; updateCurrentText then queues a job that
                // rewrites the buffer with the same text and notifies listeners.
                val newCurrentText = currentTextSB.replace(alertUpdateData.startPos, alertUpdateData.endPos, textToCommit)
                updateCurrentText(newCurrentText.toString())
            }
        }
    }

    override fun applyDeltaToMidTextChanges(delta: Delta) {
        alertsModelScope?.launch(alertsModelDispatcher) {
            val updateDataList = ArrayList<AlertsModel.AlertUpdateData>()
            alertsList.forEach {
                val deltaList = ArrayList<Delta>()
                deltaList.add(delta)

                // Each alert is transformed against a one-element delta list, and only changed
                // bounds are recorded.
                val alert: Alert? = DeltaQueue.transformAlertWithDeltas(it, deltaList, false)
                if (alert != null) {
                    // If the bounds changed, then create AlertUpdateData
                    if (it.begin != alert.begin || it.end != alert.end) {
                        updateDataList.add(AlertsModel.AlertUpdateData(it,
                                alert.begin,
                                alert.end,
                                delta.textLengthChange()))
                    }
                }
            }

            if (updateDataList.isEmpty()) {
                return@launch
            }

            updateDataList.forEach {
                if (it.parentAlert == null) {
                    return@launch
                }

                val parentAlert = it.parentAlert!!
                // Only shift when both ends moved by the same amount
                if (it.endPos - parentAlert.end == it.startPos - parentAlert.begin) {
                    val alertLocation = alertsList.indexOf(parentAlert)
                    val offset = it.endPos - parentAlert.end
                    val newAlert = Alert.shiftedAlertFromAlert(parentAlert, offset, true)
                    alertsList[alertLocation] = newAlert
                }
            }
        }
    }

    suspend fun removeAlertsInUpdateRange(startPos: Int, endPos: Int) = withContext(alertsModelDispatcher) {
        val it = alertsList.descendingIterator()

        while (it.hasNext()) {
            val alert = it.next()
            // This removes every alert that overlaps the range. With start 5 and end 9, alerts at
            // [3, 7], [5, 9] and [6, 8] are removed, while [3, 5] and [9, 12] are kept.
            if (alert.begin < endPos && alert.end > startPos) {
                it.remove()
            }
        }
    }
    //endregion

    override fun resetBinder() {
        alertsModelScope?.launch(alertsModelDispatcher) {
            // Only the alerts are cleared; listeners and the text mirror stay.
            if (alertsList.size > 0) {
                alertsList.clear()
            }

        }
    }

    private val dataChangeListenerList = mutableListOf<AlertsModel.AlertsBinderListener>()
    override fun sendAlerts(revisionId: Int) {
        notifyDatasetChangedJob?.cancel()
        // When no scope is attached this leaves the job null, and the cancelled job never
        // notifies.
        notifyDatasetChangedJob = alertsModelScope?.launch(alertsModelDispatcher) {
            delay(DEBOUNCE_TIME_MS)
            notifyDatasetChanged(revisionId)
        }
    }

    private fun notifyDatasetChanged(revisionId: Int) {
        dataChangeListenerList.forEach {
            // Each listener receives the same LinkedList instance held by this model.
            it.datasetChanged(alertsList, revisionId)
        }
    }

    @UsedForTesting
    override fun addAlertForTesting(alert: Alert) {
        // Inserts at the front and blocks the caller until the dispatcher has run it.
        runBlocking(alertsModelDispatcher) {
            alertsList.add(0, alert)
        }
    }

    /**
     * Reads the top position of the alert to determine it's relative order.
     *
     * @param alert The alert to get the position of.
     * @return 0 if the alert doesn't exist, or the position of the alert.
     */
    private fun getAlertPosition(alert: Alert): Int {
        // Returns 0 both for an absent alert and for one at the head.
        return runBlocking(alertsModelDispatcher) {
            if (alertsList.indexOf(alert) != -1) {
                alertsList.indexOf(alert)
            } else {
                0
            }
        }
    }

    //region Utility
    override fun findById(targetId: Int): Alert? = runBlocking(alertsModelDispatcher) {
        // Blocks the calling thread until the dispatcher runs the search; returns the first alert
        // with that id, or null.
        alertsList.firstOrNull { it.id == targetId }
    }

    private fun getNewHiddenAlertHead(alert: Alert): Alert? {
        val keys = alert.morePremiumAlertMap.keys
        val iterator: Iterator<Int> = keys.iterator()
        // Takes the first key in the map's iteration order and removes it from the old map. The
        // promoted alert gets a copy of the remaining entries. Callers check hasMorePremiumAlert
        // first, so the map is not empty here.
        val newHiddenAlert = alert.morePremiumAlertMap.remove(iterator.next())
        newHiddenAlert?.let { it.morePremiumAlertMap = HashMap(alert.morePremiumAlertMap) }
        return newHiddenAlert
    }

    override fun size(): Int = runBlocking(alertsModelDispatcher) { alertsList.size }

    override fun get(position: Int) = runBlocking(alertsModelDispatcher) {
        // TODO even more rigorous safety
        alertsList.getOrNull(position)
    }

    /**
     * Total minus free non-hidden alerts minus one for a hidden tail: 5 alerts with 2 free and a
     * hidden tail gives 2.
     */
    private fun getNumAdvancedAlerts() =
            alertsList.size - getNumFreeAlerts() - if (hasHiddenAlert()) {
                1
            } else {
                0
            }

    private fun getNumFreeAlerts() = alertsList.count { it.isFree && !it.isHidden }

    private fun hasHiddenAlert(): Boolean = runBlocking(alertsModelDispatcher) {
        alertsList.lastOrNull()?.isHidden == true
    }

    override fun toString(): String = runBlocking(alertsModelDispatcher) {
        alertsList.joinToString(separator = "")
    }

    override fun attachScope(scope: CoroutineScope?) {
        // Replacing the scope leaves jobs already launched in the previous scope running; passing
        // null disables later calls.
        alertsModelScope = scope
        logD("AlertsModel scope attached")
    }
    //endregion
}
