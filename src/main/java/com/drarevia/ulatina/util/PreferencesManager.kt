/*
 * Stores the signed-in user's profile fields, vaccine record and a list of notifications in one
 * private SharedPreferences file, under fixed keys held in the companion object. Each field has a
 * save method that goes through one of three private setters and a getter that reads the same key
 * back. The file is reached through a weak reference. When that reference is empty, reads fall
 * back to an empty string, or to null for the nullable getters, and saves return null without
 * writing. Notifications are kept as one JSON array string that is read, extended and rewritten on
 * each save.
 */
package com.drarevia.ulatina.util

import android.content.Context

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.drarevia.network.model.Notification

import java.lang.ref.WeakReference

class PreferencesManager(context: Context) {

    /**
     * Only the preferences object is kept, not the context, so every access goes through get() and
     * must handle a null result.
     */
    private val preferences = WeakReference(
        context.getSharedPreferences(
            USER_PREFERENCES, Context.MODE_PRIVATE
        )
    )

    /**
     * Returns the Unit from apply when the value is written, or null when the preferences are no
     * longer reachable; every save method below behaves the same way.
     */
    fun saveUserId(userId: String): Unit? {
        return setStringValue(KEY_USER_ID, userId)
    }

    /**
     * An empty string comes back both for a key never written and for one reset by
     * clearPreferences.
     */
    fun getUserId(): String {
        return preferences.get()?.getString(KEY_USER_ID, "") ?: ""
    }

    fun saveUserFullName(fullName: String): Unit? {
        return setStringValue(KEY_USER_FULL_NAME, fullName)
    }

    fun getUserFullName(): String {
        return preferences.get()?.getString(KEY_USER_FULL_NAME, "") ?: ""
    }

    fun saveUserCellPhone(cellPhone: String): Unit? {
        return setStringValue(KEY_USER_CELLPHONE, cellPhone)
    }

    fun getUserCellPhone(): String {
        return preferences.get()?.getString(KEY_USER_CELLPHONE, "") ?: ""
    }

    fun saveUserEmail(email: String): Unit? {
        return setStringValue(KEY_USER_EMAIL, email)
    }

    fun getUserEmail(): String {
        return preferences.get()?.getString(KEY_USER_EMAIL, "") ?: ""
    }

    fun saveUserDNI(dni: String): Unit? {
        return setStringValue(KEY_USER_DNI, dni)
    }

    fun getUserDNI(): String {
        return preferences.get()?.getString(KEY_USER_DNI, "") ?: ""
    }

    fun saveUserImage(image: String): Unit? {
        return setStringValue(KEY_USER_IMAGE, image)
    }

    fun getUserImge(): String {
        return preferences.get()?.getString(KEY_USER_IMAGE, "") ?: ""
    }

    fun saveUserBarcode(barcode: String): Unit? {
        return setStringValue(KEY_USER_BARCODE, barcode)
    }

    fun getUserBarcode(): String {
        return preferences.get()?.getString(KEY_USER_BARCODE, "") ?: ""
    }

    fun saveUserProgramName(programName: String): Unit? {
        return setStringValue(KEY_USER_PROGRAM_NAME, programName)
    }

    fun getUserProgramName(): String {
        return preferences.get()?.getString(KEY_USER_PROGRAM_NAME, "") ?: ""
    }

    fun saveUserCampus(campus: String): Unit? {
        return setStringValue(KEY_USER_CAMPUS, campus)
    }

    fun getUserCampus(): String {
        return preferences.get()?.getString(KEY_USER_CAMPUS, "") ?: ""
    }

    fun saveUserAddress(address: String): Unit? {
        return setStringValue(KEY_USER_ADDRESS, address)
    }

    fun getUserAddress(): String {
        return preferences.get()?.getString(KEY_USER_ADDRESS, "") ?: ""
    }

    fun saveUsername(username: String): Unit? {
        return setStringValue(KEY_USER_USERNAME, username)
    }

    fun getUsername(): String {
        return preferences.get()?.getString(KEY_USER_USERNAME, "") ?: ""
    }

    fun saveUserCity(city: String): Unit? {
        return setStringValue(KEY_USER_CITY, city)
    }

    fun getUserCity(): String {
        return preferences.get()?.getString(KEY_USER_CITY, "") ?: ""
    }

    fun saveProfileType(type: Int): Unit? {
        return setIntValue(KEY_USER_PROFILE, type)
    }

    /**
     * Reads 0 when the key was never written and -10 after clearPreferences, so those two states
     * can be told apart.
     */
    fun getProfileType(): Int? {
        return preferences.get()?.getInt(KEY_USER_PROFILE, 0)
    }

    /**
     * With an argument, this overload writes the flag; the overload without arguments below reads
     * it and defaults to false.
     */
    fun hasMultipleRole(has: Boolean): Unit? {
        return setBooleanValue(KEY_USER_MULTIPLE_ROLE, has)
    }

