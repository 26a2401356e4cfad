/*
 * Recycler view that adds divider decorations and a default, vertical linear layout manager at
 * construction, so it needs no further setup after XML inflation.
 */
package com.samsung.android.honeyboard.textboard.keyboard.forms.presenter.phoneticspell

import android.content.Context
import android.util.AttributeSet

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import decoration.ListDividerDecoration

class PhoneticSpellRecyclerView(context: Context, attrs: AttributeSet?) : RecyclerView(context, attrs) {
    init {
        addItemDecoration(ListDividerDecoration(context))
        layoutManager = LinearLayoutManager(context)
    }
}
