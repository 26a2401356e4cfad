/*
 * A radio row whose group listener hears checks, taps and removal. Value and listener come from
 * the code constructor or bind, while the XML constructor reads value and android:defaultValue,
 * the latter exposed by isDefaultChecked.
 */
package com.samsung.android.honeyboard.settings.common

import android.content.Context
import android.util.AttributeSet
import android.widget.Checkable
import androidx.preference.PreferenceViewHolder
import androidx.preference.TwoStatePreference
import com.samsung.android.honeyboard.R

/**
 * One choice of a RadioButtonPreferenceGroup: a tap checks it (never unchecks it) and tells the group.
 */
open class RadioButtonPreference : TwoStatePreference {

    private var listener: RadioButtonPreferenceGroup.OnChildChangeListener? = null

    var value: Any? = null
        private set

    private var defaultChecked = false

    constructor(context: Context, listener: RadioButtonPreferenceGroup.OnChildChangeListener?, value: Any?) : super(context) {
        widgetLayoutResource = R.layout.settings_radio_widget
        bind(listener, value)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr, 0) {
        widgetLayoutResource = R.layout.settings_radio_widget
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.RadioButtonPreference, defStyleAttr, 0)
        value = typedArray.getString(R.styleable.RadioButtonPreference_value)
        // Only the XML constructor sets this; the others leave it false.
        defaultChecked = typedArray.getBoolean(R.styleable.RadioButtonPreference_android_defaultValue, false)
        typedArray.recycle()
    }

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, DefaultStyles.getDefStyleAttr(context))

    fun bind(listener: RadioButtonPreferenceGroup.OnChildChangeListener?, value: Any?) {
        this.listener = listener
        this.value = value
    }

    fun isDefaultChecked() = defaultChecked

    override fun setChecked(checked: Boolean) {
        // Calling with the current state, such as setChecked(true) on a checked row, tells the
        // listener nothing.
        val changed = isChecked != checked
        super.setChecked(checked)
        if (changed) {
            listener?.onChildCheckedChanged(this, checked)
        }
    }

    /** Shows the state without telling the group. */
    fun setCheckedState(checked: Boolean) {
        // Calls super directly, skipping the override above and its callback.
        super.setChecked(checked)
    }

    override fun onClick() {
        // Replaces the TwoStatePreference toggle, so a tap on a checked row leaves it checked.
        setChecked(true)
        // Sent on every tap, after any change callback.
        listener?.onChildAdded(this)
    }

    override fun onDetached() {
        super.onDetached()
        listener?.onChildRemoved(this)
    }

    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        // After the base binding, the widget's checkbox is set to match isChecked when it is
        // Checkable.
        super.onBindViewHolder(holder)
        (holder.findViewById(android.R.id.checkbox) as? Checkable)?.isChecked = isChecked
    }
}
