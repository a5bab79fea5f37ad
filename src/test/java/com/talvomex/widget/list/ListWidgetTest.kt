/*
 * Drives the list widget under Robolectric and checks both what it draws and the intents its taps
 * give. Each test places it with Widgets at 300 by 300 dp and waits until the expected text shows.
 * The first test has no login and expects a log-in prompt whose button opens MainActivity. The
 * second inserts a section and tasks, then finishes the configuration screen by tapping project
 * Launch in its picker dialog. It expects that project's open tasks, grouped under their sections.
 */
package com.talvomex.widget.list

import android.app.Activity
import android.appwidget.AppWidgetManager
import android.content.Intent
import android.os.Looper
import com.talvomex.MainActivity
import com.talvomex.TestData
import com.talvomex.Views
import com.talvomex.quickadd.QuickAddActivity
import com.talvomex.quickadd.pickers.project.ProjectPickerDialog
import com.talvomex.widget.Widgets
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ListWidgetTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun loggedOutTheListWidgetsLogInButtonOpensTheApp() {
        val id = Widgets.place(ListWidgetReceiver::class.java, 300f, 300f)
        val widget = Widgets.shown(id, "Log in")
        assertEquals(listOf("Log in to see your tasks", "Log in"), Views.texts(widget))
        assertEquals(MainActivity::class.java.name, Views.tap(widget, "Log in")!!.component!!.className)
    }

    @Test
    fun aProjectPickedOnTheConfigurationScreenShowsItsOpenTasksBySection() {
        TestData.loggedIn(app)
        TestData.insert(app, "project_sections", "id" to "s1", "project_id" to "p1", "name" to "Design", "position" to 1.0)
        TestData.insert(app, "tasks", "id" to "k1", "name" to "Sketch", "project_id" to "p1", "project_section_id" to "s1", "project_position" to 1.0)
        TestData.insert(app, "tasks", "id" to "k2", "name" to "Plan", "project_id" to "p1", "project_position" to 2.0)
        // k3 has ended_at set and appears nowhere in the expected texts below, so ended tasks are
        // left out.
        TestData.insert(app, "tasks", "id" to "k3", "name" to "Old", "project_id" to "p1", "ended_at" to 5.0)
        val id = Widgets.place(ListWidgetReceiver::class.java, 300f, 300f)

        val screen = Robolectric.buildActivity(ListConfigurationActivity::class.java,
            Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id)).setup().get()
        // Runs the work the screen posted to the main looper before the picker dialog is looked up
        // by its tag.
        shadowOf(Looper.getMainLooper()).idle()
        val picker = screen.supportFragmentManager.findFragmentByTag("projectPickerDialog") as ProjectPickerDialog
        Views.tap(picker.dialog!!.window!!.decorView, "Launch")
        assertEquals(Activity.RESULT_OK, Widgets.result(screen))

        val widget = Widgets.shown(id, "Sketch")
        // Expected order: the title with its count, 2 for k1 and k2 but not the ended k3; then
        // Plan, which has no section; then the Design heading with Sketch under it.
        assertEquals(listOf("Launch (2)", "Plan", "Design", "Sketch"), Views.texts(widget))
        val title = Views.tap(widget, "Launch (2)")!!
        // The title's intent opens the project page: team t1, page type project, page id p1.
        assertEquals(listOf(MainActivity::class.java.name, "t1", "project", "p1"), listOf(title.component!!.className, title.getStringExtra("team_id"), title.getStringExtra("page_type"), title.getStringExtra("page_id")))
        val plus = Views.tap(widget, null)!!
        assertEquals(QuickAddActivity::class.java.name to "p1", plus.component!!.className to plus.getStringExtra("project_id"))
    }
}
