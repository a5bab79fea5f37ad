/*
 * Registers the app's Android notification channels from a fixed list of nine string-resource
 * pairs, each giving a channel id and a user-visible name. createNotificationChannels is the entry
 * point: on Android O and later it fetches the NotificationManager once and hands each pair to
 * createChannel, which resolves both resources and picks the settings. The sync channel is the
 * only low-importance one, and every other channel is high importance with magenta lights.
 */
package com.talvomex.notifications

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.graphics.Color
import android.os.Build
import com.talvomex.R

object NotificationChannels {

    /**
     * The values 0 to 4 are distinct but do not follow NOTIFICATIONS: DUE_GROUP_ID is 3, while the
     * due channel is second in that list.
     */
    const val REMINDER_GROUP_ID = 0
    const val MENTION_GROUP_ID = 1
    const val DELEGATE_GROUP_ID = 2
    const val DUE_GROUP_ID = 3
    const val MISC_GROUP_ID = 4

    /**
     * First of each pair is the resource for the channel id string, second the resource for its
     * localized name; list order only sets creation order.
     */
    private val NOTIFICATIONS = listOf(
        Pair(
            R.string.notification_channel_misc_id,
            R.string.intl_notificationChannelMisc
        ),
        Pair(
            R.string.notification_channel_due_id,
            R.string.intl_notificationChannelDue
        ),
        Pair(
            R.string.notification_channel_reminder_id,
            R.string.intl_notificationChannelReminder
        ),
        Pair(
            R.string.notification_channel_mention_id,
            R.string.intl_notificationChannelMention
        ),
        Pair(
            R.string.notification_channel_delegation_id,
            R.string.intl_notificationChannelDelegation
        ),
        Pair(
            R.string.notification_channel_due_all_day_id,
            R.string.intl_notificationChannelDueAllDay
        ),
        Pair(
            R.string.notification_channel_messages_id,
            R.string.intl_notificationChannelMessages
        ),
        Pair(
            R.string.notification_channel_reminder_all_day_id,
            R.string.intl_notificationChannelReminderAllDay
        ),
        Pair(
            R.string.notification_channel_sync_id,
            R.string.intl_notificationChannelSync
        )
    )

    private fun createChannel(
        context: Context,
        notificationPair: Pair<Int, Int>,
        notificationManager: NotificationManager
    ) {
        // Both values are resource IDs, so the sync check below compares resource integers, not
        // the resolved id strings.
        val (id, name) = notificationPair
        // create "silent" notification channel if this is about synchronization
        if (id == R.string.notification_channel_sync_id) {
            val channel = NotificationChannel(
                context.getString(id),
                context.getString(name),
                NotificationManager.IMPORTANCE_LOW
            )
            channel.enableLights(false)
            // No launcher badge is shown for sync notifications.
            channel.setShowBadge(false)

            notificationManager.createNotificationChannel(channel)
        } else {
            val channel = NotificationChannel(
                context.getString(id),
                context.getString(name),
                NotificationManager.IMPORTANCE_HIGH
            )
            channel.enableLights(true)
            channel.lightColor = Color.MAGENTA

            notificationManager.createNotificationChannel(channel)
        }
    }

    /**
     * Re-creating an existing channel id only updates its name, so calling this again leaves the
     * importance and lights already stored on the device unchanged.
     */
    fun createNotificationChannels(context: Context) {

        // NotificationChannel exists only from API 26, so older devices skip this and get no
        // channels.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val notificationManager =
                context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            for (notificationPair in NOTIFICATIONS) {
                createChannel(context, notificationPair, notificationManager)
            }
        }
    }
}
