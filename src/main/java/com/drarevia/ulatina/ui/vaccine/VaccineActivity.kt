/*
 * Lets the user choose a gallery image as a vaccine QR and shows the stored one. On create it sets
 * up the action bar and profile, then shows either the upload prompt or the saved QR. Tapping
 * either panel asks Dexter for storage read access, and only a full grant opens a gallery picker
 * that crops to a square. The picked image returns in onActivityResult and goes by URI to
 * SaveQrFragment, whose done callback reruns setQrInfo so the screen rereads preferences.
 */
package com.drarevia.ulatina.ui.vaccine

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import com.bumptech.glide.signature.ObjectKey
import com.github.dhaval2404.imagepicker.ImagePicker
import com.karumi.dexter.Dexter
import com.karumi.dexter.MultiplePermissionsReport
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.multi.MultiplePermissionsListener
import com.drarevia.ulatina.R
import com.drarevia.ulatina.base.BaseActivity
import com.drarevia.ulatina.ui.profile.setProfileInfo
import com.drarevia.ulatina.util.GlideApp
import com.drarevia.ulatina.util.toGone
import com.drarevia.ulatina.util.toVisible
import java.io.File

class VaccineActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before setInfo and setQrInfo, since both look up its views by id.
        setContentView(R.layout.activity_vaccine)

        setInfo()
        setQrInfo()

        // Both panels start the same flow, so tapping a saved QR lets the user replace it.
        findViewById<LinearLayout>(R.id.ll_upload).setOnClickListener {
            addQrCodeAction()
        }

        findViewById<LinearLayout>(R.id.ll_info).setOnClickListener {
            addQrCodeAction()
        }

    }

    private fun setInfo(){
        supportActionBar?.apply {
            // The empty title leaves only the up arrow in the bar.
            title = ""
            setDisplayHomeAsUpEnabled(true)
        }
        setProfileInfo()
    }

    // Shows the upload prompt until a vaccine image is stored, then the saved QR and its text
    private fun setQrInfo(){
        if(preferences.getUserVaccineImage().isEmpty()){
            findViewById<LinearLayout>(R.id.ll_upload).toVisible()
            findViewById<LinearLayout>(R.id.ll_info).toGone()
        } else {
            findViewById<LinearLayout>(R.id.ll_upload).toGone()
            findViewById<LinearLayout>(R.id.ll_info).toVisible()

            GlideApp
                .with(findViewById<ImageView>(R.id.iv_qr))
                .load(preferences.getUserVaccineImage())
                // A new QR replaces the same file, so its change time keeps Glide from showing the old one.
                .signature(ObjectKey(File(preferences.getUserVaccineImage()).lastModified()))
                .into(findViewById(R.id.iv_qr))
            findViewById<TextView>(R.id.tv_info).text = preferences.getUserVaccineText()
        }
    }

    private fun addQrCodeAction(){
        requestPermissions()
    }

    private fun requestPermissions(){
        Dexter.withContext(this)
            .withPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)
            .withListener(object : MultiplePermissionsListener{
                // Any denial, permanent or not, ends the flow without feedback, and only a full
                // grant reaches the picker.
                override fun onPermissionsChecked(permissionRes: MultiplePermissionsReport?) {
                    Log.d("PERMISSION DONE","SUCCESS")
                    permissionRes?.let {
                        if(it.areAllPermissionsGranted()){
                            openImagePicker()
                        }
                    }
                }

                override fun onPermissionRationaleShouldBeShown(
                    permissions: MutableList<PermissionRequest>?,
                    token: PermissionToken?
                ) {
                    // Continuing skips any rationale and goes straight on with the permission
                    // request.
                    token?.continuePermissionRequest()
                }

            }).withErrorListener {

            }
            .check()
    }

    private fun openImagePicker(){
        // The chosen image is compressed toward 1024 KB and capped at 620 by 620 pixels, then
        // returned through onActivityResult below.
        ImagePicker.with(this)
            .cropSquare()
            .galleryOnly()
            .compress(1024)
            .maxResultSize(620,620)
            .start()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // RESULT_OK with null data or a null URI does nothing, because openQrBottomSheet ignores a
        // null URI.
        if (resultCode == Activity.RESULT_OK) {
            openQrBottomSheet( data?.data)
        } else if (resultCode == ImagePicker.RESULT_ERROR) {
            Toast.makeText(this, ImagePicker.getError(data), Toast.LENGTH_SHORT).show()
        } else {
            // Every other code, such as the user backing out of the picker, is reported as
            // cancelled.
            Toast.makeText(this, "Task Cancelled", Toast.LENGTH_SHORT).show()
        }
    }

    private fun openQrBottomSheet(uri: Uri?){
        uri?.let {

            // The screen only refreshes when the sheet reports done, so dismissing it without
            // saving leaves the old state shown.
            val qrSheet = SaveQrFragment.getInstance(it.toString())
            qrSheet.setOnDoneListener {
                setQrInfo()
            }
            qrSheet.show(supportFragmentManager, "QR")
        }
    }
}
