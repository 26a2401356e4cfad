/*
 * Runs a bound Android service that sets up pen input support and a view layer, and refuses to run
 * when the storage, user, Dex, cover-display or setting state makes it unusable. onCreate checks
 * usability, loads libraries, builds the view controller and binder stub, then starts pen SDK
 * setup, which leads into view setup only on success. The flags isAlive, isSpenInitialized and
 * isViewInitialized are shared by onBind, setting changes and configuration changes to decide what
 * to re-run. Hiding the view clears isViewInitialized, so the next visible state sets the view up
 * again. onDestroy cancels pending jobs and releases the SDK and the settings watchers.
 */
package com.samsung.android.directwriting.service

import android.app.Service
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Rect
import android.os.IBinder
import android.os.Process
import com.samsung.android.directwriting.device.DeviceCapability
import com.samsung.android.honeyboard.common.logging.Logger
import com.samsung.android.directwriting.sdk.SdkLoader
import com.samsung.android.directwriting.sdk.SdkLoaderHelper
import com.samsung.android.directwriting.setting.AutoStartMonitor
import com.samsung.android.directwriting.setting.SettingObserver
import com.samsung.android.directwriting.spen.SpenSdkInitializer
import com.samsung.android.directwriting.store.SettingStore
import com.samsung.android.directwriting.utils.Coroutines
import com.samsung.android.directwriting.utils.ProcessHelper
import com.samsung.android.directwriting.view.ViewController
import com.samsung.android.directwriting.view.ViewControllerListener
import androidx.core.os.UserManagerCompat
import kotlin.time.ExperimentalTime
import kotlin.time.TimeSource
import kotlinx.coroutines.Job

@OptIn(ExperimentalTime::class)
class DirectWritingService : Service() {

    private val logger = Logger.create(DirectWritingService::class.java)
    private val spenSdkInitializer = SpenSdkInitializer()

    private var viewController: ViewController? = null
    private var serviceStub: DwServiceStub? = null

    private var settingObserver: SettingObserver? = null
    private var autoStartMonitor: AutoStartMonitor? = null

    private var initSpenJob: Job? = null
    private var initViewJob: Job? = null
    private var isSpenInitialized: Boolean = false
    private var isViewInitialized: Boolean = false

    private var isAlive: Boolean = false

    /**
     * Bound editor state that clients read and write through the getters and setters below.
     */
    private val boundedEditTextRect = Rect()
    private val boundedEditorInfo = BoundedEditorInfo(0, 0, "")
    private val boundedPackageMetaData = AmbiActionController()

    /**
     * Returns an empty Rect when there is no view controller, such as after onCreate found the
     * service unusable.
     */
    fun getRootViewRect(): Rect = viewController?.getRootViewRect() ?: Rect()

    /**
     * Returns a copy, so callers cannot change the stored rect through the returned object.
     */
    fun getBoundedEditTextRect(): Rect = Rect(boundedEditTextRect)

    /**
     * Copies the values in, so later changes to the caller's rect do not reach the stored one.
     */
    fun setBoundedEditTextRect(rect: Rect) {
        boundedEditTextRect.set(rect)
    }

    /**
     * Returns the same instance on every call rather than a copy, unlike getBoundedEditTextRect.
     */
    fun getBoundedEditorInfo(): BoundedEditorInfo = boundedEditorInfo

    fun getBoundedPackageMetaData(): AmbiActionController = boundedPackageMetaData

    /**
     * The SDK load is handed to a Coroutines job and started, and nothing in this method joins
     * that job before SdkLoaderHelper.init runs.
     */
    private fun initLibraries() {
        Coroutines.builder().execute {
            SdkLoader.getInstance(applicationContext).load()
        }.start()
        SdkLoaderHelper.init(applicationContext)
    }

    private fun initSpenSdk() {
        // A job that is null or finished lets setup start again; only an active one is skipped.
        if (initSpenJob?.isActive == true) {
            logger.debug("initService already running")
            return
        }
        // Chains timed SDK setup into view setup, which runs only when setup returned true. All
        // three handlers (success, cancelled, failed) clear initSpenJob, so the guard above allows
        // a later retry.
        initSpenJob = Coroutines.builder()
            .andThen { initSpenSdkTimed() }
            .andThen { success -> if (success) initViewController() }
            .subscribe(
                {
                    logState("initSpenSdk success")
                    initSpenJob = null
                },
                {
                    logState("initSpenSdk cancelled")
                    initSpenJob = null
                },
                {
                    logger.error(it, "initSpenSdk failed")
                    initSpenJob = null
                }
            )
    }

