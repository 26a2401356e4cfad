/*
 * A styled view that settles on a Style while it is being constructed. In night mode it uses
 * ReceiverNotifier.darkStyle. Otherwise it queries the keyboard settings provider for the
 * "current_theme_index" row and resolves that number, or ReceiverNotifier's default theme if no
 * row is found. The top-level themedContext wraps the incoming context in a night or light app
 * theme before the super constructor runs, so every later read in the constructor uses the themed
 * context.
 */
package com.samsung.android.honeyboard.svoiceinput.customview

import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.text.TextUtils
import android.util.AttributeSet
import android.view.ContextThemeWrapper
import com.samsung.android.honeyboard.svoiceinput.R
import theme.ReceiverNotifier
import theme.Style
import theme.StyleResolver
import com.samsung.android.honeyboard.common.logging.Logger
import com.samsung.vsf.util.SDKUtils
import widget.StyledView

class CustomSpaceView : StyledView {

    constructor(context: Context, attrs: AttributeSet?) : super(themedContext(context), attrs) {

        val style:Style
        val reciever = ReceiverNotifier()
        // The themed context handed to the super constructor
        val styledContext = this.context

        if (SDKUtils.isNightMode(styledContext)) {
            reciever.logger.debug(reciever.tag, "Night mode is on " +
                    "system settings to enforcing Night theme in SVoiceIME")
            style = StyleResolver(0).resolve(ReceiverNotifier.darkStyle)

        } else {
            // Reads the keyboard's current theme index from its settings provider
            var result = ""
            // The query has no projection or selection string; the key only travels in
            // selectionArgs, and the loop below still filters rows by the NAME column itself.
            val selectionArgs = arrayOf("current_theme_index")
            var cursor: Cursor? = null
            try {
                cursor = styledContext.contentResolver.query(
                        Uri.parse("content://com.sec.android.inputmethod.implement.setting.provider.KeyboardSettingsProvider"),
                        null, null, selectionArgs, null)
                if (cursor != null) {
                    reciever.logger.debug(reciever.tag, "cursor..::" + cursor.count)
                    // Every row is scanned, so if several rows match, the last one's VALUE wins.
                    while (cursor.moveToNext()) {
                        val columnIndex = cursor.getColumnIndex("NAME")
                        reciever.logger.debug(reciever.tag, "index..::" + columnIndex)
                        if (columnIndex != -1) {
                            val name = cursor.getString(columnIndex)
                            reciever.logger.debug(reciever.tag, "name..::" + name)
                            // A row matches only when NAME is non-empty and equals the key
                            // exactly.
                            val isMatch = !name.isNullOrEmpty()
                                    && cursor.getString(cursor.getColumnIndex("NAME")) == "current_theme_index"
                            reciever.logger.debug(reciever.tag, "isMatchWithFindingObject..::" + isMatch)
                            if (isMatch) {
                                // VALUE is read as an int and turned back into a string, so result
                                // is always numeric once set; for example VALUE 3 gives "3".
                                result = cursor.getInt(cursor.getColumnIndex("VALUE")).toString()
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                // Any failure in the query or in reading a row ends the scan, and result keeps
                // whatever it held, empty if nothing had matched yet.
                reciever.logger.debug(reciever.tag, "exception.. caught reading theme provider " + e.message)
                e.printStackTrace()
            } finally {
                cursor?.close()
            }
            reciever.logger.debug(reciever.tag, "result::" + result)

             // Example: result "3" resolves theme 3, while an empty result falls back to
             // reciever.defaultTheme.
             val theme = if (!TextUtils.isEmpty(result)) result.toInt() else reciever.defaultTheme
            // The major version of the Bixby agent, for example "3.2.1" gives 3. A missing package
            // or an unparsable name gives -1, and here the value is only logged.
            val bixbyVersion = runCatching {
                val packageInfo = styledContext.packageManager.getPackageInfo("com.samsung.android.bixby.agent", 0)
                packageInfo?.versionName?.let { Logger.create(CustomSpaceView::class.java).debug(it) }
                packageInfo?.versionName?.split(".")?.firstOrNull()?.toIntOrNull() ?: -1
            }.getOrElse {
                Logger.create(CustomSpaceView::class.java).debug("bixby package not installed")
                -1
            }
            reciever.logger.debug(reciever.tag, "bixbyVersion " + bixbyVersion)
            style = StyleResolver(0).resolve(theme)
            reciever.logger.debug(reciever.tag, "style::" + style)
        }
        // Both branches assign style exactly once, and it is applied to the view only here.
        this.style = style

        val a = context.theme.obtainStyledAttributes(attrs, R.styleable.KeyboardHomeUpToolbar, 0, 0)
        // The TypedArray is recycled in finally, so it is released even if reading the attribute
        // throws.
        try {
            a.getBoolean(R.styleable.KeyboardHomeUpToolbar_isEnableRoundedCorner, false)
        } finally {
            a.recycle()
        }


    }

}
/**
 * Night mode picks the NIGHT app theme. A null context or day mode picks LIGHT, and the wrapper is
 * then built around the given context, even when it is null.
 */
private fun themedContext(context: Context?): Context {
    ReceiverNotifier()
    val theme:Int
    theme = if (context != null && SDKUtils.isNightMode(context)) {
        R.style.AppTheme_NoActionBar_Appcompat_NIGHT
    } else {
        R.style.AppTheme_NoActionBar_Appcompat_LIGHT

    }
    return ContextThemeWrapper(context, theme)
}
