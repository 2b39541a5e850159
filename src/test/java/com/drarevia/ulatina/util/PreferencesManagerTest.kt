/*
 * Fills the preferences after signIn with a multiple-role flag, a vaccine image path and text, and
 * three notifications, then checks that the notifications come back in the order they were saved.
 */
package com.drarevia.ulatina.util

import com.drarevia.ulatina.AppTest
import org.junit.Assert.assertEquals
import org.junit.Test

class PreferencesManagerTest : AppTest() {

    @Test
    fun notificationsKeepTheirOrderAndLogoutKeepsThemAndTheVaccineCard() {
        signIn("20201001", 1)
        preferences.hasMultipleRole(true)
        preferences.saveUserVaccineImage("/files/vaccine_qr.png")
        preferences.saveUserVaccineText("Dosis completas")
        listOf("uno", "dos", "tres").forEach { preferences.saveNotification(it, "mensaje $it") }
        assertEquals(listOf("uno", "dos", "tres"), preferences.getNotifications()!!.map { it.title })

        // After clearing, the user id and name read as empty, the profile type as -10 and the role
        // flag as false, while the vaccine data and all three notifications stay.
        preferences.clearPreferences()
        assertEquals("", preferences.getUserId())
        assertEquals("", preferences.getUserFullName())
        assertEquals(-10, preferences.getProfileType())
        assertEquals(false, preferences.hasMultipleRole())
        assertEquals("/files/vaccine_qr.png", preferences.getUserVaccineImage())
        assertEquals("Dosis completas", preferences.getUserVaccineText())
        assertEquals(3, preferences.getNotifications()!!.size)
    }
}
