package com.talvomex.widget.piast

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

/**
 * One full-width row for a team in the picker: avatar, the name taking the leftover width, and a
 * check mark only when selected.
 */
@Composable
fun TeamListItem(
    team: Team,
    isSelected: Boolean = false,
    onClick: () -> Unit = {}
) {
    val interactionSource = remember { MutableInteractionSource() }
    // Clickable comes before padding and height, so the ripple and tap area cover the whole 56dp
    // row, padding included.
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
        // The start padding plus the row's own 8dp gives the avatar 16dp from the row edge.
        TeamAvatar(team, AvatarSize.NORMAL, Modifier.padding(start = 8.dp))
        // Weight 1 lets the name fill whatever the avatar and check leave, so a long name is cut
        // to one line with an ellipsis and never pushes the check off the row.
        Text(
            text = team.name,
            modifier = Modifier
                .padding(horizontal = 8.dp)
                .weight(1F),
            color = MaterialTheme.colorScheme.onBackground,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1
        )
        // Unselected rows draw nothing here, so the name grows into that space.
        if (isSelected) {
            // The check has no content description, so screen readers get no spoken selected state
            // from it.
            Icon(
                imageVector = Icons.Rounded.Check,
                contentDescription = null,
                tint = MaterialTheme.colorScheme.onBackground
            )
        }
    }
}

/**
 * Shows an unselected row; isSelected and onClick use their defaults.
 */
@Preview
@Composable
fun TeamListItemPreview(){
    TeamListItem(
        team = Team(
            name = "Cliky",
            id = "1asd45",
            color = R.color.avatarColor1
        )
    )
}
