/*
 * Sends a web page to a WeChat chat through the WeChat open API, and turns the result into
 * Listener calls when it arrives later as a local broadcast. The constructor registers the app id
 * and a receiver for that broadcast, and shareToFriend builds the message and hands it to WeChat.
 * Both paths read the one listener field, so a result that arrives before setListener is called
 * reaches no one.
 */
package com.valvitec.video

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.support.v4.content.LocalBroadcastManager
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.valvitec.video.js.ShareModel

/**
 * Shares web pages to a WeChat chat, and tells its Listener the result that WXEntryActivity
 * broadcasts.
 */
class WxShareHelper(activity: Activity, appId: String) {
    interface Listener {
        fun onWxUnInstallError()
        fun onShareFail()
        fun onShareSuccess()
        fun onShareCancel()
    }

    private val wxApi = WXAPIFactory.createWXAPI(activity.applicationContext, appId, false)

    private var listener: Listener? = null

    init {
        wxApi.registerApp(appId)
        LocalBroadcastManager.getInstance(activity).registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                // Only these three codes reach the listener. A broadcast without a status code
                // reads as ERR_COMM, which is ignored like any other code.
                when (intent.getIntExtra("status_code", BaseResp.ErrCode.ERR_COMM)) {
                    BaseResp.ErrCode.ERR_OK -> listener?.onShareSuccess()
                    BaseResp.ErrCode.ERR_USER_CANCEL -> listener?.onShareCancel()
                    BaseResp.ErrCode.ERR_SENT_FAILED -> listener?.onShareFail()
                }
            }
        }, IntentFilter("com.valvitec.video.wechat.share.result"))
    }

    fun setListener(listener: Listener) {
        this.listener = listener
    }

    fun shareToFriend(shareModel: ShareModel) {
        // When WeChat is absent, only onWxUnInstallError fires and nothing is sent.
        if (!wxApi.isWXAppInstalled) {
            listener?.onWxUnInstallError()
            return
        }
        // Null fields of shareModel are passed to the message as they are.
        val message = WXMediaMessage(WXWebpageObject(shareModel.link))
        message.title = shareModel.title
        message.description = shareModel.content
        val req = SendMessageToWX.Req()
        req.message = message
        // WXSceneSession sends the page to a single chat, not to Moments or favourites.
        req.scene = SendMessageToWX.Req.WXSceneSession
        wxApi.sendReq(req)
    }
}
