/*
 * Shows a set of radio choices as one preference category and keeps exactly one of them checked.
 * Choices come from the XML entries, entryValues and entrySummaries arrays or from inflated child
 * radio preferences, and each value is parsed to the type named by the valueType attribute. When a
 * child reports it was checked, selectPreference unchecks the previous choice, offers the new
 * value to the change listener and persists it. The key-only constructor makes a helper that finds
 * the inflated group with the same key in a fragment, checks its stored value and routes its child
 * taps to onRadioButtonPreferenceClick.
 */
package com.samsung.android.honeyboard.settings.common

import android.content.Context
import android.content.res.TypedArray
import android.text.TextUtils
import android.util.AttributeSet
import android.widget.TextView
import androidx.annotation.VisibleForTesting
import androidx.preference.Preference
import androidx.preference.PreferenceCategory
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.PreferenceManager
import androidx.preference.PreferenceViewHolder
import com.samsung.android.honeyboard.R
import org.koin.core.context.GlobalContext

/**
 * A category of radio choices. Inflated from XML it builds and persists its choices; made from a key
 * in code it drives the screen's group of that key (see initPreferences).
 */
open class RadioButtonPreferenceGroup<T>(context: Context, attrs: AttributeSet?) : PreferenceCategory(context, attrs) {

    /**
     * Takes the Context from Koin's global container and passes no attributes, so every styled
     * attribute falls back to its default and valueType is STRING.
     */
    constructor(key: String) : this(GlobalContext.get().get<Context>(), null) {
        this.key = key
    }

    /** The value that the code's store holds for this group. */
    open fun getTypeValue(): T? = null

    /**
     * Empty by default; initPreferences calls it with the tapped child and its value cast to T.
     */
    open fun onRadioButtonPreferenceClick(preference: RadioButtonPreference, value: T) {
    }

    /** Hooks the fragment's group of this key: checks the stored value and hands each tap to onRadioButtonPreferenceClick. */
    fun initPreferences(fragment: PreferenceFragmentCompat) {
        // Without a group of this key on the screen, nothing is hooked and no click reaches this
        // helper.
        val group = fragment.findPreference<RadioButtonPreferenceGroup<*>>(key) ?: return
        group.selectValue(getTypeValue())
        // The listener goes on the found group, not on this helper; the group calls it from
        // dispatchPreferenceChange whenever a child reports it was added.
        group.setOnPreferenceClickListener { child ->
            @Suppress("UNCHECKED_CAST")
            onRadioButtonPreferenceClick(child as RadioButtonPreference, child.value as T)
            true
        }
    }

    /**
     * The single child the group treats as selected; it is cleared when that child is removed.
     */
    private var checkedPreference: RadioButtonPreference? = null

    private var entryTexts: Array<CharSequence?>? = null

    private var entrySummaries: Array<CharSequence?>? = null

    private var entryValues: Array<CharSequence?>? = null

    private val valueType: ValueType

    private val hideEmptyTitle: Boolean
    private var defaultValue: Any? = null

    /**
     * Children call back into this object, so selection and persistence stay in the group and not
     * in each radio.
     */
    private val childListener = object : OnChildChangeListener {
        override fun onChildAdded(childPreference: RadioButtonPreference) {
            selectPreference(childPreference)
            dispatchPreferenceChange(childPreference)
        }

        override fun onChildCheckedChanged(childPreference: RadioButtonPreference, checked: Boolean) {
            if (checked) {
                selectPreference(childPreference)
            }
        }

        override fun onChildRemoved(childPreference: RadioButtonPreference) {
            if (checkedPreference == childPreference) {
                checkedPreference = null
            }
        }
    }

