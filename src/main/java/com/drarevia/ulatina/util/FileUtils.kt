/*
 * Writes a bitmap as a PNG at full quality into the given directory, replacing any same-named
 * file, and returns that file, or null if compression failed.
 */
package com.drarevia.ulatina.util

import android.graphics.Bitmap
import java.io.File
import java.io.FileOutputStream

object FileUtils {

    fun saveFromBitmap(bitmap: Bitmap, path: String, fileName: String): File? {
        val file: File = File("$path/$fileName")
        if (file.exists()) {
            file.delete()
        }
        val saved = FileOutputStream("$path/$fileName").use { out ->
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)
        }
        return if(saved){
            file
        } else {
            null
        }
    }
}
