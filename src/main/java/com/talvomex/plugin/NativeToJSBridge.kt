/*
 * Sends calls from native Android code into the JavaScript module registered under NAME, turning
 * an Action into a function name and packing its arguments into a native array for
 * catalyst.callFunction. By default each call registers a callback in the shared callbackManager
 * and sends its id as the first argument, so JavaScript can answer later. The Intent extensions
 * below turn notification extras, bundle strings or a URI path into a string map, which
 * openPageInJS passes on as page data.
 */
package com.talvomex.plugin

import android.content.Intent
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.BaseJavaModule
import com.facebook.react.bridge.CatalystInstance
import com.facebook.react.bridge.WritableArray
import com.facebook.react.bridge.WritableMap
import com.facebook.react.bridge.WritableNativeArray
import com.talvomex.notifications.Notifications
import com.talvomex.utils.getSerializable
import java.util.Locale

class NativeToJSBridge(private val catalyst: CatalystInstance) : BaseJavaModule() {

    enum class Action {
      CompleteInAppPurchase,
      KeyCommandInvoked,
      OpenPage,
      TrackEvent,
      GetCurrentTeamName,
      SetIsUpdateAvaliable,
      AddPushToken;
      /**
       * Lowercases only the first letter, so CompleteInAppPurchase becomes
       * "completeInAppPurchase", which must match the JavaScript function name.
       */
      fun getCallName() = name.replaceFirstChar { it.lowercase(Locale.getDefault()) }
        }

    override fun getName(): String {
        return NAME
    }

    /**
     * The default callback is an empty lambda, not null, so callers that omit it still register a
     * callback and send an id; only an explicit null, as in openPage, leaves the id out. For
     * example, trackEvent("x") sends [id, "x"].
     */
    private fun call(action: Action, args: Array<Any?>, callback: ((Array<Any?>) -> Unit)? = {  }) {
        val arrayOfArgs = WritableNativeArray()
        if (callback != null) {
            val callbackId = callbackManager.push(callback)
            arrayOfArgs.pushItemsFromArray(
                arrayOf(callbackId, *args)
            )
        } else {
            arrayOfArgs.pushItemsFromArray(args)
        }
        // name resolves to getName(), so the target is the "NativeToJSBridge" JavaScript module.
        catalyst.callFunction(name, action.getCallName(), arrayOfArgs)
    }

    private fun openPage(pageData: WritableMap) {
        call(Action.OpenPage, arrayOf(pageData), null)
    }

    private fun trackEvent(eventName: String) {
        call(Action.TrackEvent, arrayOf(eventName))
    }

    /**
     * A given reactTag goes before the other arguments, giving [callbackId, reactTag]; without
     * one, only [callbackId] is sent.
     */
    fun getCurrentTeamName(reactTag: Int? = null, callback: (Array<Any?>) -> Unit) {
        call(
            Action.GetCurrentTeamName,
            arrayOf<Any?>()
                .run { reactTag?.let { arrayOf(it, *this) } ?: this },
            callback
        )
    }

    fun completeInAppPurchase(purchaseData: WritableMap) {
        call(Action.CompleteInAppPurchase, arrayOf(purchaseData))
    }

    fun keyCommandInvoked(reactTag: Int, commandId: String) {
        call(Action.KeyCommandInvoked, arrayOf(reactTag, commandId))
    }

    fun openPageInJS(intent: Intent) {
        // Nothing is tracked or opened when the intent yields no map; an event_type extra is
        // tracked as "notification_press_<type>" before the page opens.
        intent.toWritableMap()?.let { params ->
            intent.getStringExtra(NATIVE_EVENT_KEY)?.let { type ->
                trackEvent("notification_press_$type")
            }
            openPage(params)
        }
    }
    fun setNewUpdateIsAvailable() {
        call(Action.SetIsUpdateAvaliable, arrayOf<Any?>())
    }
    fun addPushToken(newToken: String) {
        call(Action.AddPushToken, arrayOf(newToken))
    }

    companion object {
        const val NAME = "NativeToJSBridge"
        /**
         * Held in the companion object, so every bridge instance shares the same callback
         * registry.
         */
        val callbackManager = CallbackManager()
    }
}

const val NATIVE_EVENT_KEY = "event_type"

fun Intent.getRawPath(): Map<String, String?>? {
    // Returns null when there is no data URI or it has no path; the fragment stays encoded and may
    // be null.
    val rawPath = data?.path ?: return null
    val tabType = data?.encodedFragment
    return mapOf("raw_path" to rawPath, "action" to tabType)
}

fun Intent.toWritableMap(): WritableMap? {
    // Sources are tried in order: the notification extra, then every extra read as a string
    // (non-string values become null), then the URI path. An extras bundle that exists but is
    // empty gives an empty map, so the URI path is not tried and the result is null.
    val data = getSerializable(Notifications.NOTIFICATION_EXTRA, HashMap::class.java)
        ?: this.extras?.let { bundle ->
          bundle.keySet()?.associateWith { bundle.getString(it) }
        } ?: getRawPath()

    return data?.let {
        if (data.isEmpty()) null
        else data.entries.fold(Arguments.createMap()) { map, (k, v) ->
            if (v != null) {
                map.putString(k.toString(), v.toString())
            }
            map
        }
    }
}

/**
 * Any type not matched below, such as Long, Float or null, is pushed as null, so the array keeps
 * its positions.
 */
fun WritableNativeArray.pushItemsFromArray(array: Array<Any?>) {
    array.fold(this) { a, v ->
        when (v) {
            is String -> a.pushString(v)
            is Boolean -> a.pushBoolean(v)
            is Int -> a.pushInt(v)
            is Double -> a.pushDouble(v)
            is WritableArray -> a.pushArray(v)
            is WritableMap -> a.pushMap(v)
            else -> a.pushNull()
        }
        a
    }
}
