package com.samsung.android.honeyboard.galaxywearable.processor

import android.content.Context

/** The rich content (recent emoji, stickers) the phone shares. */
class RichContentWearableItemProcessor(context: Context) :
    WearableItemStore(context, "rich_content", "/w_module_keyboard_rich_content")
