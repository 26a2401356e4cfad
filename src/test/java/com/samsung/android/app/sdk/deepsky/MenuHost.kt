/*
 * Acts as a view's parent so a test can drive a floating action mode. startActionModeForChild
 * fills a fresh menu through the callback and keeps both the callback and the menu. Tests then
 * click items by calling callback.onActionItemClicked with mode and one of the menu's items.
 */
package com.samsung.android.app.sdk.deepsky

import android.content.Context
import android.view.ActionMode
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.PopupMenu

/** The view's parent, which takes the action mode the helper starts and keeps its menu. */
class MenuHost(context: Context) : FrameLayout(context) {
    var callback: ActionMode.Callback? = null
    var menu: Menu? = null
    val mode = object : ActionMode() {
        override fun setTitle(title: CharSequence?) {}
        override fun setTitle(resId: Int) {}
        override fun setSubtitle(subtitle: CharSequence?) {}
        override fun setSubtitle(resId: Int) {}
        override fun setCustomView(view: View?) {}
        override fun invalidate() {}
        override fun finish() {}
        // Throws until startActionModeForChild has stored a menu.
        override fun getMenu(): Menu = menu!!
        override fun getTitle(): CharSequence? = null
        override fun getSubtitle(): CharSequence? = null
        override fun getCustomView(): View? = null
        override fun getMenuInflater(): MenuInflater = MenuInflater(context)
    }

    override fun startActionModeForChild(originalView: View, callback: ActionMode.Callback, type: Int): ActionMode {
        // A PopupMenu serves only as a ready Menu implementation for the callback to fill.
        val menu = PopupMenu(context, originalView).menu
        callback.onCreateActionMode(mode, menu)
        callback.onPrepareActionMode(mode, menu)
        // Stored after create and prepare, so a test that polls for menu != null sees an already
        // filled menu.
        this.callback = callback
        this.menu = menu
        return mode
    }
}
