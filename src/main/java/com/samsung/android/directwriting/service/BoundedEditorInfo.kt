package com.samsung.android.directwriting.service

import directwriting.aidl.callback.RemoteDwServiceCallback

/**
 * The editor attributes of the bound field: input type, IME options and private IME options.
 */
class BoundedEditorInfo(var inputType: Int, var imeOptions: Int, var privateImeOptions: String) {
    fun updateFrom(callback: RemoteDwServiceCallback) {
        inputType = callback.getInputType()
        imeOptions = callback.getImeOptions()
        privateImeOptions = callback.getPrivateImeOptions() ?: ""
    }
}
