/*
 * Stand-in for the university's API server, which can't be had here. It serves every path of
 * com.drarevia.network.network.Endpoints that the app calls, computing each answer from the path
 * and the data in stubs/api-data.json. It listens on loopback only.
 * Run alone: ApiServer.main(port) (8765, Network's default, when no port is given).
 */
package com.drarevia.apiserver

import com.google.gson.Gson
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.Base64

class ApiServer(dataFile: File = File("stubs/api-data.json")) {

    class User(
        val userName: String, val password: String, val brancheId: String, val roles: List<Int>,
        val fullName: String, val cellphone: String?, val email: String?, val identityDNI: String?,
        val image: String?, val barcode: String, val programName: String?, val campus: String?,
        val address: String?, val city: String?, val history: List<Map<String, Any?>>,
    )

    class ScheduleEntry(val dayName: String, val timeStart: String, val timeEnd: String, val classRoom: String, val campus: String)

    class ClassSession(
        val sessionId: String, val concept: String, val date: String, val timeStart: String, val timeEnd: String,
        val attendance: Map<String, String>,
    )

    class Activity(val idActivity: String, val activityName: String, val grades: Map<String, Double>)

    class ActivityGroup(val groupName: String, val items: List<Activity>)

    class Section(
        val subjectCode: String, val subjectName: String, val section: String, val professor: String,
        val students: List<String>, val schedule: List<ScheduleEntry>, val sessions: List<ClassSession>,
        val activities: List<ActivityGroup>,
    )

    class Data(val users: List<User>, val subjects: List<Section>)

    private val gson = Gson()
    private val data: Data = dataFile.reader(Charsets.UTF_8).use { gson.fromJson(it, Data::class.java) }
    private var server: HttpServer? = null

