package com.samsung.android.directwriting.view

/**
 * What the view controller asks of the service.
 */
interface ViewControllerListener {
    fun onStopRequested()
}
