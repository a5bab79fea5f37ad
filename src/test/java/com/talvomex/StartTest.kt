package com.talvomex

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.os.Looper
import com.facebook.react.common.assets.ReactFontManager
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
 * JavaScript and writes a picture of the screen to target/start.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartTest {
    @Test
    fun startsFromTheLauncher() {
        val app = RuntimeEnvironment.getApplication()
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
            .setData(Uri.parse("talvomex://app/team/t1/project/p1#comments"))
        val activity = Robolectric.buildActivity(MainActivity::class.java, launch).setup().get()
        shadowOf(Looper.getMainLooper()).idle()

        JavaScript.received().forEach { println("JavaScript got: $it") }
        val root = activity.window.decorView
        val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        File("target/start.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }

        assertTrue(app is MainApplication)
        val packages = (app as MainApplication).reactNativeHost.reactInstanceManager.packages
        assertEquals(11, packages.size)
        assertTrue(packages.any { it is NozbeTurboPackage } && packages.any { it is com.talvomex.plugin.maskview.MaskViewPackage })
        assertEquals(DatabaseUtilDefault, MainApplication.serverURL)
        assertNotNull(ReactFontManager.getInstance().getTypeface("PurpleFont"))
        assertTrue(JavaScript.received().any { it.startsWith("NativeToJSBridge.openPage(") && "/team/t1/project/p1" in it })
    }

    private val DatabaseUtilDefault = com.talvomex.utils.DatabaseUtil.DEFAULT_SERVER_URL
}
