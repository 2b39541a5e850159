/*
 * Stand-in for the image picker library (com.github.dhaval2404:imagepicker), which no registry
 * here serves. Only the members the app calls: pick an image from the gallery, crop it square,
 * fit it in the maximum size and compress it under the asked size; the result comes back to the
 * calling activity's onActivityResult as a file Uri, or as RESULT_ERROR with getError's message.
 */
package com.github.dhaval2404.imagepicker

import android.app.Activity
import android.content.Intent

class ImagePicker {

    class Builder(private val activity: Activity) {
        private var cropSquare = false
        private var maxSizeKb = 0
        private var maxWidth = 0
        private var maxHeight = 0

        fun cropSquare(): Builder = apply { cropSquare = true }

        // The gallery is the only source this picker offers.
        fun galleryOnly(): Builder = this

        fun compress(maxSize: Int): Builder = apply { maxSizeKb = maxSize }

        fun maxResultSize(width: Int, height: Int): Builder = apply {
            maxWidth = width
            maxHeight = height
        }

        fun start() {
            val intent = Intent(activity, ImagePickerActivity::class.java)
                .putExtra(ImagePickerActivity.EXTRA_CROP_SQUARE, cropSquare)
                .putExtra(ImagePickerActivity.EXTRA_MAX_SIZE_KB, maxSizeKb)
                .putExtra(ImagePickerActivity.EXTRA_MAX_WIDTH, maxWidth)
                .putExtra(ImagePickerActivity.EXTRA_MAX_HEIGHT, maxHeight)
            activity.startActivityForResult(intent, REQUEST_CODE)
        }
    }

    companion object {
        const val REQUEST_CODE = 2404
        const val RESULT_ERROR = 64
        const val EXTRA_ERROR = "extra.error"

        fun with(activity: Activity): Builder = Builder(activity)

        fun getError(data: Intent?): String = data?.getStringExtra(EXTRA_ERROR) ?: "Unknown Error!"
    }
}
