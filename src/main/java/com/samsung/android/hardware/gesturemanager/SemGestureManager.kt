/*
 * Connects an app to the "sem_gesture" system service and passes detected gestures to a single
 * SmartGestureEvent listener. Construction fails with a RuntimeException if the service is absent.
 * connectService and disconnectService keep a bitmask of requested types and a mode string under
 * one lock, and use registerCallback and unRegisterCallback to register mCallback with the service
 * and start or stop it. The service then calls mCallback, which reads the listener under the lock
 * and maps each bit value to a SmartGestureType.
 */
package com.samsung.android.hardware.gesturemanager

import android.content.Context
import android.os.ServiceManager
import android.util.Log

class SemGestureManager(context: Context) {
    companion object {
        private var TAG = "[SGESTSDK]"
        /**
         * wLock lives in the companion, so every instance of this class synchronizes on the same
         * lock.
         */
        private val wLock = Object()
    }

    private var context: Context? = null
    private val GESTUREMODE_CONTROL = "Control"
    private val GESTUREMODE_ACCESS = "Access"
    private val GESTUREMODE_NONE = "None"
    private var event: SmartGestureEvent? = null
    /**
     * Bitmask of the types currently registered; 0 means none.
     */
    private var gestureType : Int = 0
    private var currentGestureState = ""
    /**
     * Mode of the first successful connect; a later connect may only add types when its mode
     * equals this one.
     */
    private var prevGestureState = ""
    private var versionName = "1.1.4"

    private val mPackageName : String
    private var mSemGestureService : ISmartGestureInterface? = null

    // Gesture ids are single bits reported by the gesture service
    private val mCallback = object : ISmartGestureCallback.Stub(){
        override fun onGestureDetected(gesture: Int) {
            // The listener is read under the lock but called outside it; with no listener the
            // gesture is dropped.
            val event = synchronized(wLock) { this@SemGestureManager.event } ?: return
            // Values not listed here are ignored.
            when (gesture) {
                1 -> event!!.onGestureEvent(SmartGestureType.SHAKE)
                2 -> event!!.onGestureEvent(SmartGestureType.NOD)
                4 -> event!!.onGestureEvent(SmartGestureType.DOUBLEKNOCKDOWN)
                16 -> event!!.onGestureEvent(SmartGestureType.OCO2)
                8 -> event!!.onGestureEvent(SmartGestureType.OCO1)
                32 -> event!!.onGestureEvent(SmartGestureType.PINCH1)
                64 -> event!!.onGestureEvent(SmartGestureType.PINCH2)
                128 -> event!!.onGestureEvent(SmartGestureType.INOUT)
                256 -> event!!.onGestureEvent(SmartGestureType.QUICKACTION)
            }
        }
    }

    /**
     * If the service lookup returns null, the NullPointerException is wrapped in a
     * RuntimeException, so the constructor throws.
     */
    init{
        mSemGestureService = ISmartGestureInterface.Stub.asInterface(
                ServiceManager.getService("sem_gesture")
        )
        if (mSemGestureService == null) {
            try {
                Log.e(TAG, "mSemGestureService null in isFeatureSupported - system service not found")
                throw NullPointerException("null cannot be cast to non-null type android.hardware.SemGestureManager")
            } catch (e: Throwable) {
                throw RuntimeException(e)
            }
        }
        mPackageName = context.packageName

        Log.i(TAG,"SemGestureManager version : "+versionName)
        Log.i(TAG,"mPackageName : "+mPackageName)
        Log.i(TAG,"SemGestureManager created")
    }

