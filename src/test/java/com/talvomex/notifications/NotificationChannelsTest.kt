/*
 * Creates the app's notification channels on the Robolectric application and reads them back from
 * the NotificationManager, keyed by channel id. The test fixes the number of channels. It then
 * checks the mention channel's label and high importance, and the sync channel's label, low
 * importance and disabled badge.
 */
package com.talvomex.notifications

import android.app.NotificationManager
import android.content.Context
import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class NotificationChannelsTest {
    @Test
    fun createsEveryChannelWithItsNameAndTheSyncChannelQuiet() {
        val context: Context = RuntimeEnvironment.getApplication()
        NotificationChannels.createNotificationChannels(context)

        val manager = context.getSystemService(NotificationManager::class.java)!!
        val channels = manager.notificationChannels.associateBy { it.id }
        // Keying by id collapses entries that share an id, so a count of nine also means nine
        // distinct ids.
        assertEquals(9, channels.size)
        assertEquals("Comments and mentions", channels.getValue("mention").name)
        assertEquals(NotificationManager.IMPORTANCE_HIGH, channels.getValue("mention").importance)
        assertEquals("Synchronization", channels.getValue("sync").name)
        assertEquals(NotificationManager.IMPORTANCE_LOW, channels.getValue("sync").importance)
        assertEquals(false, channels.getValue("sync").canShowBadge())
    }
}
