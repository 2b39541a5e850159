/*
 * Drives the vaccine card through the real image picker library. A tap on the upload or info panel
 * starts ImagePicker; the test answers its gallery request with a one-colour PNG, passes the
 * picker's result back, then fills the "QR" sheet and saves. The saved path and text should then
 * appear in the preferences and on the card, and a second pick must replace the first in the same
 * file. A cancelled pick is expected to show a toast and leave the upload panel showing.
 */
package com.drarevia.ulatina.ui.vaccine

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.view.View
import android.widget.EditText
import android.widget.ImageView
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
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast
import java.io.File

// Real pixels, so that the test can tell which saved picture the card shows.
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class VaccineActivityTest : AppTest() {

    private fun start(): VaccineActivity {
        // The permission is granted before the activity is built, so a tap goes straight to the
        // picker rather than to a permission request.
        signIn("20201001", 0)
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)
        return Robolectric.buildActivity(VaccineActivity::class.java).setup().get()
    }

    /** After a tap on a panel, with the storage permission granted, the picker starts. */
    private fun askForImage(activity: VaccineActivity): Intent {
        // The picker may start asynchronously, so the test polls with peek, which leaves the
        // request queued, and only then takes it.
        waitUntil { shadowOf(activity).peekNextStartedActivityForResult() != null }
        val forResult = shadowOf(activity).nextStartedActivityForResult
        assertEquals(ImagePicker.REQUEST_CODE, forResult.requestCode)
        return forResult.intent
    }

    /** Picks a picture of one [color] through the picker and saves it with [text] in the sheet. */
    private fun pickAndSave(activity: VaccineActivity, panel: Int, color: Int, text: String) {
        activity.findViewById<View>(panel).performClick()
        val pickerIntent = askForImage(activity)
        // The picker's own activity is run, so the library's handling of the gallery result is
        // exercised.
        val picker = Robolectric.buildActivity(ImagePickerActivity::class.java, pickerIntent).setup().get()
        val gallery = shadowOf(picker).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.intent.action)
        // One file per colour keeps the red and blue pictures apart in the cache.
        val image = File(app.cacheDir, "qr-$color.png")
        // A solid colour lets any pixel, including (0, 0), tell the two pictures apart.
        val bitmap = Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888).apply { eraseColor(color) }
        image.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        shadowOf(picker).receiveResult(gallery.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(image)))
        assertEquals(Activity.RESULT_OK, shadowOf(picker).resultCode)

        // receiveResult finds the request code through the intent that started the picker, so that
        // same intent is passed back with the picker's result.
        shadowOf(activity).receiveResult(pickerIntent, Activity.RESULT_OK, shadowOf(picker).resultIntent)
        // Running pending main-thread work lets the QR sheet be added before it is looked up.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        val sheet = activity.supportFragmentManager.findFragmentByTag("QR") as SaveQrFragment
        sheet.requireView().findViewById<EditText>(R.id.et_qr_text).setText(text)
        sheet.requireView().findViewById<View>(R.id.btn_save_qr).performClick()
    }

    /** Whether the picture that the card shows is red rather than blue (the picker stores JPEG). */
    private fun shownIsRed(activity: VaccineActivity): Boolean? =
        (activity.findViewById<ImageView>(R.id.iv_qr).drawable as? BitmapDrawable)?.bitmap
            ?.getPixel(0, 0)?.let { Color.red(it) > Color.blue(it) }

    @Test
    fun aPickedQrIsSavedWithItsTextAndShownAndCanBeReplaced() {
        val activity = start()
        val content = activity.findViewById<View>(android.R.id.content)
        assertEquals("Ana Mora Solís", content.text(R.id.tv_student_name))
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.ll_upload).visibility)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.ll_info).visibility)

        pickAndSave(activity, R.id.ll_upload, Color.RED, "Dosis completas")
        // The image is stored in app files under a fixed name, so a second pick writes to the same
        // path.
        assertEquals(File(app.filesDir, "vaccine_qr.png").path, preferences.getUserVaccineImage())
        assertTrue(File(preferences.getUserVaccineImage()).exists())
        assertEquals("Dosis completas", preferences.getUserVaccineText())
        assertEquals(View.GONE, activity.findViewById<View>(R.id.ll_upload).visibility)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.ll_info).visibility)
        assertEquals("Dosis completas", content.text(R.id.tv_info))
        // The picture may be drawn after the save, so the test polls for the red pixel.
        waitUntil { shownIsRed(activity) == true }

        // The new picture goes to the same file and must be shown in place of the old one.
        pickAndSave(activity, R.id.ll_info, Color.BLUE, "Refuerzo")
        assertEquals("Refuerzo", content.text(R.id.tv_info))
        // The path has not changed, so this passes only if the card loads the file again instead
        // of keeping the earlier picture.
        waitUntil { shownIsRed(activity) == false }
    }

    @Test
    fun aCancelledPickSaysSo() {
        val activity = start()
        activity.findViewById<View>(R.id.ll_upload).performClick()
        val pickerIntent = askForImage(activity)
        shadowOf(activity).receiveResult(pickerIntent, Activity.RESULT_CANCELED, null)
        // Given RESULT_CANCELED and no data, the activity should show this toast and keep the
        // upload panel visible.
        assertEquals("Task Cancelled", ShadowToast.getTextOfLatestToast())
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.ll_upload).visibility)
    }
}
