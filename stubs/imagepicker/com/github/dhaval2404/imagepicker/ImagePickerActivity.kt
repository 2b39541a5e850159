/*
 * Part of the image picker stand-in (see ImagePicker.kt): asks the system gallery for an image,
 * then crops, scales and compresses it into the cache folder and returns that file's Uri.
 */
package com.github.dhaval2404.imagepicker

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import java.io.ByteArrayOutputStream
import java.io.File

class ImagePickerActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null) {
            startActivityForResult(Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), GALLERY_REQUEST)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val uri = data?.data
        if (resultCode != RESULT_OK || uri == null) {
            setResult(RESULT_CANCELED)
        } else {
            try {
                setResult(RESULT_OK, Intent().setData(Uri.fromFile(process(uri))))
            } catch (e: Exception) {
                setResult(ImagePicker.RESULT_ERROR, Intent().putExtra(ImagePicker.EXTRA_ERROR, e.message ?: e.toString()))
            }
        }
        finish()
    }

    private fun process(uri: Uri): File {
        var bitmap = contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it) }
            ?: throw IllegalArgumentException("Failed to read the image")
        if (intent.getBooleanExtra(EXTRA_CROP_SQUARE, false)) {
            val side = minOf(bitmap.width, bitmap.height)
            // Cuts the centered square with no crop screen, unlike the library, which opens a
            // square crop screen for the user to adjust.
            bitmap = Bitmap.createBitmap(bitmap, (bitmap.width - side) / 2, (bitmap.height - side) / 2, side, side)
        }
        val maxWidth = intent.getIntExtra(EXTRA_MAX_WIDTH, 0)
        val maxHeight = intent.getIntExtra(EXTRA_MAX_HEIGHT, 0)
        if (maxWidth > 0 && maxHeight > 0 && (bitmap.width > maxWidth || bitmap.height > maxHeight)) {
            val scale = minOf(maxWidth.toFloat() / bitmap.width, maxHeight.toFloat() / bitmap.height)
            bitmap = Bitmap.createScaledBitmap(bitmap, (bitmap.width * scale).toInt().coerceAtLeast(1),
                (bitmap.height * scale).toInt().coerceAtLeast(1), true)
        }
        // Lowers the JPEG quality until the file fits the asked size, down to quality 10.
        val maxBytes = intent.getIntExtra(EXTRA_MAX_SIZE_KB, 0) * 1024L
        var quality = 100
        var bytes: ByteArray
        do {
            bytes = ByteArrayOutputStream().also { bitmap.compress(Bitmap.CompressFormat.JPEG, quality, it) }.toByteArray()
            quality -= 10
        } while (maxBytes > 0 && bytes.size > maxBytes && quality >= 10)
        return File(cacheDir, "image_picker_${System.currentTimeMillis()}.jpg").apply { writeBytes(bytes) }
    }

    companion object {
        private const val GALLERY_REQUEST = 1
        const val EXTRA_CROP_SQUARE = "extra.crop_square"
        const val EXTRA_MAX_SIZE_KB = "extra.max_size_kb"
        const val EXTRA_MAX_WIDTH = "extra.max_width"
        const val EXTRA_MAX_HEIGHT = "extra.max_height"
    }
}
