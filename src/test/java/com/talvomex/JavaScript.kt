package com.talvomex

import android.os.Looper
import androidx.work.WorkInfo
import androidx.work.WorkManager
import com.facebook.react.ReactApplication
import com.facebook.react.bridge.CatalystInstance
import com.facebook.react.bridge.PromiseImpl
import com.facebook.react.bridge.ReactContext
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

/**
 * Plays JavaScript's part in tests: starts the React instance as the app does, calls native
 * modules with the stand-in's promises, and reads what reached the JavaScript stand-in.
 */
object JavaScript {
    fun context(): ReactContext {
        val manager = (RuntimeEnvironment.getApplication() as ReactApplication).reactNativeHost.reactInstanceManager
        manager.createReactContextInBackground()
        shadowOf(Looper.getMainLooper()).idle()
        return manager.currentReactContext!!
    }

    inline fun <reified T> module(name: String): T = context().catalystInstance.getNativeModule(name) as T

    /** A promise JavaScript keeps waiting on; the list holds what it settled with. */
    fun pending(): Pair<MutableList<Any?>, PromiseImpl> =
        mutableListOf<Any?>().let { it to PromiseImpl({ a -> it += a.firstOrNull() }, { a -> it += a.firstOrNull() }) }

    /**
     * Settles a promise like JavaScript's await, idling the main looper while the call works
     * (network, workers): the resolved value, or the rejection's map.
     */
    fun await(call: (PromiseImpl) -> Unit): Any? {
        val (answers, promise) = pending()
        call(promise)
        shadowOf(Looper.getMainLooper()).idle()
        repeat(200) { if (answers.isEmpty()) { Thread.sleep(50); shadowOf(Looper.getMainLooper()).idle() } }
        return answers.single()
    }

    /**
     * Lets the queued work of that worker class run to its end, as the device would, with its
     * hand-off to JavaScript on the main thread; the states it ended in.
     */
    fun runWork(worker: Class<*>): List<WorkInfo.State> {
        val work = WorkManager.getInstance(RuntimeEnvironment.getApplication())
        var states = emptyList<WorkInfo.State>()
        repeat(100) {
            if (states.isEmpty() || !states.all { it.isFinished }) {
                shadowOf(Looper.getMainLooper()).idle()
                Thread.sleep(50)
                states = work.getWorkInfosByTag(worker.name).get().map { it.state }
            }
        }
        shadowOf(Looper.getMainLooper()).idle()
        return states
    }

    /** Every call that reached the JavaScript side, in order. */
    fun received(): List<String> = ShadowLog.getLogsForTag(CatalystInstance.TAG).map { it.msg }
}
