/*
 * Shows a horizontal row of team avatars with their names so the user can switch teams, and
 * reports each tap through onTeamSelect. The caller owns the selection: it passes the current team
 * back in, and the matching entry gets a border, so the highlight moves only when the caller
 * updates that argument. Each entry takes an equal share of the row width and cuts its name to one
 * line. Two previews render two teams, one with the default theme and one inside NozbeTheme.
 */
package com.talvomex.components

import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.talvomex.R
import com.talvomex.components.avatar.AvatarSize
import com.talvomex.components.avatar.TeamAvatar
import com.talvomex.components.avatar.mediumCorners
import com.talvomex.model.Team
import com.talvomex.style.NozbeTheme

@Composable
fun TeamPicker(
    onTeamSelect: (Team) -> Unit,
    teams: List<Team>,
    team: Team?
) {

    // With zero or one team there is nothing to choose, so nothing is drawn at all, not even the
    // divider.
    if (teams.size > 1) {
        HorizontalDivider(
            color = MaterialTheme.colorScheme.outline,
            thickness = 1.dp
        )

        Row(
            modifier = Modifier
                .fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceEvenly,
            verticalAlignment = Alignment.Top
        ) {

            // Entries are matched by id, not by instance, so a selected team rebuilt with the same
            // id still gets the border, and a null team leaves every entry without one.
            teams.forEach { teamItem ->

                var modifier: Modifier = Modifier

                // If the team is selected, add a border
                if (team?.id == teamItem.id) {
                    modifier = modifier.border(
                        width = 2.dp,
                        color = colorResource(id = R.color.onBackground2),
                        shape = mediumCorners
                    )
                }

                // Clickable comes before padding, so the 8dp padding counts toward the tap area;
                // weight(1f) splits the row width equally, so two teams each get half.
                Column(
                    modifier = Modifier
                        .clickable { onTeamSelect(teamItem) }
                        .padding(8.dp)
                        .weight(1f),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {

                    // The border goes on the avatar rather than the column, and padding(4.dp)
                    // after it leaves a 4dp gap between the border and the avatar.
                    TeamAvatar(
                        team = teamItem,
                        size = AvatarSize.SPACE_SWITCH,
                        modifier = modifier
                            .padding(4.dp)
                    )

                    // With soft wrap off and one line allowed, every label stays one line high,
                    // and long names end in an ellipsis instead of making the row taller.
                    Text(
                        text = teamItem.name,
                        color = MaterialTheme.colorScheme.onBackground,
                        fontSize = AvatarSize.SMALL.fontSize,
                        overflow = TextOverflow.Ellipsis,
                        softWrap = false,
                        maxLines = 1
                    )
                }
            }
        }
    }
}

@Preview
@Composable
fun PreviewTeamPickers() {
    // The same team2 instance is listed and passed as selected, so the second entry gets the
    // border.
    val team2 = Team("Team 2", "1234", null, color = R.color.gray5)
    // The long first name shows the ellipsis.
    TeamPicker(
        onTeamSelect = {},
        teams = listOf(
            Team(
                name = "Lorem ipsum dolor sit amet, consectetur adipiscing elit. Integer pellentesque condimentum bibendum",
                id = "123",
                null,
                color = R.color.lightpurple
            ),
            team2
        ),
        team = team2
    )
}

@Preview
@Composable
fun PreviewTeamPickersDark() {
    val team1 = Team("Team 1", "123", null, color = R.color.lightpurple)
    // NozbeTheme supplies the MaterialTheme colors the picker reads; the first preview uses the
    // default theme.
    NozbeTheme {
        TeamPicker(
            onTeamSelect = {},
            teams = listOf(
                team1,
                Team("Team 2", "1234", null, color = R.color.gray5),
            ),
            team = team1
        )
    }
}
