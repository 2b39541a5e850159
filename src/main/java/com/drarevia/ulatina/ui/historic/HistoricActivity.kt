/*
 * Loads the student's academic history from the API and shows all subjects in one list with
 * overall statistics. A picker dialog narrows the list and the figures to one program. The
 * getHistory callback merges entries by program name and puts a complete-record entry first.
 * adaptDataInBackground then flattens the subjects and computes totals on the IO dispatcher, and
 * showData writes them to the views on the main thread. The flattened list is kept in
 * allSubjectHistory, and both setCurrentHistorySelected and getStatisticProgram use it when the
 * complete record is chosen.
 */
package com.drarevia.ulatina.ui.historic

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.drarevia.network.model.History
import com.drarevia.network.model.SubjectHistory
import com.drarevia.ulatina.R
import com.drarevia.ulatina.base.BaseActivity
import com.drarevia.ulatina.ui.historic.adapter.HistoryAdapter
import com.drarevia.ulatina.util.toGone
import com.drarevia.ulatina.util.toVisible
import java.math.BigDecimal
import java.math.RoundingMode
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class HistoricActivity : BaseActivity(), HistoryPickerDialogFragment.OnHistoryPickedListener {
    private var percentage: Int = 0
    /**
     * Counts subjects with a nonzero final grade. It is the divisor for the overall average and is
     * shown as the third figure.
     */
    private var allSubjectCount: Int = 0
    private var approvedCount: Int = 0
    private var average: Double = 0.0
    private var allSubjectHistory: ArrayList<SubjectHistory> = ArrayList()
    private var adapter: HistoryAdapter? = null
    /**
     * Null until a response succeeds, so openPicker does nothing before then. After that it holds
     * the merged programs, with the complete record at index 0.
     */
    var allHistory: ArrayList<History>? = null

    companion object {
        const val EMPTY = ""
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_historic)

        val toolbar: Toolbar = findViewById(R.id.toolbar)
        setSupportActionBar(toolbar)

        supportActionBar?.apply {
            title = ""
            setDisplayHomeAsUpEnabled(true)
        }

        prepare()

        getHistory()
    }

    private fun prepare() {
        findViewById<RecyclerView>(R.id.rv_historical)?.setHasFixedSize(true)
        val layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        findViewById<RecyclerView>(R.id.rv_historical)?.layoutManager = layoutManager
        adapter = HistoryAdapter()
        findViewById<RecyclerView>(R.id.rv_historical)?.adapter = adapter
        findViewById<ConstraintLayout>(R.id.courses_selector)?.setOnClickListener {
            openPicker()
        }
        findViewById<TextView>(R.id.tv_historical_campus)?.text = getString(
            R.string.campus,
            preferences.getUserCampus())
        findViewById<TextView>(R.id.tv_historical_grade)?.text =
            getString(R.string.grade_title, getString(R.string.high_school))
    }

    private fun openPicker() {
        allHistory?.let {
            HistoryPickerDialogFragment.getInstance(it)
                .show(supportFragmentManager, "PICKER_HISTORY")
        }
    }

    private fun getHistory() {
        api?.getStudentHistory(preferences.getUserId())?.enqueue(object :
            Callback<ArrayList<History>> {
            override fun onFailure(call: Call<ArrayList<History>>, t: Throwable) {
                showErrorAndBack()
            }

            override fun onResponse(
                call: Call<ArrayList<History>>,
                response: Response<ArrayList<History>>
            ) {
                if (response.isSuccessful) {
                    allHistory = response.body()
                    mergeIfNeeded()
                    // Merging runs before this insert, so the complete-record entry, which has no
                    // subjects, is never folded into a real program. Index 0 makes it the default
                    // selection in showData and the first choice in the picker.
                    allHistory?.add(0, History(EMPTY, getString(R.string.complete_record), null))

                    hideLoading()

                    // The flattening runs inside adaptDataInBackground on IO. showData resumes on
                    // Main to update the views.
                    GlobalScope.launch(Dispatchers.Main) {
                        val subjectsProcessed = adaptDataInBackground(allHistory)
                        showData(subjectsProcessed)
                    }
                } else {
                    showErrorAndBack()
                }
            }
        })
    }

    // Combines entries that share the same program name into a single history
    fun mergeIfNeeded() {
        // A LinkedHashMap keeps programs in the order they first appear, and a null program name
        // gets the same key as EMPTY. Later duplicates add their subjects to the first entry's
        // list, which is changed in place, so A(2 subjects), B, A(3) becomes A(5), B.
        val mergedHistoryMap
                : MutableMap<String?, History> = LinkedHashMap()
        allHistory?.let { historyList ->
            for (history in historyList) {
                val existingHistory = mergedHistoryMap[history.programName ?: EMPTY]

                if (existingHistory != null) {
                    history.subjectArray?.let {
                        existingHistory.subjectArray?.addAll(it)
                    }
                } else {
                    mergedHistoryMap.put(history.programName ?: EMPTY, history)
                }
            }
        }
        allHistory = ArrayList(mergedHistoryMap.values)
    }

    /**
     * Recomputes the three figures for one picked program. When the complete-record entry is
     * picked (programCode EMPTY), it uses the flattened list. Grades of 0 are left out of the
     * average, so 70, 0 and 90 give 160 / 2 = 80.0 with 2 graded subjects.
     */
    private fun getStatisticProgram(history: History) {
        var gradeTotal = 0
        var approvedSubjects = 0
        var gradedSubjects = 0
        val subjectList =
            if (history.programCode == EMPTY)
                allSubjectHistory
            else history.subjectArray

        subjectList?.let { subjects ->
            for (subject in subjects) {
                if (subject.status == "Aprobado") {
                    approvedSubjects++
                }
                if (subject.finalGrade?.toInt() != 0) {
                    gradedSubjects++
                    gradeTotal += subject.finalGrade?.toInt()!!
                }
            }
        }
        val programAverage =
            if (gradedSubjects != 0) gradeTotal.toDouble() / gradedSubjects else 0.0
        setStatistic(programAverage, approvedSubjects, gradedSubjects)
    }

    private fun setStatistic(avarage: Double, approved: Int, percentage: Int) {
        showStats()
        findViewById<TextView>(R.id.tv_historic_average)?.text = getRoundedNumber(avarage)
        findViewById<TextView>(R.id.tv_courses_approved)?.text = approved.toString()
        findViewById<TextView>(R.id.tv_percent_complete)?.text = percentage.toString()
        findViewById<NestedScrollView>(R.id.ns_container)?.smoothScrollTo(0, 0)
    }

    /**
     * Rounds half up to two decimals. BigDecimal.valueOf uses the double's shortest decimal form,
     * so 2.005 becomes 2.01. The result is converted back to Double, so 85.0 prints as "85.0".
     */
    private fun getRoundedNumber(number: Double): String {
        return BigDecimal.valueOf(number)
            .setScale(2, RoundingMode.HALF_UP)
            .toDouble().toString()
    }

    private fun showStats() {
        findViewById<LinearLayout>(R.id.ll_sede_container)?.toVisible()
        findViewById<LinearLayout>(R.id.ll_grade_container)?.toVisible()
    }

    private fun setCurrentHistorySelected(history: History?) {
        history?.let {
            findViewById<TextView>(R.id.tv_selected_course)?.text = it.programName
            // The complete record is matched by the display name given to it in getHistory. Its
            // own subjectArray is null, so the flattened list is shown in its place.
            val selectedHistory = if (it.programName == getString(R.string.complete_record)) {
                allSubjectHistory
            } else {
                it.subjectArray
            }
            adapter?.updateSubjects(selectedHistory)
        }
    }

    /**
     * Flattens every program's subjects into one list and sets headerTitle to the program name on
     * the first subject of each program. Zero grades add nothing to the total and are not counted,
     * so 80, 0 and 90 give 170 / 2 = 85.0.
     */
    suspend fun adaptDataInBackground(historyList: ArrayList<History>?): ArrayList<SubjectHistory> {
        return withContext(Dispatchers.IO) {
            val arrayList = ArrayList<SubjectHistory>()
            var totalCount = 0.0
            approvedCount = 0

            historyList?.forEach { history ->
                history.subjectArray?.let { subjects ->
                    for (subjectIndex in subjects.indices) {
                        val subject = subjects[subjectIndex]
                        if (subjectIndex == 0) subject.headerTitle = history.programName

                        val finalGrade = subject.finalGrade?.toDouble()!!
                        totalCount += finalGrade
                        if (finalGrade != 0.0)
                            allSubjectCount++

                        if (subject.status == "Aprobado") {
                            approvedCount++
                        }

                        arrayList.add(subject)
                    }
                }
            }
            average = if (allSubjectCount != 0) (totalCount / allSubjectCount) else 0.0
            arrayList
        }
    }

    /**
     * Shows the overall figures from adaptDataInBackground and stores the flattened list for later
     * selections. It then selects index 0, which is the complete record.
     */
    fun showData(subjectList: ArrayList<SubjectHistory>) {
        findViewById<TextView>(R.id.tv_courses_approved)?.text = approvedCount.toString()
        findViewById<TextView>(R.id.tv_historic_average)?.text = getRoundedNumber(average)
        findViewById<TextView>(R.id.tv_percent_complete)?.text = allSubjectCount.toString()
        allSubjectHistory = subjectList
        setCurrentHistorySelected(allHistory?.get(0))
    }

    /**
     * Called by the picker dialog. The list is updated first, then the statistics for that program
     * are recomputed.
     */
    override fun onHistoryPicked(history: History) {
        setCurrentHistorySelected(history)
        getStatisticProgram(history)
    }

    /**
     * Used both for a network failure and for an unsuccessful response. It shows a toast, then
     * leaves the screen.
     */
    fun showErrorAndBack() {
        Toast.makeText(this, getString(R.string.empty_data_error_message), Toast.LENGTH_LONG).show()
        onBackPressed()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Called before the data is processed, so the loading overlay goes away while the statistics
     * are still being computed.
     */
    fun hideLoading() {
        findViewById<View>(R.id.loading_bg)?.toGone()
        findViewById<ProgressBar>(R.id.pb_loading)?.toGone()
    }
}
