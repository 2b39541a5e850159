/*
 * Checks SingleLiveEvent with two observers on a PortalActivity built by Robolectric: each set
 * value and each call() is recorded once, not once per observer, and an observer added later gets
 * nothing already delivered.
 */
package com.drarevia.ulatina.util

import androidx.lifecycle.Observer
import com.drarevia.ulatina.AppTest
import com.drarevia.ulatina.ui.portal.PortalActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric

class SingleLiveEventTest : AppTest() {

    @Test
    fun eachValueReachesOneObserverOnceAndCallSendsNull() {
        val owner = Robolectric.buildActivity(PortalActivity::class.java).setup().get()
        val event = SingleLiveEvent<String>()
        val received = mutableListOf<String?>()
        event.observe(owner, Observer { received.add(it) })
        event.observe(owner, Observer { received.add(it) })

        event.value = "abierto"
        assertEquals(listOf<String?>("abierto"), received)
        // call() delivers null, so the list gains a null entry.
        event.call()
        assertEquals(listOf("abierto", null), received)

        // A new observer does not get the value that was already delivered.
        event.observe(owner, Observer { received.add("late $it") })
        assertEquals(listOf("abierto", null), received)
    }
}
