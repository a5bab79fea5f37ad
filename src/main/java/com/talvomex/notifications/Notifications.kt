/*
 * Wraps Firebase Cloud Messaging for a React Native context. register turns on FCM auto-init,
 * initializes the Firebase app and requests the registration token. unregister turns auto-init
 * off, deletes the installation and token, and clears the app's shown notifications. Every token
 * read goes through readOrCreateToken, which works asynchronously and reports failures to Sentry.
 * The companion builder gives notifications a shared look on any channel.
 */
package com.talvomex.notifications

import android.app.NotificationManager
import android.content.Context
import android.graphics.Color
import android.util.Log
import androidx.core.app.NotificationCompat
import androidx.core.content.res.ResourcesCompat
import com.facebook.react.bridge.ReactContext
import com.google.firebase.FirebaseApp
import com.google.firebase.installations.FirebaseInstallations
import com.google.firebase.messaging.FirebaseMessaging
import com.talvomex.R
import io.sentry.Sentry

class Notifications(private val reactContext: ReactContext) {

    companion object {
        const val NOTIFICATION_EXTRA = "NOTIFICATION_EXTRA"

        /**
         * The notification closes when tapped, and a non-null teamName is shown as sub-text. With
         * withLights true the LED blinks magenta, 1000 ms on and 500 ms off; on Android O and
         * later the channel's light settings apply instead.
         */
        fun createNozbeNotificationBuilder(
            messageTitle: String,
            messageBody: CharSequence,
            teamName: String?,
            channelId: String,
            context: Context,
            withLights: Boolean = true
        ): NotificationCompat.Builder {
            val notificationBuilder = NotificationCompat.Builder(
                context, channelId
            )
                .setSmallIcon(R.drawable.ic_notification)
                .setContentTitle(messageTitle)
                .setContentText(messageBody)
                .setAutoCancel(true)
                .setColor(
                    ResourcesCompat.getColor(
                        context.resources,
                        R.color.purple,
                        null
                    )
                )

            if (withLights) {
                notificationBuilder.setLights(Color.MAGENTA, 1000, 500)
            }

            if (teamName != null) notificationBuilder.setSubText(teamName)
            return notificationBuilder
        }
    }

    /**
     * The callback runs after the task completes, not before this returns. On failure it is never
     * called, so only Sentry sees the exception.
     */
    private fun readOrCreateToken(doOnComplete: (String) -> Unit = {}) {
        FirebaseMessaging.getInstance().token.addOnCompleteListener { task ->
            if (task.isSuccessful) {
                val token = task.result
                doOnComplete(token)
            } else {
                task.exception?.let {
                    Sentry.captureException(it)
                }
            }
        }
    }

    fun getToken(doWithToken: (String) -> Unit) {
        readOrCreateToken { doWithToken(it) }
    }

    private fun enableFCM() {
        FirebaseMessaging.getInstance().isAutoInitEnabled = true
    }

    /**
     * Any exception from either delete call is logged and reported, and the method goes on; the
     * last readOrCreateToken uses the default no-op callback, so any token it yields is dropped.
     */
    private fun disableFCM() {
        FirebaseMessaging.getInstance().isAutoInitEnabled = false
        try {
            FirebaseInstallations.getInstance().delete()
            FirebaseMessaging.getInstance().deleteToken()
        } catch (e: Exception) {
            Sentry.captureMessage("Could not delete FirebaseInstanceId: ${e.message}")
            Log.e("FirebaseInstanceId", "Could not delete instance id " + e.message)
        }
        readOrCreateToken()
    }

    fun unregister() {
        disableFCM()
        val notificationManager =
            reactContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        notificationManager.cancelAll()
    }

    /**
     * Auto-init is enabled before initializeApp, and the token read comes last with a no-op
     * callback; callers that need the value use getToken.
     */
    fun register() {
        enableFCM()
        FirebaseApp.initializeApp(reactContext)
        readOrCreateToken()
    }
}
