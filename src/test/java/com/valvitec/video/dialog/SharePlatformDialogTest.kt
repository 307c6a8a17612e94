/*
 * Checks SharePlatformDialog with five known platform codes and one unknown code, 9. Each grid row
 * is taken straight from the adapter and compared by position with the expected icon resource and
 * label; the unknown code gets no background and an empty label. Picking a row reports its code
 * through onPlatformSelect, and the dialog then dismisses itself on the looper, while the cancel
 * button dismisses it at once.
 */
package com.valvitec.video.dialog

import android.view.View
import android.widget.Button
import android.widget.GridView
import android.widget.TextView
import com.valvitec.video.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class SharePlatformDialogTest {
    private val dialog = SharePlatformDialog(RuntimeEnvironment.getApplication(), arrayOf(1, 2, 3, 4, 5, 9))

    @Test
    fun rowsShowEachPlatformAndPickReportsThenDismisses() {
        var picked: Int? = null
        dialog.onPlatformSelect = { picked = it }
        dialog.show()
        ShadowLooper.idleMainLooper()
        val grid = dialog.findViewById<GridView>(R.id.sharePlatformsGridView)
        // With five columns, the sixth entry starts a second row.
        assertEquals(5, grid.numColumns)
        val icons = listOf(R.mipmap.share_wechat_icon, R.mipmap.share_weixin_friend_circle_icon,
            R.mipmap.share_weibo_icon, R.mipmap.share_qq_icon, R.mipmap.share_qq_zone_icon, null)
        val labels = listOf("微信", "朋友圈", "微博", "QQ", "QQ空间", "")
        for (position in icons.indices) {
            val row = grid.adapter.getView(position, null, grid)
            val icon = row.findViewById<View>(R.id.sharePlatformIconImageView).background
            // createdFromResId tells which drawable resource the background was built from. A
            // missing background maps to null.
            assertEquals(icons[position], icon?.let { shadowOf(it).createdFromResId })
            assertEquals(labels[position], row.findViewById<TextView>(R.id.sharePlatformNameTextView).text.toString())
        }
        // Position 5 is the last entry, the unknown code 9, and it is still reported unchanged.
        grid.performItemClick(null, 5, 5)
        assertEquals(9, picked)
        // Dismissal does not happen inside the click, so the looper clock is moved on 10 ms before
        // the check.
        ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS)
        assertFalse(dialog.isShowing)
    }

    @Test
    fun cancelDismisses() {
        dialog.show()
        assertTrue(dialog.isShowing)
        dialog.findViewById<Button>(R.id.shareCancelButton).performClick()
        assertFalse(dialog.isShowing)
    }
}
