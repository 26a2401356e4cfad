package com.samsung.android.honeyboard.galaxywearable.processor

import android.content.Context

/** The user words the phone sends for the prediction engine. */
class UserDlmWearableItemProcessor(context: Context) :
    WearableItemStore(context, "user_dlm", "/w_module_keyboard_user_data")
