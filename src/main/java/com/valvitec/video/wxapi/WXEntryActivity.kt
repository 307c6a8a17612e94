/*
 * Turns WeChat SDK callbacks into local broadcasts. onCreate and onNewIntent pass the current
 * intent to handleIntent, which calls back onReq or onResp. Login responses are broadcast with
 * code, state and error code. Other responses go through parseResult as share results. The
 * activity then finishes, since isAutoFinishAfterOnReq is never set to false here.
 */
package com.valvitec.video.wxapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v4.content.LocalBroadcastManager
import android.util.Log
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory

class WXEntryActivity : Activity(), IWXAPIEventHandler {

    private var wxApi: IWXAPI? = null

    private var isAutoFinishAfterOnReq = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (wxApi == null)
            wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false)

        if (wxApi?.isWXAppInstalled == true)
            wxApi?.registerApp("YOUR_WECHAT_APP_ID")
        try {
            wxApi?.handleIntent(intent, this)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onReq(req: BaseReq?) {
        // Requests from WeChat are not processed; the activity just closes.
        if (isAutoFinishAfterOnReq) finish()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Replaces the stored intent so that getIntent() below returns this new intent, not the
        // one that first started the activity.
        setIntent(intent)
        try {
            wxApi?.handleIntent(getIntent(), this)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onResp(resp: BaseResp) {
        // Only authorization responses carry code and state; every other response type is treated
        // as a share result.
        if (resp is SendAuth.Resp) {
            sendWxLoginResult(resp.code, resp.state, resp.errCode)
        } else {
            parseResult(resp)
        }
        if (isAutoFinishAfterOnReq)
            finish()
    }

    //分享回调
    private fun parseResult(resp: BaseResp) {
        // Error codes other than these three send no broadcast, so share listeners get no result
        // for them.
        when (resp.errCode) {
            BaseResp.ErrCode.ERR_OK, BaseResp.ErrCode.ERR_USER_CANCEL -> {
                Log.d("BShare.wx.entryAct", "parse resp: cancel")
                sendWxShareResult(resp.errCode, null)
            }

            BaseResp.ErrCode.ERR_SENT_FAILED -> {
                Log.d("BShare.wx.entryAct", "parse resp: fail")
                sendWxShareResult(resp.errCode, resp.errStr)
            }
        }
    }

    private fun sendWxLoginResult(code: String?, state: String?, errCode: Int) {
        // Receivers must register for this exact action with LocalBroadcastManager in the same
        // process. errCode is the SDK's raw value.
        val intent = Intent("com.valvitec.video.wechat.login.result")
        intent.putExtra("com.valvitec.video.wechat.login.code", code)
        intent.putExtra("com.valvitec.video.wechat.login.state", state)
        intent.putExtra("com.valvitec.video.wechat.login.errCode", errCode)
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent)
    }

    private fun sendWxShareResult(statusCode: Int, msg: String?) {
        // status_msg is null except for a failed send, where it holds the SDK's errStr.
        val intent = Intent("com.valvitec.video.wechat.share.result")
        intent.putExtra("status_code", statusCode)
        intent.putExtra("status_msg", msg)
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent)
    }
}
