/*
 * Bridges WorkManager and React Native: it turns worker input data into a WritableMap, enqueues
 * the sync worker, builds the foreground notification info for it, and runs code once a React
 * context exists. Conversion recurses through nested arrays and maps, and every String value is
 * first tried as attachment JSON, so a string holding an object with size, uri, type and name
 * becomes a nested map. doWithReactContext either runs its action at once or defers it until a new
 * context finishes initializing.
 */
package com.talvomex.utils

import android.content.Context
import android.content.pm.ServiceInfo
import android.os.Build

import androidx.work.Constraints
import androidx.work.ForegroundInfo
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.OutOfQuotaPolicy
import androidx.work.WorkManager
import androidx.work.WorkerParameters

import com.facebook.react.ReactInstanceManager
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.ReactContext
import com.facebook.react.bridge.UiThreadUtil
import com.facebook.react.bridge.WritableArray
import com.facebook.react.bridge.WritableMap
import com.talvomex.R
import com.talvomex.notifications.Notifications
import com.talvomex.plugin.SyncWork

import org.json.JSONException
import org.json.JSONObject

object WorkerUtils {
    /**
     * Both ForegroundInfo branches use this single id, so sync foreground notifications share one
     * notification slot.
     */
    private const val NOTIFICATION_SYNC_ID = 4

    // Returns an attachment map if the string is attachment JSON, otherwise the string itself
    private fun tryMappingToAttachmentMap(string: String): Any {
        // Any JSONException, from non-JSON text or a missing or mistyped key, falls back to the
        // original string; e.g. "hello" comes back unchanged, while
        // {"size":10,"uri":"a","type":"b","name":"c"} becomes a map, and extra keys are ignored.
        try {
            val json = JSONObject(string)
            val attachment = Arguments.createMap()
            attachment.putInt("size", json.getInt("size"))
            attachment.putString("uri", json.getString("uri"))
            attachment.putString("type", json.getString("type"))
            attachment.putString("name", json.getString("name"))
            return attachment
        } catch (_: JSONException) {
        }
        return string
    }

    private fun Array<*>.toWritableArray(): WritableArray {
        val writableArray = Arguments.createArray()

        forEach {
            // Int is checked before Number so integers stay ints while Long, Float and Double
            // become doubles; nulls and unknown types push null, and list elements go through
            // Arguments.fromList without attachment parsing.
            when (it) {
                is String -> {
                    val value = tryMappingToAttachmentMap(it)
                    when (value) {
                        is WritableMap -> writableArray.pushMap(value)
                        is String -> writableArray.pushString(value)
                        else -> writableArray.pushNull()
                    }
                }
                is Int -> writableArray.pushInt(it)
                is Number -> writableArray.pushDouble(it.toDouble())
                is Boolean -> writableArray.pushBoolean(it)
                is List<*> -> writableArray.pushArray(Arguments.fromList(it))
                is Array<*> -> writableArray.pushArray(it.toWritableArray())
                is Map<*, *> -> writableArray.pushMap(it.toWritableMap())
                is WritableMap -> writableArray.pushMap(it)
                is WritableArray -> writableArray.pushArray(it)
                else -> writableArray.pushNull()
            }
        }

        return writableArray
    }

    private fun Map<*, *>.toWritableMap(): WritableMap {
        val writableMap = Arguments.createMap()

        // Non-String keys are stringified through a template, so a null key becomes "null".
        forEach { (mapKey, mapValue) ->
            val key = when (mapKey) {
                is String -> mapKey
                else -> "$mapKey"
            }

            when (mapValue) {
                is String -> {
                    val value = tryMappingToAttachmentMap(mapValue)
                    when (value) {
                        is WritableMap -> writableMap.putMap(key, value)
                        is String -> writableMap.putString(key, value)
                        else -> writableMap.putNull(key)
                    }
                }
                is Int -> writableMap.putInt(key, mapValue)
                is Number -> writableMap.putDouble(key, mapValue.toDouble())
                is Boolean -> writableMap.putBoolean(key, mapValue)
                is List<*> -> writableMap.putArray(key, Arguments.fromList(mapValue))
                is Array<*> -> writableMap.putArray(key, mapValue.toWritableArray())
                is Map<*, *> -> writableMap.putMap(key, mapValue.toWritableMap())
                is WritableMap -> writableMap.putMap(key, mapValue)
                is WritableArray -> writableMap.putArray(key, mapValue)
                else -> writableMap.putNull(key)
            }
        }

        return writableMap
    }

    /**
     * Every value in the worker's input data goes through the map conversion above, including
     * attachment parsing of strings.
     */
    fun toWritableMap(params: WorkerParameters) = params.inputData.keyValueMap.toWritableMap()

    fun startSyncWork(context: Context) {
        val workConstraints = Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build()

        // The work waits for a connected network, and DROP_WORK_REQUEST means that when the app's
        // expedited quota is used up the request is dropped instead of running as regular work.
        val syncWork = OneTimeWorkRequest.Builder(SyncWork::class.java)
                .setConstraints(workConstraints)
                .setExpedited(OutOfQuotaPolicy.DROP_WORK_REQUEST)
                .build()

        // A plain enqueue, not unique work, so each call adds another sync request.
        WorkManager.getInstance(context).enqueue(syncWork)
    }

    fun createForegroundInfo(context: Context): ForegroundInfo {
        val title = context.getString(R.string.intl_notificationSyncTitle)
        val message = context.getString(R.string.intl_notificationSyncMessage)

        val notification = Notifications.createNozbeNotificationBuilder(
                messageTitle = title,
                messageBody = message,
                null,
                channelId = context.getString(R.string.notification_channel_sync_id),
                context = context,
                withLights = false,
        ).build()

        // On API 29 and later the notification is tied to the data-sync foreground service type;
        // older versions take only the id and notification.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ForegroundInfo(
                NOTIFICATION_SYNC_ID,
                notification,
                ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC,
            )
        } else {
            ForegroundInfo(NOTIFICATION_SYNC_ID, notification)
        }
    }

    fun doWithReactContext(
        reactInstanceManager: ReactInstanceManager, action: (ReactContext) -> Unit
    ) {
        // With a live context the action runs synchronously on the caller's thread; otherwise it
        // runs later from the initialization callback.
        val reactContext = reactInstanceManager.currentReactContext
        if (reactContext == null)
            UiThreadUtil.runOnUiThread {
                // The listener is added before context creation starts so the initialization event
                // cannot be missed, and it removes itself after the first call so the action runs
                // once.
                reactInstanceManager.addReactInstanceEventListener(object :
                    ReactInstanceManager.ReactInstanceEventListener {
                    override fun onReactContextInitialized(context: ReactContext) {
                        action(context)
                        reactInstanceManager.removeReactInstanceEventListener(this)
                    }
                })
                reactInstanceManager.createReactContextInBackground()
            }
        else action(reactContext)
    }
}
