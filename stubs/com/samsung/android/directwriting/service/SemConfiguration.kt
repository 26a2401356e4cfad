// Stand-in for the framework's hidden display device type of a Configuration (the device maker's
// framework can't be had here): this machine has one main display, type 0, and no cover display
// (type 5).
package com.samsung.android.directwriting.service

import android.content.res.Configuration

val Configuration.semDisplayDeviceType: Int
    get() = 0
