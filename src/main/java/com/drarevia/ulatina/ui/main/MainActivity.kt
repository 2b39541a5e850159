/*
 * Shows the logged-in user's home screen, with profile details, a generated barcode and a list of
 * subjects, plus a side drawer menu for navigation. onCreate sets up the toolbar, adds the drawer
 * menu fragment on first creation, configures the subject list and then fills in user data read
 * from preferences. Subjects arrive asynchronously through a Retrofit call and are kept in
 * courseList, which is later handed to the course screens. Drawer choices come back through
 * onMenuItemSelected and list taps through onSubjectClick, and both send course navigation through
 * openCoursesActivity, which will not start a screen while courseList is null or empty.
 */
package com.drarevia.ulatina.ui.main

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.zxing.WriterException
import com.drarevia.network.model.Subject
import com.drarevia.ulatina.R
import com.drarevia.ulatina.base.BaseActivity
import com.drarevia.ulatina.ui.courses.CoursesActivity
import com.drarevia.ulatina.ui.groupby.GroupByActivity
import com.drarevia.ulatina.ui.historic.HistoricActivity
import com.drarevia.ulatina.ui.portal.PortalActivity
import com.drarevia.ulatina.ui.profile.ProfileActivity
import com.drarevia.ulatina.ui.settings.SettingsActivity
import com.drarevia.ulatina.util.BarCodeGenerator
import com.drarevia.ulatina.util.GlideApp
import com.drarevia.ulatina.util.MarginItemDecorator
import com.drarevia.ulatina.util.toGone
import com.drarevia.ulatina.util.toVisible

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Implements both listener interfaces so the adapter and the drawer fragment can report clicks
 * straight to the activity; the fragment finds it by checking its host context in onAttach.
 */
class MainActivity : BaseActivity(), SubjectsAdapter.OnSubjectClickListener, MenuDrawerFragment.OnMenuItemSelectedListener {

    /**
     * Null until the subject request succeeds; it then holds the same list given to the adapter,
     * so list positions index into it directly.
     */
    private var courseList: ArrayList<Subject>? = null

    /**
     * Looked up in onCreate and used only to open the drawer from the home button.
     */
    private var drawerLayout: DrawerLayout? = null


