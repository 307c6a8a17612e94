package com.valvitec.video

import android.app.Activity
import android.webkit.WebView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The app's start on its Android host here: launches what the manifest declares as the launcher
 * activity and prints what it shows. Run it with `mvn -q test -Dtest=Start`.
 */
@RunWith(RobolectricTestRunner::class)
class Start {
    @Test
    fun launch() {
        val app = RuntimeEnvironment.getApplication()
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(intent.component!!.className) as Class<Activity>
        val activity = Robolectric.buildActivity(type, intent).setup().get()
        println("${activity.javaClass.name} shows ${shadowOf(activity.findViewById<WebView>(R.id.webView)).lastLoadedUrl}")
    }
}
