/*
 * Checks that WXEntryActivity forwards a WeChat login response as a local broadcast with its code,
 * state and error code, and then finishes itself.
 */
package com.valvitec.video.wxapi

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Looper
import android.support.v4.content.LocalBroadcastManager
import com.tencent.mm.opensdk.modelmsg.SendAuth
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class WXEntryActivityTest {
    @Test
    fun loginAnswerIsBroadcastAndCloses() {
        val entry = Robolectric.buildActivity(WXEntryActivity::class.java).create().get()
        val received = mutableListOf<Intent>()
        // The receiver listens on the login result action and only collects the intents it gets.
        LocalBroadcastManager.getInstance(entry).registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                received += intent
            }
        }, IntentFilter("com.valvitec.video.wechat.login.result"))
        // A non-zero errCode is still broadcast, unchanged, along with the code and state.
        entry.onResp(SendAuth.Resp().apply { code = "c0de"; state = "s1"; errCode = -4 })
        // LocalBroadcastManager delivers through the main looper, so the receiver sees nothing
        // until the looper is idled.
        shadowOf(Looper.getMainLooper()).idle()
        // single() also fails if the response was broadcast more than once.
        val answer = received.single()
        assertEquals("c0de", answer.getStringExtra("com.valvitec.video.wechat.login.code"))
        assertEquals("s1", answer.getStringExtra("com.valvitec.video.wechat.login.state"))
        assertEquals(-4, answer.getIntExtra("com.valvitec.video.wechat.login.errCode", 0))
        assertTrue(entry.isFinishing)
    }
}
