/*
 * A bottom sheet created through getInstance with an image URI string in its arguments.
 * onViewCreated previews that image and wires the save button. Saving decodes the image through
 * the content resolver, and FileUtils writes it under the app's files directory. Only when that
 * yields a file are its path and the typed text stored in preferences and the listener called. The
 * sheet closes in both cases.
 */
package com.drarevia.ulatina.ui.vaccine

import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import com.drarevia.ulatina.R
import com.drarevia.ulatina.base.RoundedBottomSheet
import com.drarevia.ulatina.util.FileUtils
import com.drarevia.ulatina.util.GlideApp
import com.drarevia.ulatina.util.PreferencesManager

/**
 * Shows the picked vaccine QR image with a text field. Saving copies the image into the app's
 * files, stores its location and the text, then tells the listener.
 */
class SaveQrFragment : RoundedBottomSheet() {

    /**
     * Set by the host through setOnDoneListener; while it is null, saving still stores the image
     * and the text.
     */
    private var onDone: (() -> Unit)? = null

    fun setOnDoneListener(listener: () -> Unit) {
        onDone = listener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_save_qr, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The URI arrives as the string argument that getInstance put in the bundle.
        val uri = Uri.parse(arguments?.getString(ARG_URI).orEmpty())
        GlideApp.with(view).load(uri).into(view.findViewById<ImageView>(R.id.iv_qr_preview))
        view.findViewById<View>(R.id.btn_save_qr).setOnClickListener {
            save(uri, view.findViewById<EditText>(R.id.et_qr_text).text.toString())
        }
    }

    private fun save(uri: Uri, text: String) {
        val context = requireContext()
        // openInputStream may return null, and decodeStream returns null for data it cannot
        // decode; either case leaves bitmap null, and use closes the stream.
        val bitmap = context.contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it) }
        // The file goes to context.filesDir under FILE_NAME; a null bitmap skips the write.
        val file = bitmap?.let { FileUtils.saveFromBitmap(it, context.filesDir.path, FILE_NAME) }
        // Nothing is stored when the image could not be read or written.
        if (file != null) {
            val preferences = PreferencesManager(context)
            preferences.saveUserVaccineImage(file.path)
            preferences.saveUserVaccineText(text)
            onDone?.invoke()
        }
        // Dismissed whether or not the save worked, so an unreadable image just closes the sheet
        // with nothing stored.
        dismiss()
    }

    companion object {
        private const val ARG_URI = "arg_uri"
        private const val FILE_NAME = "vaccine_qr.png"

        /**
         * Use this rather than the constructor, so the URI is kept in the arguments when the
         * system recreates the fragment.
         */
        fun getInstance(uri: String): SaveQrFragment {
            return SaveQrFragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_URI, uri)
                }
            }
        }
    }
}
