/*
 * Checks the PIAST widget at two sizes against tasks inserted before each test: 2 priority tasks,
 * 3 with unseen activity and 1 in single-tasks project p0. The small test places a 100 by 100 dp
 * widget and picks team and box by clicking through the configuration screen. The large test
 * writes the team id straight into the widget's Glance state and asks for an update. It then
 * checks all four counts and the intents their taps give.
 */
package com.talvomex.widget.piast

import android.app.Activity
import android.appwidget.AppWidgetManager
import android.content.Intent
import androidx.glance.appwidget.GlanceAppWidgetManager
import androidx.glance.appwidget.state.updateAppWidgetState
import com.talvomex.MainActivity
import com.talvomex.Screen
import com.talvomex.TestData
import com.talvomex.Views
import com.talvomex.quickadd.QuickAddActivity
import com.talvomex.widget.Widgets
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class PIASTWidgetTest {
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun tasks() {
        TestData.loggedIn(app)
        TestData.insert(app, "tasks", "id" to "k1", "name" to "A", "project_id" to "p1", "priority_position" to 1.0)
        TestData.insert(app, "tasks", "id" to "k2", "name" to "B", "project_id" to "p1", "priority_position" to 2.0)
        // Three tasks, a0, a1 and a2, each with activity at 20 after last seen at 10, so Activity
        // counts 3.
        repeat(3) { TestData.insert(app, "tasks", "id" to "a$it", "name" to "E", "project_id" to "p1", "last_activity_at" to 20.0, "last_seen_activity_at" to 10.0) }
        TestData.insert(app, "tasks", "id" to "k6", "name" to "F", "project_id" to "p0")
    }

    @Test
    fun aOneBoxWidgetShowsTheTeamAndTheBoxPickedOnItsConfigurationScreen() {
        val id = Widgets.place(PIASTWidgetReceiver::class.java, 100f, 100f)
        Screen.follow()
        val screen = Robolectric.buildActivity(PIASTConfigurationActivity::class.java,
            Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id)).setup().get()
        Screen.click("View")
        Screen.click("Activity")
        Screen.click("Acme")
        Screen.click("Close")

        assertEquals(Activity.RESULT_OK, Widgets.result(screen))
        // One box, without its label at this size: Activity's count.
        assertEquals(listOf("3"), Views.texts(Widgets.shown(id, "3")))
    }

    @Test
    fun aLargeWidgetShowsTheTeamAndAllFourCountsAndOpensTheirPages() {
        val id = Widgets.place(PIASTWidgetReceiver::class.java, 300f, 300f)
        // Maps the launcher id placed above to the GlanceId under which Glance keeps this widget's
        // state.
        val glanceId = GlanceAppWidgetManager(app).getGlanceIdBy(id)
        runBlocking {
            // Stores team t1 under teamPreferencesKey in this widget's state, then redraws the
            // widget so that the drawing reads that team.
            updateAppWidgetState(app, glanceId) { it[teamPreferencesKey] = "t1" }
            PIASTWidget().update(app, glanceId)
        }

        val widget = Widgets.shown(id, "Acme")
        // Incoming is 0 because no task in the setup awaits review. Priority 2 counts k1 and k2,
        // and Single tasks 1 counts k6.
        assertEquals(listOf("Acme", "Priority", "2", "Incoming", "0", "Activity", "3", "Single tasks", "1"), Views.texts(widget))
        val incoming = Views.tap(widget, "Incoming")!!
        assertEquals(listOf(MainActivity::class.java.name, "t1", "incoming"), listOf(incoming.component!!.className, incoming.getStringExtra("team_id"), incoming.getStringExtra("page_type")))
        assertEquals(MainActivity::class.java.name, Views.tap(widget, "Acme")!!.component!!.className)
        val plus = Views.tap(widget, null)!!
        // The plus button adds to p0, the project of the single tasks counted above.
        assertEquals(QuickAddActivity::class.java.name to "p0", plus.component!!.className to plus.getStringExtra("project_id"))
    }
}
