/*
 * Builds the intent a notification's inline reply sends to TaskActionService: task k1, the comment
 * action, and the text "On it" under TASK_COMMENT_BODY. It starts the service with that intent and
 * checks that JavaScript receives exactly one headless TaskAction task with those values. It also
 * checks that the service then stops itself.
 */
package com.talvomex.widget.list.services

import android.content.Intent
import android.os.Bundle
import android.os.Looper
import androidx.core.app.RemoteInput
import com.talvomex.JavaScript
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class TaskActionServiceTest {
    @Test
    fun aReplyFromANotificationReachesJavaScriptAsTheTaskActionWithItsText() {
        val app = RuntimeEnvironment.getApplication()
        val reply = Intent(app, TaskActionService::class.java)
            .putExtra(TASK_ID_EXTRA, "k1")
            .putExtra(TASK_ACTION_EXTRA, TaskActions.COMMENT.getName())
        RemoteInput.addResultsToIntent(
            arrayOf(RemoteInput.Builder(TASK_COMMENT_BODY).build()), reply,
            Bundle().apply { putCharSequence(TASK_COMMENT_BODY, "On it") }
        )

        // Creates the service, then delivers the reply intent with flags 0 and start id 1. Idling
        // the main looper next lets work posted there run.
        val service = Robolectric.buildService(TaskActionService::class.java, reply).create().startCommand(0, 1)
        shadowOf(Looper.getMainLooper()).idle()

        val task = JavaScript.received().single { it.startsWith("AppRegistry.startHeadlessTask(") }
        assertEquals(true, "TaskAction" in task && "taskId=k1" in task && "action=comment" in task && "body=On it" in task)
        assertEquals(true, shadowOf(service.get()).isStoppedBySelf)
    }
}
