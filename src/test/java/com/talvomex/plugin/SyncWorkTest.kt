package com.talvomex.plugin

import android.os.Looper
import androidx.work.WorkInfo
import androidx.work.WorkManager
import com.talvomex.JavaScript
import com.talvomex.utils.WorkerUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SyncWorkTest {
    @Test
    fun theSyncWorkHandsBackgroundSyncToJavaScript() {
        val app = RuntimeEnvironment.getApplication()
        JavaScript.context()

        WorkerUtils.startSyncWork(app)
        val work = WorkManager.getInstance(app)
        var states = emptyList<WorkInfo.State>()
        repeat(100) {
            if (states.isEmpty() || !states.all { it.isFinished }) {
                shadowOf(Looper.getMainLooper()).idle()
                Thread.sleep(50)
                states = work.getWorkInfosByTag(SyncWork::class.java.name).get().map { it.state }
            }
        }

        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf(WorkInfo.State.SUCCEEDED), states)
        assertTrue(JavaScript.received().any { it.startsWith("AppRegistry.startHeadlessTask(") && "BackgroundSync" in it })
    }
}
