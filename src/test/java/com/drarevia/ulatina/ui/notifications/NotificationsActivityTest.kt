/*
 * Stores notifications through the preferences and opens the notifications screen to check that
 * its list shows them in the order they were saved, with a title and a body on each row, and that
 * an empty store leaves the list empty.
 */
package com.drarevia.ulatina.ui.notifications

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.drarevia.ulatina.AppTest
import com.drarevia.ulatina.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric

class NotificationsActivityTest : AppTest() {

    private fun list() = Robolectric.buildActivity(NotificationsActivity::class.java).setup().get()
        .findViewById<RecyclerView>(R.id.rv_notifications)

    @Test
    fun listsTheStoredNotificationsOldestFirst() {
        preferences.saveNotification("Matrícula", "Abre el lunes")
        preferences.saveNotification("Feriado", "No hay clases")
        val list = list()
        // Measuring and laying out makes the RecyclerView create the holders that
        // findViewHolderForAdapterPosition reads.
        list.measure(0, 0)
        list.layout(0, 0, 1000, 1000)
        assertEquals(2, list.adapter!!.itemCount)
        val first = list.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("Matrícula", first.findViewById<TextView>(R.id.tv_notification_title).text.toString())
        assertEquals("Abre el lunes", first.findViewById<TextView>(R.id.tv_notification_body).text.toString())
    }

    @Test
    fun noneStoredGivesAnEmptyList() {
        // The adapter may be unset when nothing is stored, so a null adapter counts as an empty
        // list.
        assertEquals(0, list().adapter?.itemCount ?: 0)
    }
}
