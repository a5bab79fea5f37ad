/*
 * Builds the Glance layout for a task-list app widget: a themed root column, an optional top bar,
 * and a lazy list of tasks grouped into sections. LoggedInContent groups the tasks, and for the
 * Incoming list it orders and labels the sections using incomingSections and
 * getIncomingSectionName. Each section is then capped by limitTasksInSection. Two show-more
 * buttons are possible: one per section when that section was cut, and one at the end when
 * overallCounter exceeds the tasks passed in.
 */
package com.talvomex.widget.list.views

import android.content.Context
import android.os.Build
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.glance.GlanceModifier
import androidx.glance.GlanceTheme
import androidx.glance.ImageProvider
import androidx.glance.LocalContext
import androidx.glance.LocalSize
import androidx.glance.action.ActionParameters
import androidx.glance.action.actionParametersOf
import androidx.glance.action.actionStartActivity
import androidx.glance.action.clickable
import androidx.glance.appwidget.appWidgetBackground
import androidx.glance.appwidget.cornerRadius
import androidx.glance.appwidget.lazy.LazyColumn
import androidx.glance.appwidget.lazy.items
import androidx.glance.background
import androidx.glance.layout.Alignment
import androidx.glance.layout.Column
import androidx.glance.layout.ColumnScope
import androidx.glance.layout.Spacer
import androidx.glance.layout.fillMaxSize
import androidx.glance.layout.padding
import androidx.glance.text.Text
import com.talvomex.R
import com.talvomex.model.Task
import com.talvomex.quickadd.QuickAddActivity
import com.talvomex.quickadd.defaultIsPriorityExtraKey
import com.talvomex.quickadd.defaultProjectExtraKey
import com.talvomex.utils.PIAST
import com.talvomex.widget.common.TopBar
import com.talvomex.widget.common.WidgetPadding
import com.talvomex.widget.common.toWidgetCell
import com.talvomex.widget.list.TASK_LIMIT
import com.talvomex.widget.list.TaskListTypes

/**
 * Order of the Incoming sections. Keys not in this list, including null, get index -1 from indexOf
 * and so sort ahead of every listed section.
 */
val incomingSections = listOf("dueToday", "overdue", "reminder", "delegated", "mention", "newly_added")

/**
 * On API 31 and above the root uses the theme background, the app-widget background marker and the
 * system corner radius. Older versions fall back to a drawable background. Content is centred on
 * both axes.
 */
@Composable
fun WidgetRoot(
    modifier: GlanceModifier = GlanceModifier,
    content: @Composable ColumnScope.() -> Unit,
) {
    Column(
        modifier = modifier
            .fillMaxSize()
            .then(
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    GlanceModifier
                        .background(GlanceTheme.colors.background)
                        .appWidgetBackground()
                        .cornerRadius(android.R.dimen.system_app_widget_background_radius)
                } else {
                    GlanceModifier.background(ImageProvider(R.drawable.widget_background))
                }
            ),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalAlignment = Alignment.CenterVertically,
        content = content,
    )
}

// Priority lists share 20 visible tasks across sections; returns the shown tasks and how many were cut off.
internal fun limitTasksInSection(
    tasks: List<Task>,
    taskListType: TaskListTypes,
    sectionsCount: Int,
): Pair<List<Task>, Int> {
    // Integer division drops the remainder, so a limit of 20 over 3 sections would give 6 per
    // section. sectionsCount must be above zero. The only caller here passes the size of a list it
    // is iterating, so it is at least 1.
    val limitPerSection = TASK_LIMIT / sectionsCount

    return when (taskListType) {
        TaskListTypes.PIAST -> {
            // Keeps at most limitPerSection tasks in their original order; the second value is how
            // many were dropped, never negative. Example: 9 tasks and a limit of 6 gives 6 shown
            // and 3 cut off.
            tasks.subList(0, tasks.size.coerceAtMost(limitPerSection)) to
                (tasks.size - limitPerSection).coerceAtLeast(0)
        }
        // Project lists are shown in full and report nothing cut off.
        TaskListTypes.PROJECT -> tasks to 0
    }
}

/**
 * Turns an Incoming review-reason key into a localized header. Null or unknown keys give null, and
 * LoggedInContent then draws that group without a header.
 */
private fun getIncomingSectionName(context: Context, incomingSection: String?) =
    when (incomingSection) {
        "overdue" -> context.getString(R.string.intl_incoming_overdue)
        "newly_added" -> context.getString(R.string.intl_incoming_newlyAdded)
        "reminder" -> context.getString(R.string.intl_noun_reminders)
        "delegated" -> context.getString(R.string.intl_incoming_delegated)
        "mention" -> context.getString(R.string.intl_incoming_mentions)
        "dueToday" -> context.getString(R.string.intl_incoming_dueToday)
        else -> null
    }

