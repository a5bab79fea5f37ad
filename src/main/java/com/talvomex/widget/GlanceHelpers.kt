/*
 * Lets code that holds only a platform widget id change a Glance widget's stored preferences and
 * redraw it: the id-based updateState finds the matching GlanceId through getGlanceId, then hands
 * off to the GlanceId-based overload, which does the write and the redraw.
 */
package com.talvomex.widget

import android.content.Context
import androidx.datastore.preferences.core.MutablePreferences
import androidx.glance.GlanceId
import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.GlanceAppWidgetManager
import androidx.glance.appwidget.state.updateAppWidgetState

object GlanceHelpers {
  suspend fun <T : GlanceAppWidget> getGlanceId(
    context: Context,
    appWidgetId: Int,
    widgetClass: Class<T>
  ): GlanceId? {
    val glanceManager = GlanceAppWidgetManager(context)
    val glanceIds = glanceManager.getGlanceIds(widgetClass)
    // Glance ids expose the platform widget id only through their string form
    return glanceIds.firstOrNull { glanceId ->
      glanceId.toString() == "AppWidgetId(appWidgetId=$appWidgetId)"
    }
  }

  suspend fun GlanceAppWidget.updateState(
    context: Context,
    appWidgetId: Int,
    function: suspend MutablePreferences.() -> Unit
  ) {
    // When no Glance id of this widget's class matches, nothing is written or redrawn.
    val glanceId = getGlanceId(context, appWidgetId, this::class.java) ?: return
    updateState(context, glanceId, function)
  }

  suspend fun GlanceAppWidget.updateState(
    context: Context,
    glanceId: GlanceId,
    function: suspend MutablePreferences.() -> Unit
  ) {
    updateAppWidgetState(context, glanceId) { function.invoke(it) }
    // Runs after the state write so the redraw reads the updated preferences; swapping the two
    // calls would render stale values.
    update(context, glanceId)
  }
}
