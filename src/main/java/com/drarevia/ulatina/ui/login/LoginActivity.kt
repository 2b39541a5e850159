/*
 * Runs the sign-in screen: it checks that the terms box is ticked, adds a domain suffix to a bare
 * username, and sends both credentials Base64-encoded to the login endpoint. A non-null login body
 * is written to preferences, which starts a second request for the student detail by the trimmed
 * branch id. That body is also saved, and the activity then replaces its task with either the
 * profile picker or the main screen. hasDoubleRole is set in saveData and read in openMainScreen,
 * so the login response must be handled before navigation.
 */
package com.drarevia.ulatina.ui.login

import android.content.Intent
import android.graphics.Typeface
import android.net.Uri
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.method.PasswordTransformationMethod
import android.text.style.ClickableSpan
import android.util.Base64
import android.util.Patterns
import android.view.MenuItem
import android.view.View

import com.drarevia.network.model.LoginResponse
import com.drarevia.network.model.Student
import com.drarevia.ulatina.R
import com.drarevia.ulatina.analytic.AnalyticsKeys
import com.drarevia.ulatina.base.BaseActivity
import com.drarevia.ulatina.ui.howlogin.HowLoginActivity
import com.drarevia.ulatina.ui.main.MainActivity
import com.drarevia.ulatina.ui.pickprofile.PickProfileActivity
import com.drarevia.ulatina.ui.pickprofile.ProfileType
import com.drarevia.ulatina.util.toGone
import com.drarevia.ulatina.util.toVisible

