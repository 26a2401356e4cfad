/*
 * Shows the sticker packs' display names in a plain list built once in onCreate, with no click
 * handling, keeping only the AR emoji packs when the caller asked for them.
 */
package com.samsung.android.honeyboard.icecone.setting.view

import android.os.Bundle
import android.widget.ArrayAdapter
import android.widget.ListView

import androidx.appcompat.app.AppCompatActivity

import presenter.StickerPresenter

/** The packs of the expression settings ("request_code" = "aremoji": the AR emoji packs), listed by title. */
class ExpSettingEditActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without a "request_code" extra the comparison sees null, so every pack passes the
        // filter.
        val packs = StickerPresenter(this).getRepository().getStickerPacks()
            .filter { intent.getStringExtra("request_code") != "aremoji" || it.getInfo().isArEmoji() }
        setContentView(ListView(this).apply {
            adapter = ArrayAdapter(this@ExpSettingEditActivity, android.R.layout.simple_list_item_1,
                packs.map { it.getInfo().getDisplayName(this@ExpSettingEditActivity) })
        })
    }
}