    fun hasMultipleRole(): Boolean? {
        return preferences.get()?.getBoolean(KEY_USER_MULTIPLE_ROLE, false)
    }

    // Vaccine data ------------------------------------------------------------------------------

    fun saveUserVaccineImage(imageUri: String): Unit? {
        return setStringValue(KEY_USER_VACCINE_IMAGE, imageUri)
    }

    fun getUserVaccineImage(): String {
        return preferences.get()?.getString(KEY_USER_VACCINE_IMAGE, "") ?: ""
    }

    fun saveUserVaccineText(text: String): Unit? {
        return setStringValue(KEY_USER_VACCINE_TEXT, text)
    }

    fun getUserVaccineText(): String {
        return preferences.get()?.getString(KEY_USER_VACCINE_TEXT, "") ?: ""
    }

    // Notifications management ------------------------------------------------------------------

    fun saveNotification(title: String, message: String) {
        val notification = Notification(title, message)

        val gson = Gson()
        // A null result means nothing has been stored yet, and that case starts a new list instead
        // of passing null to Gson.
        val jsonNotifications = preferences.get()?.getString(KEY_USER_NOTIFICATIONS, null)
        val listType = object : TypeToken<List<Notification>>() {}.type

        // Gson builds an ArrayList for the List type, so the result can be appended to; for
        // example, a stored array of two notifications becomes three, with the newest last.
        val notifications: MutableList<Notification> = if (jsonNotifications != null) {
            gson.fromJson(jsonNotifications, listType)
        } else {
            mutableListOf()
        }

        notifications.add(notification)

        // The whole array is serialized again and stored under the one key, so the stored string
        // grows with each notification kept.
        val newJson = gson.toJson(notifications, listType)

        setStringValue(KEY_USER_NOTIFICATIONS, newJson)
    }

    fun getNotifications(): List<Notification>? {
        val gson = Gson()
        // When no list is stored, the default empty string makes Gson return null, which is why
        // the result is nullable.
        val json = preferences.get()?.getString(KEY_USER_NOTIFICATIONS, "")
        val listType = object : TypeToken<MutableList<Notification>>() {}.type
        return gson.fromJson(json, listType)
    }

    // Common management -------------------------------------------------------------------------

    fun clearPreferences() {
        // Resets only the identity and role fields, each through its own apply; vaccine data and
        // notifications stay as they are.
        saveUserId("")
        saveUserFullName("")
        saveUserCellPhone("")
        saveUserEmail("")
        saveUserDNI("")
        saveUserImage("")
        saveUserBarcode("")
        saveUserProgramName("")
        saveUserCampus("")
        saveUserAddress("")
        saveUsername("")
        saveUserCity("")
        saveProfileType(-10)
        hasMultipleRole(false)
    }

    /**
     * Each setter opens its own editor and calls apply, so the in-memory value changes at once and
     * the disk write happens asynchronously, one key per call.
     */
    private fun setIntValue(key: String, value: Int): Unit? {
        return preferences.get()?.edit()?.putInt(key, value)?.apply()
    }

    private fun setStringValue(key: String, value: String): Unit? {
        return preferences.get()?.edit()?.putString(key, value)?.apply()
    }

    private fun setBooleanValue(key: String, value: Boolean): Unit? {
        return preferences.get()?.edit()?.putBoolean(key, value)?.apply()
    }

    /**
     * The key strings are what is actually stored, so renaming one leaves values saved under the
     * old name unreadable.
     */
    companion object {
        private const val USER_PREFERENCES = "ULATINA_PREFERENCES"

        private const val KEY_USER_ID = "USER_ID"
        private const val KEY_USER_FULL_NAME = "USER_FULL_NAME"
        private const val KEY_USER_CELLPHONE = "USER_CELLPHONE"
        private const val KEY_USER_EMAIL = "USER_EMAIL"
        private const val KEY_USER_DNI = "USER_DNI"
        private const val KEY_USER_IMAGE = "USER_IMAGE"
        private const val KEY_USER_BARCODE = "USER_BARCODE"
        private const val KEY_USER_PROGRAM_NAME = "USER_PROGRAM_NAME"
        private const val KEY_USER_CAMPUS = "USER_CAMPUS"
        private const val KEY_USER_ADDRESS = "USER_ADDRESS"
        private const val KEY_USER_USERNAME = "USER_USERNAME"
        private const val KEY_USER_CITY = "USER_CITY"
        private const val KEY_USER_PROFILE = "USER_PROFILE"
        private const val KEY_USER_MULTIPLE_ROLE = "USER_MULTIPLE_ROLE"
        private const val KEY_USER_NOTIFICATIONS = "USER_NOTIFICATIONS"

        private const val KEY_USER_VACCINE_IMAGE = "USER_VACCINE_IMAGE"
        private const val KEY_USER_VACCINE_TEXT = "USER_VACCINE_TEXT"
    }
}
