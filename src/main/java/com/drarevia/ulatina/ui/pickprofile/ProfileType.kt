/*
 * Maps each profile choice to the number stored in preferences.
 */
package com.drarevia.ulatina.ui.pickprofile

enum class ProfileType(val type: Int){
    STUDENT(0),
    TEACHER(1)
}
