/*
 * Builds a home-screen widget that shows a task list when the user is logged in and a log-in
 * prompt otherwise. The widget's preferences state holds three string keys: list type, team id and
 * list id. On each composition these are read, and a LaunchedEffect passes them to the widget's
 * own ListWidgetRepo. That repo is fetched once per GlanceId through ListWidgetRepoAccess and kept
 * with remember. ListContent then draws from the repo.
 */
package com.talvomex.widget.list

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.unit.DpSize
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.glance.GlanceId
import androidx.glance.GlanceModifier
import androidx.glance.GlanceTheme
import androidx.glance.LocalContext
import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.SizeMode
import androidx.glance.appwidget.provideContent
import androidx.glance.currentState
import androidx.glance.layout.Alignment
import androidx.glance.layout.Column
import androidx.glance.layout.fillMaxSize
import androidx.glance.state.PreferencesGlanceStateDefinition
import com.nozbe.watermelondb.WMDatabase
import com.talvomex.utils.DatabaseUtil
import com.talvomex.widget.common.toWidgetCell
import com.talvomex.widget.list.views.ListContent
import com.talvomex.widget.list.views.WidgetRoot

class ListWidget : GlanceAppWidget() {

    /**
     * Glance lays out the content for each of these two sizes that fits the widget, one built from
     * 1 and one from 3 via toWidgetCell.
     */
    override val sizeMode =
        SizeMode.Responsive(setOf(DpSize(1.toWidgetCell(), 1.toWidgetCell()), DpSize(3.toWidgetCell(), 3.toWidgetCell())))

    /**
     * Preferences-backed state is what lets currentState<Preferences>() below read the keys
     * declared at the end of this file.
     */
    override val stateDefinition = PreferencesGlanceStateDefinition

    override suspend fun provideGlance(context: Context, id: GlanceId) {
        provideContent {
            // remember keeps one repo across recompositions, and the access object hands back the
            // same repo for the same id.
            val repo = remember { ListWidgetRepoAccess.getInstanceForWidget(id) }
            Content(repo)
        }
    }

    @Composable
    fun Content(repository: ListWidgetRepo) {

        val context = LocalContext.current
        val database = WMDatabase.getInstance("nozbe", context)
        // A missing database or any failure while checking login counts as logged out, which shows
        // the log-in prompt instead of crashing.
        val isLoggedIn = try {
            checkNotNull(database)
            DatabaseUtil.isLoggedIn(context)
        } catch (e: Exception) {
            false
        }

        val prefs = currentState<Preferences>()
        // A missing or unrecognised stored name falls back to PROJECT, so a widget with no saved
        // settings shows a project list.
        val baseValueTaskListType = TaskListTypes.entries.firstOrNull { it.name == prefs[taskListTypeKey] } ?: TaskListTypes.PROJECT
        // A missing team id becomes an empty string, while a missing list id stays null for the
        // repo.
        val baseValueTeamId = prefs[teamIdKey] ?: ""
        val baseValueTaskListId = prefs[taskListIdKey]

        // The effect reruns only when one of the three keys changes, and each run reloads the
        // project and its tasks in the repo.
        LaunchedEffect(baseValueTaskListId, baseValueTaskListType, baseValueTeamId) {
            repository.updateBaseValues(context, baseValueTeamId, baseValueTaskListId, baseValueTaskListType)
        }

        GlanceTheme(colors = GlanceTheme.colors) {
            if (isLoggedIn)
                // A null list id reaches ListContent as "", although the repo was given null.
                ListContent(baseValueTeamId, baseValueTaskListType, repository, baseValueTaskListId ?: "")
            else WidgetRoot {
                Column(
                    modifier = GlanceModifier.fillMaxSize(),
                    verticalAlignment = Alignment.CenterVertically,
                    content = loggedOutColumnContent
                )
            }
        }
    }
}

/**
 * Widget state keys read in Content; each stores a string.
 */
val taskListTypeKey = stringPreferencesKey("TaskListType")
val taskListIdKey = stringPreferencesKey("TaskListId")

val teamIdKey = stringPreferencesKey("TeamId")
