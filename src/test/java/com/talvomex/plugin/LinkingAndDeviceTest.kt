/*
 * Checks two bridge modules fetched through the JavaScript test helper. The linking module must
 * return the URL that launched MainActivity once and then null. The device module must report the
 * API level of the Robolectric run.
 */
package com.talvomex.plugin

import android.content.Intent
import android.net.Uri
import android.os.Looper
import com.talvomex.JavaScript
import com.talvomex.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LinkingAndDeviceTest {
    @Test
    fun theInitialLinkIsGivenOnceThenCleared() {
        Robolectric.buildActivity(MainActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.parse("talvomex://app/tasks/k1"))).setup()
        // Idling lets the activity finish its start-up work before the linking module is read.
        shadowOf(Looper.getMainLooper()).idle()
        val linking = JavaScript.module<NozbeLinkingPlugin>("NozbeLinkingPlugin")

        assertEquals("talvomex://app/tasks/k1", linking.getInitialUrl(1))
        // The second call with the same argument gets null, because the first read consumes the
        // stored link.
        assertNull(linking.getInitialUrl(1))
    }

    @Test
    fun deviceConstantsTellTheSystem() {
        val constants = JavaScript.module<DeviceInfoPlugin>("DeviceInfoPlugin").constants
        // The constants map holds the API level under apiLevel, as the run's SDK gives it.
        assertEquals(35, constants["apiLevel"])
    }
}
