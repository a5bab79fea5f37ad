/*
 * Lets JavaScript register and unregister for push notifications, fetch the push token and check
 * whether the system allows notifications, all through one Notifications instance created with the
 * module.
 */
package com.talvomex.plugin

import androidx.core.app.NotificationManagerCompat
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.talvomex.notifications.Notifications

class NotificationPlugin(reactContext: ReactApplicationContext) : ReactContextBaseJavaModule(reactContext) {

    override fun getName(): String {
        return NAME
    }

    override fun getConstants(): Map<String, Any> {
        return emptyMap()
    }

    private val notifications = Notifications(reactContext)

    @ReactMethod
    fun register() {
        notifications.register()
    }

    @ReactMethod
    fun unregister() {
        notifications.unregister()
    }

    @ReactMethod
    fun getPushToken(promise: Promise) {
        // The promise settles only when getToken invokes this callback; if it never does, the
        // JavaScript side keeps waiting.
        notifications.getToken { promise.resolve(it) }
    }

    @ReactMethod
    fun areNotificationsEnabled(promise: Promise) {
        // Resolves the string "enabled" or "disabled" rather than a boolean.
        promise.resolve(
            if (NotificationManagerCompat.from(reactApplicationContext).areNotificationsEnabled())
                "enabled" else "disabled"
        )
    }

    companion object {
        const val NAME = "NotificationsPlugin"
    }
}
