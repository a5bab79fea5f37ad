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
     * Depth first: descendants are tested before the view itself, so the deepest match in child
     * order is returned, and the root only when nothing below it matches.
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

    inline fun <reified T : View> View.findParent(): T? {
        var viewParent = this.parent
        // Walks up until a parent of type T is found; returns null at the top of the hierarchy.
        while (viewParent !is T && viewParent != null) {
            viewParent = viewParent.parent
        }

        return viewParent as T?
    }

    fun View.frameToJS(context: Context): WritableMap {
        val frameMap = Arguments.createMap()

        // Values are truncated to whole dips, e.g. 301 px at density 2.0 gives 150.
        frameMap.putInt("width", this.width.toDips(context).toInt())
        frameMap.putInt("height", this.height.toDips(context).toInt())
        frameMap.putInt("x", this.left.toDips(context).toInt())
        frameMap.putInt("y", this.top.toDips(context).toInt())

        return frameMap
    }

    fun View.getLocationInWindowInDips(context: Context): List<Double> {
        val tempArray = IntArray(2)
        this.getLocationInWindow(tempArray)
        // Returns x and y in that order.
        return (0..1).map { index ->
            tempArray[index].toDips(context)
        }
    }

    fun Number.toDips(context: Context): Double {
        val factor = context.resources.displayMetrics.density
        return toDouble() / factor
    }

    fun Number.fromDips(context: Context): Double {
        val factor = context.resources.displayMetrics.density
        return toDouble() * factor
    }

    fun ScrollView.getDeepChildOffset(
            child: View,
            offsetY: Int = 0
    ): Int {
        // The child must sit somewhere below this ScrollView; otherwise the walk reaches a parent
        // that is not a ViewGroup and the cast throws. Offsets add up at each level, e.g. tops of
        // 40 and 100 give 140.
        val parent = child.parent as ViewGroup
        return if (parent == this)
            offsetY + child.top
        else
            getDeepChildOffset(parent, offsetY + child.top)
    }
}
