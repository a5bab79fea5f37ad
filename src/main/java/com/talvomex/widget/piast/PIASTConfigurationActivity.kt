/*
 * Lets the user pick a team, and a box for the smallest widget size, before a PIAST widget is
 * placed, and reports the result back to the launcher. TeamListItem draws one team row. The
 * activity reads the widget id from its start intent, loads teams in onCreate, and finishes at
 * once when none can be loaded. ConfigurationScreen keeps the picked team id, the picked box name
 * and the dropdown's open flag as Compose state. Its button writes the team id into the widget's
 * Glance preferences through updateState, redraws the widget and returns RESULT_OK with the same
 * widget id.
 */
package com.talvomex.widget.piast

import android.app.Activity
import android.appwidget.AppWidgetManager
import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.Button
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExposedDropdownMenuBox
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.res.stringResource
import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.Preferences
import androidx.glance.appwidget.state.getAppWidgetState
import androidx.glance.appwidget.state.updateAppWidgetState
import androidx.glance.state.PreferencesGlanceStateDefinition
import androidx.lifecycle.lifecycleScope
import com.nozbe.watermelondb.WMDatabase
import com.talvomex.style.NozbeTheme
import com.talvomex.utils.DatabaseUtil
import com.talvomex.utils.PIAST
import com.talvomex.widget.GlanceHelpers
import kotlinx.coroutines.launch
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Check
import androidx.compose.material.ripple.rememberRipple
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.talvomex.R
import com.talvomex.components.avatar.AvatarSize
import com.talvomex.components.avatar.TeamAvatar
import com.talvomex.model.Team

@Composable
fun TeamListItem(
    team: Team,
    isSelected: Boolean = false,
    onClick: () -> Unit = {}
) {
    // Created once per composition and passed to clickable together with a bounded ripple, so the
    // press feedback stays inside the row.
    val interactionSource = remember { MutableInteractionSource() }
    // Because clickable comes before padding, the horizontal padding is part of the tappable area,
    // and the whole 56 dp row reacts to taps.
    val modifier = Modifier
        .fillMaxWidth()
        .clickable(
            interactionSource = interactionSource,
            indication = rememberRipple(bounded = true),
            role = Role.Button,
            onClick = onClick
        )
        .padding(horizontal = 8.dp)
        .height(56.dp)
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        TeamAvatar(team, AvatarSize.NORMAL, Modifier.padding(start = 8.dp))
        // weight(1F) gives the name all the width left after the avatar and the check mark, so a
        // long name is cut to one line with an ellipsis instead of pushing the check mark out.
        Text(
            text = team.name,
            modifier = Modifier
                .padding(horizontal = 8.dp)
                .weight(1F),
            color = MaterialTheme.colorScheme.onBackground,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1
        )
        if (isSelected) {
            Icon(
                imageVector = Icons.Rounded.Check,
                contentDescription = null,
                tint = MaterialTheme.colorScheme.onBackground
            )
        }
    }
}

@Preview
@Composable
fun TeamListItemPreview(){
    // Renders an unselected row with sample data for the design preview only.
    TeamListItem(
        team = Team(
            name = "Cliky",
            id = "1asd45",
            color = R.color.avatarColor1
        )
    )
}

/**
 * Configuration screen of the PIAST widget, started by the launcher with the widget id: the team
 * and the box a 1x1 widget shows are picked here and stored in the widget's state.
 */
class PIASTConfigurationActivity : ComponentActivity() {
    /**
     * The boxes a 1x1 widget can show.
     */
    val views = PIAST.entries

    /**
     * Falls back to INVALID_APPWIDGET_ID only when the intent or its extras are null; when the
     * extras lack the key, Bundle.getInt returns 0.
     */
    private val appWidgetId by lazy {
        intent?.extras?.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID)
            ?: AppWidgetManager.INVALID_APPWIDGET_ID
    }

    /**
     * Returns null when no GlanceId is found for appWidgetId; otherwise returns the widget's
     * stored preferences.
     */
    suspend fun getState(): Preferences? =
        GlanceHelpers.getGlanceId(this, appWidgetId, PIASTWidget::class.java)?.let {
            getAppWidgetState(this, PreferencesGlanceStateDefinition, it)
        }

    /**
     * Writes the widget's state, then redraws the widget.
     */
    suspend fun updateState(block: suspend MutablePreferences.() -> Unit) {
        // With no GlanceId for this widget, nothing is written or redrawn; update runs only after
        // the write, so the redraw reads the new preferences.
        val glanceId = GlanceHelpers.getGlanceId(this, appWidgetId, PIASTWidget::class.java) ?: return
        updateAppWidgetState(this, glanceId) { it.block() }
        PIASTWidget().update(this, glanceId)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme is set before super.onCreate so the window is created with it.
        setTheme(R.style.NozbeQuickAddTheme)
        super.onCreate(savedInstanceState)
        // Default result is cancel, so leaving without a choice does not add the widget.
        setResult(Activity.RESULT_CANCELED)

        // runCatching turns any failure, including the !! on a null database, into null, which is
        // then handled like an empty list.
        val teams = runCatching {
            DatabaseUtil.getTeams(this, WMDatabase.getInstance("nozbe", this)!!)
        }.getOrNull()
        // Null or empty teams end the activity here, before any UI is set, so the cancelled result
        // stays in place.
        if (teams.isNullOrEmpty()) {
            finish()
            return
        }
        setContent { NozbeTheme { ConfigurationScreen(teams) } }
    }

    @OptIn(ExperimentalMaterial3Api::class)
    @Composable
    private fun ConfigurationScreen(teams: List<Team>) {
        // Starts as an empty string; if the user never picks a team, that empty string is what the
        // button stores.
        val selectedTeamId = remember { mutableStateOf("") }
        val selectedOption = remember { mutableStateOf<String?>(null) }
        val expanded = remember { mutableStateOf(false) }
        LaunchedEffect(Unit) {
            teamListInitialSelection(this@PIASTConfigurationActivity, teams, selectedTeamId)
        }
        LaunchedEffect(Unit, SingleViewSelectionLoader(this, selectedOption))

        Column(
            modifier = Modifier
                .fillMaxSize()
                .background(MaterialTheme.colorScheme.background)
                .padding(16.dp)
        ) {
            // A box name that matches no entry of views, or no name yet, shows PIAST.Priority.
            val selector = SingleViewSelector(
                views.find { it.name == selectedOption.value } ?: PIAST.Priority,
                this@PIASTConfigurationActivity,
                expanded,
                this@PIASTConfigurationActivity,
                selectedOption,
            )
            ExposedDropdownMenuBox(
                expanded = expanded.value,
                onExpandedChange = SingleViewMenuToggler(expanded),
            ) {
                with(selector) { invoke() }
            }
            // weight(1f) lets the team list fill the space between the dropdown and the button, so
            // the button stays visible under a long list.
            LazyColumn(modifier = Modifier.weight(1f)) {
                teamList(teams, selectedTeamId, this@PIASTConfigurationActivity)
            }
            Button(onClick = {
                lifecycleScope.launch {
                    // An empty or unknown team id matches no team in PIASTWidgetRepo.setTeamId,
                    // which then uses the first team from the database.
                    updateState { set(teamPreferencesKey, selectedTeamId.value) }
                    // Set only after updateState has returned, since the coroutine runs these
                    // steps in order; the intent carries the widget id back to the launcher.
                    setResult(
                        Activity.RESULT_OK,
                        Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
                    )
                    finish()
                }
            }) {
                Text(stringResource(R.string.intl_modal_close))
            }
        }
    }
}
