/*
 * Drives YouzanActivity under Robolectric through its browser and the page's JavaScript bridge,
 * and checks what each page request becomes: URL loads, WeChat share intents, toasts and cookie
 * syncs. JUnit creates a new instance for each test method, so the fields build a fresh activity
 * every time. Bridge calls post their work to the main looper, so each test idles that looper
 * before it asserts.
 */
package com.valvitec.video

import android.content.pm.PackageInfo
import android.os.Looper
import android.webkit.CookieManager
import android.webkit.WebSettings
import android.widget.ImageView
import com.tencent.mm.opensdk.modelbase.BaseResp.ErrCode
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.valvitec.video.wxapi.WXEntryActivity
import com.youzan.androidsdkx5.YouzanBrowser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class YouzanActivityTest {
    /**
     * setup() runs the lifecycle through resume, so the shop page has already been loaded when a
     * test starts.
     */
    private val activity = Robolectric.buildActivity(YouzanActivity::class.java).setup().get()
    private val browser = activity.findViewById<YouzanBrowser>(R.id.webView)
    /**
     * This is the object the browser registered for the page, so calling it here plays the part of
     * the page's script.
     */
    private val page = shadowOf(browser).getJavascriptInterface(YouzanBrowser.BRIDGE) as YouzanBrowser.Bridge
    private val shopUrl = "https://h5.youzan.com/v2/feature/0tdDtvCqaK"

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun startSetsUpBrowserAndLoadsShop() {
        assertEquals(shopUrl, shadowOf(browser).lastLoadedUrl)
        assertTrue(browser.settings.javaScriptEnabled && browser.settings.domStorageEnabled)
        assertEquals(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE, browser.settings.mixedContentMode)
        // The app adds its own suffix to the default user agent, so the test checks only the
        // ending.
        assertTrue(browser.settings.userAgentString.endsWith("; dwjh/android"))
    }

    @Test
    fun backWalksHistoryThenFinishes() {
        // With history present, the back icon goes back one page and keeps the activity open.
        // Without history, back finishes the activity.
        shadowOf(browser).setCanGoBack(true)
        activity.findViewById<ImageView>(R.id.iv_back).performClick()
        assertEquals(1, shadowOf(browser).goBackInvocations)
        assertFalse(activity.isFinishing)
        shadowOf(browser).setCanGoBack(false)
        activity.onBackPressed()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun shareWithoutWeChatSaysSo() {
        // No WeChat package is installed by default, so the share stops at the installed check and
        // the activity shows its toast.
        page.share("{}")
        idle()
        assertEquals("微信没有安装", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun shareSendsWebPageToWeChatWithFallbacks() {
        // Registering a package under WeChat's package name lets the share pass the installed
        // check and go out as a started activity.
        shadowOf(activity.packageManager).installPackage(PackageInfo().apply { packageName = "com.tencent.mm" })
        // Only desc is given, so the link and title come from the activity's fallbacks: a fixed
        // app page and the app name.
        page.share("""{"desc":"d"}""")
        idle()
        val sent = shadowOf(activity.application).nextStartedActivity.extras!!
        // The WeChat SDK stores the request in the intent extras under these key names.
        assertEquals("http://m.video-app.example/dist1/index.html", sent.getString("_wxwebpageobject_webpageUrl"))
        assertEquals(activity.getString(R.string.app_name), sent.getString("_wxobject_title"))
        assertEquals("d", sent.getString("_wxobject_description"))
        assertEquals(SendMessageToWX.Req.WXSceneSession, sent.getInt("_wxapi_sendmessagetowx_req_scene"))
    }

    @Test
    fun shareResultsFromWeChatBecomeToasts() {
        val entry = Robolectric.buildActivity(WXEntryActivity::class.java).create().get()
        // ERR_AUTH_DENIED is not one of the handled codes, so it must show no toast at all. The
        // reset before each round stops an earlier toast from being read.
        for ((code, toast) in listOf(ErrCode.ERR_OK to "分享成功", ErrCode.ERR_USER_CANCEL to "分享取消",
                ErrCode.ERR_SENT_FAILED to "分享失败", ErrCode.ERR_AUTH_DENIED to null)) {
            ShadowToast.reset()
            // The response goes out as a result broadcast and comes back to the activity through
            // its share listener.
            entry.onResp(SendMessageToWX.Resp().apply { errCode = code })
            idle()
            assertEquals(toast, ShadowToast.getTextOfLatestToast())
        }
    }

    @Test
    fun loginWithoutUserOpensRegister() {
        // With no stored user id, login opens the app page's register route instead of syncing a
        // token.
        page.login(true)
        idle()
        assertEquals("http://m.video-app.example/dist1/index.html#/register", shadowOf(browser).lastLoadedUrl)
    }

    @Test
    fun loginWithStoredUserSyncsToken() {
        // This writes the same preferences file that PreferencesUtil reads, and the key spellings
        // must match the ones the activity looks up. commit() writes at once, so the values are
        // there before login.
        activity.getSharedPreferences(PreferencesUtil.NAME, 0).edit().putString("userid", "7")
            .putString("cooikeKey", "KDT").putString("cooikeValue", "v1").commit()
        page.login(true)
        idle()
        // The stored key and value become a cookie for the shop URL, and the browser reloads once
        // so the page gets it.
        assertEquals("KDT=v1", CookieManager.getInstance().getCookie(shopUrl))
        assertEquals(1, shadowOf(browser).reloadInvocations)
    }
}
