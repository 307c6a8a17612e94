/*
 * Runs an action on a weak reference's target only while it still exists.
 */
package com.valvitec.video.extension

import java.lang.ref.WeakReference

inline fun <T : Any> WeakReference<T>.doAction(action: (data: T) -> Unit) {
    get()?.run {
        action(this)
    }
}
