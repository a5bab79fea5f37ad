/*
 * Keeps one widget's list settings and loaded data in StateFlows. updateBaseValues stores team,
 * list id and list type, then updateTaskList finds the project. updateTasks then loads the tasks
 * and their count, and the branch depends on the list type. Only read-only StateFlow views are
 * public.
 */
package com.talvomex.widget.list

import android.content.Context
import com.nozbe.watermelondb.WMDatabase
import com.talvomex.model.Project
import com.talvomex.model.Task
import com.talvomex.utils.DatabaseUtil
import com.talvomex.utils.PIAST
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

class ListWidgetRepo {
    /**
     * Base values, set only through updateBaseValues.
     */
    private var _taskListId = MutableStateFlow<String?>(null)
    private var _teamId = MutableStateFlow("")
    private var _taskListType = MutableStateFlow(TaskListTypes.PROJECT)
    private var _taskList = MutableStateFlow<Project?>(null)
    private var _tasks = MutableStateFlow<List<Task>>(listOf())
    /**
     * Holds the total from a separate count query, so it can exceed the tasks actually loaded.
     */
    private var _counter = MutableStateFlow(0)

    val taskList: StateFlow<Project?> get() = _taskList
    val taskListId: StateFlow<String?> get() = _taskListId
    val tasks: StateFlow<List<Task>> get() = _tasks
    val counter: StateFlow<Int> get() = _counter

    /**
     * Any failure here is swallowed, so tasks and counter keep their previous values rather than
     * being cleared.
     */
    private fun updateTasks(context: Context) {
        when (_taskListType.value) {
            TaskListTypes.PIAST -> {
                val database = WMDatabase.getInstance("nozbe", context)
                try {
                    checkNotNull(database)
                    // The list id must equal a PIAST entry name, or first throws and this branch
                    // changes nothing.
                    val piast = PIAST.entries.first { _taskListId.value == it.name }
                    // Only the "Priority" list is capped; other lists are loaded in full
                    _tasks.value = DatabaseUtil.getPIASTTasks(database, _teamId.value, piast, if (piast == PIAST.Priority) TASK_LIMIT else Integer.MAX_VALUE)
                    _counter.value = DatabaseUtil.getPIASTCount(database, _teamId.value, piast)
                } catch (e: Exception) {
                    // Do nothing
                }
            }
            TaskListTypes.PROJECT -> {
                val database = WMDatabase.getInstance("nozbe", context)
                try {
                    checkNotNull(database)
                    // The project branch needs _taskList resolved first; if it is null, the thrown
                    // exception leaves the old tasks in place.
                    _tasks.value = DatabaseUtil.getActiveTasksForProject(database, _taskList.value ?: throw Exception(), true, TASK_LIMIT)
                    _counter.value = DatabaseUtil.getCountOfActiveTasksForProject(database, _taskList.value ?: throw Exception())
                } catch (e: Exception) {
                    // Do nothing
                }
            }
            else -> {}
        }
    }

    /**
     * A null list id picks the first project whose isSingleTasks is true; otherwise the project is
     * looked up by its id.
     */
    fun updateTaskList(context: Context) {
        if (_taskListId.value == null)
            _taskList.value = DatabaseUtil.getProjects(context, WMDatabase.getInstance("nozbe", context)!!).firstOrNull { it.isSingleTasks }
        else _taskList.value = DatabaseUtil.getProject(_taskListId.value!!, context)
        updateTasks(context)
    }

    /**
     * The base values must be stored before updateTaskList runs, because it and updateTasks read
     * them from the flows.
     */
    fun updateBaseValues(context: Context, teamId: String, taskListId: String?, taskListType: TaskListTypes) {
        _teamId.value = teamId
        _taskListId.value = taskListId
        _taskListType.value = taskListType
        updateTaskList(context)
    }
}

/**
 * Caps loaded tasks for project lists and the Priority list; for example, 35 active tasks load 20
 * while counter reports 35.
 */
const val TASK_LIMIT = 20
