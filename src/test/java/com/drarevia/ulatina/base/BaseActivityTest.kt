package com.drarevia.ulatina.base

import com.drarevia.ulatina.AppTest
import com.drarevia.ulatina.ui.pickprofile.ProfileType
import com.drarevia.ulatina.ui.portal.PortalActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric

class BaseActivityTest : AppTest() {

    @Test
    fun theStoredProfileDecidesTheProfileTheRoleAndTheApiPrefix() {
        val activity = Robolectric.buildActivity(PortalActivity::class.java).setup().get()
        fun rules() = Triple(activity.profileType, activity.isProfessorProfile(), activity.prefixApi)

        // Nothing stored reads as 0, the student.
        assertEquals(Triple(ProfileType.STUDENT, false, "student"), rules())
        preferences.saveProfileType(1)
        assertEquals(Triple(ProfileType.TEACHER, true, "professor"), rules())
        preferences.saveProfileType(0)
        assertEquals(Triple(ProfileType.STUDENT, false, "student"), rules())
        // After logout (-10) the profile and the prefix read as teacher, the role check as not a professor.
        preferences.clearPreferences()
        assertEquals(Triple(ProfileType.TEACHER, false, "professor"), rules())
    }
}