    init {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.RadioButtonPreferenceGroup, 0, 0)
        entryTexts = typedArray.getTextArray(R.styleable.RadioButtonPreferenceGroup_entries)
        entryValues = typedArray.getTextArray(R.styleable.RadioButtonPreferenceGroup_entryValues)
        entrySummaries = typedArray.getTextArray(R.styleable.RadioButtonPreferenceGroup_entrySummaries)
        hideEmptyTitle = typedArray.getBoolean(R.styleable.RadioButtonPreferenceGroup_hideEmptyTitle, false)
        valueType = parseValueType(typedArray.getString(R.styleable.RadioButtonPreferenceGroup_valueType))
        defaultValue = parseValue(defaultValue as? String)

        typedArray.recycle()
    }

    /**
     * The first child to report is only recorded, with nothing persisted; a later one unchecks the
     * old child first. The previous value is read before checkedPreference moves, so in
     * non-persisting mode it is still the old child's value. Persisting happens only if the value
     * differs and callChangeListener accepts it.
     */
    private fun selectPreference(childPreference: RadioButtonPreference) {
        if (checkedPreference === childPreference) {
            return
        }
        if (checkedPreference == null) {
            checkedPreference = childPreference
            return
        }
        checkedPreference?.setChecked(false)
        val prevValue: Any? = getCurrentValue()
        val newValue: Any? = childPreference.value
        checkedPreference = childPreference
        if (newValue != prevValue && callChangeListener(newValue)) {
            persistValue(newValue)
        }
    }

    /**
     * Picks the persist call from the runtime type of the value; null and any other type are
     * skipped, and errors are only printed.
     */
    private fun persistValue(value: Any?) {
        try {
            value?.let {
                when (value) {
                    is Int -> persistInt(value)
                    is Float -> persistFloat(value)
                    is Long -> persistLong(value)
                    is Boolean -> persistBoolean(value)
                    is String -> persistString(value)
                    else -> {}
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun selectValue(value: Any?) {
        val preference = findPreferenceByValue(value)
        preference?.setChecked(true)
    }

    @VisibleForTesting
    fun parseValue(strValue: String?): Any? = strValue?.let {
        when (valueType) {
            ValueType.INT -> strValue.toInt()
            ValueType.FLOAT -> strValue.toFloat()
            ValueType.LONG -> strValue.toLong()
            ValueType.BOOLEAN -> strValue.toBoolean()
            else -> strValue
        }
    }

    /**
     * Builds one child per entry text, and each entry text needs a matching index in entryValues.
     * A child starts checked only when its parsed value equals the current stored or selected
     * value.
     */
    override fun onAttachedToHierarchy(preferenceManager: PreferenceManager) {
        super.onAttachedToHierarchy(preferenceManager)

        val curValue: Any? = getCurrentValue()
        entryTexts?.forEachIndexed { index, title ->
            val prefValue: Any? = parseValue(entryValues?.get(index)?.toString())
            RadioButtonPreference(context, childListener, prefValue).apply {
                setTitle(title)
                setChecked(prefValue == curValue)
                entrySummaries
                    ?.get(index)
                    ?.let { summary ->
                        setSummary(summary)
                    }

                addPreference(this)
            }
        }

        // entryTexts was used already. clear it
        entryTexts = null
    }

    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        super.onBindViewHolder(holder)

        // An empty title is shrunk to a height of 1 pixel, so the category takes almost no space.
        if (hideEmptyTitle) {
            val titleView = holder.itemView as? TextView
            if (titleView is TextView && TextUtils.isEmpty(titleView.text)) {
                titleView.layoutParams.let {
                    // Only writes layoutParams when the height is not already 0 or 1, which
                    // avoids repeated layout requests on rebind.
                    if (it.height > 1 || it.height < 0) {
                        it.height = 1
                        titleView.layoutParams = it
                    }
                }
            }
        }
        // Runs on every bind so the views show at most one checked radio, even when several
        // children have isChecked set.
        updateCheckedStates()
    }

    /**
     * Keeps the raw string; getCurrentValue only uses it as a fallback when its runtime type
     * matches valueType.
     */
    override fun onGetDefaultValue(a: TypedArray, index: Int): Any? {
        try {
            defaultValue = a.getString(index)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return defaultValue
    }

    override fun addItemFromInflater(preference: Preference) {
        super.addItemFromInflater(preference)
        if (preference !is RadioButtonPreference) {
            return
        }

        // A value set on the child itself wins. Otherwise the child's order is used as an index
        // into entryValues, so that array must cover the order.
        val preferenceValue: Any? = preference.value ?: entryValues?.get(preference.order)
        val parsedValue: Any? = parseValue(preferenceValue?.toString())
        preference.bind(childListener, parsedValue)

        entrySummaries?.get(preference.order)?.let { summary ->
            preference.setSummary(summary)
        }

        // When persisting, the check follows the stored value; otherwise it follows the child's
        // own default flag.
        preference.setChecked(
            if (shouldPersist()) (parsedValue == getCurrentValue())
            else preference.isDefaultChecked()
        )
    }

    /**
     * Marks only the first radio child for which Q() holds; all other radio children are cleared.
     */
    private fun updateCheckedStates() {
        var alreadyChecked = false
        (0 until preferenceCount).forEach { index ->
            getPreference(index)?.let {
                if (it is RadioButtonPreference) {
                    if (!alreadyChecked && it.isChecked) {
                        alreadyChecked = true
                        it.setCheckedState(true)
                    } else {
                        it.setCheckedState(false)
                    }
                }
            }
        }
    }

    /**
     * Returns the first child whose value equals the argument, or null. Types must match, so Int 1
     * does not match the String "1".
     */
    private fun findPreferenceByValue(value: Any?): RadioButtonPreference? {
        (0 until preferenceCount).forEach { index ->
            getPreference(index)?.let {
                if (it is RadioButtonPreference) {
                    if (it.value == value) {
                        return it
                    }
                }
            }
        }
        return null
    }

    @VisibleForTesting
    fun getCurrentValue(): Any? {
        // Without persistence, the answer is the checked child's value, or defaultValue when
        // nothing is checked yet.
        return if (!shouldPersist()) {
            if (checkedPreference == null) defaultValue else checkedPreference?.value
        } else {
            try {
                when (valueType) {
                    // When defaultValue is not of the expected type, the fallback is the type's
                    // MIN_VALUE or false, which gets returned if nothing is stored.
                    ValueType.INT -> getPersistedInt(defaultValue as? Int ?: Int.MIN_VALUE)
                    ValueType.FLOAT -> getPersistedFloat(defaultValue as? Float ?: Float.MIN_VALUE)
                    ValueType.LONG -> getPersistedLong(defaultValue as? Long ?: Long.MIN_VALUE)
                    ValueType.BOOLEAN -> getPersistedBoolean(defaultValue as? Boolean ?: false)
                    else -> {
                        getPersistedString(defaultValue as? String)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                // A read failure, for example a stored value of another type, is reported as null.
                return null
            }
        }
    }

    @VisibleForTesting
    fun parseValueType(strType: String?): ValueType = strType?.let {
        when (it) {
            "int" -> ValueType.INT
            "integer" -> ValueType.INT
            "float" -> ValueType.FLOAT
            "long" -> ValueType.LONG
            "bool" -> ValueType.BOOLEAN
            "boolean" -> ValueType.BOOLEAN
            else -> ValueType.STRING
        }
    } ?: ValueType.STRING

    private fun dispatchPreferenceChange(childPreference: RadioButtonPreference) {
        // This hands a child to the group's click listener even though the user did not tap it; it
        // is called only when a child is added.
        onPreferenceClickListener?.onPreferenceClick(childPreference)
    }

    @VisibleForTesting
    enum class ValueType {
        STRING,
        INT,
        FLOAT,
        LONG,
        BOOLEAN
    }

    @VisibleForTesting
    interface OnChildChangeListener {
        fun onChildAdded(childPreference: RadioButtonPreference)

        fun onChildCheckedChanged(childPreference: RadioButtonPreference, checked: Boolean)

        fun onChildRemoved(childPreference: RadioButtonPreference)
    }
}
