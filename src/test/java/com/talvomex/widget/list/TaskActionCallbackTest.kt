/*
 * Checks the widget's star action end to end. TaskActionCallback.onAction runs in a main-thread
 * coroutine and shows a toast. Running the TaskActionWorker work then hands JavaScript a headless
 * TaskAction task carrying the task id and the action. A second star then checks which
 * notifications are left once its work finishes.
 */
package com.talvomex.widget.list

import android.app.NotificationManager
import android.os.Looper
import androidx.core.app.NotificationCompat
import androidx.glance.action.actionParametersOf
import androidx.glance.GlanceId
import androidx.work.WorkInfo
import com.talvomex.JavaScript
import com.talvomex.widget.list.services.TaskActionWorker
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class TaskActionCallbackTest {
    @Test
    fun aStarFromTheWidgetShowsItsToastAndReachesJavaScriptAsTheTaskAction() {
        val app = RuntimeEnvironment.getApplication()
        JavaScript.context()

        // Glance runs the callback in a coroutine; its toast comes back to the main thread.
        fun star(taskId: String) {
            val tap = CoroutineScope(Dispatchers.Main).launch {
                TaskActionCallback().onAction(app, object : GlanceId {}, actionParametersOf(taskIdKey to taskId, actionKey to "star"))
            }
            // Idles the main looper until the launched coroutine completes, at most 100 rounds
            // with 20 ms of real sleep each, about 2 s in all. The loop does not fail when it runs
            // out.
            repeat(100) { if (!tap.isCompleted) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20) } }
        }
        star("k1")
        assertEquals("Task starred", ShadowToast.getTextOfLatestToast())

        // Exactly one TaskActionWorker has run, and it succeeded.
        assertEquals(listOf(WorkInfo.State.SUCCEEDED), JavaScript.runWork(TaskActionWorker::class.java))
        assertTrue(JavaScript.received().any { it.startsWith("AppRegistry.startHeadlessTask(") && "TaskAction" in it && "taskId=k1" in it && "action=star" in it })

        // A later action's finish clears that task's notifications only, not the earlier task's new one.
        val notifications = app.getSystemService(NotificationManager::class.java)
        // Posted after k1's work has already run, so only a later action's finish could clear it.
        notifications.notify("k1", 1, NotificationCompat.Builder(app, "misc").setSmallIcon(android.R.drawable.ic_dialog_info).build())
        star("k2")
        JavaScript.runWork(TaskActionWorker::class.java)
        assertEquals(listOf("k1"), notifications.activeNotifications.map { it.tag })
    }
}