    private fun initSpenSdkTimed(): Boolean {
        val timeSource = TimeSource.Monotonic
        val timeMark = timeSource.markNow()
        // Storing the result lets onBind choose between full SDK setup and view setup alone.
        isSpenInitialized = spenSdkInitializer.init(this@DirectWritingService)
        timeMark.elapsedNow().let { timeElapsed ->
            logger.debug("initSpenSdk elapsed=$timeElapsed")
        }
        return isSpenInitialized
    }

    private fun initViewController() {
        // Two guards: setup already finished, and setup still in progress.
        if (isViewInitialized) {
            logger.debug("initViewController already done")
            return
        }
        if (initViewJob?.isActive == true) {
            logger.debug("initViewController already running")
            return
        }
        initViewJob = Coroutines.builder().andThen {
            val timeSource = TimeSource.Monotonic
            val timeMark = timeSource.markNow()
            // Becomes true even when viewController is null, because the safe call skips
            // initialize without throwing.
            isViewInitialized = try {
                viewController?.initialize()
                true
            } catch (e: Exception) {
                logger.error(e, "initViewController failed")
                false
            }
            timeMark.elapsedNow().let { timeElapsed ->
                logger.debug("initViewController elapsed=$timeElapsed")
            }
        }.subscribe(
            {
                logState("initViewController success")
                initViewJob = null
            },
            {
                logState("initViewController cancelled")
                initViewJob = null
            },
            {
                logger.error(it, "initViewController failed")
                initViewJob = null
            }
        )
    }

    private fun shouldRejectBind(intent: Intent): Boolean {
        // Short-circuits in order, so the device and intent checks run only when the service is
        // usable.
        return isServiceNotUsable() || !DeviceCapability.isSupported() || IntentChecker.shouldReject(intent)
    }

    // display device type 5 is the cover display
    private fun isCoverDisplay(config: Configuration): Boolean =
        config.semDisplayDeviceType == 5

    private fun isServiceNotUsable(): Boolean {
        // The first matching case logs its reason and returns. For example, a locked user in Dex
        // mode logs only UserLocked.
        when {
            applicationContext.isDeviceProtectedStorage -> {
                logger.debug("[DWL]", "isServiceNotUsable in FBE")
                return true
            }
            !UserManagerCompat.isUserUnlocked(this) -> {
                logger.debug("[DWL]", "isServiceNotUsable in UserLocked")
                return true
            }
            DexChecker.isDexMode(applicationContext) -> {
                logger.debug("[DWL]", "isServiceNotUsable in Dex")
                return true
            }
            isCoverDisplay(applicationContext.resources.configuration) -> {
                logger.debug("[DWL]", "cover display")
                return true
            }
            !SettingObserver.isEnabled(applicationContext) -> {
                logger.debug("[DWL]", "setting off")
                return true
            }
        }
        return false
    }

    private fun logState(msg: String) {
        logger.debug("$msg isSpenInitialized=$isSpenInitialized isViewInitialized=$isViewInitialized")
    }

    private fun onVisibilityChanged(invisible: Boolean) {
        when {
            // Clears isViewInitialized even when the service is not alive, so the next visible
            // state starts view setup again.
            invisible -> {
                if (isAlive) {
                    viewController?.hide()
                }
                isViewInitialized = false
            }
            // Going visible sets the view up only when the service is alive, not yet set up and
            // still usable.
            isAlive && !isViewInitialized -> {
                if (!isServiceNotUsable()) {
                    initViewController()
                }
            }
        }
    }

