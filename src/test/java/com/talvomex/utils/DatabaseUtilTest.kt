/*
 * Checks the database helpers against rows that TestData writes into the WatermelonDB database
 * opened by name. It covers the login check, the team and project lookups, task priority, the
 * current member and due dates.
 */
package com.talvomex.utils

import android.content.Context
import com.nozbe.watermelondb.WMDatabase
import com.talvomex.R
import com.talvomex.TestData
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class DatabaseUtilTest {
    private val context: Context = RuntimeEnvironment.getApplication()

    @Test
    fun readsBackTheRowsThatWereSynced() {
        // Before TestData.loggedIn there is no login data, so isLoggedIn is false.
        assertFalse(DatabaseUtil.isLoggedIn(context))
        TestData.loggedIn(context)
        TestData.insert(context, "tasks", "id" to "k1", "name" to "Write", "project_id" to "p1", "priority_position" to 3.0)
        val db = WMDatabase.getInstance("nozbe", context)

        assertTrue(DatabaseUtil.isLoggedIn(context))
        assertEquals("Acme", DatabaseUtil.getTeamName(context, "t1"))
        // Projects come back as Launch then Single tasks, and the first maps its color name red to
        // R.color.red.
        assertEquals(listOf("Launch", "Single tasks"), DatabaseUtil.getProjects(context, db).map { it.name })
        assertEquals(R.color.red, DatabaseUtil.getProjects(context, db).first().color)
        // k1 was inserted with a priority_position of 3.0, and isTaskPriority reports it as a
        // priority.
        assertTrue(DatabaseUtil.isTaskPriority(context, "k1"))
        val me = DatabaseUtil.getMe("t1", db, context)!!
        assertEquals("Ada" to true, me.name to me.isMe)
        // A millisecond timestamp comes back to the millisecond.
        TestData.insert(context, "tasks", "id" to "k2", "name" to "Due", "project_id" to "p1", "due_at" to 1765620000123.0)
        // single fails unless exactly one active task of p1 has the id k2.
        val due = DatabaseUtil.getActiveTasksForProject(db, DatabaseUtil.getProject("p1", context)!!).single { it.id == "k2" }
        assertEquals(1765620000123L, due.dueAt!!.time)
    }
}
