package com.samsung.android.honeyboard.base.intentservice

import android.app.Service
import android.content.Intent
import android.os.IBinder

/** A started service that hands each intent it is started with to [onPendingIntent], then stops. */
abstract class PendingIntentService : Service() {

    abstract fun onPendingIntent(intent: Intent)

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        intent?.let { onPendingIntent(it) }
        stopSelf(startId)
        return START_NOT_STICKY
    }

    override fun onBind(intent: Intent?): IBinder? = null
}
