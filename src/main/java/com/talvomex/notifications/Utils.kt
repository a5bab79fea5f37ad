/*
 * Helpers for push notifications: building service PendingIntents, checking whether the app's own
 * process is in the foreground, mapping channels to group ids, cancelling notifications by tag,
 * building styled body text from message data, and loading avatar bitmaps. clearNotifications
 * relies on getGroupId to rebuild the id under which a group's summary is cancelled, so both must
 * derive ids the same way.
 */
package com.talvomex.notifications

import android.app.ActivityManager
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Build
import android.text.SpannableString
import android.text.Spanned
import android.text.style.StyleSpan

import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.model.GlideUrl
import com.dylanvann.fastimage.GlideApp
import com.google.firebase.messaging.RemoteMessage
import com.talvomex.MainApplication
import com.talvomex.R

/**
 * FLAG_UPDATE_CURRENT means a later intent with the same request code replaces the extras of the
 * earlier one. With no taskId and no action the key is "null:null", so all such intents share one
 * request code.
 */
fun getPendingIntentServiceCompat(context: Context, intent: Intent,
                          flags: Int = PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE): PendingIntent {
    // Each task's action gets its own request code, so one notification's buttons never act on
    // another task.
    val requestCode = "${intent.getStringExtra("taskId")}:${intent.getStringExtra("action")}".hashCode()
    // From Android O, background service starts are restricted, so a foreground-service
    // PendingIntent is used there.
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        PendingIntent.getForegroundService(context, requestCode, intent, flags)
    } else {
        PendingIntent.getService(context, requestCode, intent, flags)
    }
}

fun isAppOnForeground(context: Context): Boolean {
    val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
    // A null process list is treated as not in the foreground.
    val appProcesses = activityManager.runningAppProcesses ?: return false
    val packageName = context.packageName
    for (appProcess in appProcesses) {
        // Only the process named exactly like the package counts, so other processes of the app
        // never make this true.
        if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND && appProcess.processName == packageName) {
            return true
        }
    }
    return false
}

/**
 * Reminder and all-day reminder share one group, as do due and all-day due; any other channel id
 * falls into the misc group.
 */
private fun getPredefinedGroupId(context: Context, channelId: String): Int = when (channelId) {
    context.getString(R.string.notification_channel_reminder_id),
    context.getString(R.string.notification_channel_reminder_all_day_id) -> NotificationChannels.REMINDER_GROUP_ID
    context.getString(R.string.notification_channel_mention_id) -> NotificationChannels.MENTION_GROUP_ID
    context.getString(R.string.notification_channel_delegation_id) -> NotificationChannels.DELEGATE_GROUP_ID
    context.getString(R.string.notification_channel_due_id),
    context.getString(R.string.notification_channel_due_all_day_id) -> NotificationChannels.DUE_GROUP_ID
    else -> NotificationChannels.MISC_GROUP_ID
}

fun getGroupId(context: Context, taskId: String?, channelId: String): Int = when (channelId) {
    // Mention notifications are grouped per task by the hash of taskId; a null taskId hashes to 0
    // in Kotlin.
    context.getString(R.string.notification_channel_mention_id) -> taskId.hashCode()
    else -> getPredefinedGroupId(context, channelId)
}

fun clearNotifications(context: Context, notificationTagToClear: String) {
    val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    val sbns = notificationManager.activeNotifications

    for (sbn in sbns) {
        // A null entry ends the whole scan, not just this iteration, so later matching
        // notifications stay posted.
        if (sbn == null) return

        val tag = sbn.tag
        val id = sbn.id

        if (tag == notificationTagToClear) {
            // clear group summary if no other active notifications exist in group
            val groupKey = sbn.groupKey
            // The count includes this notification itself. A count of 2 (this one plus one other
            // with the same group key) or less leads to the group id being cancelled below.
            val groupNotificationsCount = sbns.filter { it.groupKey == groupKey }.size

            // Channel ids exist only from API 26, so group cleanup is skipped on older versions.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val channelId = sbn.notification.channelId
                // For mention channels the group id is the hash of the tag, matching how
                // getGroupId derives it from taskId; other channels map to NotificationChannels' fixed group ids.
                val groupId = getGroupId(context, tag, channelId)

                if (groupNotificationsCount <= 2) {
                    // Cancels the notification posted without a tag under the group id.
                    notificationManager.cancel(groupId)
                }
            }

            notificationManager.cancel(tag, id)
        }
    }
}

fun createBody(data: Map<String, String>, notification: RemoteMessage.Notification? = null, getWholeComment: Boolean = false): CharSequence {
    val body = notification?.body ?: data["body"] ?: ""
    val name = data["name"] ?: return body
    var comment = data[if (getWholeComment) "whole_comment_body" else "comment_android"] ?: ""

    comment = arrayOf(body, comment).filter { it.isNotEmpty() }.joinToString("\n")
    val index = comment.indexOf("@${name}")
    val boldComment = SpannableString(comment)

    // The italic span starts at body.length, which is the joining newline when both parts are
    // present, and covers the whole text when the body is empty.
    boldComment.setSpan(StyleSpan(android.graphics.Typeface.ITALIC), body.length, comment.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

    if(index > 0) {
        boldComment.setSpan(StyleSpan(android.graphics.Typeface.BOLD), index, index + name.length + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }

    boldComment.setSpan(StyleSpan(android.graphics.Typeface.BOLD), 0, body.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

    return boldComment
}

fun loadAvatar(context: Context, avatar: String, size: Int = 300): Bitmap? {
    // A value already holding the server's avatar path is used as-is; otherwise it is a file name,
    // e.g. "a.png" becomes serverURL + "/files/avatars/a.png?width=300".
    val uri = when (avatar.contains("${MainApplication.serverURL}/files/avatars")) {
        false -> "${MainApplication.serverURL}/files/avatars/$avatar?width=$size"
        true -> avatar
    }

    // submit().get() blocks the calling thread until the bitmap loads or fails.
    return try {
        GlideApp.with(context)
                .asBitmap()
                .centerCrop()
                .circleCrop()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .load(GlideUrl(uri))
                .submit()
                .get()
    } catch (e: Exception) {
        // Any load failure yields null rather than an exception.
        null
    }
}
