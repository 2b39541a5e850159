package com.drarevia.ulatina.util

import android.graphics.Bitmap
import android.graphics.Color

import com.google.zxing.BarcodeFormat
import com.google.zxing.MultiFormatWriter
import com.google.zxing.WriterException

class BarCodeGenerator {

    /**
     * Draws the code as a CODE_128 barcode, black bars on white, at least width x height pixels.
     */
    @Throws(WriterException::class)
    fun createBarcode(code: String, width: Int, height: Int): Bitmap {
        val matrix = MultiFormatWriter().encode(code, BarcodeFormat.CODE_128, width, height)
        val bitmap = Bitmap.createBitmap(matrix.width, matrix.height, Bitmap.Config.ARGB_8888)
        for (x in 0 until matrix.width) {
            for (y in 0 until matrix.height) {
                bitmap.setPixel(x, y, if (matrix.get(x, y)) Color.BLACK else Color.WHITE)
            }
        }
        return bitmap
    }
}
