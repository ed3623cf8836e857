/*
 * An Application subclass that starts the OneSignal SDK once, when the process is created, with
 * the ID held in ONESIGNAL_APP_ID.
 */
package com.pc.hikariapp

import android.app.Application

import com.onesignal.OneSignal

class MainActivity : Application() {
    private var ONESIGNAL_APP_ID = "YOUR_ONESIGNAL_APP_ID"

    override fun onCreate() {
        super.onCreate()
        initNotification()
    }

    private fun initNotification() {
        OneSignal.initWithContext(this, ONESIGNAL_APP_ID)
    }

    companion object {
        private const val TAG = "MainActivity"
    }


}
