/*
 * Holds the key name for the student id analytics user property.
 */
package com.drarevia.ulatina.analytic

object AnalyticsKeys {
    const val ANALYTIC_USER_ID = "student_id"
}
