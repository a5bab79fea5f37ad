/*
 * Turns Firebase push messages for a logged-in user into Android notifications and passes
 * refreshed push tokens to the React Native side. `onMessageReceived` may schedule sync work, then
 * `handleNotification` either clears a task's notifications or routes by channel. The messages
 * channel goes to `sendMessageNotification`, which starts or extends a `MessagingStyle`
 * conversation tagged by task id. Every other channel goes to `sendNotification`, which posts a
 * grouped notification plus a group summary. Task ids feed reply and star actions that start
 * `TaskActionService`, and nothing is posted unless `POST_NOTIFICATIONS` is granted.
 */
package com.talvomex.notifications

import android.Manifest
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.app.ActivityCompat
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.app.Person
import androidx.core.app.RemoteInput
import androidx.core.graphics.drawable.IconCompat
import com.facebook.react.ReactApplication
import com.facebook.react.ReactInstanceEventListener
import com.facebook.react.bridge.ReactContext
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.nozbe.watermelondb.WMDatabase
import com.talvomex.MainActivity
import com.talvomex.R
import com.talvomex.model.Member
import com.talvomex.plugin.NativeToJSBridge
import com.talvomex.utils.DatabaseUtil
import com.talvomex.utils.WorkerUtils
import com.talvomex.widget.list.services.TaskActionService
import com.talvomex.widget.list.services.TaskActions

class NozbeFirebaseMessagingService : FirebaseMessagingService() {

  override fun onMessageReceived(remoteMessage: RemoteMessage) {
    // When `DatabaseUtil.isLoggedIn` is false, the message is dropped: no sync is started and
    // nothing is shown.
    if (DatabaseUtil.isLoggedIn(this)) {
      // Sync work is scheduled only when `isAppOnForeground` reports false; the notification is
      // handled in both cases.
      if (!isAppOnForeground(applicationContext)) {
        WorkerUtils.startSyncWork(applicationContext)
      }
      val data = remoteMessage.data
      // For data-only messages `remoteMessage.notification` is null, so the handlers below fall
      // back to keys in `data`.
      handleNotification(data, remoteMessage.notification)
    }
  }

  override fun onNewToken(newToken: String) {
    super.onNewToken(newToken)
    // The cast requires the application object to implement `ReactApplication`; otherwise it
    // throws `ClassCastException`.
    val reactNativeHost = (applicationContext as ReactApplication).reactNativeHost
    val reactContext = reactNativeHost.reactInstanceManager.currentReactContext
    // A running context gets the token at once; otherwise it goes, once, when the context is
    // created.
    if (reactContext != null) NativeToJSBridge(reactContext.catalystInstance).addPushToken(newToken)
    else reactNativeHost.reactInstanceManager.addReactInstanceEventListener(object : ReactInstanceEventListener {
      override fun onReactContextInitialized(context: ReactContext) {
        reactNativeHost.reactInstanceManager.removeReactInstanceEventListener(this)
        NativeToJSBridge(context.catalystInstance).addPushToken(newToken)
      }
    })
  }

  /**
   * Both the reply action and the star action build on this intent, which carries the task id and
   * the action's `getName()` value to `TaskActionService`.
   */
  private fun createIntent(taskId: String, action: TaskActions): Intent {
    return Intent(this, TaskActionService::class.java)
      .putExtra("taskId", taskId)
      .putExtra("action", action.getName())
  }

  /**
   * The typed reply is stored under the `RemoteInput` key "task_comment_body" and is delivered
   * with the `COMMENT` action for this task.
   */
  private fun createReplyAction(taskId: String): NotificationCompat.Action {
    val replyLabel = getString(R.string.intl_notificationReplyPlaceholder)
    val remoteInput = RemoteInput.Builder("task_comment_body").setLabel(replyLabel).build()
    val replyPendingIntent = createIntent(taskId, TaskActions.COMMENT).let { replyIntent ->
      getPendingIntentServiceCompat(
        this,
        replyIntent,
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) PendingIntent.FLAG_MUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        else PendingIntent.FLAG_UPDATE_CURRENT
      )
    }