    private fun initSettings() {
        // Loads the stored settings before start() begins tracking them.
        SettingStore.getInstance(applicationContext).apply {
            load()
            start()
        }
        // A disabled setting is passed on as invisible=true, which hides the view.
        settingObserver = SettingObserver(applicationContext) { enabled ->
            logger.debug("setting has been changed to $enabled")
            onVisibilityChanged(!enabled)
        }.apply {
            register()
            // Called after register() so the observer also reports the current value, not only
            // later changes.
            refresh()
        }
        autoStartMonitor = AutoStartMonitor(applicationContext).apply {
            start()
        }
    }

    private fun releaseSettings() {
        SettingStore.getInstance(applicationContext).stop()
        settingObserver?.unregister()
        autoStartMonitor?.stop()
    }

    private fun handleConfigChange(newConfig: Configuration) {
        // The cover display is handled as if the view were invisible; leaving it shows the view
        // again by running view setup.
        val isCoverDisplay = isCoverDisplay(newConfig)
        logger.debug("onConfigurationChanged coverDisplay=$isCoverDisplay, isAlive=$isAlive, isViewInitialized=$isViewInitialized" + "\n newConfig=$newConfig")
        onVisibilityChanged(isCoverDisplay)
    }

    override fun onBind(intent: Intent): IBinder? {
        // On rejection null is returned, so the client gets no binder.
        if (shouldRejectBind(intent)) {
            logger.warning("[DWL]", "onBind failed")
            super.onUnbind(intent)
            return null
        }
        logger.debug("[DWL]", "onBind intent=$intent dwServiceStub=$serviceStub")
        // Full SDK setup already leads into view setup, so only one of the two paths is needed.
        if (!isSpenInitialized) {
            initSpenSdk()
        } else {
            initViewController()
        }
        // Stays null when onCreate found the service unusable.
        return serviceStub
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // The controller gets the new configuration before the visibility handling runs.
        viewController?.onConfigChanged(newConfig)
        handleConfigChange(newConfig)
    }

    override fun onCreate() {
        super.onCreate()
        // An unusable service ends its own process instead of running on half set up.
        if (isServiceNotUsable()) {
            super.onDestroy()
            logger.warning("[DWL]", "onCreate failed")
            Process.killProcess(Process.myPid())
            return
        } else {
            logger.info("[DWL]", "onCreate")
            initLibraries()
            viewController = ViewController.create(this)
            viewController?.apply {
                setListener(object : ViewControllerListener {
                    // Stops foreground state and the service before killing the process.
                    override fun onStopRequested() {
                        logger.info("[DWL]", "Stop Service And Kill Process itself")
                        stopForeground(true)
                        stopSelf()
                        Process.killProcess(Process.myPid())
                    }
                })
                // The stub holds both the service and this controller.
                serviceStub = DwServiceStub(this@DirectWritingService, this)
                // Gives the new controller the current configuration so its state matches the
                // display at startup.
                applicationContext.resources.configuration.let { onConfigChanged(it) }
            }
            initSpenSdk()
            initSettings()
            // Set last, so visibility changes during setup do not act on a half-built service.
            isAlive = true
        }
    }

    override fun onDestroy() {
        // Skips teardown when the service never came alive and is still unusable.
        if (!isAlive && isServiceNotUsable()) {
            logger.warning("[DWL]", "onDestroy failed")
            return
        }
        logger.debug("[DWL]", "onDestroy")
        super.onDestroy()
        stopForeground(true)
        stopSelf()
        ProcessHelper.cleanUp(baseContext)
        viewController?.hide()
        // Cancels pending setup jobs, then nulls them below so the active-job guards see nothing
        // running.
        initSpenJob?.cancel()
        initViewJob?.cancel()
        spenSdkInitializer.release(this)
        releaseSettings()
        initSpenJob = null
        initViewJob = null
        isAlive = false
    }

    override fun onTrimMemory(level: Int) {
        super.onTrimMemory(level)
        viewController?.onTrimMemory(level)
    }

    override fun onUnbind(intent: Intent?): Boolean {
        // While unusable, unbind returns false and the controller and process cleanup are skipped.
        if (isServiceNotUsable()) {
            logger.warning("[DWL]", "onUnbind failed")
            return false
        } else {
            logger.debug("[DWL]", "onUnbind  intent=$intent")
            viewController?.onUnbind()
            ProcessHelper.cleanUp(baseContext)
            return super.onUnbind(intent)
        }
    }
}
