/*
 * Holds one widget's chosen team, the id of that team's single tasks record and four box counters
 * as read-only StateFlows that the widget collects; writes go only through the private
 * MutableStateFlows. setTeamId resolves the team from the database and then calls updateCounters,
 * which queries one count per box type for that team.
 */
package com.talvomex.widget.piast

import android.content.Context
import com.nozbe.watermelondb.WMDatabase
import com.talvomex.model.Team
import com.talvomex.utils.DatabaseUtil
import com.talvomex.utils.PIAST
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

const val TASK_LIMIT = 20

class PIASTWidgetRepo {
    private val _team = MutableStateFlow<Team?>(null)
    private val _priorityCounter = MutableStateFlow(0)
    private val _incomingCounter = MutableStateFlow(0)
    private val _activityCounter = MutableStateFlow(0)
    private val _singleTasksCounter = MutableStateFlow(0)
    private val _singleTasksId = MutableStateFlow<String?>(null)

    val team: StateFlow<Team?> = _team
    val priorityCounter: StateFlow<Int> = _priorityCounter
    val incomingCounter: StateFlow<Int> = _incomingCounter
    val activityCounter: StateFlow<Int> = _activityCounter
    val singleTasksCounter: StateFlow<Int> = _singleTasksCounter
    val singleTasksId: StateFlow<String?> = _singleTasksId

    /**
     * With no team, every counter is reset to 0 and the database is not opened.
     */
    fun updateCounters(context: Context) {
        if (_team.value == null) {
            _priorityCounter.value = 0
            _incomingCounter.value = 0
            _activityCounter.value = 0
            _singleTasksCounter.value = 0
            return
        }

        // A null database makes db!! throw inside the try, so the catch leaves all four counters
        // unchanged.
        val db = WMDatabase.getInstance("nozbe", context)
        try {
            _priorityCounter.value = DatabaseUtil.getPIASTCount(
                database = db!!,
                teamId = _team.value!!.id,
                type = PIAST.Priority
            )
            _incomingCounter.value = DatabaseUtil.getPIASTCount(
                database = db,
                teamId = _team.value!!.id,
                type = PIAST.Incoming
            )
            _activityCounter.value = DatabaseUtil.getPIASTCount(
                database = db,
                teamId = _team.value!!.id,
                type = PIAST.Activity
            )
            _singleTasksCounter.value = DatabaseUtil.getPIASTCount(
                database = db,
                teamId = _team.value!!.id,
                type = PIAST.SingleTasks
            )
        } catch (e: Exception) {
            // counters not reached keep their previous values
        }
    }

    /**
     * Tries to find a team with the passed [teamId] in the database accessed with the passed
     * [context]. If no team matches, the first team in the database is used; without any teams
     * the team is cleared. The chosen team is kept for PIAST updates.
     */
    fun setTeamId(
        context: Context,
        teamId: String?
    ) {
        val db = WMDatabase.getInstance("nozbe", context)
        val teams = DatabaseUtil.getTeams(context, db!!)

        if (teams.isNotEmpty()) {
            // Example: a stored id of "" or null matches no team, so the first team returned by
            // getTeams is used.
            val team = teams.firstOrNull { it.id == teamId } ?: teams.first()

            // The single tasks id is updated before the team is published, then the counters are
            // refreshed for whichever team was set.
            _singleTasksId.value = DatabaseUtil.getSingleTasksForTeam(
                context = context, database = db, teamId = team.id
            )?.id

            _team.value = team
        } else
            _team.value = null

        // Called in both branches, so after the team is cleared the counters drop to 0 through the
        // null check in updateCounters.
        updateCounters(context)
    }
}
