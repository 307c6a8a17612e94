/*
 * Hands the application context to PreferencesUtil before any activity is created.
 */
package com.valvitec.video

import android.app.Application

class App : Application() {
    override fun onCreate() {
        super.onCreate()
        PreferencesUtil.init(this)
    }
}
