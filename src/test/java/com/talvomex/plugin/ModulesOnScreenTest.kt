/*
 * Builds a real MainActivity under Robolectric and tests native modules that act on it: the prompt
 * dialog, Topographer view sessions, the status bar, the Material time picker, the app menu's key
 * commands, haptics and the mask view. Modules come from JavaScript.module. JavaScript.pending
 * gives a promise together with the list that collects what it settles with. Most steps idle the
 * main looper before asserting, so that work posted to the main thread has run.
 */
package com.talvomex.plugin

import android.graphics.Color
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ScrollView
import androidx.appcompat.app.AlertDialog
import androidx.core.graphics.ColorUtils
import androidx.core.view.WindowCompat
import androidx.fragment.app.FragmentActivity
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.uimanager.ThemedReactContext
import com.google.android.material.timepicker.MaterialTimePicker
import com.talvomex.JavaScript
import com.talvomex.MainActivity
import com.talvomex.R
import com.talvomex.plugin.maskview.MaskView
import com.talvomex.plugin.maskview.MaskViewPackage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog

/** The modules that work on the activity JavaScript shows: dialogs, views, bars, keys, haptics. */
@RunWith(RobolectricTestRunner::class)
class ModulesOnScreenTest {
    private val main = Looper.getMainLooper()
    /**
     * JUnit makes a new test instance per method, so each test gets its own activity, set up and
     * idled until its start-up work is done.
     */
    private val activity: MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get().also { shadowOf(main).idle() }


