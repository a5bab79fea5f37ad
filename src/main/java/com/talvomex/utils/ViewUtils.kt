/*
 * Searches view hierarchies and converts view geometry between pixels and density-independent
 * units, largely to produce values for React Native's JavaScript side. The two searches are
 * recursive in opposite directions: one descends through children, the other climbs parents.
 * frameToJS and getLocationInWindowInDips both go through toDips, which divides by the display
 * density of the given context.
 */
package com.talvomex.utils

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ScrollView

import androidx.core.view.children

import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.WritableMap

object ViewUtils {
    /**
     * Depth-first and post-order: descendants are tested before the view itself, so the deepest
     * match in the first matching branch wins and the starting view can itself be returned.
     */
    fun findChildInViewGroup(view: View, predicate: (View) -> Boolean): View? {
        if (view is ViewGroup) {
            for (child in view.children) {
                val result = findChildInViewGroup(child, predicate)
                if (result != null) return result
            }
        }
        return if (predicate(view)) view else null
    }

    fun findParent(view: View, predicate: (View) -> Boolean): View? {
        var viewParent = view.parent
        // Walks up until a parent matching the predicate is found; returns null at the top of the
        // hierarchy.
        while (!(viewParent is View && predicate(viewParent)) && viewParent != null) {
            viewParent = viewParent.parent
        }

        // The cast holds because the loop stops only on a matching View or on null.
        return viewParent as View?
    }

    fun frameToJS(view: View, context: Context): WritableMap {
        val frameMap = Arguments.createMap()

        frameMap.putInt("width", toDips(view.width, context).toInt())
        frameMap.putInt("height", toDips(view.height, context).toInt())
        frameMap.putInt("x", toDips(view.left, context).toInt())
        // x and y come from left and top, so they are relative to the parent, and all four values
        // are truncated to Int after conversion.
        frameMap.putInt("y", toDips(view.top, context).toInt())

        return frameMap
    }

    fun getLocationInWindowInDips(view: View, context: Context): List<Double> {
        val tempArray = IntArray(2)
        view.getLocationInWindow(tempArray)
        // Index 0 is x and index 1 is y, both in window coordinates.
        return (0..1).map { index ->
            toDips(tempArray[index], context)
        }
    }

    fun toDips(number: Number, context: Context): Double {
        val factor = context.resources.displayMetrics.density
        return number.toDouble() / factor
    }

    fun fromDips(number: Number, context: Context): Double {
        val factor = context.resources.displayMetrics.density
        return number.toDouble() * factor
    }

    fun getDeepChildOffset(
            scrollView: ScrollView,
            child: View,
            offsetY: Int = 0
    ): Int {
        // The scroll view must be an ancestor of the child, otherwise the climb reaches a parent
        // that is not a ViewGroup and this cast throws. Example: a child at top 20 inside a
        // container at top 100 directly in the scroll view yields 120.
        val parent = child.parent as ViewGroup
        return if (parent == scrollView)
            offsetY + child.top
        else
            getDeepChildOffset(scrollView, parent, offsetY + child.top)
    }
}