    /** Starts listening on 127.0.0.1 at the given port (0: a free one) and returns the port. */
    fun start(port: Int = 0): Int {
        val http = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)
        http.createContext("/") { exchange -> exchange.use { handle(it) } }
        http.start()
        server = http
        return http.address.port
    }

    fun stop() {
        server?.stop(0)
    }

    private fun handle(exchange: HttpExchange) {
        val segments = exchange.requestURI.rawPath.trim('/').split('/').map { URLDecoder.decode(it, "UTF-8") }
        val answer = if (exchange.requestMethod == "GET" && segments.size >= 3 && segments[0] == "api" && segments[1] == "v1") {
            answer(segments.drop(2))
        } else null
        if (answer == null) {
            exchange.sendResponseHeaders(404, -1)
        } else {
            val body = gson.toJson(answer).toByteArray(Charsets.UTF_8)
            exchange.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
            exchange.sendResponseHeaders(200, body.size.toLong())
            exchange.responseBody.write(body)
        }
    }

    /** The answer for a path below api/v1, or null for an unknown path, user or item (404). */
    fun answer(path: List<String>): Any? = when {
        path.size == 4 && path[0] == "auth" && path[3] == "user" -> login(decode(path[1]), decode(path[2]))
        path.size == 2 && path[0] == "student" -> data.users.find { it.brancheId == path[1] }?.let(::studentDetail)
        path.size == 3 && path[0] == "student" && path[2] == "history" -> userByBarcode(path[1])?.history
        path.size == 3 && path[2] == "subjects" -> sectionsOf(path[0], path[1])?.map(::subject)
        path.size == 3 && path[2] == "weeklySchedule" -> sectionsOf(path[0], path[1])?.flatMap(::schedule)
        path.size == 6 && path[0] == "student" && path[2] == "subject" -> section(path[3], path[4])?.let {
            when (path[5]) {
                "grades" -> grades(it, path[1])
                "attendance" -> attendance(it, path[1])
                else -> null
            }
        }
        path.size >= 4 && path[0] == "subject" -> section(path[1], path[2])?.let { subjectPath(it, path.drop(3)) }
        else -> null
    }

    private fun subjectPath(section: Section, rest: List<String>): Any? = when {
        rest == listOf("participants") -> section.students.mapNotNull(::userByBarcode)
            .map { mapOf("userId" to it.barcode, "completeName" to it.fullName, "image" to it.image) }
        rest == listOf("sessions") -> section.sessions.map { mapOf("sessionId" to it.sessionId, "concept" to it.concept) }
        rest.size == 3 && rest[0] == "sessions" && rest[2] == "attendance" ->
            section.sessions.find { it.sessionId == rest[1] }?.let { session ->
                section.students.mapNotNull(::userByBarcode)
                    .map { mapOf("completeName" to it.fullName, "status" to statusOf(session, it.barcode)) }
            }
        rest == listOf("activities") -> section.activities.map { group ->
            mapOf("groupName" to group.groupName,
                "activityItems" to group.items.map { mapOf("idActivity" to it.idActivity, "activityName" to it.activityName) })
        }
        rest.size == 3 && rest[0] == "activities" && rest[2] == "grades" ->
            section.activities.flatMap { it.items }.find { it.idActivity == rest[1] }?.let { activity ->
                section.students.mapNotNull(::userByBarcode)
                    .map { mapOf("studentName" to it.fullName, "grade" to activity.grades[it.barcode]?.let(::format).orEmpty()) }
            }
        else -> null
    }

    private fun decode(base64: String): String? =
        try { String(Base64.getDecoder().decode(base64), Charsets.UTF_8) } catch (e: IllegalArgumentException) { null }

    private fun login(userName: String?, password: String?): Any? =
        data.users.find { it.userName == userName && it.password == password }?.let { user ->
            mapOf("brancheId" to user.brancheId, "fullName" to user.fullName, "userName" to user.userName,
                "roles" to user.roles.map { mapOf("roleId" to it) })
        }

    private fun studentDetail(user: User) = mapOf(
        "fullName" to user.fullName, "cellphone" to user.cellphone, "email" to user.email,
        "identityDNI" to user.identityDNI, "image" to user.image, "barcode" to user.barcode,
        "programName" to user.programName, "campus" to user.campus, "address" to user.address, "city" to user.city,
    )

    private fun userByBarcode(barcode: String) = data.users.find { it.barcode == barcode }

    private fun section(code: String, section: String) = data.subjects.find { it.subjectCode == code && it.section == section }

    /** A student's sections are those he is enrolled in; a professor's those he teaches. */
    private fun sectionsOf(profileType: String, barcode: String): List<Section>? {
        if (userByBarcode(barcode) == null) return null
        return when (profileType) {
            "student" -> data.subjects.filter { barcode in it.students }
            "professor" -> data.subjects.filter { it.professor == barcode }
            else -> null
        }
    }

    private fun subject(section: Section): Map<String, String?> {
        val professor = userByBarcode(section.professor)
        return mapOf("subjectName" to section.subjectName, "subjectCode" to section.subjectCode,
            "subjectSection" to section.section, "professorCode" to section.professor,
            "professorName" to professor?.fullName, "professorEmail" to professor?.email)
    }

    private fun schedule(section: Section) = section.schedule.map {
        mapOf("subjectName" to section.subjectName, "subjectCode" to section.subjectCode,
            "subjectSection" to section.section, "timeStart" to it.timeStart, "timeEnd" to it.timeEnd,
            "classRoom" to it.classRoom, "campus" to it.campus, "dayName" to it.dayName)
    }

    /** One group per activity group: the student's grade in each activity beside the section's average. */
    private fun grades(section: Section, barcode: String): Any? {
        if (barcode !in section.students) return null
        return section.activities.map { group ->
            mapOf("groupName" to group.groupName, "gradeArray" to group.items.map { activity ->
                mapOf("gradeName" to activity.activityName,
                    "gradeAverage" to activity.grades.values.average(),
                    "gradeValue" to activity.grades[barcode])
            })
        }
    }

    /** The five counts come from the student's status in each session of the section. */
    private fun attendance(section: Section, barcode: String): Any? {
        if (barcode !in section.students) return null
        val statuses = section.sessions.map { statusOf(it, barcode) }
        return mapOf(
            "attended" to statuses.count { it == PRESENT },
            "absence" to statuses.count { it == ABSENT },
            "justified" to statuses.count { it == JUSTIFIED },
            "late" to statuses.count { it == LATE },
            "noRecord" to statuses.count { it == NO_RECORD },
            "sessionArray" to section.sessions.map {
                mapOf("date" to it.date, "timeStart" to it.timeStart, "timeEnd" to it.timeEnd, "status" to statusOf(it, barcode))
            })
    }

    private fun statusOf(session: ClassSession, barcode: String) = session.attendance[barcode] ?: NO_RECORD

    private fun format(grade: Double) = if (grade % 1.0 == 0.0) grade.toInt().toString() else grade.toString()

    companion object {
        const val PRESENT = "Presente"
        const val ABSENT = "Ausente"
        const val JUSTIFIED = "Justificada"
        const val LATE = "Tardía"
        const val NO_RECORD = "Sin registro"

        @JvmStatic
        fun main(args: Array<String>) {
            val port = ApiServer().start(args.firstOrNull()?.toInt() ?: 8765)
            println("API server on http://127.0.0.1:$port/")
        }
    }
}