    return NotificationCompat.Action.Builder(
      R.drawable.ic_send,
      getString(R.string.intl_notificationReplyButton),
      replyPendingIntent
    ).addRemoteInput(remoteInput)
      .setAuthenticationRequired(true)
      .setAllowGeneratedReplies(true)
      .setSemanticAction(NotificationCompat.Action.SEMANTIC_ACTION_REPLY)
      .build()
  }

  private fun createStarAction(taskId: String): NotificationCompat.Action {
    val priorityPendingIntent = createIntent(taskId, TaskActions.STAR).let { starIntent ->
      getPendingIntentServiceCompat(this, starIntent)
    }
    // The priority is read once, when the action is built, so the icon and label only change when
    // the notification is posted again.
    val isPriority = DatabaseUtil.isTaskPriority(this, taskId)
    return NotificationCompat.Action.Builder(
      if (isPriority) R.drawable.ic_star_fill
      else R.drawable.ic_star_empty,
      if (isPriority) getString(R.string.intl_notificationPriorityButtonRemove)
      else getString(R.string.intl_notificationPriorityButtonAdd),
      priorityPendingIntent
    ).setSemanticAction(NotificationCompat.Action.SEMANTIC_ACTION_NONE)
      .build()
  }

  private fun handleNotification(
    data: Map<String, String>,
    notification: RemoteMessage.Notification? = null
  ) {
    // A message on the clear channel shows nothing; it only removes notifications for `task_id`,
    // and is silently ignored when `task_id` is missing.
    if (data["channel_id"] == getString(R.string.notification_channel_clear_id)) {
      val taskId = data["task_id"]
      if (taskId != null) {
        clearNotifications(this, taskId)
      }
    } else {
      sendNotificationFromData(data, notification)
    }
  }

  /**
   * Adds the incoming body as a new message from the sender to the conversation already shown for
   * this task, or starts a new conversation titled with the thread name.
   */
  private fun setMessageStyle(
    notificationBuilder: NotificationCompat.Builder,
    body: CharSequence,
    taskId: String,
    teamId: String,
    data: Map<String, String>
  ): NotificationCompat.Builder {
    val senderName = data["sender_name"]
    val threadName = data["thread_name"]
    val senderUserId = data["sender_user_id"]
    val senderAvatar = data["avatar"]
    val threadAvatarUrl = data["thread_avatar_url"]
    // Only the exact string "1" marks a group conversation; a missing or other value means a
    // one-to-one thread.
    val isGroupThread = data["is_group_thread"] == "1"

    val senderPersonBuilder = Person.Builder()
      .setBot(false)
      .setName(senderName)
      .setKey(senderUserId)

    if (senderAvatar != null) {
      val avatar = loadAvatar(this, senderAvatar)
      if (avatar != null) {
        senderPersonBuilder.setIcon(IconCompat.createWithBitmap(avatar))
      }
    }

    val senderPerson = senderPersonBuilder.build()

    val database = WMDatabase.getInstance("nozbe", this)
    // Any failure here is swallowed and yields null, including a null database hitting `!!`, so
    // the fallback "you" person below is used.
    val me: Member? = runCatching { DatabaseUtil.getMe(teamId, database!!, this) }.getOrNull()

    val yourPerson = (me?.toPerson(this)
      ?: Person.Builder()
        .setBot(false)
        .setName(getString(R.string.intl_you))
        .setKey(taskId)
        .build())

    // Finds the visible notification whose tag equals the task id, which is the tag
    // `sendMessageNotification` posts with, and recovers its history. For example, a second
    // message for task T is appended after the first instead of replacing it. A recovered style
    // keeps its old conversation title.
    val existingStyle = (getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
      .activeNotifications
      .firstOrNull { it.tag == taskId }
      ?.notification?.let {
        NotificationCompat.MessagingStyle.extractMessagingStyleFromNotification(it)
      }

    val messages = existingStyle
      ?: NotificationCompat.MessagingStyle(yourPerson)
        .setConversationTitle(threadName)

    return notificationBuilder
      .setStyle(
        messages.setGroupConversation(isGroupThread)
          .addMessage(
            NotificationCompat.MessagingStyle.Message(
              body,
              System.currentTimeMillis(),
              senderPerson
            )
          )
      )
      .setShortcutId(taskId)
      .addPerson(senderPerson)
      .apply {
        // The large icon is set only when "thread_avatar_url" is present in the data.
        if (threadAvatarUrl != null) setLargeIcon(loadAvatar(this@NozbeFirebaseMessagingService, threadAvatarUrl))
      }
  }

  private fun sendNotificationFromData(
    data: Map<String, String>,
    notification: RemoteMessage.Notification?
  ) {
    // The channel is resolved in this order: the notification payload, then `data["channel_id"]`,
    // then the misc channel. For example, a data-only message without "channel_id" is sent to the
    // misc channel through `sendNotification`.
    val channelId = notification?.channelId ?: data["channel_id"]
      ?: getString(R.string.notification_channel_misc_id)
    if (channelId == getString(R.string.notification_channel_messages_id)) {
      sendMessageNotification(data, notification)
    } else {
      sendNotification(data, notification, channelId)
    }
  }

  private fun sendMessageNotification(
    data: Map<String, String>,
    notification: RemoteMessage.Notification?
  ) {
    // The messages channel id is used both as the last-resort click action and as the channel
    // passed to the builder.
    val fallbackAction = getString(R.string.notification_channel_messages_id)
    val action = notification?.clickAction ?: data["event"] ?: fallbackAction
    // A message notification needs a task id; without one, nothing is posted.
    val taskId = data["task_id"] ?: return
    val title = notification?.title ?: data["title"] ?: ""
    val body = createBody(data, notification, true).trim()
    val teamId = data["workspace_id"] ?: ""
    val teamName = DatabaseUtil.getTeamName(this, teamId)

    val intent = Intent(this, MainActivity::class.java).apply {
      putExtra("action", data["action"])
      putExtra("team_id", teamId)
      putExtra("page_id", taskId)
      putExtra("page_type", "messages")
      putExtra("event_type", action)
      setAction(Intent.ACTION_VIEW)
      flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
    }

    // The request code is the current time in milliseconds, truncated to `Int`. This keeps each
    // notification's `PendingIntent` separate, because intents that differ only in extras would
    // otherwise share one `PendingIntent` and keep the first extras.
    val pendingIntent: PendingIntent = PendingIntent.getActivity(
      this,
      System.currentTimeMillis().toInt(),
      intent,
      PendingIntent.FLAG_IMMUTABLE
    )

    val notificationBuilder = setMessageStyle(
      Notifications.createNozbeNotificationBuilder(
        title,
        body,
        teamName,
        fallbackAction,
        this
      ),
      body,
      taskId,
      teamId,
      data
    )
      .setGroupAlertBehavior(NotificationCompat.GROUP_ALERT_SUMMARY)
      .addAction(createReplyAction(taskId))
      .setContentIntent(pendingIntent)

    val notificationManager = NotificationManagerCompat.from(this)
    // Posting with tag = task id and id = `taskId.hashCode()` makes each new message replace the
    // task's previous notification. That is why the earlier history is extracted first in
    // `setMessageStyle`.
    val notificationId = taskId.hashCode()

    // Without the permission, the notification is skipped without any error.
    if (ActivityCompat.checkSelfPermission(
        this,
        Manifest.permission.POST_NOTIFICATIONS
      ) == PackageManager.PERMISSION_GRANTED
    ) {
      notificationManager.notify(taskId, notificationId, notificationBuilder.build())
    }
  }

  /**
   * Unlike message notifications, `task_id` is optional here; without it the click opens the
   * "incoming" page and no task actions are added.
   */
  private fun sendNotification(
    data: Map<String, String>,
    notification: RemoteMessage.Notification?,
    channelId: String
  ) {
    val action = notification?.clickAction ?: data["event"] ?: channelId
    val taskId = data["task_id"]
    // `groupId` is used both as the group key string and as the summary notification's id.
    val groupId = getGroupId(this, taskId, channelId)
    val title = notification?.title ?: data["title"] ?: ""
    val body = createBody(data, notification)
    val teamId = data["workspace_id"] ?: ""
    val teamName = DatabaseUtil.getTeamName(this, teamId)

    val notificationUri = data["avatar"]

    val intent = Intent(this, MainActivity::class.java).apply {
      putExtra("action", data["action"])
      putExtra("team_id", teamId)
      putExtra("page_id", taskId)
      putExtra("page_type", if (taskId != null) "task" else "incoming")
      putExtra("event_type", action)
      setAction(Intent.ACTION_VIEW)
      flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
    }

    val pendingIntent: PendingIntent = PendingIntent.getActivity(
      this,
      System.currentTimeMillis().toInt(),
      intent,
      PendingIntent.FLAG_IMMUTABLE
    )

    val notificationBuilder = Notifications.createNozbeNotificationBuilder(
      title,
      body,
      teamName,
      channelId,
      this
    )
      .setStyle(NotificationCompat.BigTextStyle().bigText(body))
      .setGroupAlertBehavior(NotificationCompat.GROUP_ALERT_SUMMARY)
      .setGroup(groupId.toString())

    // The reply action appears only for mentions of a task; the star action is added for any
    // notification that has a task.
    if (taskId != null) {
      if (channelId == getString(R.string.notification_channel_mention_id)) {
        notificationBuilder.addAction(createReplyAction(taskId))
      }
      notificationBuilder.addAction(createStarAction(taskId))
    }

    if (notificationUri != null) {
      notificationBuilder.setLargeIcon(loadAvatar(this, notificationUri))
    }

    notificationBuilder.setContentIntent(pendingIntent)

    // The summary reuses the same title and body, marks itself as the group summary and is
    // dismissed when tapped.
    val summaryNotificationBuilder = Notifications.createNozbeNotificationBuilder(
      title,
      body,
      teamName,
      channelId,
      this
    )
      .setStyle(NotificationCompat.InboxStyle().addLine(body).setBigContentTitle(title))
      .setAutoCancel(true)
      .setGroup(groupId.toString())
      .setGroupSummary(true)

    val notificationManager = NotificationManagerCompat.from(this)

    if (ActivityCompat.checkSelfPermission(
        this,
        Manifest.permission.POST_NOTIFICATIONS
      ) == PackageManager.PERMISSION_GRANTED
    ) {
      // Each notification gets a new time-based id, so several notifications for one task stack
      // inside the group. The summary is posted without a tag under `groupId`, so each new summary
      // replaces the previous one for that group.
      notificationManager.notify(taskId, System.currentTimeMillis().toInt(), notificationBuilder.build())
      notificationManager.notify(groupId, summaryNotificationBuilder.build())
    }
  }
}