@Composable
fun LoggedInContent(
    name: String,
    tasks: List<Task>,
    listId: String,
    teamId: String,
    taskListType: TaskListTypes,
    overallCounter: Int,
    openListInApp: (GlanceModifier) -> GlanceModifier,
) {
    val size = LocalSize.current
    val context = LocalContext.current

    // For PROJECT the key is the section name. For PIAST it is the review reason only when listId
    // is Incoming; otherwise every task gets a null key and lands in one headerless group. groupBy
    // keeps keys in order of first appearance.
    val tasksGroupedBySection: List<Pair<String?, List<Task>>> =
        tasks.groupBy {
            when (taskListType) {
                TaskListTypes.PROJECT -> it.section?.name
                TaskListTypes.PIAST -> {
                    if (listId == PIAST.Incoming.name) it.reviewReason else null
                }
            }
        }.toList()
        .let { sectionsPairs ->
            if (listId == PIAST.Incoming.name) {
                // Replaces each key with its localized name. Within a section, tasks with no
                // endedAt come first (false sorts before true), then the most recently triggered
                // review first.
                sectionsPairs
                    .sortedBy { incomingSections.indexOf(it.first) }
                    .map { (sectionId, tasks) ->
                        getIncomingSectionName(context, sectionId) to
                            tasks.sortedWith(
                                compareBy<Task> { it.endedAt != null }
                                    .thenByDescending { it.reviewTriggeredAt },
                            )
                    }
            } else {
                sectionsPairs
            }
        }

    // Counts tasks the widget was not given. Example: overallCounter 30 with 20 tasks leaves 10,
    // which turns on the trailing show-more button.
    val notShownCounter = overallCounter - tasks.size
    val renderShowMore = notShownCounter > 0

    // The top bar, and the second empty-state line, appear only when the widget is at least three
    // cells tall.
    val showTopBar = size.height >= 3.toWidgetCell()

    WidgetRoot {
        if (showTopBar) {
            // The label shows the list name with the full count. The plus action opens quick add;
            // for PIAST it sets the priority flag to true, and for PROJECT it passes listId as the
            // default project. The action is remembered per list type and listId.
            TopBar(
                modifier = GlanceModifier
                    .padding(
                        top = WidgetPadding.aroundContent,
                        start = WidgetPadding.aroundContent,
                        end = WidgetPadding.aroundContent,
                        bottom = WidgetPadding.betweenListItems,
                    ),
                label = "$name ($overallCounter)",
                onPressLabel = openListInApp,
                onPressPlus = remember<(GlanceModifier) -> GlanceModifier>(taskListType, listId) {
                    { modifier ->
                        when (taskListType) {
                            TaskListTypes.PIAST -> modifier.clickable(
                                onClick = actionStartActivity<QuickAddActivity>(
                                    parameters = actionParametersOf(
                                        ActionParameters.Key<Boolean>(defaultIsPriorityExtraKey) to true,
                                    ),
                                ),
                            )
                            TaskListTypes.PROJECT -> modifier.clickable(
                                onClick = actionStartActivity<QuickAddActivity>(
                                    parameters = actionParametersOf(
                                        ActionParameters.Key<String>(defaultProjectExtraKey) to listId,
                                    ),
                                ),
                            )
                        }
                    }
                },
            )
        }

        if (tasks.isNotEmpty()) {
            // Horizontal padding shrinks to the small size only on API 31 and above when the top
            // bar is hidden.
            LazyColumn(
                modifier = GlanceModifier
                    .defaultWeight()
                    .padding(
                        horizontal = if (!showTopBar && Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                            WidgetPadding.aroundContentSmall
                        } else {
                            WidgetPadding.aroundContent
                        },
                    ),
            ) {
                // This weighted spacer is matched by another after the last item.
                item {
                    Spacer(GlanceModifier.defaultWeight())
                }

                tasksGroupedBySection.forEach { (sectionId, tasks) ->
                    val sectionsCount = tasksGroupedBySection.size
                    if (sectionId != null) {
                        item {
                            SectionItem(
                                name = sectionId,
                            )
                        }
                    }

                    // The second value is how many tasks of this section were cut, and it feeds
                    // the per-section show-more count below.
                    val filteredTasksData = limitTasksInSection(tasks, taskListType, sectionsCount)

                    items(
                        filteredTasksData.first,
                    ) { task ->
                        TaskListItem(
                            task = task,
                            teamId = teamId,
                            isJustEnded = task.endedAt != null,
                        )
                    }
                    if (filteredTasksData.second > 0) {
                        item {
                            ShowMoreButton(
                                onPress = openListInApp,
                                moreCount = filteredTasksData.second,
                            )
                        }
                    }
                }

                // This button carries no count. It covers tasks never handed to the widget, unlike
                // the per-section buttons, which cover tasks cut from a section.
                if (renderShowMore) {
                    item {
                        ShowMoreButton(
                            onPress = openListInApp,
                        )
                    }
                }

                item {
                    Spacer(GlanceModifier.defaultWeight())
                }
            }
        } else {
            // Empty state when no tasks were passed; the first line is always shown.
            Column(
                modifier = GlanceModifier.defaultWeight(),
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text(
                    text = context.getString(R.string.intl_widget_list_empty_line1),
                )
                if (showTopBar) {
                    Text(
                        text = context.getString(R.string.intl_widget_list_empty_line2),
                    )
                }
            }
        }
    }
}
