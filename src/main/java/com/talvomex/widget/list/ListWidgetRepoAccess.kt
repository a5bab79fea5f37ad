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
    private var _repoMap: MutableMap<GlanceId, ListWidgetRepo> = ConcurrentHashMap()

    fun getInstanceForWidget(widgetId: GlanceId): ListWidgetRepo {
        return _repoMap[widgetId] ?: run {
            _repoMap[widgetId] = ListWidgetRepo()
            _repoMap[widgetId]!!
        }
    }

    /**
     * Reloads every widget's list with the given context, for example after data changes.
     */
    fun updateAllTaskLists(context: Context) {
        _repoMap.forEach { (_, repo) ->
            repo.updateTaskList(context)
        }
    }
}