import kotlinx.android.synthetic.main.activity_login.*

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class LoginActivity : BaseActivity() {

    /**
     * Set to true only when the login response lists more than one role; it makes openMainScreen
     * open PickProfileActivity instead of MainActivity.
     */
    private var hasDoubleRole: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.title = ""

        btn_login?.setOnClickListener {
            checkLogin()
        }

        val privacyClickable = object : ClickableSpan() {
            override fun onClick(view: View) {
                // Drops the view's pending input events so that tapping the link does not also
                // count as a click on the checkbox.
                view.cancelPendingInputEvents()
                openIntentUrl(getString(R.string.privacy_url))
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.isUnderlineText = true
            }
        }

        val link = SpannableString(getString(R.string.here))
        // The span covers the whole "here" string, from 0 to its length.
        link.setSpan(privacyClickable, 0, link.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        // The clickable link is put in place of the template's ^1 placeholder, and the span is
        // kept.
        val text = TextUtils.expandTemplate(getString(R.string.acceptance_terms), link)
        cb_terms?.text = text
        // Without a LinkMovementMethod the span would show but would not respond to taps.
        cb_terms?.movementMethod = LinkMovementMethod.getInstance()

        tv_how_login?.setOnClickListener { openHowToLoginActivity() }
        et_password.typeface = Typeface.DEFAULT
        et_password.transformationMethod = PasswordTransformationMethod()

    }

    private fun checkLogin() {
        if (!cb_terms.isChecked) {
            showDialog(getString(R.string.login), getString(R.string.acept_termns_and_conditions))
            return
        }

        // The email is a var because a suffix may be added to it below.
        var email = et_email?.text.toString()
        val password = et_password?.text.toString()
        if (email.isNotEmpty() && password.isNotEmpty()) {
            // Append the default domain when only a username was typed
            if (!emailIsValid(email)) {
                // A username such as "jdoe" fails the EMAIL_ADDRESS pattern, so the configured
                // suffix is appended and the field shows the full address that will be sent.
                email += getString(R.string.email_suffix)
                et_email?.setText(email)
            }
            // The button stays hidden until a failure path or the detail response makes it visible
            // again.
            btn_login?.toGone()
            pb_login?.toVisible()

            startLogin(email, password)
        } else
            showDialog(getString(R.string.login), getString(R.string.write_email_and_password))
    }

    private fun startLogin(email: String, password: String) {
        hideKeyboard(btn_login)

        api?.login(getBase64(email), getBase64(password))?.enqueue(object : Callback<LoginResponse> {
            // On a network failure the button comes back, with no dialog.
            override fun onFailure(call: Call<LoginResponse>, t: Throwable) {
                pb_login?.toGone()
                btn_login?.toVisible()
            }

            override fun onResponse(call: Call<LoginResponse>, response: Response<LoginResponse>) {
                // Any non-null body counts as success. Retrofit gives a null body for non-2xx
                // responses, and that case is reported as wrong credentials.
                if (response.body() != null) {
                    saveData(response.body())
                } else {
                    pb_login?.toGone()
                    btn_login?.toVisible()
                    showDialog(getString(R.string.login), getString(R.string.email_or_password_incorrect))
                }
            }
        })
    }

    private fun getBase64(input: String): String {
        // NO_WRAP leaves out line breaks, so "ab" encodes to "YWI=" exactly.
        return Base64.encodeToString(input.toByteArray(), Base64.NO_WRAP)
    }

    private fun saveData(loginResponse: LoginResponse?) {
        loginResponse?.apply {
            // This id is replaced later by the barcode in saveStudentInfo.
            preferences.saveUserId(brancheId.trim())
            preferences.saveUserFullName(fullName)
            preferences.saveUsername(userName)

            // With exactly one role, the profile type follows its roleId, and a roleId other than
            // 1 or 2 saves no type. An empty role list sets neither flag.
            if (loginResponse.roles.size == 1) {
                preferences.hasMultipleRole(false)
                if (loginResponse.roles[0].roleId == ROLE_STUDENT) {
                    preferences.saveProfileType(ProfileType.STUDENT.type)
                } else if (loginResponse.roles[0].roleId == ROLE_TEACHER) {
                    preferences.saveProfileType(ProfileType.TEACHER.type)
                }
            } else if (loginResponse.roles.size > 1) {
                hasDoubleRole = true
                preferences.hasMultipleRole(true)
            }

            // Runs for every non-null login body, whatever its roles.
            getStudentDetail(this.brancheId.trim())
        }
    }

    private fun getStudentDetail(userId: String) {
        api?.getStudentDetail(userId)?.enqueue(object : Callback<Student> {
            override fun onFailure(call: Call<Student>, t: Throwable) {
                // A failure here leaves the login data already saved but opens no screen.
                pb_login?.toGone()
                btn_login?.toVisible()
            }

            override fun onResponse(call: Call<Student>, response: Response<Student>) {
                pb_login?.toGone()
                // With no body, nothing is saved, no screen opens and the button is given back.
                response.body()?.let {
                    saveStudentInfo(it)
                } ?: btn_login?.toVisible()
            }
        })
    }

    private fun saveStudentInfo(student: Student) {
        // Missing fields are stored as empty strings, never as null.
        preferences.saveUserCellPhone(student.cellPhone ?: "")
        preferences.saveUserEmail(student.email ?: "")
        preferences.saveUserDNI(student.identityDNI ?: "")
        preferences.saveUserImage(student.image ?: "")
        preferences.saveUserBarcode(student.barcode ?: "")
        // Overwrites the branch id saved in saveData, so the analytics call in openMainScreen gets
        // the barcode.
        preferences.saveUserId(student.barcode ?: "")
        preferences.saveUserProgramName(student.programName ?: "")
        preferences.saveUserCampus(student.campus ?: "")
        preferences.saveUserAddress(student.address ?: "")
        preferences.saveUserCity(student.city ?: "")

        openMainScreen()
    }

    private fun openMainScreen() {
        setAnalyticUserProperty(AnalyticsKeys.ANALYTIC_USER_ID, preferences.getUserId())

        val intent = if (hasDoubleRole) {
            Intent(this, PickProfileActivity::class.java)
        } else {
            Intent(this, MainActivity::class.java)
        }
        // CLEAR_TASK together with NEW_TASK removes this screen and any earlier ones, so Back
        // cannot return to the login.
        intent.flags = (Intent.FLAG_ACTIVITY_NEW_TASK or
                Intent.FLAG_ACTIVITY_CLEAR_TASK)
        startActivity(intent)
        finish()
    }

    private fun emailIsValid(email: String): Boolean {
        return Patterns.EMAIL_ADDRESS.matcher(email).matches()
    }

    private fun openHowToLoginActivity() {
        startActivity(Intent(this, HowLoginActivity::class.java))
    }

    private fun openIntentUrl(url: String) {
        val i = Intent(Intent.ACTION_VIEW)
        i.data = Uri.parse(url)
        startActivity(i)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // The toolbar's up arrow acts as Back, and the item is still passed on to super.
            android.R.id.home -> onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }

    companion object {
        /**
         * Compared against roles[0].roleId in saveData.
         */
        private const val ROLE_STUDENT = 1
        private const val ROLE_TEACHER = 2
    }

}
