/*
 * Lets JavaScript run a native callback by id; when the shared callbackManager's pop finds
 * nothing, nothing runs.
 */
package com.talvomex.plugin

import com.facebook.react.bridge.BaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableArray

class CallbacksPlugin : BaseJavaModule() {
    companion object {
        const val NAME = "CallbacksPlugin"
    }

    override fun getName(): String = NAME

    @ReactMethod
    fun callBack(id: Int, args: ReadableArray) {
        NativeToJSBridge.callbackManager.pop(id)?.invoke(args.toArrayList().toArray())
    }
}
