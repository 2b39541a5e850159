/*
 * Wraps a single subject id, which Gson reads from the key id since there is no annotation.
 */
package com.drarevia.network.model

data class StudentSubjects(
    val id: Int
)
