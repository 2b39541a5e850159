/*
 * Shows the profile stored at login on a screen whose up arrow goes back. The setProfileInfo
 * extension fills views by id from preferences, so each caller must set its content view first, as
 * onCreate does.
 */
package com.drarevia.ulatina.ui.profile

import android.os.Bundle
import android.view.MenuItem
import android.widget.ImageView
import android.widget.TextView
import com.drarevia.ulatina.R
import com.drarevia.ulatina.base.BaseActivity
import com.drarevia.ulatina.util.GlideApp

/**
 * The student card's detail: the profile stored at login.
 */
class ProfileActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_profile)
        supportActionBar?.apply {
            // An empty title leaves only the up arrow in the bar.
            title = ""
            setDisplayHomeAsUpEnabled(true)
        }
        setProfileInfo()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The up arrow acts as back, and the item still goes to the superclass, whose result is
        // returned.
        if (item.itemId == android.R.id.home) {
            onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }
}

/**
 * Fills the profile views (picture, name, career, campus, id, email, phone, address, city) that
 * this screen and the vaccine card share from the stored preferences.
 */
fun BaseActivity.setProfileInfo() {
    // The picture view is looked up without a null check, so every layout this runs on needs
    // iv_student_picture; the placeholder shows until the stored image loads.
    GlideApp
        .with(findViewById<ImageView>(R.id.iv_student_picture))
        .load(preferences.getUserImge())
        .placeholder(R.drawable.placeholder)
        .circleCrop()
        .into(findViewById(R.id.iv_student_picture))

    // The ?. lets a layout without one of these ids skip that field.
    findViewById<TextView>(R.id.tv_student_name)?.text = preferences.getUserFullName()

    findViewById<TextView>(R.id.tv_career)?.text = preferences.getUserProgramName()
    findViewById<TextView>(R.id.tv_place)?.text = preferences.getUserCampus()
    findViewById<TextView>(R.id.tv_id)?.text = preferences.getUserDNI()
    findViewById<TextView>(R.id.tv_email_profile)?.text =  preferences.getUserEmail()
    findViewById<TextView>(R.id.tv_phone_profile)?.text = preferences.getUserCellPhone()
    findViewById<TextView>(R.id.tv_address_profile)?.text = preferences.getUserAddress()
    findViewById<TextView>(R.id.tv_department_profile)?.text = preferences.getUserCity()
}
