package com.samsung.android.honeyboard.settings.common

import androidx.appcompat.app.AppCompatActivity

/** Base of the phone settings screens; their fragments put the toolbar in place as the action bar. */
open class CommonSettingsActivity : AppCompatActivity()
