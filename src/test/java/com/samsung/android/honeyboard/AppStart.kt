/*
 * Resolves an activity from the -Dactivity property, the launch intent or the manifest's first
 * activity. It builds that activity through its full setup and idles the main looper so the posted
 * start-up work has run. The decor view is then walked for visible texts and drawn into a bitmap
 * of its laid-out size. That bitmap is saved as a PNG under the start.picture.dir property,
 * "target" by default. The final assertion also passes when the Application is a subclass of
 * HoneyBoardApplication.
 */
package com.samsung.android.honeyboard

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import android.os.Looper
import java.io.File

/**
 * The app's start on this machine: Robolectric is the host. Starts the manifest's launcher activity
 * (or the one named by -Dactivity=<class name>) in the app's Application, prints the texts on its screen and writes a picture
 * of it to target/start-<activity>.png. See the README.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w454dp-h454dp-round-watch")
class AppStart {
    @Test
    fun startsTheLauncherActivityAndShowsItsTexts() {
        val app = RuntimeEnvironment.getApplication()
        val named = System.getProperty("activity").orEmpty()
        val intent = if (named.isNotEmpty()) {
            // A name starting with "." is relative to the package: ".settings.Foo" becomes the
            // package name followed by ".settings.Foo". Any other name is taken as a full class
            // name.
            Intent().setComponent(ComponentName(app, if (named.startsWith(".")) app.packageName + named else named))
        } else {
            // the launcher; while the manifest names none, its first activity
            app.packageManager.getLaunchIntentForPackage(app.packageName)
                ?: Intent().setClassName(app, app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_ACTIVITIES).activities!!.first().name)
        }
        @Suppress("UNCHECKED_CAST")
        val cls = Class.forName(intent.component!!.className) as Class<out Activity>
        val activity = Robolectric.buildActivity(cls, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val root = activity.window.decorView
        val texts = mutableListOf<String>()
        collectTexts(root, texts)
        println("Started ${cls.name}; texts on the screen:")
        texts.forEach { println("  $it") }
        val picture = File(System.getProperty("start.picture.dir", "target"), "start-${cls.simpleName}.png")
        picture.parentFile.mkdirs()
        // Bitmap.createBitmap throws for a zero width or height, which a decor view that was never
        // laid out would have, so both sizes are raised to at least 1.
        val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        picture.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Picture: ${picture.absolutePath}")
        assertTrue(activity.application is HoneyBoardApplication)
    }

    private fun collectTexts(view: View, texts: MutableList<String>) {
        // A view that is not VISIBLE ends the walk for its whole subtree. The rest is visited
        // depth first, each parent before its children and children in index order, so texts print
        // in view tree order.
        if (view.visibility != View.VISIBLE) return
        if (view is TextView && !view.text.isNullOrBlank()) texts += view.text.toString()
        if (view is ViewGroup) for (i in 0 until view.childCount) collectTexts(view.getChildAt(i), texts)
    }
}
