package com.talvomex.plugin

import android.content.Intent
import com.facebook.react.bridge.BaseJavaModule
import com.facebook.react.bridge.CatalystInstance
import com.facebook.react.bridge.WritableMap
import com.facebook.react.bridge.WritableNativeArray
import java.util.Locale

class NativeToJSBridge(private val catalyst: CatalystInstance) : BaseJavaModule() {

    /**
     * Each constant's name, with its first letter lowercased, is the JS function name called on
     * this module, so renaming a constant renames the JS target.
     */
    enum class Action {
      CompleteInAppPurchase,
      KeyCommandInvoked,
      OpenPage,
      TrackEvent,
      GetCurrentTeamName,
      SetIsUpdateAvaliable,
      AddPushToken;
      fun getCallName() = name.replaceFirstChar { it.lowercase(Locale.getDefault()) }
        }

    override fun getName(): String {
        return "NativeToJSBridge"
    }

    /**
     * The default callback is a no-op, not null, so a callback id is still pushed unless null is
     * passed explicitly.
     */
    private fun call(action: Action, args: Array<Any?>, callback: ((Array<Any?>) -> Unit)? = {  }) {
        val arrayOfArgs = WritableNativeArray()
        if (callback != null) {
            // When a callback exists its id goes first, so JS sees (callbackId, ...args); without
            // one the args start at index zero.
            val callbackId = callbackManager.push(callback)
            arrayOfArgs.pushItemsFromArray(
                arrayOf(callbackId, *args)
            )
        } else {
            arrayOfArgs.pushItemsFromArray(args)
        }
        catalyst.callFunction(name, action.getCallName(), arrayOfArgs)
    }

    private fun openPage(pageData: WritableMap) {
        // Passes null so no callback id is prepended and JS receives the page data as the first
        // argument.
        call(Action.OpenPage, arrayOf(pageData), null)
    }

    private fun trackEvent(eventName: String) {
        call(Action.TrackEvent, arrayOf(eventName))
    }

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
        // Nothing is sent when the intent yields no map; the tracking event, when present, is sent
        // before the page opens.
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
         * Shared by all instances, so callback ids come from one sequence.
         */
        val callbackManager = CallbackManager()
    }
}
