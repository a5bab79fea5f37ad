package com.talvomex.widget.list.views

import android.os.Build
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.glance.ColorFilter
import androidx.glance.GlanceModifier
import androidx.glance.GlanceTheme
import androidx.glance.Image
import androidx.glance.ImageProvider
import androidx.glance.LocalContext
import androidx.glance.action.actionParametersOf
import androidx.glance.action.clickable
import androidx.glance.appwidget.action.actionRunCallback
import androidx.glance.appwidget.cornerRadius
import androidx.glance.background
import androidx.glance.layout.Alignment
import androidx.glance.layout.Box
import androidx.glance.layout.Column
import androidx.glance.layout.Row
import androidx.glance.layout.Spacer
import androidx.glance.layout.fillMaxSize
import androidx.glance.layout.height
import androidx.glance.layout.padding
import androidx.glance.layout.size
import androidx.glance.text.Text
import androidx.glance.text.TextDecoration
import androidx.glance.text.TextStyle
import com.talvomex.R
import com.talvomex.model.Task
import com.talvomex.widget.common.WidgetPadding
import com.talvomex.widget.common.openNozbePage
import com.talvomex.widget.list.TaskActionCallback
import com.talvomex.widget.list.actionKey
import com.talvomex.widget.list.services.TaskActions
import com.talvomex.widget.list.taskIdKey

@Composable
fun TaskListItem(
    task: Task,
    teamId: String,
    isJustEnded: Boolean
) {
    val context = LocalContext.current

    // On API 31 and above the item uses the dynamic container colours and the system inner widget
    // radius; older versions fall back to a drawable background and the plain onBackground colour,
    // since those theme values and the radius dimen are absent there.
    val itemColor = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
        GlanceTheme.colors.onPrimaryContainer
    } else {
        GlanceTheme.colors.onBackground
    }

    // The fixed 66dp height keeps every row the same size whether or not the second line with the
    // responsible name is shown.
    Box(
        modifier = GlanceModifier
            .padding(bottom = WidgetPadding.betweenListItems)
            .height(66.dp),
        contentAlignment = Alignment.TopEnd
    ) {
        // The whole row, the text column and each text line all open the same task page, so a tap
        // anywhere outside the two icons leads to the task; the icons carry their own click
        // actions that run TaskActionCallback instead.
        Row(
            modifier = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                GlanceModifier
                    .cornerRadius(android.R.dimen.system_app_widget_inner_radius)
                    .background(GlanceTheme.colors.primaryContainer)
            } else {
                GlanceModifier
                    .background(ImageProvider(R.drawable.widget_task_background))
            }
                .padding(12.dp)
                .fillMaxSize()
                .openNozbePage(
                    teamId,
                    "task",
                    task.id
                ),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The tick icon sends DONE with the task id; once isJustEnded is true it shows the
            // filled icon, and both text lines get a strike-through, so a just-finished task stays
            // visible in its ended state.
            Image(
                provider = ImageProvider(
                    if (isJustEnded) {
                        R.drawable.ic_task_done_full
                    } else {
                        R.drawable.ic_tick_circle_empty
                    }
                ),
                contentDescription = "",
                modifier = GlanceModifier
                    .size(32.dp)
                    .cornerRadius(12.dp)
                    .clickable(
                        actionRunCallback<TaskActionCallback>(
                            actionParametersOf(
                                taskIdKey to task.id,
                                actionKey to TaskActions.DONE.getName()
                            )
                        )
                    ),
                colorFilter = ColorFilter.tint(itemColor)
            )

            // defaultWeight lets the text column take all width left between the two 32dp icons,
            // so long names are cut by maxLines instead of pushing the star out.
            Column(
                modifier = GlanceModifier
                    .defaultWeight()
                    .openNozbePage(
                        teamId,
                        "task",
                        task.id
                    )
                    .padding(horizontal = 8.dp)
                    .cornerRadius(8.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = task.name,
                    modifier = GlanceModifier.openNozbePage(teamId, "task", task.id),
                    style = TextStyle(
                        color = itemColor,
                        textDecoration = if (isJustEnded) {
                            TextDecoration.LineThrough
                        } else {
                            null
                        }
                    ),
                    maxLines = 1
                )

                // The name is read through a safe call, but the isMe() check below uses !! on
                // task.responsible; this holds only while responsible is not changed between the
                // two reads, since the let block runs only when it was non-null.
                task.responsible?.preferredName?.let { responsibleName ->
                    Spacer(modifier = GlanceModifier.height(4.dp))

                    Text(
                        text = if (task.responsible!!.isMe) {
                            "$responsibleName (${context.getString(R.string.intl_you)})"
                        } else {
                            responsibleName
                        },
                        modifier = GlanceModifier.openNozbePage(teamId, "task", task.id),
                        style = TextStyle(
                            color = itemColor,
                            fontSize = 10.sp,
                            textDecoration = if (isJustEnded) {
                                TextDecoration.LineThrough
                            } else {
                                null
                            }
                        ),
                        maxLines = 1
                    )
                }
            }

            // A non-null priorityPosition means the task is starred; tapping sends STAR with the
            // task id, and the icon is tinted with the same colour as the text.
            Image(
                provider = ImageProvider(
                    if (task.priorityPosition != null) {
                        R.drawable.ic_star_fill
                    } else {
                        R.drawable.ic_star_empty
                    }
                ),
                contentDescription = "",
                modifier = GlanceModifier
                    .size(32.dp)
                    .clickable(
                        actionRunCallback<TaskActionCallback>(
                            actionParametersOf(
                                taskIdKey to task.id,
                                actionKey to TaskActions.STAR.getName()
                            )
                        )
                    )
                    .cornerRadius(12.dp),
                colorFilter = ColorFilter.tint(itemColor)
            )
        }

        // Unread activity marker in the top end corner
        if (task.isUnread) {
            // Drawn last in a Box aligned TopEnd, the marker overlays the row's top end corner
            // rather than taking space in the row.
            Image(
                provider = ImageProvider(R.drawable.ic_activity),
                contentDescription = "",
                modifier = GlanceModifier.padding(8.dp)
            )
        }
    }
}
