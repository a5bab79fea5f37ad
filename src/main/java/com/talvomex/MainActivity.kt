package com.talvomex

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.util.DisplayMetrics
import android.view.KeyEvent
import android.view.View

import androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen
import androidx.glance.appwidget.updateAll

import com.facebook.react.ReactActivity
import com.facebook.react.ReactInstanceEventListener
import com.facebook.react.ReactInstanceManager
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContext
import com.facebook.react.modules.core.PermissionAwareActivity
import com.google.android.play.core.install.model.UpdateAvailability
import com.talvomex.notifications.NotificationChannels
import com.talvomex.plugin.AppMenuPlugin
import com.talvomex.plugin.InAppPurchasesPlugin
import com.talvomex.plugin.KeychainPlugin
import com.talvomex.plugin.NativeToJSBridge
import com.talvomex.utils.FileUtils
import com.talvomex.utils.InAppUpdate
import com.talvomex.utils.NozbeUtils
import com.talvomex.utils.PlayStoreReferrer
import com.talvomex.utils.UIHelpers
import com.talvomex.utils.WorkerUtils
import com.talvomex.widget.list.ListWidget
import com.talvomex.widget.piast.PIASTWidget

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

import kotlin.math.min

class MainActivity : ReactActivity(), PermissionAwareActivity, ReactInstanceManager.ReactInstanceEventListener {

    /**
     * Returns the name of the main component registered from JavaScript.
     * This is used to schedule rendering of the component.
     */
    override fun getMainComponentName(): String = "talvomex"

    private var hasLaunched = false
    private var previousUIMode: Boolean? = null

    /**
     * Both interval and duration are 15000, so onTick does nothing useful and only onFinish
     * matters.
     */
    private val splashScreenTimer by lazy {
        object : CountDownTimer(15000, 15000) {
            override fun onTick(millisUntilFinished: Long) {}
            override fun onFinish() {
                hideSplashScreen()
            }
        }
    }

    private val sharedPreferences by lazy { KeychainPlugin.createEncryptedSharedPreferences(this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        setTheme(R.style.AppTheme)
        // Passing null instead of savedInstanceState means saved fragment or view state is never
        // restored, so every launch, including one after process death, starts from a fresh
        // screen.
        super.onCreate(null)

        //-----Splash Screen Handling-----
        //install the system splashscreen
        val screen = installSplashScreen()
        // The timer is a fallback: if JS never calls hideSplashScreen, the keep-on-screen
        // condition turns false after 15000 ms and the splash goes away.
        splashScreenTimer.start()
        //keep the system splashscreen until hideSplashScreen is called (or the timer runs out)
        screen.setKeepOnScreenCondition { !hasLaunched }
        //------

        //create the notification channels
        NotificationChannels.createNotificationChannels(applicationContext)
        //create dynamic shortcut
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) NozbeUtils.createDynamicShortcut(this)

        //If React is not yet initialized, wait for it with a listener before opening the page.
        waitForReactContextAndDo { NativeToJSBridge(it.catalystInstance).openPageInJS(intent) }

        //execute on create of the UI
        prepareNativeUI()
        //do play store initialization checks
        playStoreChecks()
        //register for drop
        registerForDrop()
        //check for force update
        checkIfForceUpdateIsNeeded()
    }

