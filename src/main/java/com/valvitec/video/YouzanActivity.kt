/*
 * Hosts a YouzanBrowser shop page and connects its share and login events to the app. onCreate
 * sets up the share helper first, then the browser settings and the auth listener, then loads the
 * start page and subscribes the share listener. doAppShare relies on shareHelper already being set
 * by that point. A share event becomes a ShareModel, with fallback text and link, and is passed to
 * shareHelper on the UI thread. An auth event either opens the register page or pushes stored
 * tokens into the SDK and the browser, and share results come back as toasts through
 * WxShareListener.
 */
package com.valvitec.video

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.text.TextUtils
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.ImageView
import android.widget.Toast
import com.bumptech.glide.Glide
import com.valvitec.video.extension.doAction
import com.valvitec.video.js.ShareModel
import com.youzan.androidsdk.YouzanSDK
import com.youzan.androidsdk.YouzanToken
import com.youzan.androidsdk.event.AbsAuthEvent
import com.youzan.androidsdk.event.AbsShareEvent
import com.youzan.androidsdk.model.goods.GoodsShareModel
import com.youzan.androidsdkx5.YouzanBrowser
import java.lang.ref.WeakReference

class YouzanActivity : AppCompatActivity() {
    /**
     * Set only in initShareSdk during onCreate, so reading it any earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var shareHelper: WxShareHelper

    private fun initShareSdk() {
        shareHelper = WxShareHelper(this, "YOUR_WX_APP_ID")
        // The listener holds the activity weakly, so a helper that outlives the activity does not
        // keep it from being collected.
        shareHelper.setListener(WxShareListener(this))
    }

    fun doAppShare(shareModel: ShareModel) {
        // Posts the work to the UI thread, so the share runs there whatever thread the share event
        // arrived on.
        this@YouzanActivity.runOnUiThread(object : Runnable {
            override fun run() {
                // Starts caching the share icon at 128x128, or the launcher icon when the URL is
                // null or empty. preload does not block, so shareToFriend runs without waiting for
                // the image.
                if (!TextUtils.isEmpty(shareModel.icon))
                    Glide.with(this@YouzanActivity).load(shareModel.icon).preload(128, 128)
                else {
                    Glide.with(this@YouzanActivity).load(R.mipmap.ic_launcher).preload();
                }
                shareHelper.shareToFriend(shareModel)
            }
        })

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_youzan)
        initShareSdk();

        initWebView()
        initListener()
        findViewById<YouzanBrowser>(R.id.webView).loadUrl("https://h5.youzan.com/v2/feature/0tdDtvCqaK")
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { onBackPressed() }

        findViewById<YouzanBrowser>(R.id.webView).subscribe(object : AbsShareEvent() {
            override fun call(context: Context, data: GoodsShareModel) {
                // Any null field gets a fallback, so a product with no description shares the app
                // name as its content. imgUrl is passed on as is, and a null value is handled by
                // the icon check in doAppShare.
                var shareLink = if (data.link == null) "http://m.video-app.example/dist1/index.html" else data.link
                var title = if (data.title == null) context.getString(R.string.app_name) else data.title
                var content = if (data.desc == null) context.getString(R.string.app_name) else data.desc

                val shareModel = ShareModel(shareLink, title, content, data.imgUrl)
                doAppShare(shareModel)
            }
        })

    }

    private fun initListener() {

        findViewById<YouzanBrowser>(R.id.webView).subscribe(object : AbsAuthEvent() {
            override fun call(context: Context?, success: Boolean) {
                // An empty stored "userid" counts as logged out and sends the browser to the
                // register page. Otherwise a token is built from the three stored values.
                if (PreferencesUtil.getString("userid").length == 0) {
                    println("没有登录")
                    findViewById<YouzanBrowser>(R.id.webView).loadUrl("http://m.video-app.example/dist1/index.html#/register")
                } else {
                    println("已经登录")
                    val token = YouzanToken()
                    token.accessToken = PreferencesUtil.getString("accessToken")
                    token.cookieKey = PreferencesUtil.getString("cooikeKey")
                    token.cookieValue = PreferencesUtil.getString("cooikeValue")

                    // The token goes both to the SDK globally and to this browser instance, so
                    // this page picks up the session as well.
                    YouzanSDK.sync(applicationContext, token)
                    findViewById<YouzanBrowser>(R.id.webView).sync(token)
                }
            }
        })

    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun initWebView() {
        // This switches on debugging for every WebView in the process, not just this one.
        WebView.setWebContentsDebuggingEnabled(true)
        findViewById<YouzanBrowser>(R.id.webView).settings.javaScriptEnabled = true
        findViewById<YouzanBrowser>(R.id.webView).settings.domStorageEnabled = true
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // 兼容模式：允许 http 图片等被动混合内容，阻止 http 脚本等主动混合内容
            findViewById<YouzanBrowser>(R.id.webView).settings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        }
        // Reading the current agent first keeps the default string and appends a marker that the
        // loaded pages can see.
        val ua = findViewById<YouzanBrowser>(R.id.webView).settings.userAgentString
        findViewById<YouzanBrowser>(R.id.webView).settings.userAgentString = ua + "; dwjh/android"
    }

    override fun onBackPressed() {
        // Back steps through the browser history first, and leaves the activity only when there is
        // no page to return to.
        if (findViewById<YouzanBrowser>(R.id.webView).canGoBack()) {
            findViewById<YouzanBrowser>(R.id.webView).goBack()
            return
        }
        super.onBackPressed()
    }

    /**
     * A nested class, not an inner one, so its only link to the activity is the WeakReference.
     * Each callback shows a short toast through doAction on that reference.
     */
    class WxShareListener(youzanActivity: YouzanActivity) : WxShareHelper.Listener {

        private val mainActivityRef = WeakReference(youzanActivity)

        override fun onWxUnInstallError() {
            mainActivityRef.doAction { Toast.makeText(it, "微信没有安装", Toast.LENGTH_SHORT).show() }
        }

        override fun onShareFail() {
            mainActivityRef.doAction { Toast.makeText(it, "分享失败", Toast.LENGTH_SHORT).show() }
        }

        override fun onShareSuccess() {
            mainActivityRef.doAction { Toast.makeText(it, "分享成功", Toast.LENGTH_SHORT).show() }
        }

        override fun onShareCancel() {
            mainActivityRef.doAction { Toast.makeText(it, "分享取消", Toast.LENGTH_SHORT).show() }
        }
    }
}
