/*
 * Switches the launcher icon by toggling activity-alias components named after NozbeAppIcon
 * entries. setIcon enables the alias whose entry name equals iconName and disables every other
 * one, and getCurrentIcon reads those states back.
 */
package com.talvomex.utils

import android.content.ComponentName
import android.content.Context
import android.content.pm.PackageManager

object LauncherIconUtil {

    /**
     * AppIcon3 maps to component com.talvomex.AppIcon3 in package com.talvomex.
     */
    private fun NozbeAppIcon.getComponentName() =
        ComponentName("com.talvomex", "com.talvomex.$name")

    fun setIcon(iconName: String, context: Context) {
        NozbeAppIcon.entries.forEach {
            val state =
                if (it.name == iconName) {
                    PackageManager.COMPONENT_ENABLED_STATE_ENABLED
                } else {
                    PackageManager.COMPONENT_ENABLED_STATE_DISABLED
                }
            // DONT_KILL_APP keeps the running process alive while component states change.
            context.packageManager.setComponentEnabledSetting(
                it.getComponentName(), state, PackageManager.DONT_KILL_APP
            )
        }
    }

    fun getCurrentIcon(context: Context): NozbeAppIcon? =
        NozbeAppIcon.entries.find {
            PackageManager.COMPONENT_ENABLED_STATE_ENABLED ==
                    context.packageManager.getComponentEnabledSetting(
                        it.getComponentName()
                    )
        }
}
