/*
 * Checks, under Robolectric, that the sync work scheduled by startSyncWork succeeds when run
 * through the JavaScript test helper. It also checks that running the work starts a headless task
 * in JavaScript whose call text names BackgroundSync.
 */
package com.talvomex.plugin

import androidx.work.WorkInfo
import com.talvomex.JavaScript
import com.talvomex.utils.WorkerUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class SyncWorkTest {
    @Test
    fun theSyncWorkHandsBackgroundSyncToJavaScript() {
        val app = RuntimeEnvironment.getApplication()
        JavaScript.context()

        WorkerUtils.startSyncWork(app)
        assertEquals(listOf(WorkInfo.State.SUCCEEDED), JavaScript.runWork(SyncWork::class.java))
        assertTrue(JavaScript.received().any { it.startsWith("AppRegistry.startHeadlessTask(") && "BackgroundSync" in it })
    }
}
