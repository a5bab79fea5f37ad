package com.talvomex.widget.list

import android.content.Context
import androidx.glance.GlanceId

object ListWidgetRepoAccess {
    /**
     * Repos are never removed, so a deleted widget's repo stays in the map and keeps being
     * refreshed.
     */
    private var _repoMap = mutableMapOf<GlanceId, ListWidgetRepo>()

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
