package com.talvomex.widget.list

import android.content.Context
import androidx.glance.GlanceId
import java.util.concurrent.ConcurrentHashMap

object ListWidgetRepoAccess {
    /**
     * Repos are never removed, so a deleted widget's repo stays in the map and keeps being
     * refreshed. The map is concurrent, as widgets compose on one thread while task actions
     * refresh them on another.
     */
    private var repoMap: MutableMap<GlanceId, ListWidgetRepo> = ConcurrentHashMap()

    fun getInstanceForWidget(widgetId: GlanceId): ListWidgetRepo {
        return repoMap[widgetId] ?: run {
            repoMap[widgetId] = ListWidgetRepo()
            repoMap[widgetId]!!
        }
    }

    /**
     * Reloads every widget's list with the given context, for example after data changes.
     */
    fun updateAllTaskLists(context: Context) {
        repoMap.forEach { (_, repo) ->
            repo.updateTaskList(context)
        }
    }
}