    /**
     * The first call stores the listener and mask and returns true. While a listener is set, a
     * call only ORs its type into the mask if the mode matches and the type differs from the whole
     * mask, for example mask 1 plus type 2 gives 3. The event argument of such a later call is not
     * stored, so the first listener keeps receiving gestures.
     */
    fun connectService(context: Context, event: SmartGestureEvent, type: SmartGestureType): Boolean{
        if (mSemGestureService == null) {
            Log.e(TAG, "mSemGestureService null in isFeatureSupported - system service not found")
            return false
        }
        if(!SmartGestureType.isValidType(type.value())){
            Log.e(TAG, "GestureType is not valid")
            return false
        }
        synchronized(wLock){
            Log.d(TAG, "SDK version : $versionName, GestureType : ${type.value()}")

            // Control wins if the type shares any bit with SHAKENODKNOCKDOWNQUICKACTION; otherwise
            // Access if it shares a bit with ACCESS; otherwise None.
            currentGestureState = when {
                ((type.value() and SmartGestureType.SHAKENODKNOCKDOWNQUICKACTION.value()) > 0) -> GESTUREMODE_CONTROL
                ((type.value() and SmartGestureType.ACCESS.value()) > 0) -> GESTUREMODE_ACCESS
                else -> GESTUREMODE_NONE
            }
            if(this.event != null){
                if(prevGestureState == currentGestureState && gestureType != type.value()){
                    gestureType = gestureType or type.value()
                    registerCallback(type.value())
                    Log.d(TAG, "gestureType added : $gestureType, currentGestureState : $currentGestureState")
                    return true
                } else {
                    Log.d(TAG, "GestureState Mismatched or Requested type is already activated, connectService failed. currentGestureState: $currentGestureState")
                    return false
                }
            }
            this.event = event
            gestureType = type.value()
            // Order matters: registerCallback reads currentGestureState for start(), and
            // prevGestureState is only fixed after registration succeeded.
            registerCallback(gestureType)
            prevGestureState = currentGestureState
            Log.d(TAG, "gestureType create : $gestureType, currentGestureState : $currentGestureState")
        }
        return true
    }

    /**
     * Returns false if the type shares no bit with the mask. If the type equals the whole mask,
     * everything is cleared; otherwise only the shared bits are unregistered and removed, for
     * example mask 3 with type 2 leaves 1.
     */
    fun disconnectService(context: Context, event: SmartGestureEvent, type: SmartGestureType): Boolean{
        if (mSemGestureService == null) {
            Log.e(TAG, "mSemGestureService null in isFeatureSupported - system service not found")
            return false
        }
        synchronized(wLock){
            Log.d(TAG, "disconnectService")
            if((gestureType and type.value()) == 0){
                Log.d(TAG, "Can't run disconnect service for unregistered gesture. Registered Gesture : $gestureType, Delivered Gesture : ${type.value()}")
                return false
            }
            if(this.event != null){
                if(gestureType == type.value()){
                    unRegisterCallback(gestureType)
                    // Clearing both mode strings lets the next connect start in any mode.
                    currentGestureState = ""
                    prevGestureState =  currentGestureState
                    gestureType = 0
                    this.event = null
                }
                else if((gestureType and type.value()) != 0) {
                    unRegisterCallback(gestureType and type.value())
                    gestureType = gestureType and type.value().inv()
                }
            } else {
                Log.d(TAG, "Disconnection tried during BindInProgress")
                gestureType = gestureType xor type.value()
            }
        }
        return true
    }

    /**
     * Registers mCallback for the given type bits under this package, then starts the service in
     * the current mode. Any failure, including a remote error, is rethrown as a RuntimeException.
     */
    fun registerCallback(type: Int){
        Log.d(TAG, "registerCallback")
        try {
            if (mSemGestureService == null) {
                Log.e(TAG, "mSemGestureService null in isFeatureSupported - system service not found")
                throw NullPointerException("null cannot be cast to non-null type android.hardware.SemGestureManager")
            } else {
                Log.d(TAG, "SemGestureService is not null")
                Log.d(TAG, "gestureType : $type")
                mSemGestureService!!.registerCallback(mCallback, type, mPackageName)
                mSemGestureService!!.start(currentGestureState, mPackageName)
            }
        } catch (e: Throwable) {
            throw RuntimeException(e)
        }
    }

    fun unRegisterCallback(type: Int){
        Log.d(TAG, "unRegisterCallback")
        try {
            if (mSemGestureService == null) {
                Log.e(TAG, "mSemGestureService null in isFeatureSupported - system service not found")
                throw NullPointerException("null cannot be cast to non-null type android.hardware.SemGestureManager")
            } else {
                Log.d(TAG, "SemGestureService is not null")
                mSemGestureService!!.unregisterCallback(mCallback, type, false)
                // stop() runs on every unregister, including the partial removal from
                // disconnectService.
                mSemGestureService!!.stop(mPackageName)
            }
        } catch (e: Throwable) {
            throw RuntimeException(e)
        }
    }
}
