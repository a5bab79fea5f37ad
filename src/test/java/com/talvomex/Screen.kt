package com.talvomex

import android.os.Looper
import android.view.KeyEvent
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.platform.AndroidUiDispatcher
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.util.ReflectionHelpers
import java.time.Duration
import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.EmptyCoroutineContext

/**
 * Reads and drives Compose screens through their semantics, as an accessibility service would:
 * every Compose root that opens (activity content, sheets, popups) is followed.
 */
object Screen {
    private val roots = mutableListOf<ViewRootForTest>()

    /** Call before the screen starts, so that its roots are followed. */
    fun follow() {
        // Frames come at the pace of the main looper's clock, so endless animations (a cursor's
        // blink) wait for time to pass instead of running at once forever.
        ShadowChoreographer.setPaused(true)
        // At 16 ms a frame, each 50 ms pass of settle runs about three frames.
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16))
        // Roots kept from an earlier test's activities are dropped.
        roots.clear()
        // Roots are never removed when they close, so readers keep only those still attached to a
        // window.
        ViewRootForTest.onViewCreatedCallback = { roots += it }
        // Robolectric empties the main looper's and the choreographer's queues after each test,
        // while Compose's main dispatcher, one for the whole run, still counts its callbacks as
        // queued and would post none again: it is told they are gone and posts anew.
        val dispatcher = AndroidUiDispatcher.Main[ContinuationInterceptor] as AndroidUiDispatcher
        // Private fields are set by name, so they must keep these names in the Compose version
        // used.
        ReflectionHelpers.setField(dispatcher, "scheduledFrameDispatch", false)
        ReflectionHelpers.setField(dispatcher, "scheduledTrampolineDispatch", false)
        // Dispatching an empty task makes the dispatcher schedule its callbacks again on the fresh
        // queues.
        dispatcher.dispatch(EmptyCoroutineContext, Runnable {})
    }

    /** Lets recomposition, layout and animations run for a while of the main looper's time. */
    @OptIn(ExperimentalComposeUiApi::class)
    fun settle() = repeat(10) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        // As Compose's own test rule does, layout is brought up to date after each pass (a lazy
        // list composes its rows only when it is measured).
        roots.filter { it.view.isAttachedToWindow }.forEach { it.measureAndLayoutForTest() }
    }

    fun nodes(): List<SemanticsNode> {
        // Every query settles first, so it reads the tree as it stands after pending
        // recomposition.
        settle()
        // Merged semantics put a clickable row's child texts on the row's own node, which is the
        // node that holds the click action.
        return roots.filter { it.view.isAttachedToWindow }.flatMap { it.semanticsOwner.getAllSemanticsNodes(mergingEnabled = true) }
    }

    /**
     * Plain text, then edited text, then content description, so an icon is found by its
     * description.
     */
    fun texts(node: SemanticsNode): List<String> =
        (node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } +
            listOfNotNull(node.config.getOrNull(SemanticsProperties.EditableText)?.text) +
            node.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty())

    /**
     * The first match in root order, then tree order, wins when several nodes show the same text.
     */
    fun find(text: String): SemanticsNode? = nodes().firstOrNull { node -> texts(node).any { it == text } }

    /**
     * A node counts as a field when it accepts SetText.
     */
    fun fields(): List<SemanticsNode> = nodes().filter { SemanticsActions.SetText in it.config }

    /**
     * Throws when no field is on screen.
     */
    fun field(): SemanticsNode = fields().first()

    fun click(text: String) {
        // Fails when no node shows the text, and throws when that node has no click action.
        find(text)!!.config[SemanticsActions.OnClick].action!!.invoke()
        settle()
    }

    fun type(text: String, into: SemanticsNode = field()) {
        // SetText replaces the field's whole text rather than appending to it.
        into.config[SemanticsActions.SetText].action!!.invoke(AnnotatedString(text))
        settle()
    }

    /** A hardware key pressed and released in the window that holds the focus. */
    fun press(keyCode: Int) {
        // Exactly one attached root must hold the focus, otherwise single throws.
        val window = roots.single { it.view.isAttachedToWindow && it.view.hasFocus() }.view.rootView
        window.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, keyCode))
        window.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, keyCode))
        settle()
    }

    /** The keyboard's action key (Send, Done) on the text field. */
    fun imeAction() {
        // Always acts on the first field on screen.
        field().config[SemanticsActions.OnImeAction].action!!.invoke()
        settle()
    }
}
