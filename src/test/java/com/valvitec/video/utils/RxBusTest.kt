/*
 * Checks that RxBus delivers a post only to subscribers that already exist and match the posted
 * type.
 */
package com.valvitec.video.utils

import org.junit.Test

class RxBusTest {
    @Test
    fun postReachesLaterSubscribersOfItsType() {
        RxBus.post("before")
        val strings = RxBus.toFlowable(String::class.java).test()
        val numbers = RxBus.toFlowable(Integer::class.java).test()
        RxBus.post("after")
        strings.assertValues("after")
        numbers.assertNoValues()
    }
}