    /**
     * Activity lifecycle functions
     */
    override fun
            onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main1)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        // A blank title and a hamburger icon in place of the up arrow turn the home button into
        // the drawer toggle handled in onOptionsItemSelected.
        supportActionBar?.let {
            it.title = ""
            it.setDisplayHomeAsUpEnabled(true)
            it.setHomeAsUpIndicator(R.drawable.ic_hamburguer)
        }
        drawerLayout = findViewById(R.id.drawer_layout)
        // On recreation the fragment manager restores the menu fragment itself.
        if (savedInstanceState == null) setMenuDrawer()
        // prepareView runs before setUserInformation so the list already has its layout manager
        // and spacing when an adapter from the subject request is attached.
        prepareView()
        setUserInformation()
        findViewById<ImageView>(R.id.iv_settings_icon)?.setOnClickListener {
            openSettings()
        }

        findViewById<View>(R.id.view_virtual_carnet_container)?.setOnClickListener {
            openProfile()
        }
    }

    /*
        Agrega el fragment del menu lateral al drawer
     */
    private fun setMenuDrawer() {
        // Places the menu fragment inside the nav_view container under the tag "MENU"; its
        // onAttach then registers this activity as the click callback.
        supportFragmentManager.beginTransaction()
            .add(R.id.nav_view, MenuDrawerFragment.getInstance(), "MENU")
            .commit()
    }

    /**
     * Private functions
     */

    /*
        Variables de la vista
     */
    private fun prepareView() {
        // setHasFixedSize tells RecyclerView that its own size does not depend on the adapter's
        // contents.
        findViewById<RecyclerView>(R.id.rv_subjects)?.setHasFixedSize(true)
        val layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        findViewById<RecyclerView>(R.id.rv_subjects)?.layoutManager = layoutManager
        // Adds a spacing decoration sized from the item_margin dimension, converted to whole
        // pixels.
        findViewById<RecyclerView>(R.id.rv_subjects)?.addItemDecoration(
            MarginItemDecorator(
                resources.getDimensionPixelSize(R.dimen.item_margin)
            )
        )
    }


    /*
        Setear los datos del usuario logeado (Sacados desde las preferencias)
        Genera el barcode y obtiene las materias desde el web service.

     */
    private fun setUserInformation() {
        // userId and barcode decide below whether the barcode is drawn and subjects are requested
        // at all.
        val userId = preferences.getUserId()
        val userFullName = preferences.getUserFullName()
        val userCellPhone = preferences.getUserCellPhone()
        val userImage = preferences.getUserImge()
        val barcode = preferences.getUserBarcode()
        val userEmail = preferences.getUserEmail()
        val career = preferences.getUserProgramName()

        //Set Student information
        findViewById<TextView>(R.id.tv_student_name)?.text = userFullName
        findViewById<TextView>(R.id.tv_career)?.text = career
        findViewById<TextView>(R.id.tv_phone)?.text = userCellPhone
        findViewById<TextView>(R.id.tv_email)?.text = userEmail

        //Imagen de perfil
        GlideApp.with(findViewById<ImageView>(R.id.iv_student_picture)).load(userImage)
            .placeholder(R.drawable.placeholder).error(R.drawable.placeholder).circleCrop()
            .into(findViewById<ImageView>(R.id.iv_student_picture))

        //Generate Barcode
        if (userId.isNotEmpty() && barcode.isNotEmpty()) {
            val viewTreeObsever = findViewById<ImageView>(R.id.iv_barcode)?.viewTreeObserver
            // The ImageView has no size until layout, so the barcode is drawn from a global layout
            // callback using the measured width and height; the listener stays registered, so each
            // later layout pass draws it again.
            viewTreeObsever?.addOnGlobalLayoutListener {
                val measuredHeight =
                    findViewById<ImageView>(R.id.iv_barcode).measuredHeight
                val measuredWidth =
                    findViewById<ImageView>(R.id.iv_barcode).measuredWidth
                showBarcode(barcode, measuredWidth, measuredHeight)
            }
            getSubjects(userId)
        }
    }

    /**
     * Builds the bitmap at the view's measured size so it fills the ImageView; an encoding failure
     * is only logged and leaves the view unchanged.
     */
    private fun showBarcode(code: String, width: Int, height: Int) {
        if (code.isNotEmpty()) {
            try {
                val barcodeGenerator = BarCodeGenerator()
                val barcodeBitmap = barcodeGenerator.createBarcode(code, width, height)
                findViewById<ImageView>(R.id.iv_barcode)?.setImageBitmap(barcodeBitmap)
            } catch (ex: WriterException) {
                ex.printStackTrace()
            }
        }
    }

    /**
     * Retrofit's enqueue runs the request in the background and, on Android, delivers both
     * callbacks on the main thread, so views can be touched directly; if api is null, no request
     * is made and the progress bar keeps its state.
     */
    private fun getSubjects(userId: String) {
        val call = api?.getStudentSubjects(prefixApi, userId)
        call?.enqueue(object : Callback<ArrayList<Subject>> {
            // A failure only hides the progress bar; courseList stays null, so the drawer's course
            // entries show the no-courses dialog.
            override fun onFailure(call: Call<ArrayList<Subject>>, t: Throwable) {
                findViewById<ProgressBar>(R.id.pb_main)?.toGone()
            }

            override fun onResponse(
                call: Call<ArrayList<Subject>>,
                response: Response<ArrayList<Subject>>
            ) {
                findViewById<ProgressBar>(R.id.pb_main)?.toGone()
                // Retrofit gives a null body for error statuses, and then only the progress bar
                // changes.
                val subjects = response.body()
                if (subjects != null) {
                    courseList = subjects
                    setSubjects(subjects)
                }
            }
        })
    }

    /**
     * A new adapter is created on each call; an empty list still gets an adapter but also reveals
     * the empty message, which nothing here hides again.
     */
    private fun setSubjects(subjectList: List<Subject>) {
        val adapter = SubjectsAdapter(subjectList, this)
        findViewById<RecyclerView>(R.id.rv_subjects)?.adapter = adapter
        if (subjectList.isEmpty()) {
            findViewById<TextView>(R.id.tv_empty_courses)?.toVisible()
        }
    }

    private fun openCoursesActivity(position: Int, courseScreenPosition: Int) {

        // Covers both a failed or pending request (null) and a user with no subjects (empty list).
        if (courseList.isNullOrEmpty()) {
            showDialog(
                getString(R.string.app_name),
                getString(R.string.no_courses_actives)
            )
            return
        }

        // Professors go to GroupByActivity and everyone else to CoursesActivity, but both receive
        // extras keyed by CoursesActivity's constants.
        val intent: Intent = if (isProfessorProfile()) Intent(
            this,
            GroupByActivity::class.java
        )
        else Intent(this, CoursesActivity::class.java)
        // ArrayList matches the Serializable overload of putExtra, so the whole list is serialized
        // into the intent.
        intent.putExtra(CoursesActivity.EXTRA_COURSE_LIST, courseList)
        // position indexes courseList and courseScreenPosition is one of the CoursesActivity
        // POSITION_ constants; for example, tapping the third row sends 2 with POSITION_SCHEDULE,
        // while drawer entries always send 0.
        intent.putExtra(CoursesActivity.EXTRA_COURSE_POSITION, position)
        intent.putExtra(CoursesActivity.EXTRA_COURSE_SCREEN_POSITION, courseScreenPosition)
        startActivity(intent)



    }

    private fun openCampusActivity() {
        // The extra asks PortalActivity to hide its login button when it is opened from this
        // screen.
        startActivity(Intent(this, PortalActivity::class.java).apply {
            putExtra(PortalActivity.EXTRA_HIDE_LOGIN_BUTTON, true)
        })
    }

    private fun openHistoricalActivity() {
        startActivity(Intent(this, HistoricActivity::class.java))
    }

    private fun openSettings() {
        startActivity(Intent(this, SettingsActivity::class.java))
    }

    private fun openProfile() {
        startActivity(Intent(this, ProfileActivity::class.java))
    }

    private fun logout() {
        // Preferences are cleared first so the session data is gone before the portal starts;
        // CLEAR_TASK with NEW_TASK drops every activity in the task so back cannot return here,
        // and finish ends this one as well.
        preferences.clearPreferences()
        val intent = Intent(this, PortalActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
        startActivity(intent)
        finish()
    }

    /**
     * Listener for action bar/toolbar
     * this action is to open the drawer laout when the hamburguer icon is pressed
     */

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // The home button, shown as the hamburger icon, opens the drawer from the start edge;
            // the event is still passed to super afterwards.
            android.R.id.home -> drawerLayout?.openDrawer(GravityCompat.START)
        }
        return super.onOptionsItemSelected(item)
    }


    /**
     * item is one of MenuDrawerFragment's MENU_ITEM_ constants; any value not matched here, such
     * as MENU_ITEM_MESSAGE, is ignored.
     */
    override fun onMenuItemSelected(item: Int) {
        when (item) {
            // The three course entries all start from the first subject and differ only in which
            // course screen constant they pass.
            MenuDrawerFragment.MENU_ITEM_SCHEDULE -> {
                openCoursesActivity(0, CoursesActivity.POSITION_SCHEDULE)
            }
            MenuDrawerFragment.MENU_ITEM_SCORE -> {
                openCoursesActivity(0, CoursesActivity.POSITION_SCORE)
            }
            MenuDrawerFragment.MENU_ITEM_ATTENDANCE -> {
                openCoursesActivity(0, CoursesActivity.POSITION_ATTENDANCE)
            }
            MenuDrawerFragment.MENU_ITEM_HISTORIAL -> {
                openHistoricalActivity()
            }
            MenuDrawerFragment.MENU_ITEM_VIRTUAL_CAMPUS -> {
                openCampusActivity()
            }
            MenuDrawerFragment.MENU_ITEM_SETTINGS -> {
                openSettings()
            }
            MenuDrawerFragment.MENU_ITEM_LOGOUT -> {
                logout()
            }
        }
    }

    /**
     * The subject argument is not used; the position alone selects the entry in courseList.
     */
    override fun onSubjectClick(subject: Subject, position: Int) {
        openCoursesActivity(position, CoursesActivity.POSITION_SCHEDULE)
    }
}
