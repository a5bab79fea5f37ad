package com.talvomex

import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Environment
import androidx.core.content.FileProvider
import androidx.work.Configuration
import androidx.work.impl.WorkManagerImpl
import com.facebook.soloader.SoLoader
import com.google.firebase.FirebaseApp
import com.talvomex.host.AndroidKeyStoreStandIn
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.util.ReflectionHelpers

/**
 * The app as the Robolectric host starts it: MainApplication on a device that has no native
 * libraries to load (SoLoader in its test mode), the keystore stand-in in place of Android's, and
 * WorkManager and Firebase's default app started as the libraries' merged manifest starts them on a
 * device, online through a validated network, as WorkManager's network constraint asks.
 */
class HostApplication : MainApplication() {
    override fun onCreate() {
        SoLoader.setInTestMode()
        // Android names the app's process after its package; the host leaves the name unset once the
        // application carries meta-data, and WorkManager would then take this for a secondary process.
        applicationInfo.processName = packageName
        AndroidKeyStoreStandIn.install()
        // Android keeps the public folders (Download, …) on the external storage; the host puts them apart.
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath())
        // Each test starts a new application, so it gets a WorkManager of its own, as a new process would.
        WorkManagerImpl.setDelegate(WorkManagerImpl(this, Configuration.Builder().build()))
        // FileProvider keeps each authority's folders for the process, while each test has a data
        // folder of its own: it starts without them, as a new process would.
        ReflectionHelpers.getStaticField<HashMap<*, *>>(FileProvider::class.java, "sCache").clear()
        FirebaseApp.initializeApp(this)
        val connectivity = getSystemService(ConnectivityManager::class.java)
        val online = ShadowNetworkCapabilities.newInstance().also {
            shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        }
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, online)
        super.onCreate()
    }
}
