/*
 * Retrofit turns each method into an HTTP GET against a path relative to the Retrofit base URL,
 * filling each {name} segment from the matching @Path argument. Retrofit percent-encodes @Path
 * values by default, so an argument cannot add extra path segments. Every method returns a Call,
 * and nothing runs until the caller executes or enqueues it. Response bodies are converted into
 * the model types, which carry Gson @SerializedName annotations.
 */
package com.drarevia.network.network

import com.drarevia.network.model.ActivityGrade
import com.drarevia.network.model.ActivityGroup
import com.drarevia.network.model.History
import com.drarevia.network.model.LoginResponse
import com.drarevia.network.model.Participant
import com.drarevia.network.model.Score
import com.drarevia.network.model.Session
import com.drarevia.network.model.SessionAttendance
import com.drarevia.network.model.StatisticProgram
import com.drarevia.network.model.Student
import com.drarevia.network.model.StudentAttendance
import com.drarevia.network.model.StudentSchedule
import com.drarevia.network.model.Subject

import java.util.ArrayList

import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Path

interface Endpoints {
    /**
     * Both credentials become path segments; because of the encoding, a '/' in a password stays
     * inside its own segment.
     */
    @GET("api/v1/auth/{username}/{password}/user")
    fun login(@Path("username") username: String, @Path("password") password: String): Call<LoginResponse>

    /**
     * profileType fills the first segment, so one method serves every profile prefix the server
     * accepts; "student" and userId "42" give api/v1/student/42/weeklySchedule.
     */
    @GET("api/v1/{profileType}/{userId}/weeklySchedule")
    fun getStudentSchedule(@Path("profileType") profileType: String, @Path("userId") userId: String): Call<List<StudentSchedule>>

    @GET("api/v1/student/{userId}")
    fun getStudentDetail(@Path("userId") userId: String): Call<Student>

    @GET("api/v1/student/{userId}/history")
    fun getStudentHistory(@Path("userId") userId: String): Call<ArrayList<History>>

    /**
     * A subject is addressed by code and section together; userId "42", code "MAT1", section "A"
     * give api/v1/student/42/subject/MAT1/A/grades.
     */
    @GET("api/v1/student/{userId}/subject/{subjectCode}/{subjectSection}/grades")
    fun getStudentGradeBySubject(@Path("userId") userId: String,
                                 @Path("subjectCode") subjectCode: String,
                                 @Path("subjectSection") subjectSection: String): Call<List<Score>>

    @GET("api/v1/student/{userId}/subject/{subjectCode}/{subjectSection}/attendance")
    fun getStudentAttendanceBySubject(@Path("userId") userId: String,
                                      @Path("subjectCode") subjectCode: String,
                                      @Path("subjectSection") subjectSection: String) : Call<StudentAttendance>

    /**
     * Takes no user id, so the participant list depends only on the subject section.
     */
    @GET("api/v1/subject/{subjectCode}/{subjectSection}/participants")
    fun getParticipantsBySubject(@Path("subjectCode") subjectCode: String,
                                 @Path("subjectSection") subjectSection: String): Call<List<Participant>>

    @GET("api/v1/subject/{subjectCode}/{subjectSection}/sessions")
    fun getSessions(@Path("subjectCode") subjectCode: String,
                    @Path("subjectSection") subjectSection: String): Call<List<Session>>

    /**
     * Nests one session under its subject section, so the sessionId must come from that section's
     * getSessions result.
     */
    @GET("api/v1/subject/{subjectCode}/{subjectSection}/sessions/{sessionId}/attendance")
    fun getAttendanceBySession(@Path("subjectCode") subjectCode: String,
                               @Path("subjectSection") subjectSection: String,
                               @Path("sessionId") sessionId: String): Call<List<SessionAttendance>>


    @GET("api/v1/subject/{subjectCode}/{subjectSection}/activities")
    fun getActivities(@Path("subjectCode") subjectCode: String,
                      @Path("subjectSection") subjectSection: String): Call<List<ActivityGroup>>


    /**
     * Uses profileType as getStudentSchedule does, and returns an ArrayList of the Parcelable
     * Subject.
     */
    @GET("api/v1/{profileType}/{userId}/subjects")
    fun getStudentSubjects(@Path("profileType") profileType: String, @Path("userId") userId: String): Call<ArrayList<Subject>>

    /**
     * activityId sits under the same code and section path as getActivities.
     */
    @GET("api/v1/subject/{subjectCode}/{subjectSection}/activities/{activityId}/grades")
    fun getActivityGrades(@Path("subjectCode") subjectCode: String, @Path("subjectSection") subjectSection: String, @Path("activityId") activityId: String): Call<List<ActivityGrade>>


    /**
     * programId follows the statistic segment, so each call returns statistics for a single
     * program.
     */
    @GET("api/v1/student/{userId}/statistic/{programId}")
    fun getProgramStatistic(
        @Path("userId") userId: String,
        @Path("programId") programId: String): Call<ArrayList<StatisticProgram>>
}
