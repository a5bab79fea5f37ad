/*
 * Drives the Firebase messaging service directly with data-only RemoteMessages built from string
 * pairs. It then inspects what the shadowed NotificationManager has posted and which calls reached
 * the JavaScript side. The tests cover mention notifications and their actions, the clear channel,
 * message threads gathered into one conversation whose tap opens MainActivity, and new push
 * tokens. Notification permission is granted before posting. TestData.loggedIn seeds a user, a
 * team and projects, which the shown pushes need before anything is posted.
 */
package com.talvomex.notifications

import android.Manifest
import android.app.NotificationManager
import android.os.Bundle
import android.os.Looper
import androidx.core.app.NotificationCompat
import com.google.firebase.messaging.RemoteMessage
import com.talvomex.JavaScript
import com.talvomex.MainActivity
import com.talvomex.TestData
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PushTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * A getter rather than a stored value, so each read sees the notifications posted up to that
     * moment.
     */
    private val notifications get() = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications

    private fun push(vararg data: Pair<String, String>) {
        // Each pair becomes a string extra in the Bundle that RemoteMessage reads its data from.
        val bundle = Bundle().apply { data.forEach { (k, v) -> putString(k, v) } }
        // A new service instance is set up for every push, so no test step depends on state kept
        // in one instance between pushes.
        Robolectric.setupService(NozbeFirebaseMessagingService::class.java).onMessageReceived(RemoteMessage(bundle))
    }

    @Test
    fun aMentionWhileLoggedInIsShownWithReplyAndStarActionsOfItsOwnTask() {
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        push("channel_id" to "mention", "task_id" to "k1", "title" to "Ada", "body" to "ping")
        // With nothing in the database yet, the same mention push posts no notification at all.
        assertTrue(notifications.isEmpty())

        TestData.loggedIn(app)
        push("channel_id" to "mention", "task_id" to "k1", "title" to "Ada", "body" to "ping", "workspace_id" to "t1")
        push("channel_id" to "mention", "task_id" to "k2", "title" to "Bob", "body" to "pong", "workspace_id" to "t1")

        // Requiring actions picks out the task's own notification and skips any posted
        // notification with the same title but no actions.
        val first = notifications.first { it.extras.getString("android.title") == "Ada" && it.actions != null }
        val second = notifications.first { it.extras.getString("android.title") == "Bob" && it.actions != null }
        assertEquals(listOf("Reply", "Add to Priority"), first.actions.map { it.title.toString() })
        val firstStar = shadowOf(first.actions[1].actionIntent).savedIntent
        assertEquals("k1" to "star", firstStar.getStringExtra("taskId") to firstStar.getStringExtra("action"))
        // The two tasks need different PendingIntents; with equal intents and request codes, the
        // system would return one shared PendingIntent, and starring the second task would act on
        // the first.
        assertNotEquals(first.actions[1].actionIntent, second.actions[1].actionIntent)

        // A push on the clear channel for k1 takes down the first task's notification, so no
        // notification with that title and actions remains.
        push("channel_id" to "clear", "task_id" to "k1")
        assertTrue(notifications.none { it.extras.getString("android.title") == "Ada" && it.actions != null })
    }

    @Test
    fun messagesGatherInOneConversationAndATapOpensTheirPageInJavaScript() {
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        TestData.loggedIn(app)
        val thread = arrayOf("channel_id" to "messages", "task_id" to "k3", "workspace_id" to "t1", "thread_name" to "Launch", "sender_name" to "Ada", "sender_user_id" to "u2")
        // Both pushes share the thread's keys; the second one also sets event to message.
        push(*thread, "body" to "hi")
        push(*thread, "body" to "there", "event" to "message")

        // single() shows that the two messages were merged into one conversation notification
        // rather than posted twice.
        val conversation = notifications.single()
        val style = NotificationCompat.MessagingStyle.extractMessagingStyleFromNotification(conversation)!!
        assertEquals(listOf("hi", "there"), style.messages.map { it.text.toString() })
        assertEquals("Reply", conversation.actions.single().title.toString())

        // The content intent's saved Intent launches MainActivity, and idling the main looper lets
        // the activity pass the press on to JavaScript as a tracking event and an openPage call
        // carrying the page id, type and team.
        Robolectric.buildActivity(MainActivity::class.java, shadowOf(conversation.contentIntent).savedIntent).setup()
        shadowOf(Looper.getMainLooper()).idle()
        val js = JavaScript.received()
        assertTrue(js.any { it.startsWith("NativeToJSBridge.trackEvent(") && "notification_press_message" in it })
        assertTrue(js.any { it.startsWith("NativeToJSBridge.openPage(") && "page_id=k3" in it && "page_type=messages" in it && "team_id=t1" in it })
    }

    @Test
    fun aNewPushTokenReachesJavaScriptWhenTheContextAlreadyRuns() {
        // Starts the JavaScript context before the token arrives, which is the situation this test
        // covers.
        JavaScript.context()
        Robolectric.setupService(NozbeFirebaseMessagingService::class.java).onNewToken("token-1")
        shadowOf(Looper.getMainLooper()).idle()

        assertTrue(JavaScript.received().any { it.startsWith("NativeToJSBridge.addPushToken(") && "token-1" in it })
    }
}
