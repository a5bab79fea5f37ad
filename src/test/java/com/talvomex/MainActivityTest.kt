package com.talvomex

import android.content.ClipData
import android.content.Intent
import android.content.pm.ShortcutManager
import android.net.Uri
import android.os.Environment
import android.os.Looper
import android.view.DragEvent
import android.view.KeyEvent
import androidx.core.content.FileProvider
import androidx.work.WorkManager
import com.android.internal.view.IDragAndDropPermissions
import com.facebook.react.bridge.Arguments
import com.talvomex.plugin.AppMenuPlugin
import com.talvomex.plugin.KeychainPlugin
import com.talvomex.plugin.SyncWork
import com.talvomex.utils.QUICK_ADD_SHORTCUT_ID
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.lang.reflect.Proxy
import java.time.Duration
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    private val app = RuntimeEnvironment.getApplication()
    private val main = Looper.getMainLooper()

    private fun launch(intent: Intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!): ActivityController<MainActivity> =
        Robolectric.buildActivity(MainActivity::class.java, intent).setup().also { shadowOf(main).idle() }

    @Test
    fun launchCreatesChannelsAndTheQuickAddShortcutAndTheSplashWaitsForJavaScript() {
        val activity = launch().get()

        assertEquals(9, shadowOf(app.getSystemService(android.app.NotificationManager::class.java)).notificationChannels.size)
        assertEquals(listOf(QUICK_ADD_SHORTCUT_ID), app.getSystemService(ShortcutManager::class.java).dynamicShortcuts.map { it.id })
        val hasLaunched = MainActivity::class.java.getDeclaredField("hasLaunched").apply { isAccessible = true }
        assertFalse(hasLaunched.getBoolean(activity))
        JavaScript.module<com.talvomex.plugin.NozbePlugin>("NozbePlugin").hideSplashScreen()
        shadowOf(main).idle()
        assertTrue(hasLaunched.getBoolean(activity))
    }

    @Test
    fun linksReachJavaScriptAsOpenPageBeforeAndAfterTheContextIsReady() {
        val controller = launch(Intent(Intent.ACTION_VIEW, Uri.parse("talvomex://app/tasks/k1")))
        controller.newIntent(Intent(Intent.ACTION_VIEW, Uri.parse("talvomex://app/projects/p1#comments")))
        shadowOf(main).idle()

        val pages = JavaScript.received().filter { it.startsWith("NativeToJSBridge.openPage") }
        assertEquals(2, pages.size)
        assertTrue("raw_path=/tasks/k1" in pages[0])
        assertTrue("raw_path=/projects/p1" in pages[1] && "action=comments" in pages[1])
        // A later context, after a dark-mode switch, opens no page again.
        controller.get().forceReloadReactNative()
        shadowOf(main).idle()
        assertEquals(2, JavaScript.received().count { it.startsWith("NativeToJSBridge.openPage") })
    }

    @Test
    fun aDroppedFileReachesJavaScriptAndATextItemIsSkipped() {
        val activity = launch().get()
        val file = File(app.cacheDir, "shared/drop.txt").apply { parentFile!!.mkdirs(); writeText("dropped") }
        val clip = ClipData.newUri(app.contentResolver, "drop", FileProvider.getUriForFile(app, "com.talvomex.fileprovider", file))
        clip.addItem(ClipData.Item("just text"))
        // The system's grant to read what was dropped.
        val grant = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(IDragAndDropPermissions::class.java)) { _, _, _ -> null } as IDragAndDropPermissions

        // A drag starts over the window and the file is dropped on it.
        val window = activity.window.decorView
        window.dispatchDragEvent(DragEvent.obtain(DragEvent.ACTION_DRAG_STARTED, 1f, 1f, 0f, 0f, 0, null, clip.description, null, null, null, false))
        window.dispatchDragEvent(DragEvent.obtain(DragEvent.ACTION_DROP, 1f, 1f, 0f, 0f, 0, null, clip.description, clip, null, grant, false))
        val drop = JavaScript.received().single { it.startsWith("RCTDeviceEventEmitter.emit(drop") }
        assertTrue(drop, "drop.txt" in drop)
    }

    @Test
    fun aBoundHardwareKeyReachesJavaScript() {
        val activity = launch().get()
        val menu = JavaScript.module<AppMenuPlugin>("AppMenuPlugin")
        menu.resetCommands(0)
        menu.addCommand(42, "newTask", Arguments.fromList(listOf("ctrl")), "N", "New task")
        shadowOf(main).idleFor(Duration.ofSeconds(1))

        val ctrlN = KeyEvent(0, 0, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_N, 0, KeyEvent.META_CTRL_ON)
        assertTrue(activity.onKeyUp(KeyEvent.KEYCODE_N, ctrlN))
        shadowOf(main).idle()
        assertTrue(JavaScript.received().any { it == "NativeToJSBridge.keyCommandInvoked([0.0, 42.0, newTask])" })
        // A second press within the debounce time is not a second command, and other modifiers never match.
        assertFalse(activity.onKeyUp(KeyEvent.KEYCODE_N, ctrlN))
        shadowOf(main).idleFor(Duration.ofSeconds(1))
        assertFalse(activity.onKeyUp(KeyEvent.KEYCODE_N, KeyEvent(0, 0, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_N, 0, KeyEvent.META_CTRL_ON or KeyEvent.META_SHIFT_ON)))
    }

    @Test
    fun pauseSchedulesTheSyncAndStopClearsOldDownloads() {
        val downloads = app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)!!
        val old = File(downloads, "old.pdf").apply { writeText("x"); setLastModified(System.currentTimeMillis() - TimeUnit.DAYS.toMillis(20)) }
        val fresh = File(downloads, "fresh.pdf").apply { writeText("y") }
        val controller = launch()

        controller.pause()
        val work = WorkManager.getInstance(app)
        var sync = emptyList<androidx.work.WorkInfo>()
        repeat(50) { if (sync.isEmpty()) { Thread.sleep(100); sync = work.getWorkInfosByTag(SyncWork::class.java.name).get() } }
        assertEquals(1, sync.size)

        controller.stop()
        assertFalse(old.exists())
        assertTrue(fresh.exists())
    }

    @Test
    fun withTheBiometricLockOnResumingShowsThePrompt() {
        KeychainPlugin.createEncryptedSharedPreferences(app).edit().putBoolean("BIOMETRIC_PROMPT", true).commit()
        shadowOf(main).idleFor(Duration.ofMinutes(2))
        launch()

        assertTrue(ShadowDialog.getLatestDialog()?.isShowing == true)
    }
}
