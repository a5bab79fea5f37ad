/*
 * Builds the list widget body from a ListWidgetRepo's three state flows: the task list, its tasks
 * and a counter. It recomposes when any of them emits. It derives a display name and a team id,
 * then passes them with a tap handler to LoggedInContent, which opens either a project page or a
 * PIAST page in the app.
 */
package com.talvomex.widget.list.views

import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.glance.LocalContext
import com.talvomex.utils.PIAST
import com.talvomex.widget.common.openNozbePage
import com.talvomex.widget.list.ListWidgetRepo
import com.talvomex.widget.list.TaskListTypes

@Composable
fun ListContent(
    teamId: String,
    taskListType: TaskListTypes,
    repo: ListWidgetRepo,
    taskListId: String
) {
    val context = LocalContext.current
    val taskList by repo.taskList.collectAsState()
    val tasks by repo.tasks.collectAsState()
    val taskCount by repo.counter.collectAsState()

    // Recomputed only when the type, id or loaded list changes, so a project that has not loaded
    // yet shows an empty name.
    val listName by remember(taskListType, taskListId, taskList) {
        derivedStateOf {
            when (taskListType) {
                TaskListTypes.PROJECT ->
                    taskList?.name ?: ""

                // first throws NoSuchElementException if taskListId matches no PIAST entry name.
                TaskListTypes.PIAST ->
                    PIAST.entries.first { it.name == taskListId }.getTranslatedName(context)
            }
        }
    }

    LoggedInContent(
        name = listName,
        tasks = tasks,
        listId = taskListId,
        teamId = teamId.ifBlank { taskList?.teamId ?: "" },
        taskListType = taskListType,
        overallCounter = taskCount,
        openListInApp = {
            when (taskListType) {
                TaskListTypes.PROJECT ->
                    it.openNozbePage(
                        teamId.ifBlank { taskList?.teamId ?: "" }, "project", taskList?.id ?: ""
                    )

                // The lowercased list id becomes the page, and teamId is passed as given, without
                // the project fallback.
                TaskListTypes.PIAST ->
                    it.openNozbePage(
                        teamId, taskListId.lowercase()
                    )
            }
        }
    )

}
