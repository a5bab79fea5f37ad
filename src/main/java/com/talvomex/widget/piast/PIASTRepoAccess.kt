package com.talvomex.widget.piast

import android.content.Context
import androidx.glance.GlanceId

/**
 * Keeps one widget repository per widget id, so all parts working with the same widget share it.
 */
object PIASTRepoAccess {
    private val repoMap = mutableMapOf<GlanceId, PIASTWidgetRepo>()

    /**
     * Creates a repository on first request for an id, then always returns that same instance.
     */
    fun getInstanceForWidget(widgetId: GlanceId): PIASTWidgetRepo {
        if (!repoMap.containsKey(widgetId))
            repoMap[widgetId] = PIASTWidgetRepo()
        return repoMap[widgetId]!!
    }

    /**
     * Only refreshes repositories already requested; widgets never asked for are skipped.
     */
    fun updateAllPIAST(context: Context) {
        repoMap.forEach {
            it.value.updateCounters(context)
        }
    }
}
