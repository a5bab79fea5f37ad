@file:JvmName("ListWidgetKt")

package com.talvomex.widget.list

import androidx.datastore.preferences.core.stringPreferencesKey

/**
 * Keys for the per-widget Preferences state that Content reads; renaming one makes existing
 * widgets fall back to defaults.
 */
val taskListTypeKey = stringPreferencesKey("TaskListType")
val taskListIdKey = stringPreferencesKey("TaskListId")

val teamIdKey = stringPreferencesKey("TeamId")