    private fun checkIfForceUpdateIsNeeded() {
        InAppUpdate.getAppUpdateInfo(this) { updateInfo ->
            if (
                InAppUpdate.isUpdateAvailable(updateInfo)
                && InAppUpdate.shouldForceUpdate(updateInfo)
            ) {
                InAppUpdate.startUpdate(this, updateInfo)
            }
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        // The night-mode check runs before super, so the React context may already be recreating
        // in the background when the base class handles the new configuration.
        reloadReactNativeIfNeeded(UIHelpers.isNightModeEnabled(applicationContext))
        super.onConfigurationChanged(newConfig)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // The new intent is stored before it is forwarded, so later getIntent calls return this
        // intent and not the one the activity was started with.
        setIntent(intent)

        //If React is not yet initialized, wait for it with a listener before opening the page.
        waitForReactContextAndDo { NativeToJSBridge(it.catalystInstance).openPageInJS(intent) }
    }

    /**
     * It is left empty on purpose. Registering the activity in onResume only needs the interface
     * to be implemented.
     */
    override fun onReactContextInitialized(context: ReactContext) {}

    private fun prepareNativeUI() {
        val isDarkModeEnabled = UIHelpers.isNightModeEnabled(applicationContext)
        previousUIMode = isDarkModeEnabled
        //initialize dark-mode colors
        UIHelpers.setNavigationBarColor(isDarkModeEnabled, this)
    }

    private fun playStoreChecks() {
        //do play store install checks
        PlayStoreReferrer(applicationContext).getInternalInstallReferrer(sharedPreferences)
        //complete transactions
        if (reactInstanceManager.currentReactContext != null)
            // The cast assumes the current React context is a ReactApplicationContext. A context
            // of any other type makes it throw ClassCastException.
            InAppPurchasesPlugin(reactInstanceManager.currentReactContext as ReactApplicationContext).completeTransactionsAtLaunch()
        else waitForReactContextAndDo {
            InAppPurchasesPlugin(it as ReactApplicationContext).completeTransactionsAtLaunch()
        }
    }

    private fun registerForDrop() {
        if (reactInstanceManager.currentReactContext != null)
            // The listener goes on the root view of the content view, so drags anywhere in the
            // window reach FileDragListener.
            findViewById<View>(android.R.id.content).rootView.setOnDragListener(
                FileDragListener(reactInstanceManager.currentReactContext!!)
            )
        else waitForReactContextAndDo {
            findViewById<View>(android.R.id.content).rootView.setOnDragListener(FileDragListener(it))
        }
    }

    private fun disableRotateIfNeeded() {
        val metrics: DisplayMetrics = this.resources.displayMetrics

        val heightInDp = metrics.heightPixels / metrics.density
        val widthInDp = metrics.widthPixels / metrics.density

        // Values are in dp. For example, 720 px at density 2.0 gives 360 dp and keeps rotation,
        // while 640 px at 2.0 gives exactly 320 and locks to portrait.
        if (min(heightInDp, widthInDp) <= 320)
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
    }

    fun hideSplashScreen() {
        hasLaunched = true
    }

    private fun handleAppShortcuts(keyCode: Int, event: KeyEvent): Boolean {
        //get if ctrl, alt, or shift key was pressed
        val modifierKeys = mutableListOf<String>()
        if (event.isCtrlPressed) modifierKeys.add("ctrl")
        if (event.isAltPressed) modifierKeys.add("alt")
        if (event.isShiftPressed) modifierKeys.add("shift")
        //find a command with this key binding
        val commandWithKeyBinding = AppMenuPlugin.findCommand(keyCode, modifierKeys) ?: return false
        //pass the command to react, now or once its context is ready
        waitForReactContextAndDo {
            NativeToJSBridge(it.catalystInstance).keyCommandInvoked(commandWithKeyBinding.reactTag, commandWithKeyBinding.id)
        }
        // True is returned even when the command is only queued until the React context exists.
        return true
    }

    //handle custom key bindings first
    override fun onKeyUp(keyCode: Int, event: KeyEvent?): Boolean {
        val focused = currentFocus
        val isTextEditable = focused?.onCheckIsTextEditor() ?: false

        // Shortcuts are skipped while a text field has focus, so typing keeps its normal key
        // handling. Only key codes registered in AppMenuPlugin are checked.
        if (!isTextEditable && keyCode in AppMenuPlugin.usedKeyCodes && event != null) {
            return handleAppShortcuts(keyCode, event)
        }

        return super.onKeyUp(keyCode, event)
    }

    override fun onTopResumedActivityChanged(isTopResumedActivity: Boolean) {
        super.onTopResumedActivityChanged(isTopResumedActivity)

        // On Q and above, onTopResumedActivityChanged triggers onResumeCompat. Below Q, onResume
        // does, so each version runs it once per resume path.
        if (isTopResumedActivity) onResumeCompat()
    }

    override fun onResume() {
        super.onResume()//add instance event listener
        // It is registered on every resume and removed in onPause, so the listener is attached
        // only while the activity is in the foreground.
        reactInstanceManager.addReactInstanceEventListener(this)
        //backwards compatibility
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            onResumeCompat()
        }
    }

    private fun onResumeCompat() {
        //update dark mode
        reloadReactNativeIfNeeded(UIHelpers.isNightModeEnabled(applicationContext))
        //disable rotate feature if the device is small
        disableRotateIfNeeded()
        //present Biometric auth (if needed)
        if (sharedPreferences.getBoolean(KeychainPlugin.BIOMETRIC_PROMPT, false)) {
            // When authentication is not passed, the callback closes the activity and removes its
            // task from recents.
            NozbeUtils.showAuthDialog(this) {
                finishAndRemoveTask()
            }
        }
        //check if update can be shown
        InAppUpdate.getAppUpdateInfo(this) { info ->
            if (info.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS) {
                InAppUpdate.startUpdate(this, info)
            }
        }
    }

    override fun onPause() {
        //remove instance event listener
        reactInstanceManager.removeReactInstanceEventListener(this)
        //sync data and update widget
        CoroutineScope(Dispatchers.IO + Job()).launch {
            WorkerUtils.startSyncWork(this@MainActivity)
            PIASTWidget().updateAll(this@MainActivity)
            ListWidget().updateAll(this@MainActivity)
        }
        //hide splashscreen
        if (!hasLaunched) hideSplashScreen()
        super.onPause()
    }

    override fun onStop() {
        // Downloads older than 14 are cleared each time the activity stops.
        FileUtils.clearNozbeDownloadOlderThan(14, applicationContext)
        super.onStop()
    }

    override fun onDestroy() {
        super.onDestroy()
        //make sure splash screen is hidden
        hideSplashScreen()
    }

    private fun reloadReactNativeIfNeeded(newMode: Boolean) {
        // The first call, while previousUIMode is still null, never recreates the context. A
        // reload happens only when a known mode differs from the current one.
        if (newMode != previousUIMode && previousUIMode != null)
            reactInstanceManager.recreateReactContextInBackground()
        // The stored mode and the navigation bar color are refreshed on every call, so the next
        // comparison is made against the mode just applied.
        prepareNativeUI()
    }

    fun forceReloadReactNative() {
        reactInstanceManager.recreateReactContextInBackground()
        prepareNativeUI()
    }

    private fun waitForReactContextAndDo(func: (ReactContext) -> Unit) {
        //run directly if react context is ready
        if (reactInstanceManager.currentReactContext != null)
            // If the context is already ready, func runs at once on the calling thread. Otherwise
            // it runs once, from a listener that removes itself when the context initializes.
            func(reactInstanceManager.currentReactContext!!)
        else {
            //if react is not yet available, wait for it
            reactInstanceManager.addReactInstanceEventListener(object :
                ReactInstanceEventListener {
                override fun onReactContextInitialized(context: ReactContext) {
                    reactInstanceManager.removeReactInstanceEventListener(this)
                    func(context)
                }
            })
        }
    }
}
