/*
 * For each profile choice, builds a fresh PickProfileActivity, taps the choice, and checks that
 * the profile type is stored (teacher as 1, student as 0) and that MainActivity starts on a
 * cleared new task.
 */
package com.drarevia.ulatina.ui.pickprofile

import android.content.Intent
import android.view.View
import com.drarevia.ulatina.AppTest
import com.drarevia.ulatina.R
import com.drarevia.ulatina.ui.main.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric

class PickProfileActivityTest : AppTest() {

    @Test
    fun eachChoiceStoresItsProfileAndOpensHomeOnANewTask() {
        // Teacher comes first, so the student pass proves that a later choice overwrites the
        // stored 1.
        for ((view, type) in listOf(R.id.view_teacher to 1, R.id.view_student to 0)) {
            val activity = Robolectric.buildActivity(PickProfileActivity::class.java).setup().get()
            activity.findViewById<View>(view).performClick()
            assertEquals(type, preferences.getProfileType())
            val next = nextStarted(activity)!!
            assertEquals(MainActivity::class.java.name, next.component!!.className)
            assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK, next.flags)
        }
    }
}
