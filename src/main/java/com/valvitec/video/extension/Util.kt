/*
 * File, storage and bitmap helpers: a mount check, a timestamped image path, and Base64
 * conversions.
 */
package com.valvitec.video.extension

import android.graphics.Bitmap
import android.graphics.Matrix
import android.os.Environment
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date

fun hasSdcard(): Boolean {
    // Only the fully mounted state counts; a read-only mount returns false.
    return if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
        //有存储的SDCard
        true
    } else {
        false
    }
}

fun getFileByTime(): File {
    // The name has second resolution, so two calls within the same second return the same path.
    val dateFormat = SimpleDateFormat("yyyy_MM_dd_HH_mm_ss")
    val date = dateFormat.format(Date())
    return File(Environment.getExternalStorageDirectory(), date + ".jpg")
}

@Throws(Exception::class)
fun encodeBase64File(path: String): String {
    val file = File(path)
    FileInputStream(file).apply {
        val buffer = ByteArray(file.length().toInt())
        read(buffer)
        close()
        return Base64.encode(buffer)
    }
}

//缩放图片的大小
fun zoomImage(bgimage: Bitmap, newWidth: Double, newHeight: Double): Bitmap {
    // 获取这个图片的宽和高
    val width = bgimage.width.toFloat()
    val height = bgimage.height.toFloat()
    // 创建操作图片用的matrix对象
    val matrix = Matrix()
    //旋转
    matrix.setRotate(90f)
    // 计算宽高缩放率（旋转后宽高互换）
    val scaleWidth = newWidth.toFloat() / height
    // Each scale factor pairs a target side with the source side that lands there after rotation:
    // a 400x300 bitmap with targets 600 and 800 gives 600/300=2 and 800/400=2, so the result is
    // 600 wide and 800 high.
    val scaleHeight = newHeight.toFloat() / width
    // 缩放图片动作
    matrix.postScale(scaleWidth, scaleHeight)
    return Bitmap.createBitmap(bgimage, 0, 0, width.toInt(), height.toInt(), matrix, true)
}

fun bitmapToBase64(bitmap: Bitmap?): String? {
    if (bitmap == null) return null
    var baos: ByteArrayOutputStream? = null
    var base64: String? = null
    try {
        val matrix = Matrix()
        // Bitmaps with over 1 MiB of pixel data are turned 90 degrees; for example, 600x500 at 4
        // bytes per pixel is 1,200,000 bytes, above 1,048,576.
        if (bitmap.byteCount > 1024 * 1024) {
            matrix.setRotate(90f)
        }
        val result = Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
        baos = ByteArrayOutputStream()
        result.compress(Bitmap.CompressFormat.JPEG, 30, baos)//参数100表示不压缩
        baos.flush()
        baos.close()
        // NO_WRAP yields a single line without breaks; an IOException leaves base64 null, so
        // callers get null for both a null bitmap and a failed write.
        base64 = android.util.Base64.encodeToString(baos.toByteArray(), android.util.Base64.NO_WRAP)
    } catch (e: IOException) {
        e.printStackTrace()
    } finally {
        try {
            baos?.close()
        } catch (e: IOException) {
            e.printStackTrace()
        }

    }
    return base64
}
