/*
 * Base preference fragment for settings screens built on a collapsing toolbar layout. onCreateView
 * keeps the inflated root and finds the collapsing toolbar and the content frame. It installs the
 * layout's toolbar as the activity's support action bar, collapses the app bar and copies the
 * activity title into the toolbar. Side spacing is applied to the list container and two side
 * views on creation and again on each configuration change. The action bar is installed again on
 * resume, and helpers let callers toggle preferences and append a bottom margin category.
 */
package com.samsung.android.honeyboard.settings.common

import android.content.res.Configuration
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout

import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.PreferenceScreen

import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout

import display.DisplayUtils

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

import com.samsung.android.honeyboard.R

import com.samsung.android.honeyboard.preference.SettingsBottomMarginPreferenceCategory

import settings.SettingsService

import spacing.SpacingUtils

open class CommonSettingsFragmentCompat : PreferenceFragmentCompat(), KoinComponent {
    /**
     * Koin's inject resolves the service lazily, on first access.
     */
    val settingsValues by inject<SettingsService>()

    /** The side spacing of the screen, for views that pad themselves to the list's edges. */
    val paddingValue: Int
        get() = SpacingUtils.getSideSpacing(requireContext())
    /**
     * Set only by onCreateView; setActionBar and setToolbarExpand do nothing while it is null.
     */
    var rootView: View? = null
        private set
    private var hostActivity: AppCompatActivity? = null
    private var collapsingToolbar: CollapsingToolbarLayout? = null
    /**
     * Cached by setActionBar; getActionBar fills it on demand when it is still null.
     */
    private var supportActionBar: ActionBar? = null
    /**
     * While this is null, updateSideSpacing skips all of its work.
     */
    private var contentFrame: FrameLayout? = null

    // Narrows the preference list to the activity width minus the side spacing on both sides
    private fun updateSideSpacing() {
        if (contentFrame == null) {
            return
        }
        rootView?.apply {
            val activityWidth = getActivityWidth()
            val context = requireContext()
            val sideSpacing = SpacingUtils.getSideSpacing(context)
            val dividerColor = getDividerColor()
            findViewById<LinearLayout>(android.R.id.list_container)?.let { listContainer ->
                listContainer.layoutParams.width = activityWidth - (sideSpacing * 2)
                findViewById<View>(R.id.left_space)?.let {
                    it.layoutParams.width = sideSpacing
                    it.setBackgroundColor(dividerColor)
                }
                findViewById<View>(R.id.right_space)?.let {
                    it.layoutParams.width = sideSpacing
                    it.setBackgroundColor(dividerColor)
                }
            }
        }
    }

    private fun getActionBar(): ActionBar? {
        if (supportActionBar == null) {
            setActionBar()
        }
        return supportActionBar
    }

    private fun getActivityWidth(): Int {
        // The width comes from DisplayUtils.getDisplaySize for the context, and is 0 when there is
        // no host activity or no context.
        return hostActivity?.let { activity ->
            context?.let {
                DisplayUtils.getDisplaySize(it).x
            }
        } ?: 0
    }

    private fun setActionBar() {
        // Before onCreateView there is no toolbar to find, so this returns early.
        if (rootView == null) {
            return
        }
        hostActivity = activity as AppCompatActivity?
        hostActivity?.apply {
            rootView?.let {
                setSupportActionBar(it.findViewById<Toolbar>(R.id.toolbar_universal))
            }
            // The right-hand supportActionBar is the activity's, because apply makes the activity
            // the nearest receiver; the qualified left side is the fragment's cache.
            this@CommonSettingsFragmentCompat.supportActionBar = supportActionBar
            // The up arrow enabled here is handled in onOptionsItemSelected, which finishes the
            // activity.
            this@CommonSettingsFragmentCompat.supportActionBar?.setDisplayHomeAsUpEnabled(true)
        }
    }

    private fun setToolbarExpand(expanded: Boolean) {
        rootView?.findViewById<AppBarLayout>(R.id.univeral_app_bar_id)?.setExpanded(expanded)
    }

    /**
     * Adds no preferences, so the base screen starts empty.
     */
    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        rootView = super.onCreateView(inflater, container, savedInstanceState)?.apply {
            collapsingToolbar = findViewById(R.id.collapsing_toolbar)
            contentFrame = findViewById(R.id.toolbar_universal_containerview_frame)
        }
        // Requires an AppCompatActivity host; this non-null cast throws for any other activity.
        hostActivity = activity as AppCompatActivity
        setActionBar()
        // The screen starts with the app bar collapsed.
        setToolbarExpand(false)
        hostActivity?.apply {
            setToolbarTitle(title.toString())
        }
        updateSideSpacing()
        // Throws if the superclass returned no view.
        return rootView as View
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // Without an attached activity, the home item is reported as not handled.
            android.R.id.home -> activity?.apply {
                finish()
            } ?: return false
            else -> return super.onOptionsItemSelected(item)
        }
        return true
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, setting this layout's toolbar as the support action bar again and
        // refreshing the cache.
        setActionBar()
    }

    fun getDividerColor(): Int {
        val typedValue = TypedValue()
        activity?.apply {
            theme?.apply {
                resolveAttribute(R.attr.colorControlHighlightLight, typedValue, true)
            }
        }
        // A resourceId of 0 means the attribute did not resolve to a resource, so 0 is returned; 0
        // is also returned when no context is attached.
        return if (typedValue.resourceId > 0) {
            context?.let {
                with(it) {
                    resources?.getColor(typedValue.resourceId) ?: 0
                }
            } ?: 0
        } else 0
    }

    fun setToolbarTitle(title: String) {
        // The title is set on both the collapsing toolbar and the action bar, and each is skipped
        // when absent.
        collapsingToolbar?.let {
            it.title = title
        }
        getActionBar()?.apply {
            this.title = title
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        updateSideSpacing()
    }

    fun setBottomSpaceForPreferenceScreen(preferenceScreen: PreferenceScreen?) {
        preferenceScreen ?: return
        // The category is added only when no preference with key pref_bottom_margin is found, so
        // repeat calls add it at most once as long as the category uses that key.
        if (preferenceScreen.findPreference<SettingsBottomMarginPreferenceCategory>("pref_bottom_margin") == null) {
            preferenceScreen.addPreference(SettingsBottomMarginPreferenceCategory(requireContext()))
        }
    }

    fun setPreferenceEnabled(key: String, enabled: Boolean) {
        // Keys with no matching preference are ignored.
        findPreference<androidx.preference.Preference>(key)?.isEnabled = enabled
    }
}
