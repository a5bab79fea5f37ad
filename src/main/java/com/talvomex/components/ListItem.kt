/*
 * Draws one row of a pick list for a Searchable item: an icon chosen by the item's type, then its
 * name on one line, with a divider under the row. Focus only changes the weight of the name, and a
 * click passes the item back to the caller. The preview stacks one item of each handled type and
 * marks only the first as focused.
 */
package com.talvomex.components

import androidx.compose.animation.core.animateIntAsState
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.talvomex.R
import com.talvomex.components.avatar.AvatarMember
import com.talvomex.components.avatar.AvatarSize
import com.talvomex.model.Member
import com.talvomex.model.Project
import com.talvomex.model.Searchable
import com.talvomex.quickadd.DueDateAutocomplete
import com.talvomex.quickadd.PriorityAutocomplete

import java.util.Date

@Composable fun ListItem(
  modifier: Modifier = Modifier,
  focused: Boolean,
  item: Searchable,
  onClickItem: (Searchable) -> Unit
) {

  // The weight animates between 700 and 400 rather than jumping when focus changes, and FontWeight
  // takes the in-between integers as they come.
  val fontWeight by animateIntAsState(
    if (focused) 700 else 400,
    label = ""
  )

  Column(
    verticalArrangement = Arrangement.Top,
    horizontalAlignment = Alignment.Start
  ) {
    // The caller's modifier goes on the Row, not the Column, so a width set by the caller widens
    // the clickable area. Because clickable comes before padding, the padding is part of the tap
    // area.
    Row(
      modifier = modifier
        .clickable { onClickItem(item) }
        .padding(horizontal = 8.dp, vertical = 6.dp),
      horizontalArrangement = Arrangement.Start,
      verticalAlignment = Alignment.CenterVertically
    ) {
      // There is no else branch, so any other Searchable type gets no icon and starts with the
      // spacer.
      when (item) {
        is Member -> {
          AvatarMember(member = item, size = AvatarSize.SMALL)
        }
        is Project -> {
          NozbeIcon(
            iconId = item.iconResourceId,
            size = 28.sp,
            color = colorResource(item.color)
          )
        }
        is DueDateAutocomplete -> {
          NozbeIcon(
            iconId = R.string.icon_calendar,
            size = 28.sp,
            color = colorResource(R.color.onBackground3)
          )
        }
        is PriorityAutocomplete -> {
          // One grey icon stands for both states, with a filled star when isPriority is true and
          // an empty star when it is false.
          NozbeIcon(
            iconId = if (item.isPriority) R.string.icon_starFill else R.string.icon_starEmpty,
            size = 28.sp,
            color = colorResource(R.color.onBackground3)
          )
        }
      }

      Spacer(Modifier.width(8.dp))

      // One line with an ellipsis keeps every row the same height, however long the name is.
      Text(
        text = item.name,
        color = MaterialTheme.colorScheme.onSurface,
        fontWeight = FontWeight(fontWeight),
        overflow = TextOverflow.Ellipsis,
        maxLines = 1
      )
    }
    // The divider sits outside the Row, so it is neither padded nor clickable.
    HorizontalDivider()
  }
}

@Preview
@Composable fun ListItemPreview() {
  val member = Member(id = "liojki", name = "Alex", alias = "Sample", color = R.color.avatarColor8)
  val singleTasks = Project(
    name = "Secret project",
    id = "asdasf2",
    teamId = "asdasd",
    isFavorite = false,
    color = R.color.singleTasks,
    isSingleTasks = true
  )
  val pedro = Project(
    name = "Secret project",
    id = "asdasf",
    teamId = "asdasd",
    isFavorite = false,
    color = R.color.pedro,
    isSingleTasks = false
  )
  val dueDate = DueDateAutocomplete(
    name = "Today",
    timestamp = Date().time
  )
  val priorityOn = PriorityAutocomplete(
    name = "Toggle priority",
    isPriority = true
  )
  val priorityOff = PriorityAutocomplete(
    name = "Toggle priority",
    isPriority = false
  )

  // Index 0 is focused, so the singleTasks project shows with weight 700.
  val list = listOf<Searchable>(singleTasks, pedro, dueDate, priorityOn, priorityOff, member)

  Column(
    verticalArrangement = Arrangement.Top,
    horizontalAlignment = Alignment.Start
  ) {
    list.forEachIndexed { index, listItem ->
      ListItem(modifier = Modifier.fillMaxWidth(), focused = index == 0, item = listItem, onClickItem = {})
    }
  }
}
