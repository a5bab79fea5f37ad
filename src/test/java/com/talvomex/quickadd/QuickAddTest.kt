package com.talvomex.quickadd

import android.content.Intent
import androidx.work.Data
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.impl.WorkManagerImpl
import com.talvomex.JavaScript
import com.talvomex.MainActivity
import com.talvomex.Screen
import com.talvomex.TestData
import com.talvomex.quickadd.services.AddTaskWorker
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import kotlin.concurrent.thread

@RunWith(RobolectricTestRunner::class)
class QuickAddTest {
    private val app = RuntimeEnvironment.getApplication()

    private fun open(intent: Intent = Intent(app, QuickAddActivity::class.java)): QuickAddActivity {
        Screen.follow()
        return Robolectric.buildActivity(QuickAddActivity::class.java, intent).setup().get().also { Screen.settle() }
    }

    /** The AddTaskWorker requests enqueued so far, oldest first, with their input. */
    private fun sent(): List<WorkInfo> = WorkManager.getInstance(app).getWorkInfosByTag(AddTaskWorker::class.java.name).get()

    private fun input(work: WorkInfo): Data {
        var data: Data? = null
        thread { data = WorkManagerImpl.getInstance(app).workDatabase.workSpecDao().getWorkSpec(work.id.toString())!!.input }.join()
        return data!!
    }

    @Test
    fun loggedOutTheModalClosesOrOpensTheAppToLogIn() {
        val closed = open()
        Screen.click("Close")
        assertTrue(closed.isFinishing)

        val loggingIn = open()
        Screen.click("Log in")
        assertEquals(MainActivity::class.java.name, shadowOf(loggingIn).nextStartedActivity.component!!.className)
        assertTrue(loggingIn.isFinishing)
    }

    @Test
    fun aTypedTaskIsSentWithTheFieldsFromTheWidgetAndABlankNameSendsNothing() {
        TestData.loggedIn(app)
        open(Intent(app, QuickAddActivity::class.java).putExtra("project_id", "p1").putExtra("is_priority", true))
        assertNotNull(Screen.find("Launch"))

        Screen.type("Buy milk")
        Screen.imeAction()
        val task = input(sent().single())
        assertEquals(listOf<Any?>("Buy milk", "p1", "t1", true, "m1"), listOf(task.getString("name"), task.getString("projectId"), task.getString("teamId"), task.getBoolean("isPriority", false), task.getString("responsibleId")))
        assertEquals("", Screen.texts(Screen.field()).single())
        assertNotNull(Screen.find("Task sent"))

        Screen.type("   ")
        Screen.imeAction()
        assertEquals(1, sent().size)
    }

    @Test
    fun aSharedTextBecomesTheTaskAndSendingClosesQuickAdd() {
        TestData.loggedIn(app)
        val share = Intent(Intent.ACTION_SEND).setClass(app, QuickAddActivity::class.java)
            .putExtra(Intent.EXTRA_SUBJECT, "Read this").putExtra(Intent.EXTRA_TEXT, "https://example.org/a").setType("text/plain")
        val activity = open(share)

        Screen.imeAction()
        val task = input(sent().single())
        assertEquals("Read this" to "https://example.org/a", task.getString("name") to task.getString("commentBody"))
        assertTrue(activity.isFinishing)
    }

    @Test
    fun theAddTaskWorkerHandsTheTaskToJavaScript() {
        TestData.loggedIn(app)
        JavaScript.context()
        open()
        Screen.type("Call Ada")
        Screen.imeAction()

        assertEquals(listOf(WorkInfo.State.SUCCEEDED), JavaScript.runWork(AddTaskWorker::class.java))
        assertTrue(JavaScript.received().any { it.startsWith("AppRegistry.startHeadlessTask(") && "AddTask" in it && "name=Call Ada" in it })
    }
}
