/*
 * Checks that navigationThis starts YouzanWebActivity with FLAG_ACTIVITY_NEW_TASK and that the
 * passed URL is loaded. A failed login from the page makes the browser call the page's own login
 * function, and an intent without a URL loads nothing.
 */
package com.valvitec.video

import android.content.Intent
import android.os.Bundle
import android.os.Looper
import com.youzan.androidsdkx5.YouzanBrowser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class YouzanWebActivityTest {
    private val app = RuntimeEnvironment.getApplication()

    private fun browserFor(intent: Intent) = Robolectric.buildActivity(YouzanWebActivity::class.java, intent)
        .setup().get().findViewById<YouzanBrowser>(R.id.youzanBrowser)

    @Test
    fun opensUrlAndAnswersLoginInPage() {
        YouzanWebActivity.navigationThis(app, "https://h5.youzan.com/v2/goods/1")
        val intent = shadowOf(app).nextStartedActivity
        // The flag is required because the start comes from the application context, not from an
        // activity.
        assertTrue(intent.flags and Intent.FLAG_ACTIVITY_NEW_TASK != 0)
        val browser = browserFor(intent)
        assertEquals("https://h5.youzan.com/v2/goods/1", shadowOf(browser).lastLoadedUrl)
        (shadowOf(browser).getJavascriptInterface(YouzanBrowser.BRIDGE) as YouzanBrowser.Bridge).login(false)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("javascript:appGoLogin()", shadowOf(browser).lastLoadedUrl)
    }

    @Test
    fun noUrlLoadsNothing() {
        // The empty Bundle gives the intent extras but no URL key.
        val browser = browserFor(Intent(app, YouzanWebActivity::class.java).putExtras(Bundle()))
        assertNull(shadowOf(browser).lastLoadedUrl)
    }
}
