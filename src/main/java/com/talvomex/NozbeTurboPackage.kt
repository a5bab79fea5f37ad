/*
 * Supplies the app's native modules to React Native by name: getModule constructs the module for a
 * requested name, and getReactModuleInfoProvider describes the same names with their class names
 * and flags so the runtime can list them before any is built. The 21 names in the when and the 21
 * keys in the info map are the same set, so a new module must be added to both, since a name known
 * only to the info map throws on lookup. The two lists are in different orders, which does not
 * matter because lookup is by key.
 */
package com.talvomex

import com.facebook.react.TurboReactPackage
import com.facebook.react.bridge.BaseJavaModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.module.model.ReactModuleInfo
import com.facebook.react.module.model.ReactModuleInfoProvider
import com.nozbe.watermelondb.WMDatabaseBridge
import com.talvomex.plugin.APIPlugin
import com.talvomex.plugin.AppMenuPlugin
import com.talvomex.plugin.CallbacksPlugin
import com.talvomex.plugin.DeviceInfoPlugin
import com.talvomex.plugin.FilePickerPlugin
import com.talvomex.plugin.Haptics
import com.talvomex.plugin.InAppPurchasesPlugin
import com.talvomex.plugin.KeychainPlugin
import com.talvomex.plugin.MicroIntlPlugin
import com.talvomex.plugin.NotificationPlugin
import com.talvomex.plugin.NozbeLinkingPlugin
import com.talvomex.plugin.NozbePlugin
import com.talvomex.plugin.PromptPlugin
import com.talvomex.plugin.StatusBarPlugin
import com.talvomex.plugin.TimePickerPlugin
import com.talvomex.plugin.Topographer
import com.talvomex.plugin.UnsafeLocalStorage
import com.reactnativecommunity.netinfo.NetInfoModule
import com.swmansion.gesturehandler.react.RNGestureHandlerModule
import com.swmansion.reanimated.ReanimatedModule

class NozbeTurboPackage : TurboReactPackage() {
    /**
     * Builds a new instance on every call and passes the React context to each module except
     * CallbacksPlugin and DeviceInfoPlugin, whose constructors take none. The keys are the names
     * JavaScript uses, so "NotificationsPlugin" returns a NotificationPlugin and "RNCNetInfo"
     * returns a NetInfoModule. Any other name throws IllegalArgumentException.
     */
    override fun getModule(name: String, reactContext: ReactApplicationContext): BaseJavaModule =
        when (name) {
            "Haptics" -> Haptics(reactContext)
            "CallbacksPlugin" -> CallbacksPlugin()
            "WMDatabaseBridge" -> WMDatabaseBridge(reactContext)
            "UnsafeLocalStorage" -> UnsafeLocalStorage(reactContext)
            "PromptPlugin" -> PromptPlugin(reactContext)
            "APIPlugin" -> APIPlugin(reactContext)
            "Topographer" -> Topographer(reactContext)
            "InAppPurchasesPlugin" -> InAppPurchasesPlugin(reactContext)
            "KeychainPlugin" -> KeychainPlugin(reactContext)
            "StatusBarPlugin" -> StatusBarPlugin(reactContext)
            "FilePickerPlugin" -> FilePickerPlugin(reactContext)
            "NozbePlugin" -> NozbePlugin(reactContext)
            "TimePickerPlugin" -> TimePickerPlugin(reactContext)
            "MicroIntlPlugin" -> MicroIntlPlugin(reactContext)
            "NozbeLinkingPlugin" -> NozbeLinkingPlugin(reactContext)
            "ReanimatedModule" -> ReanimatedModule(reactContext)
            "DeviceInfoPlugin" -> DeviceInfoPlugin()
            "AppMenuPlugin" -> AppMenuPlugin(reactContext)
            "RNGestureHandlerModule" -> RNGestureHandlerModule(reactContext)
            "RNCNetInfo" -> NetInfoModule(reactContext)
            "NotificationsPlugin" -> NotificationPlugin(reactContext)
            else -> throw IllegalArgumentException("Could not find module $name")
        }
    /**
     * The lambda rebuilds the map each time the provider is asked for module infos. Each key must
     * match the string in getModule and the name stored inside its ReactModuleInfo, which
     * createModuleInfo keeps equal by using one argument for both.
     */
    override fun getReactModuleInfoProvider() = ReactModuleInfoProvider {
        // Only RNGestureHandlerModule, NozbePlugin and DeviceInfoPlugin pass hasConstants as true,
        // and every other entry takes the default false.
        mapOf(
            createModuleInfo("WMDatabaseBridge", WMDatabaseBridge::class.java.name),
            createModuleInfo("ReanimatedModule", ReanimatedModule::class.java.name),
            createModuleInfo("RNGestureHandlerModule", RNGestureHandlerModule::class.java.name, true),
            createModuleInfo("NozbePlugin", NozbePlugin::class.java.name, true),
            createModuleInfo("NotificationsPlugin", NotificationPlugin::class.java.name),
            createModuleInfo("KeychainPlugin", KeychainPlugin::class.java.name),
            createModuleInfo("Haptics", Haptics::class.java.name),
            createModuleInfo("DeviceInfoPlugin", DeviceInfoPlugin::class.java.name, true),
            createModuleInfo("PromptPlugin", PromptPlugin::class.java.name),
            createModuleInfo("FilePickerPlugin", FilePickerPlugin::class.java.name),
            createModuleInfo("APIPlugin", APIPlugin::class.java.name),
            createModuleInfo("RNCNetInfo", NetInfoModule::class.java.name),
            createModuleInfo("InAppPurchasesPlugin", InAppPurchasesPlugin::class.java.name),
            createModuleInfo("AppMenuPlugin", AppMenuPlugin::class.java.name),
            createModuleInfo("StatusBarPlugin", StatusBarPlugin::class.java.name),
            createModuleInfo("UnsafeLocalStorage", UnsafeLocalStorage::class.java.name),
            createModuleInfo("MicroIntlPlugin", MicroIntlPlugin::class.java.name),
            createModuleInfo("NozbeLinkingPlugin", NozbeLinkingPlugin::class.java.name),
            createModuleInfo("TimePickerPlugin", TimePickerPlugin::class.java.name),
            createModuleInfo("Topographer", Topographer::class.java.name),
            createModuleInfo("CallbacksPlugin", CallbacksPlugin::class.java.name),
        )
    }

    /**
     * Pairs the name with its info so entries drop straight into mapOf. For example,
     * createModuleInfo("Haptics", Haptics::class.java.name) yields "Haptics" mapped to an info
     * that may override a same-named module from another package, is created lazily rather than at
     * startup, reports no constants, and is neither a C++ nor a Turbo module.
     */
    private fun createModuleInfo(moduleName: String, className: String, hasConstants: Boolean = false): Pair<String, ReactModuleInfo> =
        moduleName to
                ReactModuleInfo(
                    moduleName,
                    className,
                    true, // canOverrideExistingModule
                    false, // needsEagerInit
                    hasConstants, // hasConstants
                    false, // isCxxModule
                    false, // isTurboModule
                )
}
