/*
 * Sets system bar colors and icon contrast for an activity, and reads window insets converted from
 * pixels using display density. setNavigationBarColor installs a decor-view insets listener that,
 * on each insets dispatch, resolves a color from a context forced to the given night mode, paints
 * the navigation bar and decor background with it, and then sets the navigation icon contrast. The
 * inset getters return zero when the activity, window or root insets are absent. The
 * enable/disable extensions pair the enabled state with a matching opacity.
 */
package com.talvomex.utils

import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.os.Build
import android.view.View

import androidx.appcompat.app.AppCompatDelegate
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat

import com.talvomex.R

object UIHelpers {
    private fun setNavigationBarTheme(isNightModeEnabled: Boolean, activity: Activity) {
        WindowCompat.getInsetsController(activity.window, activity.window.decorView)
            .isAppearanceLightNavigationBars = !isNightModeEnabled
    }

    fun setStatusBarTheme(isAppearanceLight: Boolean, activity: Activity) {
        // Turning off decor fitting lets content draw behind the system bars, so layouts must
        // apply insets themselves.
        WindowCompat.setDecorFitsSystemWindows(activity.window, false)
        WindowCompat.getInsetsController(activity.window, activity.window.decorView)
            .isAppearanceLightStatusBars = isAppearanceLight
    }

    fun setNavigationBarColor(isNightModeEnabled: Boolean, activity: Activity?) {
        // Does nothing for a null activity or below API 26.
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return

        activity.runOnUiThread {
            // Setting this listener replaces any earlier one on the decor view, and its body runs
            // on every insets dispatch rather than once.
            activity.window?.decorView?.setOnApplyWindowInsetsListener { _, rawInsets ->
                val insets = WindowInsetsCompat.toWindowInsetsCompat(rawInsets)
                val sysGesturesAreBigEnough = insets
                    .getInsetsIgnoringVisibility(WindowInsetsCompat.Type.systemGestures())
                    .let {
                        // Any nonzero left or right gesture inset selects the transparent color;
                        // with both zero the overlay color is used.
                        it.left > 0 || it.right > 0
                    }

                val themedContext = createThemedContext(activity, isNightModeEnabled)
                val navBarColor = ResourcesCompat.getColor(
                    themedContext.resources,
                    if (sysGesturesAreBigEnough) R.color.transparent else R.color.navbar_overlay,
                    null,
                )
                activity.window.navigationBarColor = navBarColor
                activity.window.decorView.setBackgroundColor(navBarColor)
                setNavigationBarTheme(isNightModeEnabled, activity)

                // Returning the insets unconsumed lets the decor view keep passing them to its
                // children.
                return@setOnApplyWindowInsetsListener rawInsets
            }
        }
    }

    /**
     * Resources read through the returned context resolve night-qualified values by the flag,
     * regardless of the activity's current mode.
     */
    private fun createThemedContext(fromContext: Context, isNightModeEnabled: Boolean): Context {
        val newConfig = Configuration(fromContext.resources.configuration).apply {
            val newUiMode = if (isNightModeEnabled) Configuration.UI_MODE_NIGHT_YES else Configuration.UI_MODE_NIGHT_NO
            uiMode = newUiMode
        }
        return fromContext.createConfigurationContext(newConfig)
    }

    fun View.disable() {
        this.isEnabled = false
        // Half opacity is the visual cue for the disabled state; enable restores full opacity.
        this.alpha = .5f
    }

    fun View.enable() {
        this.isEnabled = true
        this.alpha = 1f
    }

    fun getTopInset(currentActivity: Activity?): Int {
        val rawInsets = currentActivity?.window?.decorView?.rootWindowInsets
        if (rawInsets == null) return 0
        
        val insets = WindowInsetsCompat.toWindowInsetsCompat(rawInsets)
        val statusBarHeight = insets
                        .getInsetsIgnoringVisibility(WindowInsetsCompat.Type.statusBars())
                        .top
        val density = (currentActivity?.resources?.displayMetrics?.density) ?: 1f
        // Division by density converts pixels to dp and toInt truncates, e.g. 72 px at density 3.0
        // gives 24, and 80 px at 3.0 gives 26.
        return (statusBarHeight / density).toInt()
    }

    fun getNavBarHeight(activity: Activity?): Float {
        val rawInsets = activity?.window?.decorView?.rootWindowInsets
        if (rawInsets == null) return 0f

        val insets = WindowInsetsCompat.toWindowInsetsCompat(rawInsets)
        // Uses the bottom system-bars inset, so this is 0 when no bar sits at the bottom; e.g. 144
        // px at density 3.0 gives 48.0.
        val navHeight = insets
                        .getInsetsIgnoringVisibility(WindowInsetsCompat.Type.systemBars())
                        .bottom
        val density = (activity?.resources?.displayMetrics?.density) ?: 1f
        return navHeight / density
    }

    fun isNightModeEnabled(context: Context): Boolean {
        val defaultMode = AppCompatDelegate.getDefaultNightMode()
        // An explicit MODE_NIGHT_NO wins and MODE_NIGHT_YES forces true; any other default mode
        // falls back to the night bits of the context's configuration.
        return defaultMode != AppCompatDelegate.MODE_NIGHT_NO &&
                (defaultMode == AppCompatDelegate.MODE_NIGHT_YES ||
                        context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK == Configuration.UI_MODE_NIGHT_YES)
    }
}
