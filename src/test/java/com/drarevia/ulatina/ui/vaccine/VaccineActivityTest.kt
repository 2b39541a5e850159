package com.drarevia.ulatina.ui.vaccine

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.view.View
import android.widget.EditText
import com.drarevia.ulatina.AppTest
import com.drarevia.ulatina.R
import com.drarevia.ulatina.text
import com.github.dhaval2404.imagepicker.ImagePicker
import com.github.dhaval2404.imagepicker.ImagePickerActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File

class VaccineActivityTest : AppTest() {

    private fun start(): VaccineActivity {
        signIn("20201001", 0)
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)
        return Robolectric.buildActivity(VaccineActivity::class.java).setup().get()
    }

    /** Taps the upload panel; with the storage permission granted the picker starts. */
    private fun askForImage(activity: VaccineActivity): Intent {
        activity.findViewById<View>(R.id.ll_upload).performClick()
        waitUntil { shadowOf(activity).peekNextStartedActivityForResult() != null }
        val forResult = shadowOf(activity).nextStartedActivityForResult
        assertEquals(ImagePicker.REQUEST_CODE, forResult.requestCode)
        return forResult.intent
    }

    @Test
    fun aPickedQrIsSavedWithItsTextAndShown() {
        val activity = start()
        val content = activity.findViewById<View>(android.R.id.content)
        assertEquals("Ana Mora Solís", content.text(R.id.tv_student_name))
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.ll_upload).visibility)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.ll_info).visibility)

        val pickerIntent = askForImage(activity)
        val picker = Robolectric.buildActivity(ImagePickerActivity::class.java, pickerIntent).setup().get()
        val gallery = shadowOf(picker).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.intent.action)
        val image = File(app.cacheDir, "qr.png")
        image.outputStream().use { Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        shadowOf(picker).receiveResult(gallery.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(image)))
        assertEquals(Activity.RESULT_OK, shadowOf(picker).resultCode)

        shadowOf(activity).receiveResult(pickerIntent, Activity.RESULT_OK, shadowOf(picker).resultIntent)
        shadowOf(android.os.Looper.getMainLooper()).idle()
        val sheet = activity.supportFragmentManager.findFragmentByTag("QR") as SaveQrFragment
        sheet.requireView().findViewById<EditText>(R.id.et_qr_text).setText("Dosis completas")
        sheet.requireView().findViewById<View>(R.id.btn_save_qr).performClick()

        assertEquals(File(app.filesDir, "vaccine_qr.png").path, preferences.getUserVaccineImage())
        assertTrue(File(preferences.getUserVaccineImage()).exists())
        assertEquals("Dosis completas", preferences.getUserVaccineText())
        assertEquals(View.GONE, activity.findViewById<View>(R.id.ll_upload).visibility)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.ll_info).visibility)
        assertEquals("Dosis completas", content.text(R.id.tv_info))
    }

    @Test
    fun aCancelledPickSaysSo() {
        val activity = start()
        val pickerIntent = askForImage(activity)
        shadowOf(activity).receiveResult(pickerIntent, Activity.RESULT_CANCELED, null)
        assertEquals("Task Cancelled", ShadowToast.getTextOfLatestToast())
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.ll_upload).visibility)
    }
}
