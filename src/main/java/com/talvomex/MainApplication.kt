/*
 * Starts the React Native app: the host built at construction returns a fixed package list with
 * developer support off, and onCreate registers a custom font, initialises the native library
 * loader, reads the server URL from the local database and publishes the host in the companion
 * object. The companion fields are shared state that other code can read without an Application
 * reference, and serverURL keeps its default until onCreate replaces it.
 */
package com.talvomex

import android.app.Application
import com.facebook.react.ReactApplication
import com.facebook.react.ReactNativeHost
import com.facebook.react.ReactPackage
import com.facebook.react.common.assets.ReactFontManager
import com.facebook.react.shell.MainReactPackage
import com.facebook.soloader.SoLoader
import com.BV.LinearGradient.LinearGradientPackage
import com.dylanvann.fastimage.FastImageViewPackage
import com.nozbe.watermelondb.WMDatabase
import com.nozbe.watermelondb.jsi.WatermelonDBJSIPackage
import com.talvomex.plugin.maskview.MaskViewPackage
import com.talvomex.utils.DatabaseUtil
import com.shopify.reactnative.flash_list.ReactNativeFlashListPackage
import com.swmansion.gesturehandler.RNGestureHandlerPackage
import com.swmansion.rnscreens.RNScreensPackage
import com.th3rdwave.safeareacontext.SafeAreaContextPackage
import io.sentry.react.RNSentryPackage
import java.util.Date

open class MainApplication : Application(), ReactApplication {

  override val reactNativeHost: ReactNativeHost =
      object : ReactNativeHost(this) {
        override fun getUseDeveloperSupport(): Boolean = false

        override fun getPackages(): List<ReactPackage> =
          listOf(
            MainReactPackage(),
            LinearGradientPackage(),
            RNGestureHandlerPackage(),
            FastImageViewPackage(),
            RNScreensPackage(),
            RNSentryPackage(),
            MaskViewPackage(),
            SafeAreaContextPackage(),
            NozbeTurboPackage(),
            ReactNativeFlashListPackage(),
            WatermelonDBJSIPackage(),
          )

        override fun getJSMainModuleName(): String = "index.android"
      }

  override fun onCreate() {
    // Registered before super.onCreate, so JavaScript text styles can use the family name
    // "PurpleFont".
    ReactFontManager.getInstance().addCustomFont(this, "PurpleFont", R.font.purple_font)

    super.onCreate()
    SoLoader.init(this, /* native exopackage */ false)

    // Inside run, this refers to DatabaseUtil, so the Application context has to be passed as
    // this@MainApplication.
    serverURL = DatabaseUtil.run {
      val database = WMDatabase.getInstance("nozbe", this@MainApplication)
      // Fall back to the default server when the stored URL can't be read
      try {
        // A null database makes !! throw, and the catch then yields the default URL as well.
        getServerURL(database!!)
      } catch (e: Exception) {
        "https://api.service.example/v1"
      }
    }

    _reactNativeHost = reactNativeHost
  }

  companion object {
    /**
     * Set once when the companion is initialised, which happens when the class is first used and
     * so before onCreate runs.
     */
    val initTime = Date()
    var serverURL = "https://api.service.example/v1"
    var _reactNativeHost: ReactNativeHost? = null
  }
}
