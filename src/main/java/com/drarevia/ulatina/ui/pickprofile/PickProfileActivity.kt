/*
 * Lets the user choose between the student and teacher profile. A tap on either view saves that
 * choice's number in preferences and opens the main screen.
 */
package com.drarevia.ulatina.ui.pickprofile

import android.content.Intent
import android.os.Bundle
import com.drarevia.ulatina.R
import com.drarevia.ulatina.base.BaseActivity
import com.drarevia.ulatina.ui.main.MainActivity
import kotlinx.android.synthetic.main.activity_pick_profile.*

class PickProfileActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pick_profile)
        view_student?.setOnClickListener {
            setProfile(ProfileType.STUDENT)
        }
        view_teacher?.setOnClickListener {
            setProfile(ProfileType.TEACHER)
        }
    }

    private fun setProfile(profileType: ProfileType){
        preferences.saveProfileType(profileType.type)
        Intent(this, MainActivity::class.java)
            .also {
                // Clearing the task makes the main screen the new root, so back does not return
                // here. finish also closes this screen.
                it.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                startActivity(it)
                finish()
            }
    }
}
