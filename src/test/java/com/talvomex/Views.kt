package com.talvomex

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Reads and taps plain Android views (widgets as a launcher shows them, bottom sheets' lists).
 */
object Views {
    /**
     * Texts are collected depth-first in child order. AdapterView is checked before ViewGroup,
     * since it is also one.
     */
    fun texts(view: View?): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        // A list's rows are read from its adapter, as it would lay them out.
        is AdapterView<*> -> (0 until view.count).flatMap { texts(view.adapter.getView(it, null, view)) }
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** The views that answer a tap, outermost first. */
    private fun tappable(view: View?): List<View> =
        listOfNotNull(view?.takeIf { it.hasOnClickListeners() }) +
            ((view as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { tappable(group.getChildAt(it)) } } ?: emptyList())

    /** Taps the innermost tappable view that shows [text] (or no text, for an icon) and gives the activity it starts. */
    fun tap(view: View?, text: String?): Intent? {
        // Parents come before their children, so last picks the innermost match. A null text
        // matches only views with no text at all. Throws when nothing matches.
        tappable(view).last { if (text == null) texts(it).isEmpty() else text in texts(it) }.performClick()
        // Null when the tap starts nothing. Reading it takes the intent off the queue.
        return shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
    }
}
