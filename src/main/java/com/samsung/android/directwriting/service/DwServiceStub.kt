package com.samsung.android.directwriting.service

import android.graphics.Rect
import android.os.Binder
import android.view.MotionEvent
import com.samsung.android.directwriting.view.ViewController
import directwriting.aidl.callback.RemoteDwServiceCallback

/**
 * The binder the framework gets from the service: it binds the field being written into, tells
 * where that field is, and passes on the pen events over it.
 */
class DwServiceStub(private val service: DirectWritingService, private val viewController: ViewController) : Binder() {
    private var callback: DirectWritingServiceCallbackImpl? = null

    fun registerCallback(remote: RemoteDwServiceCallback, packageName: String, isBrowser: Boolean) {
        service.getBoundedPackageMetaData().packageName = packageName
        val impl = DirectWritingServiceCallbackImpl(service, remote, isBrowser)
        impl.getUpdatedBoundedEditorInfo()
        callback = impl
        viewController.bindCallback(impl)
    }

    fun unregisterCallback() {
        callback = null
        viewController.onUnbind()
    }

    fun setBoundedEditTextRect(rect: Rect) {
        callback?.setBoundedEditTextRect(rect)
    }

    fun dispatchTouchEvent(event: MotionEvent) {
        viewController.dispatchTouchEvent(event)
    }
}
