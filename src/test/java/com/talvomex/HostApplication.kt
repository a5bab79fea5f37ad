package com.talvomex

import androidx.work.Configuration
import androidx.work.WorkManager
import com.facebook.soloader.SoLoader
import com.talvomex.host.AndroidKeyStoreStandIn

/**
 * The app as the Robolectric host starts it: MainApplication on a device that has no native
 * libraries to load (SoLoader in its test mode), the keystore stand-in in place of Android's, and
 * WorkManager started as the libraries' merged manifest starts it on a device.
 */
class HostApplication : MainApplication() {
    override fun onCreate() {
        SoLoader.setInTestMode()
        AndroidKeyStoreStandIn.install()
        // Each test starts a new application, so the previous one's WorkManager is let go first.
        androidx.work.impl.WorkManagerImpl.setDelegate(null)
        WorkManager.initialize(this, Configuration.Builder().build())
        super.onCreate()
    }
}
