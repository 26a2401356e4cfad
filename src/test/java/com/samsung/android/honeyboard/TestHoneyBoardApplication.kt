package com.samsung.android.honeyboard

import android.view.WindowManagerGlobal
import org.robolectric.TestLifecycleApplication
import java.lang.reflect.Method

/**
 * The app's Application in every test (robolectric.properties): takes a test's windows down while
 * its resources are open, since Robolectric leaves them to the next test, whose looper would close
 * them against resources already released.
 */
class TestHoneyBoardApplication : HoneyBoardApplication(), TestLifecycleApplication {
    override fun beforeTest(method: Method) {}

    override fun prepareTest(test: Any) {}

    override fun afterTest(method: Method) {
        val windows = WindowManagerGlobal.getInstance()
        for (name in windows.viewRootNames) {
            // a view hosted in a SurfacePackage is listed too but belongs to no window
            windows.getRootView(name)?.let { runCatching { windows.removeView(it, true) } }
        }
    }
}
