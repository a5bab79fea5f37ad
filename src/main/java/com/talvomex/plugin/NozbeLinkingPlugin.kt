/*
 * Gives JavaScript the URL that launched the current activity, synchronously and only once, by
 * removing the data from the activity's intent after reading it.
 */
package com.talvomex.plugin

import android.content.Intent
import android.nfc.NfcAdapter
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import io.sentry.Sentry

class NozbeLinkingPlugin(reactContext: ReactApplicationContext) : ReactContextBaseJavaModule(reactContext) {
    /**
     * Blocking and synchronous, so JavaScript receives the returned string directly instead of a
     * promise.
     */
    @ReactMethod(isBlockingSynchronousMethod = true)
    fun getInitialUrl(reactTag: Int): String? {
        try {
            val intent = currentActivity?.intent ?: return null
            val action = intent.action
            val uri = intent.data ?: return null

            // Only view and NFC NDEF intents count as links; other launch actions give null even
            // when they carry data.
            if (Intent.ACTION_VIEW != action && NfcAdapter.ACTION_NDEF_DISCOVERED != action) return null

            // Clear data in intent, so that next invocations of Linking.getInitialURL will return a null
            val newIntent = Intent(intent)
            newIntent.data = null
            currentActivity?.intent = newIntent
            return uri.toString()
        } catch (e: Exception) {
            // Any failure is reported to Sentry and the method falls through to return null.
            Sentry.captureException(e)
        }

        return null
    }

    override fun getName(): String {
        return NAME
    }

    companion object {
        const val NAME = "NozbeLinkingPlugin"
    }
}
