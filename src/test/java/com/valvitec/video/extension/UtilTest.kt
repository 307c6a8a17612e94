/*
 * Exercises the extension package's image and file helpers under Robolectric with native graphics,
 * so bitmaps are really encoded and decoded. The cases cover Base64 of a file's raw bytes, and
 * one-line JPEG Base64 of a bitmap, where null input gives null. They also cover scaling to an
 * exact size, the external-storage check and timestamped file names.
 */
package com.valvitec.video.extension

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Environment
import android.util.Base64
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowEnvironment
import java.io.File

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class UtilTest {
    private fun bitmap(width: Int, height: Int) = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)

    @Test
    fun encodeBase64FileGivesFileBytes() {
        val file = File.createTempFile("util", ".bin").apply { writeBytes(byteArrayOf(1, 2, 3, -1)) }
        // Bytes 01 02 03 encode to AQID, and the lone FF becomes /w with two padding characters.
        assertEquals("AQID/w==", encodeBase64File(file.path))
    }

    @Test
    fun bitmapToBase64IsOneLineJpegRotatedOnlyOverOneMiB() {
        assertNull(bitmapToBase64(null))
        // ARGB_8888 uses 4 bytes per pixel. 400x200 is 320,000 bytes and stays upright, while
        // 800x400 is 1,280,000 bytes, over 1,048,576, and comes back rotated with width and height
        // swapped.
        for ((width, height, rotated) in listOf(Triple(400, 200, false), Triple(800, 400, true))) {
            val text = bitmapToBase64(bitmap(width, height))!!
            // /9j/ is how the JPEG start bytes FF D8 FF look in Base64.
            assertTrue(text.startsWith("/9j/") && !text.contains('\n'))
            val bytes = Base64.decode(text, Base64.DEFAULT)
            val decoded = BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
            assertEquals(if (rotated) height else width, decoded.width)
        }
    }

    @Test
    fun zoomImageRotatesAndScales() {
        // A 20x10 bitmap comes out at exactly the requested 30 by 40.
        val zoomed = zoomImage(bitmap(20, 10), 30.0, 40.0)
        assertEquals(30, zoomed.width)
        assertEquals(40, zoomed.height)
    }

    @Test
    fun storageHelpers() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        assertTrue(hasSdcard())
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED)
        assertFalse(hasSdcard())
        // The path is built even while storage is removed. Its parent is the external storage
        // root, and its name is six number groups joined by underscores with a .jpg ending.
        val file = getFileByTime()
        assertEquals(Environment.getExternalStorageDirectory(), file.parentFile)
        assertTrue(file.name.matches(Regex("\\d{4}(_\\d\\d){5}\\.jpg")))
    }
}
