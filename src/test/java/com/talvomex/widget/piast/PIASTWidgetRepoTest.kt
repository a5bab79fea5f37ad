/*
 * Checks PIASTWidgetRepo's four counters and its chosen team after setTeamId is given an id that
 * no team has. The inserted tasks cover each counted case alongside ones that must be left out.
 */
package com.talvomex.widget.piast

import com.talvomex.TestData
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class PIASTWidgetRepoTest {
    @Test
    fun countsPriorityIncomingActivityAndSingleTasksOfTheChosenTeam() {
        val app = RuntimeEnvironment.getApplication()
        TestData.loggedIn(app)
        TestData.insert(app, "tasks", "id" to "k1", "name" to "A", "project_id" to "p1", "priority_position" to 1.0)
        TestData.insert(app, "tasks", "id" to "k2", "name" to "B", "project_id" to "p1", "priority_position" to 2.0)
        TestData.insert(app, "tasks", "id" to "k3", "name" to "C", "project_id" to "p1", "priority_position" to 3.0, "ended_at" to 5.0)
        TestData.insert(app, "tasks", "id" to "k4", "name" to "D", "project_id" to "p1", "review_reason" to "overdue", "review_triggered_at" to 10.0)
        TestData.insert(app, "tasks", "id" to "k5", "name" to "E", "project_id" to "p1", "last_activity_at" to 20.0, "last_seen_activity_at" to 10.0)
        TestData.insert(app, "tasks", "id" to "k6", "name" to "F", "project_id" to "p0")
        TestData.insert(app, "tasks", "id" to "k7", "name" to "G", "project_id" to "p0", "_status" to "deleted")
        // A task awaiting review in an ended project is not incoming.
        TestData.insert(app, "projects", "id" to "p2", "name" to "Done", "team_id" to "t1", "is_open" to 1, "is_single_actions" to 0, "ended_at" to 5.0)
        TestData.insert(app, "tasks", "id" to "k8", "name" to "H", "project_id" to "p2", "review_reason" to "overdue", "review_triggered_at" to 10.0)

        val repo = PIASTWidgetRepo()
        // Even with an id that matches no team, t1 ends up chosen, as the assertions below expect.
        repo.setTeamId(app, "unknown team")

        assertEquals("t1", repo.team.value!!.id)
        assertEquals("p0", repo.singleTasksId.value)
        // Priority 2: k1 and k2, since k3 has ended. Incoming 1: k4 but not k8, whose project p2
        // has ended. Activity 1: k5, with last activity 20 after last seen 10. Single tasks 1: k6
        // in p0, since k7 is marked deleted.
        assertEquals(listOf(2, 1, 1, 1), listOf(repo.priorityCounter, repo.incomingCounter, repo.activityCounter, repo.singleTasksCounter).map { it.value })
    }
}
