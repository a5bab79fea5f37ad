/*
 * Exposes fixed device facts to JavaScript as module constants taken from android.os.Build. Here
 * "deviceId" carries Build.BOARD, the board name, and "apiLevel" carries SDK_INT as an Int.
 */
package com.talvomex.plugin

import android.os.Build
import com.facebook.react.bridge.BaseJavaModule

class DeviceInfoPlugin : BaseJavaModule() {
    companion object {
        const val NAME = "DeviceInfoPlugin"
    }

    override fun getName() = NAME

    override fun getConstants(): Map<String, Any> {
        return mapOf(
            "systemVersion" to Build.VERSION.RELEASE,
            "model" to Build.MODEL,
            "brand" to Build.BRAND,
            "deviceId" to Build.BOARD,
            "apiLevel" to Build.VERSION.SDK_INT
        )
    }
}
