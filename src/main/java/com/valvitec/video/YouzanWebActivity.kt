/*
 * Shows a YouzanBrowser on a URL that navigationThis passes in as an intent extra. When the page
 * asks for login, the activity answers by running the page's own appGoLogin script.
 */
package com.valvitec.video

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import com.youzan.androidsdk.event.AbsAuthEvent
import com.youzan.androidsdkx5.YouzanBrowser

class YouzanWebActivity : Activity() {


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_you_zan)
        // The URL is read from the extras under KEY_URL, and a missing value skips loading
        // entirely.
        val url = intent.getExtras().getString(KEY_URL)
        if (url != null) {
            findViewById<YouzanBrowser>(R.id.youzanBrowser).loadUrl(url)
        }

        //页面请求登录时，调用页面的 appGoLogin
        findViewById<YouzanBrowser>(R.id.youzanBrowser).subscribe(object : AbsAuthEvent() {
            override fun call(context: Context?, success: Boolean) {
                // success is only logged, and the script runs on every auth event.
                Log.d(TAG, "AbsAuthEvent call : " + success)
                findViewById<YouzanBrowser>(R.id.youzanBrowser).loadUrl("javascript:appGoLogin()");
            }
        })

    }

    companion object {

        private val KEY_URL = "key_web_url"

        fun navigationThis(context: Context, url: String) {
            val intent = Intent(context, YouzanWebActivity::class.java)
            // A context that is not an Activity has no task to launch into, so it needs
            // FLAG_ACTIVITY_NEW_TASK.
            if (context !is Activity) {
                intent.flags = intent.flags or Intent.FLAG_ACTIVITY_NEW_TASK
            }
            intent.putExtra(KEY_URL, url)
            context.startActivity(intent)
        }
    }

    /**
     * Log tag, kept as an instance field outside the companion.
     */
    @JvmField
    val TAG = "YouzanWebActivity"

}