    @Test
    fun promptResolvesTheTypedTextOnOkAndOnEnterAndNullOnCancelAndBack() {
        val prompt = JavaScript.module<PromptPlugin>("PromptPlugin")
        // answers collects whatever the promise is settled with, in order.
        val (answers, promise) = JavaScript.pending()

        prompt.prompt("Rename", "Old name", promise)
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // The EditText is searched for inside the dialog's content view.
        val input = findEdit(dialog.findViewById(android.R.id.content)!!)
        assertEquals("Old name", input.text.toString())
        input.setText("New name")
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        shadowOf(main).idle()
        // OK resolves with the edited text, not the initial value.
        assertEquals(listOf<Any?>("New name"), answers)

        val (entered, enterPromise) = JavaScript.pending()
        // A blank initial value shows as an empty field, as the next assertion checks.
        prompt.prompt("Rename", " ", enterPromise)
        val second = ShadowDialog.getLatestDialog() as AlertDialog
        val field = findEdit(second.findViewById(android.R.id.content)!!)
        assertEquals("", field.text.toString())
        field.setText("Typed")
        // Enter on the field acts like OK: it resolves the typed text and closes the dialog.
        field.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER))
        shadowOf(main).idle()
        assertEquals(listOf<Any?>("Typed"), entered)
        assertFalse(second.isShowing)

        val (cancelled, cancelPromise) = JavaScript.pending()
        prompt.prompt("Rename", "Old name", cancelPromise)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        val (back, backPromise) = JavaScript.pending()
        prompt.prompt("Rename", "Old name", backPromise)
        // cancel() is what the back key does to a dialog; both it and the negative button resolve
        // null rather than rejecting.
        ShadowDialog.getLatestDialog().cancel()
        shadowOf(main).idle()
        assertEquals(listOf<Any?>(null, null), cancelled + back)
    }

    private fun findEdit(view: View): EditText = com.talvomex.utils.ViewUtils.findChildInViewGroup(view) { it is EditText } as EditText

    @Test
    fun topographerFindsMeasuresAndScrollsViewsOfASession() {
        // Topographer reports sizes and positions in density-independent units, so every expected
        // pixel value below is divided by density.
        val density = activity.resources.displayMetrics.density
        val row = View(activity).apply { id = 12; tag = "row"; layoutParams = LinearLayout.LayoutParams(100, 3000) }
        val content = LinearLayout(activity).apply { id = 11; orientation = LinearLayout.VERTICAL; addView(row) }
        val scroll = ScrollView(activity).apply { id = 10; addView(content) }
        // The hierarchy is root 9, then scroll 10 at 400x800 px, then content 11, then row 12 at
        // 100x3000 px, so the row overflows the viewport by 2200 px.
        activity.setContentView(FrameLayout(activity).apply { id = 9; addView(scroll, FrameLayout.LayoutParams(400, 800)) })
        shadowOf(main).idle()
        val topographer = JavaScript.module<Topographer>("Topographer")

        // Opens a session on root 9; every later call names the session and reads either result or
        // error from the returned map.
        val session = topographer.begin(9).getInt("result")
        assertEquals(12, topographer.findByTestID(session, "row").getInt("result"))
        // getScroll on row 12 answers 10, the id of the ScrollView that holds it.
        assertEquals(10, topographer.getScroll(session, 12).getInt("result"))
        val frame = topographer.getFrame(session, 12).getMap("result")!!
        assertEquals((3000 / density).toInt(), frame.getInt("height"))
        // View 11 was never returned by a lookup in this session, and getFrame rejects it as
        // unregistered, while 12 and 10 came back from findByTestID and getScroll.
        assertEquals("View 11 is not registered", topographer.getFrame(session, 11).getString("error"))
        assertEquals("View 12 is not a scroll view", topographer.getPos(session, 12).getString("error"))

        // With animation off, scrollTo lands at its target after a single idle.
        topographer.animate(session, false)
        topographer.scrollTo(session, 10, 100.0)
        shadowOf(main).idle()
        // Position uses the same units it was set in: 100 requested, 100 read, within half a unit
        // of rounding.
        assertEquals(100.0, topographer.getPos(session, 10).getDouble("result"), 0.5)
        // The maximum position is the content height minus the viewport, 3000 - 800 = 2200 px,
        // divided by density.
        assertEquals((3000 - 800) / density.toDouble(), topographer.getMaxPos(session, 10).getDouble("result"), 0.5)
        // Converting row 12's rect into scroll 10's coordinates while scrolled by 100 moves y from
        // 8 to -92; x and width keep their values.
        val rect = topographer.convertRect(session, 12, Arguments.makeNativeMap(mapOf("x" to 5.0, "y" to 8.0, "width" to 1.0)), 10).getMap("result")!!
        assertEquals(listOf(5.0, 8.0 - 100.0, 1.0), listOf(rect.getDouble("x"), rect.getDouble("y"), rect.getDouble("width")).map { Math.round(it).toDouble() })
        // A rect below the viewport comes up until its bottom edge meets the viewport's.
        topographer.scrollRectToVisible(session, 10, Arguments.makeNativeMap(mapOf("y" to 1000.0, "height" to 100.0)))
        shadowOf(main).idle()
        // The rect's bottom is 1000 + 100 = 1100, so it meets the viewport's bottom when the
        // position is 1100 minus the 800 px viewport height in dp.
        assertEquals(1100.0 - 800 / density, topographer.getPos(session, 10).getDouble("result"), 0.5)

        // Commit ends the session, so later calls on it fail; the next begin gets the following
        // number, which shows that session ids count up.
        topographer.commit(session)
        assertEquals("Session $session not found", topographer.getRoot(session).getString("error"))
        assertEquals(session + 1, topographer.begin(9).getInt("result"))
    }

    @Test
    fun statusBarFollowsTheStyleAndTransparency() {
        val statusBar = JavaScript.module<StatusBarPlugin>("StatusBarPlugin")
        // A lambda, so each check fetches the controller for the window as it is at that moment.
        val controller = { WindowCompat.getInsetsController(activity.window, activity.window.decorView) }

        // The two updates differ in style and in their last argument; dark-content gives a light
        // status bar appearance, meaning dark icons, and true leaves the bar transparent.
        statusBar.update(1, "dark-content", false, "none", true)
        shadowOf(main).idle()
        assertTrue(controller().isAppearanceLightStatusBars)
        assertEquals(Color.TRANSPARENT, activity.window.statusBarColor)

        statusBar.update(1, "light-content", false, "none", false)
        shadowOf(main).idle()
        assertFalse(controller().isAppearanceLightStatusBars)
        // With false, the bar takes the primary text colour at alpha 51 of 255, which is 20%
        // opacity.
        assertEquals(ColorUtils.setAlphaComponent(activity.getColor(R.color.textPrimary), 51), activity.window.statusBarColor)
    }

    @Test
    fun timePickerResolvesTheChosenTimeOrTheDismissal() {
        val picker = JavaScript.module<TimePickerPlugin>("TimePickerPlugin")
        val (answers, promise) = JavaScript.pending()

        // Hour and minute arrive as doubles, as JavaScript numbers do; the result gives them back
        // as ints.
        picker.open(Arguments.makeNativeMap(mapOf("hasTime" to true, "hour" to 9.0, "minute" to 30.0)), promise)
        shadowOf(main).idle()
        // The picker is found as a fragment under the plugin's NAME tag, once idling has let the
        // fragment transaction run.
        val shown = (activity as FragmentActivity).supportFragmentManager.findFragmentByTag(TimePickerPlugin.NAME) as MaterialTimePicker
        shown.requireView().findViewById<View>(com.google.android.material.R.id.material_timepicker_ok_button).performClick()
        shadowOf(main).idle()
        val time = answers.single() as ReadableMap
        // OK with nothing changed resolves timeSetAction and the preset time, 9:30.
        assertEquals(listOf("timeSetAction", 9, 30), listOf(time.getString("action"), time.getInt("hour"), time.getInt("minute")))

        val (dismissed, dismissPromise) = JavaScript.pending()
        // hasTime false opens the picker without a preset time.
        picker.open(Arguments.makeNativeMap(mapOf("hasTime" to false)), dismissPromise)
        shadowOf(main).idle()
        val again = activity.supportFragmentManager.findFragmentByTag(TimePickerPlugin.NAME) as MaterialTimePicker
        again.requireView().findViewById<View>(com.google.android.material.R.id.material_timepicker_cancel_button).performClick()
        shadowOf(main).idle()
        val dismissal = dismissed.single() as ReadableMap
        assertEquals("dismissedAction", dismissal.getString("action"))
        // A dismissal resolves rather than rejects, and its map carries no hour.
        assertFalse(dismissal.hasKey("hour"))
    }

    @Test
    @Config(qualifiers = "qwerty")
    fun appMenuRemovesByTagAndIdAndResetsByTag() {
        val menu = JavaScript.module<AppMenuPlugin>("AppMenuPlugin")
        // commands is held on the class, not the instance, so it is cleared first to keep other
        // tests' registrations out of the counts.
        AppMenuPlugin.commands.clear()
        menu.addCommand(1, "search", Arguments.fromList(listOf("ctrl")), "Digit5", "Search")
        menu.addCommand(2, "search", Arguments.fromList(listOf("ctrl")), "ArrowUp", "Up")
        // Removal matches both tag and id: only tag 1's search goes, and tag 2's ArrowUp is left
        // as the one key code in use.
        menu.removeCommand(1, "search")
        assertEquals(listOf(2), AppMenuPlugin.commands.map { it.reactTag })
        assertEquals(listOf(KeyEvent.KEYCODE_DPAD_UP), AppMenuPlugin.usedKeyCodes)

        // resetCommands removes by tag: 5 matches nothing, and 2 removes the last command, leaving
        // no shortcut registered.
        menu.resetCommands(5)
        assertEquals(listOf(2), AppMenuPlugin.commands.map { it.reactTag })
        menu.resetCommands(2)
        assertFalse(AppMenuPlugin.isAnyShortcutRegistered)
        // The qwerty qualifier gives this run a hardware keyboard, which hasHardwareKeyboard
        // resolves as true.
        assertEquals(true, JavaScript.await { menu.hasHardwareKeyboard(it) })
    }

    @Test
    fun eachHapticFeedbackVibrates() {
        val haptics = JavaScript.module<Haptics>("Haptics")
        val vibrator = shadowOf(activity.getSystemService(android.os.Vibrator::class.java))
        // The vibrator shadow is reset before each feedback, so every kind has to start a
        // vibration of its own to pass.
        listOf(haptics::success, haptics::error, haptics::warning, haptics::impact, haptics::selection).forEach { feedback ->
            org.robolectric.shadows.ShadowVibrator.reset()
            feedback()
            assertTrue(vibrator.isVibrating)
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun maskViewShowsItsChildrenOnlyWhereTheMaskIsOpaque() {
        // NATIVE graphics mode makes draw write real pixels into the bitmap that is checked below.
        val context = JavaScript.context() as ReactApplicationContext
        val manager = MaskViewPackage().createViewManagers(context).single()
        val mask = manager.createView(ThemedReactContext(context, activity)) as MaskView
        // The black 10x20 child is added first and serves as the mask; the red 20x20 child is the
        // content it clips.
        mask.addView(View(activity).apply { setBackgroundColor(Color.BLACK) }, FrameLayout.LayoutParams(10, 20))
        mask.addView(View(activity).apply { setBackgroundColor(Color.RED) }, FrameLayout.LayoutParams(20, 20))
        mask.measure(View.MeasureSpec.makeMeasureSpec(20, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20, View.MeasureSpec.EXACTLY))
        mask.layout(0, 0, 20, 20)
        val bitmap = android.graphics.Bitmap.createBitmap(20, 20, android.graphics.Bitmap.Config.ARGB_8888)
        mask.draw(android.graphics.Canvas(bitmap))

        assertEquals("JJSMaskView", manager.name)
        assertEquals(Color.RED, bitmap.getPixel(5, 10))
        // At x=5 the opaque black mask lets the red through; at x=15 there is no mask, so the
        // pixel is transparent.
        assertEquals(Color.TRANSPARENT, bitmap.getPixel(15, 10))
    }
}
