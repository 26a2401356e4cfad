/*
 * Spinner that filters fonts by language and passes the chosen language code to a callback. setup
 * must run first: it fills the items, binds an ArrayAdapter and restores the stored position. It
 * also installs a listener that records each picked position and maps it to a code. Positions
 * match Language ids only because items are added in id order.
 */
package com.samsung.android.fontchooser.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter

import androidx.appcompat.widget.AppCompatSpinner

import com.samsung.android.fontchooser.R

class ItemFilterSpinner(
    context: Context,
    attrs: AttributeSet?,
) : AppCompatSpinner(context, attrs) {

    private var selectedIndex: Int = Language.ALL.id
    private val items: MutableList<FilterItem> = mutableListOf()

    /**
     * Only ALL through JAPAN are ever listed or mapped; the remaining entries have no item and
     * fall back to ALL's code.
     */
    enum class Language(val id: Int, val code: String) {
        ALL(0, "en"),
        KOREAN(1, "ko"),
        CHINESE(2, "ch"),
        JAPAN(3, "ja"),
        ARABIC(4, "ar"),
        THAI(5, "ta"),
        HINDI(6, "hi"),
        HEBREW(7, "he"),
        KMER(8, "km");
    }

    class FilterItem(var text: String, var type: Language) {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is FilterItem) return false
            return text == other.text && type == other.type
        }

        override fun hashCode(): Int = text.hashCode() * 31 + type.hashCode()

        /**
         * ArrayAdapter shows each item's toString, so this is the visible label.
         */
        override fun toString(): String = text
    }

    /**
     * Unlisted positions map to ALL's code, e.g. position 2 gives "ch" and position 5 gives "en".
     */
    private fun getLanguageCode(index: Int): String = when (index) {
        Language.KOREAN.id -> Language.KOREAN.code
        Language.CHINESE.id -> Language.CHINESE.code
        Language.JAPAN.id -> Language.JAPAN.code
        else -> Language.ALL.code
    }

    fun setup(notifyClick: (String) -> Unit) {
        // populateItems appends without clearing, so each setup call adds another four entries.
        populateItems()
        val spinnerAdapter = ArrayAdapter(
            context,
            R.layout.filter_spinner_item,
            items,
        )
        spinnerAdapter.setDropDownViewResource(R.layout.filter_spinner_dropdown_item)
        adapter = spinnerAdapter
        restoreSelection()
        isLongClickable = false
        setDropDownHorizontalOffset(
            resources.getDimensionPixelSize(R.dimen.filter_spinner_dropdown_horizontal_offset),
        )
        onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // Records the position before reporting, so later restoreSelection calls reselect
                // this same entry.
                selectedIndex = position
                restoreSelection()
                notifyClick(getLanguageCode(position))
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }
    }

    fun populateItems() {
        items.add(
            FilterItem(
                context.getString(R.string.font_filter_language_all),
                Language.ALL,
            ),
        )
        items.add(
            FilterItem(
                context.getString(R.string.font_filter_language_ko),
                Language.KOREAN,
            ),
        )
        items.add(
            FilterItem(
                context.getString(R.string.font_filter_language_ch),
                Language.CHINESE,
            ),
        )
        items.add(
            FilterItem(
                context.getString(R.string.font_filter_language_ja),
                Language.JAPAN,
            ),
        )
        // Resets the stored position to the first entry, ALL.
        selectedIndex = Language.ALL.id
    }

    fun restoreSelection() {
        setSelection(selectedIndex)
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        // Keeps focusability in step with the enabled state.
        isFocusable = enabled
    }
}
