package com.talvomex

import com.facebook.soloader.SoLoader
import com.talvomex.host.AndroidKeyStoreStandIn

/**
 * The app as the Robolectric host starts it: MainApplication on a device that has no native
 * libraries to load (SoLoader in its test mode) and the keystore stand-in in place of Android's.
 */
class HostApplication : MainApplication() {
    override fun onCreate() {
        SoLoader.setInTestMode()
        AndroidKeyStoreStandIn.install()
        super.onCreate()
    }
}
