package com.talvomex

import android.app.Activity
import android.content.Intent
import android.content.pm.ShortcutManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.os.Looper
import com.facebook.react.common.assets.ReactFontManager
import com.talvomex.quickadd.QuickAddActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLog
import java.io.File

/**
 * Starts the app as Android does, from the manifest's LAUNCHER intent, prints what reached
 * JavaScript and writes a picture of the screen to target/start.png; Quick Add starts from the
 * launcher's shortcut.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartTest {
    @Test
    fun startsFromTheLauncher() {
        val app = RuntimeEnvironment.getApplication()
        // The intent comes from the manifest's LAUNCHER entry and fails here if there is none. The
        // added link is read as a deep link at start.
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
            .setData(Uri.parse("talvomex://app/team/t1/project/p1#comments"))
        val activity = Robolectric.buildActivity(MainActivity::class.java, launch).setup().get()
        // Runs the posted work so that what is sent to JavaScript arrives before it is read.
        shadowOf(Looper.getMainLooper()).idle()

        JavaScript.received().forEach { println("JavaScript got: $it") }
        picture(activity, "target/start.png")

        assertTrue(app is MainApplication)
        val packages = (app as MainApplication).reactNativeHost.reactInstanceManager.packages
        // Exactly 11 packages, so adding or removing one changes this count.
        assertEquals(11, packages.size)
        assertTrue(packages.any { it is NozbeTurboPackage } && packages.any { it is com.talvomex.plugin.maskview.MaskViewPackage })
        assertEquals(DatabaseUtilDefault, MainApplication.serverURL)
        assertNotNull(ReactFontManager.getInstance().getTypeface("PurpleFont"))
        // Only the link's path is checked to reach openPage. The #comments fragment is not
        // checked.
        assertTrue(JavaScript.received().any { it.startsWith("NativeToJSBridge.openPage(") && "/team/t1/project/p1" in it })
    }

    /** Quick Add from the launcher's shortcut that MainActivity registers, pictured in target/quickadd.png. */
    @Test
    fun startsQuickAddFromItsShortcut() {
        val app = RuntimeEnvironment.getApplication()
        // The rows are written before any activity starts, so Quick Add reads them when it opens.
        TestData.loggedIn(app)
        Robolectric.buildActivity(MainActivity::class.java).setup()
        // MainActivity must register exactly one dynamic shortcut, otherwise single throws.
        val shortcut = app.getSystemService(ShortcutManager::class.java).dynamicShortcuts.single().intent!!
        // Must come before Quick Add is built, so that its Compose root is followed.
        Screen.follow()
        val quickAdd = Robolectric.buildActivity(QuickAddActivity::class.java, shortcut).setup().get()

        Screen.settle()
        picture(quickAdd, "target/quickadd.png")
        // Filtering the expected list makes a failure show exactly which texts are missing.
        assertEquals(listOf("Single tasks", "Ad"), listOf("Single tasks", "Ad").filter { Screen.find(it) != null })
    }

    private fun picture(activity: Activity, path: String) {
        val root = activity.window.decorView
        // A bitmap can't have a zero size, and the decor view is zero-sized if it was never laid
        // out.
        val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        // The path is relative to the working directory, and its target directory must already
        // exist.
        File(path).outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    private val DatabaseUtilDefault = com.talvomex.utils.DatabaseUtil.DEFAULT_SERVER_URL
}
