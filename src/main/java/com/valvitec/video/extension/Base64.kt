package com.valvitec.video.extension

object Base64 {
    /**
     * Standard Base64 on one line.
     */
    fun encode(data: ByteArray): String = android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP)
}
