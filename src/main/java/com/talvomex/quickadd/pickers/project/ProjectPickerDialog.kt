/*
 * Bottom sheet in which the user picks a team and then a project or top entry. A Compose
 * TeamPicker writes selectedTeam, which is snapshot state, and a LaunchedEffect keyed on it
 * filters projects down to that team and pushes the result into the shared ProjectAdapter. Callers
 * set projects and teams before the sheet is shown, and each press is reported together with the
 * selected team's id.
 */
package com.talvomex.quickadd.pickers.project

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.talvomex.R
import com.talvomex.components.TeamPicker
import com.talvomex.model.Project
import com.talvomex.model.Team
import com.talvomex.style.NozbeTheme
import com.talvomex.utils.PIAST

class ProjectPickerDialog(
    topItems: List<PIAST> = listOf(),
    val onClose: () -> Unit = {},
    // With every parameter defaulted the fragment has the no-argument constructor that Android
    // recreates it with; the recreated sheet has no projects and closes itself.
    onItemPressListener: (Any, String) -> Unit = { _, _ -> }
) : BottomSheetDialogFragment() {
    // Holds the full, unfiltered list, which must be non-empty when the view is created or the
    // sheet dismisses itself. The adapter below is built with this initial empty list and only
    // receives the filtered copy later, from the LaunchedEffect.
    var projects: List<Project> = listOf()
    // Wraps the press callback to add the selected team's id; with no team selected the press is
    // not reported, but the adapter still dismisses the sheet.
    private val adapter =
        ProjectAdapter(
            topItems,
            projects,
            { dismiss() },
            { selectedTeam?.let { team -> onItemPressListener(it, team.id) } }
        )

    var teams: List<Team> = emptyList()
        set(value) {
            field = value
            // Keep the current selection if it is still among the teams, otherwise pick the first one
            if (selectedTeam?.let { value.any { team -> it.id == team.id } } != true) {
                selectedTeam = value.first()
            }
        }
    // Backed by Compose state, so a change from TeamPicker or from the teams setter restarts the
    // LaunchedEffect and recomposes the picker.
    var selectedTeam: Team? by mutableStateOf(null)

    override fun onDestroy() {
        // Runs before super.onDestroy whenever the fragment is destroyed, including after the
        // self-dismiss on an empty project list.
        onClose()
        super.onDestroy()
    }
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.project_bottom_sheet, container, false).apply {
            if (projects.isEmpty()) dismiss() else {
                findViewById<RecyclerView>(R.id.bottom_sheet_recycler).apply {
                    // Each one is attached only when missing, so a RecyclerView that already has
                    // an adapter or layout manager keeps it.
                    if(adapter == null) adapter = this@ProjectPickerDialog.adapter
                    if (layoutManager == null) layoutManager = LinearLayoutManager(this@ProjectPickerDialog.context)
                }

                findViewById<ComposeView>(R.id.compose_view).apply {
                    // Ties the composition to viewLifecycleOwner so that it is disposed when the
                    // fragment's view is destroyed.
                    setViewCompositionStrategy(
                        ViewCompositionStrategy.DisposeOnLifecycleDestroyed(
                            viewLifecycleOwner
                        )
                    )
                    setContent {
                        LaunchedEffect(selectedTeam) {
                            // A project is kept if it is owned by or shared with the team: for
                            // team id t, a project with teamId x and sharedTeamId t stays. With no
                            // team selected the list is empty and only top items show.
                            adapter.projects = selectedTeam?.let {
                                projects.filter { project ->
                                    project.teamId == it.id || project.sharedTeamId == it.id
                                }
                            } ?: emptyList()
                            // The whole list is replaced, so a full refresh is needed to keep
                            // getItemCount and the positions in step.
                            adapter.notifyDataSetChanged()
                        }
                        NozbeTheme {
                            TeamPicker(
                                teams = teams,
                                team = selectedTeam,
                                onTeamSelect = { selectedTeam = it }
                            )
                        }
                    }
                }
            }
        }
    }
}
