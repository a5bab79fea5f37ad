/*
 * Builds a quick-add task screen in Jetpack Compose: a dimmed full-screen overlay with a bottom
 * panel that holds a task-name field, a project row and a row of buttons for assignee, due date,
 * comment and priority. Projects and teams are read once from a local WatermelonDB database, and
 * project members are read again whenever the project changes. Each task field lives in its own
 * remembered state holder. Typing "#" in the name field opens a hashtag picker through
 * extractHashtagQuery, and a chosen suggestion can set the project, assignee, due date or priority
 * as well as rewrite the name. The Enter key and the IME send action both go through
 * handleSendTask to sendTask.
 */
package com.talvomex.quickadd

import android.app.Activity
import android.os.Bundle
import android.text.format.DateUtils
import androidx.activity.compose.BackHandler
import androidx.annotation.StringRes
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.animateContentSize
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.core.tween
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.KeyboardArrowDown
import androidx.compose.material3.Badge
import androidx.compose.material3.BadgedBox
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TextField
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.substring
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.fragment.app.FragmentManager
import com.google.android.material.datepicker.MaterialDatePicker
import com.google.android.material.datepicker.MaterialPickerOnPositiveButtonClickListener
import com.nozbe.watermelondb.WMDatabase
import com.talvomex.R
import com.talvomex.components.NozbeIcon
import com.talvomex.components.avatar.AvatarMember
import com.talvomex.components.avatar.AvatarSize
import com.talvomex.model.Member
import com.talvomex.model.Project
import com.talvomex.model.Team
import com.talvomex.model.findTeamForProject
import com.talvomex.quickadd.pickers.createSelectHashtag
import com.talvomex.quickadd.pickers.rememberHashtagValues
import com.talvomex.quickadd.pickers.project.ProjectPickerDialog
import com.talvomex.quickadd.pickers.responsible.ResponsiblePickerDialog
import com.talvomex.style.NozbeTheme
import com.talvomex.utils.DatabaseUtil
import kotlinx.coroutines.delay
import kotlinx.coroutines.job
import kotlinx.coroutines.launch

/**
 * Draws the current assignee's small avatar as a button in the action row. Modifier.weight(1f)
 * needs the RowScope receiver and gives this button the same share of the row as each IconButton.
 * responsible may be null, and AvatarMember is also given R.string.icon_user as its
 * unassignedIcon.
 */
@Composable
fun RowScope.ResponsibleButton(
    responsible: Member?,
    onClick: () -> Unit
) {
    TextButton(
        onClick = onClick,
        modifier = Modifier.weight(1f)
    ) {
        AvatarMember(
            member = responsible,
            size = AvatarSize.SMALL,
            unassignedIcon = R.string.icon_user
        )
    }
}

/**
 * Draws an equal-width button whose icon comes from a string resource. The badge slot is always
 * passed to BadgedBox, but it only composes an empty Badge() when hasBadge is true.
 */
@Composable
fun RowScope.IconButton(
    @StringRes iconId: Int,
    hasBadge: Boolean = false,
    onClick: () -> Unit
) {
    TextButton(
        onClick = onClick,
        modifier = Modifier.weight(1f)
    ) {
        BadgedBox(
            badge = {
                if (hasBadge) {
                    Badge()
                }
            }
        ) {
            NozbeIcon(iconId = iconId)
        }
    }
}

/**
 * Composes the whole quick-add screen and owns all of its state. initialValues seeds the name,
 * project, assignee, due date, priority, comment and attachments. fragmentManager is handed to the
 * opener helpers for the dialog pickers. onPressOverlay runs on a tap outside the panel.
 * onSendTask receives the collected fields when a send is triggered.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun QuickAdd(
    initialValues: QuickAddDefaults = QuickAddDefaults(),
    fragmentManager: FragmentManager? = null,
    onPressOverlay: () -> Unit = { },
    onSendTask: (
        name: String,
        project: Project,
        responsible: Member?,
        dueDate: Long?,
        priority: Boolean,
        comment: String,
        attachments: List<Bundle>?
    ) -> Boolean
) {
    val context = LocalContext.current
    val coroutineScope = rememberCoroutineScope()
    val taskNameFocus = remember { FocusRequester() }
    val commentFocus = remember { FocusRequester() }
    val commentModalSheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    val isSnackbarVisible = remember { mutableStateOf(false) }
    // Has no remember key, so projects load once for as long as this composition lives, and later
    // database changes are not picked up. Any exception during the lookup or the query gives an
    // empty list.
    val projects = remember {
        val db = WMDatabase.getInstance("nozbe", context)
        try {
            DatabaseUtil.getProjects(context, db!!)
        } catch (e: Exception) {
            emptyList<Project>()
        }
    }
    // Loads teams once from the same database with the same empty-list fallback. The team and
    // project selection below depends on this list.
    val teams = remember {
        val db = WMDatabase.getInstance("nozbe", context)
        try {
            DatabaseUtil.getTeams(context, db!!)
        } catch (e: Exception) {
            emptyList<Team>()
        }
    }
    // Keyed on initialValues so new defaults pick the team again; teams.first() throws if
    // no teams were loaded.
    var team by remember(initialValues) {
        mutableStateOf(
            if (initialValues.projectID != null) {
                val proj = projects.firstOrNull { it.id == initialValues.projectID }
                if (proj != null) teams.findTeamForProject(proj)
                else teams.first()
            } else teams.first()
        )
    }
    // first throws when no project matches, including when loading failed and projects is the
    // empty fallback list.
    val projectState = remember {
        mutableStateOf(
            projects.first { proj ->
                if (initialValues.projectID != null) {
                    proj.id == initialValues.projectID
                } else {
                    proj.isSingleTasks && proj.teamId == team.id
                }
            }
        )
    }
    var project by projectState
    // Keyed on project, so choosing another project reloads its members. That new array then
    // resets responsible at 208 and rebuilds the picker at 296. The Activity cast is inside the
    // try, so a non-Activity context also produces an empty array.
    val taskMembers = remember(project) {
        val db = WMDatabase.getInstance("nozbe", context)
        try {
            DatabaseUtil.getMembersOfProject(context as Activity, project, db!!)
        } catch (e: Exception) {
            emptyArray<Member>()
        }
    }
    // Recreated whenever taskMembers changes, so every project switch resets the assignee. If
    // responsibleID is set, only that member is chosen, with no fallback to isMe. Example: for an
    // ID that is not in the new project, responsible becomes null. Without an ID, the first member
    // with isMe is chosen.
    val responsibleState = remember(taskMembers) {
        mutableStateOf(
            taskMembers.firstOrNull { user ->
                if (initialValues.responsibleID != null) {
                    user.id == initialValues.responsibleID
                } else {
                    user.isMe
                }
            }
        )
    }
    var responsible by responsibleState
    // The holders are kept beside the delegates so that sendTask can read and reset them.
    val taskNameState = remember { mutableStateOf(TextFieldValue(initialValues.name)) }
    var taskName by taskNameState
    val attachmentsState = remember { mutableStateOf(initialValues.attachments) }
    var attachments by attachmentsState
    val currentDueDateState = remember { mutableStateOf(initialValues.dueDateTimestamp) }
    var currentDueDate: Long? by currentDueDateState
    val isPriorityState = remember { mutableStateOf(initialValues.isPriority) }
    var isPriority: Boolean by isPriorityState
    val commentState = remember { mutableStateOf(TextFieldValue(initialValues.commentBody)) }
    var comment by commentState
    var isHashtagPickerVisible by remember { mutableStateOf(false) }
    var hashtagFilterText by remember { mutableStateOf("") }
    // The suggestion list depends on the team, projects, current filter text, project members and
    // priority flag. Its contents are read through values.value.
    val values = rememberHashtagValues(
        team,
        projects,
        hashtagFilterText,
        taskMembers,
        isPriority
    )
    // The picker needs both a request and at least one suggestion. That keeps values.value.first()
    // in the Enter and Done handlers from running on an empty list.
    val showHashtagPicker = isHashtagPickerVisible && values.value.isNotEmpty()
    // updateTaskName closes the picker and replaces the name. updateParameter dispatches on the
    // type of the chosen value, and any other type is ignored by the when. Choosing a project also
    // moves team to that project's team, and the effect at 327 then passes the new team to
    // projectPicker.
    val addHashtag = createSelectHashtag(
        updateTaskName = {
            isHashtagPickerVisible = false
            taskName = it
        },
        updateParameter = {
            when (it) {
                is Project -> {
                    project = it
                    team = teams.findTeamForProject(it)
                }
                is Member -> {
                    responsible = it
                }
                is DueDateAutocomplete -> {
                    currentDueDate = it.timestamp
                }
                is PriorityAutocomplete -> {
                    isPriority = it.isPriority
                }
            }
        }
    )
    // The Enter key and the IME send action share this lambda. It passes sendTask the state
    // holders instead of their values, together with the snackbar flag; the effect at 339 turns
    // that flag off four seconds after it becomes true.
    val handleSendTask = {
        sendTask(
            onSendTask = onSendTask,
            initialValues = initialValues,
            onPressOverlay = onPressOverlay,
            taskName = taskNameState,
            project = projectState,
            responsible = responsibleState,
            currentDueDate = currentDueDateState,
            isPriority = isPriorityState,
            comment = commentState,
            attachments = attachmentsState,
            membersWithAccess = taskMembers,
            showSnackbar = isSnackbarVisible,
        )
    }
    // Rebuilt whenever currentDueDate changes, so the dialog opens on the current date. With no
    // date set, it opens on today as UTC midnight milliseconds.
    val datePicker = remember(currentDueDate) {
        MaterialDatePicker.Builder
            .datePicker()
            .setSelection(currentDueDate ?: MaterialDatePicker.todayInUtcMilliseconds())
            .build()
    }.also {
        // Keyed on the picker instance. When a new date rebuilds the picker, the listener is
        // removed from the old instance and attached to the new one, so only one listener is
        // registered at any time.
        DisposableEffect(it) {
            val listener = MaterialPickerOnPositiveButtonClickListener<Long> { selection ->
                currentDueDate = selection
            }
            it.addOnPositiveButtonClickListener(listener)
            // Removing the listener on dispose stops a discarded picker from writing into
            // currentDueDate.
            onDispose {
                it.removeOnPositiveButtonClickListener(listener)
            }
        }
    }
    // A new dialog is built for each member list. Its press listener sets the assignee and then
    // closes the dialog.
    val responsiblePicker = remember(taskMembers) {
        ResponsiblePickerDialog().apply {
            setOnItemPressListener {
                // Choosing the synthetic unassigned entry stores that Member object here, not
                // null.
                responsible = it
                dismiss()
            }
        }
    }
    // Created once and reused for every member list. It has a localized name and a color resource
    // id, and no other fields are set.
    val unassigned: Member = remember {
        Member(
            name = context.getString(R.string.intl_quickAddUnassigned),
            color = R.color.onBackground2
        )
    }
    // Runs after composition whenever taskMembers changes, so the picker rebuilt at 296 gets its
    // list for the same change. The list is always the unassigned entry first, then the members in
    // database order.
    LaunchedEffect(taskMembers) {
        responsiblePicker.setMembers(listOf(unassigned, *taskMembers))
    }
    // Created once for the whole screen. Its listener sets the team before the project and throws
    // TypeCastException for anything that is not a Project.
    val projectPicker = remember {
        ProjectPickerDialog(
            onItemPressListener = { newProject, _ ->
                if (newProject is Project) {
                    team = teams.findTeamForProject(newProject)
                    project = newProject
                } else throw TypeCastException(
                    "Unexpected type from project picker: ${
                        newProject::class.java.name
                    }"
                )
            }
        )
    }
    // Copies teams, the selected team and projects into the long-lived project picker. It runs
    // again whenever any of the three changes, including a team change from a hashtag choice.
    LaunchedEffect(projects, teams, team) {
        projectPicker.teams = teams
        projectPicker.selectedTeam = team
        projectPicker.projects = projects
    }
    LaunchedEffect(Unit) {
        // The effect's job completes as soon as the screen opens, which gives the name field focus.
        coroutineContext.job.invokeOnCompletion(FocusOnError(taskNameFocus))
    }
    // Enabled on the request flag, not on showHashtagPicker. Back therefore closes the picker even
    // while it has no suggestions and is not drawn, and it does not leave the screen.
    BackHandler(isHashtagPickerVisible) {
        isHashtagPickerVisible = false
    }
    // Keyed on the flag. Each change to true waits 4 × 1000 ms and then hides the snackbar. If the
    // flag changes first, the old wait is cancelled.
    LaunchedEffect(isSnackbarVisible.value) {
        if (isSnackbarVisible.value) {
            delay(4 * DateUtils.SECOND_IN_MILLIS)
            isSnackbarVisible.value = false
        }
    }
    // Animates the panel's top corners from 20 dp to 0 dp over 250 ms while suggestions are shown,
    // and back again when they hide.
    val animatedRadius by animateDpAsState(
        targetValue = if (showHashtagPicker) 0.dp else 20.dp, label = "Background Radius",
        animationSpec = tween(250)
    )
    NozbeTheme {
        // A tap on the dimmed area first closes a shown hashtag picker. Only when no picker is
        // shown does the tap call onPressOverlay.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(MaterialTheme.colorScheme.scrim.copy(alpha = 0.2f))
                .clickable {
                    if (showHashtagPicker) {
                        isHashtagPickerVisible = false
                    } else {
                        onPressOverlay()
                    }
                }
                .focusable(false),
            contentAlignment = Alignment.BottomCenter
        ) {
            // The sheet is composed only while its state reports it visible. hide() is a suspend
            // function, so a dismiss request launches it in the remembered coroutine scope.
            if (commentModalSheetState.isVisible) {
                ModalBottomSheet(
                    onDismissRequest = {
                        coroutineScope.launch { commentModalSheetState.hide() }
                    },
                    sheetState = commentModalSheetState,
                    content = {
                        CommentBottomSheet(
                            modalBottomSheetState = commentModalSheetState,
                            comment = comment,
                            onCommentChange = { comment = it },
                            attachments = attachments,
                            commentFocusRequester = commentFocus
                        )
                    },
                )
            }
            // Stacks the snackbar, the hashtag list and the panel from the bottom up. weight(1f,
            // false) lets the first two take at most the remaining height without being forced to
            // fill it.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .statusBarsPadding(),
                verticalArrangement = Arrangement.Bottom,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                AnimatedVisibility(
                    visible = isSnackbarVisible.value,
                    modifier = Modifier.weight(1f, false),
                    enter = slideInVertically(initialOffsetY = { it }),
                    exit = slideOutVertically(targetOffsetY = { it })
                ) {
                    QuickAddSnackbar()
                }
                AnimatedVisibility(
                    visible = showHashtagPicker,
                    modifier = Modifier.weight(1f, false),
                    enter = slideInVertically(initialOffsetY = { it }),
                    exit = slideOutVertically(targetOffsetY = { it })
                ) {
                    Hashtags(values = values, onPressHashtag = { addHashtag(it, taskName) })
                }
                // The navigation-bar and IME paddings keep the panel above the system bar and the
                // on-screen keyboard.
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(
                            MaterialTheme.colorScheme.surfaceContainer,
                            RoundedCornerShape(
                                topStart = animatedRadius, topEnd = animatedRadius,
                                bottomStart = 0.dp, bottomEnd = 0.dp
                            )
                        )
                        .navigationBarsPadding()
                        .imePadding(),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    // extractHashtagQuery compares the new value with the current taskName, so it
                    // must run before taskName is replaced. The IME action changes to Done while
                    // suggestions are shown, and Done adds the first one.
                    TextField(
                        modifier = Modifier
                            // Enter picks the first hashtag while the picker is shown, otherwise sends the task
                            .onPreviewKeyEvent { event ->
                                if (event.key == Key.Enter) {
                                    // Acts only on key up. The key-down event also returns true,
                                    // so the field never inserts a line break for Enter.
                                    if (event.type == KeyEventType.KeyUp) {
                                        if (showHashtagPicker) {
                                            addHashtag(values.value.first(), taskName)
                                        } else {
                                            handleSendTask()
                                        }
                                    }
                                    true
                                } else {
                                    false
                                }
                            }
                            .fillMaxWidth()
                            .animateContentSize()
                            .focusRequester(taskNameFocus),
                        textStyle = TextStyle(fontSize = 28.sp),
                        value = taskName,
                        onValueChange = {
                            extractHashtagQuery(
                                newTextFieldValue = it,
                                currentTaskName = taskName,
                                setHashtagPickerVisible = {
                                    isHashtagPickerVisible = it
                                },
                                setHashtagQuery = {
                                    hashtagFilterText = it
                                }
                            )
                            taskName = it
                        },
                        keyboardOptions = KeyboardOptions(
                            capitalization = KeyboardCapitalization.Sentences,
                            autoCorrect = true,
                            keyboardType = KeyboardType.Text,
                            imeAction = if (showHashtagPicker) ImeAction.Done
                            else ImeAction.Send
                        ),
                        keyboardActions = KeyboardActions(
                            onDone = { addHashtag(values.value.first(), taskName) },
                            onSend = { handleSendTask() }
                        ),
                        maxLines = 2,
                        colors = TextFieldDefaults.colors(
                            focusedContainerColor = Color.Transparent,
                            unfocusedContainerColor = Color.Transparent
                        )
                    )
                    // Tapping anywhere in this row opens the project picker. The icon, its color
                    // and the name all come from the current project.
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .clickable(onClick = ProjectPickerOpener(fragmentManager, projectPicker))
                            .padding(8.dp),
                        horizontalArrangement = Arrangement.SpaceBetween,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            NozbeIcon(
                                iconId = project.iconResourceId,
                                size = 24.sp,
                                color = colorResource(project.color)
                            )
                            Spacer(modifier = Modifier.width(8.dp))
                            Text(
                                text = project.name,
                                color = colorResource(R.color.textPrimary)
                            )
                        }
                        Icon(
                            Icons.Rounded.KeyboardArrowDown,
                            contentDescription = null,
                            tint = colorResource(R.color.textPrimary)
                        )
                    }
                    // All four buttons share the row equally through their weight(1f) modifiers.
                    Row(
                        horizontalArrangement = Arrangement.SpaceEvenly,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        ResponsibleButton(responsible, AssigneePickerOpener(fragmentManager, responsiblePicker))
                        // The calendar badge appears as soon as a due date is set.
                        IconButton(
                            R.string.icon_calendar,
                            currentDueDate != null,
                            DatePickerOpener(fragmentManager, datePicker)
                        )
                        // The comment badge appears for non-blank comment text or for a non-empty
                        // attachment list.
                        IconButton(
                            R.string.icon_commentNew,
                            hasBadge = !comment.text.isBlank() || !attachments.isNullOrEmpty(),
                            onClick = CommentSheetToggler(coroutineScope, commentModalSheetState)
                        )
                        // The star switches between filled and empty with isPriority. The toggler
                        // gets the state holder itself.
                        IconButton(
                            if (isPriority) R.string.icon_starFill
                            else R.string.icon_starEmpty,
                            onClick = PriorityToggler(isPriorityState)
                        )
                    }
                }
            }
        }
    }
}

/**
 * The preview's send callback accepts every task. The screen still opens the database through
 * WMDatabase.getInstance.
 */
@Preview(showBackground = true)
@Composable
fun QAPreview() {
    QuickAdd { _, _, _, _, _, _, _ -> true }
}

/**
 * Updates the hashtag picker visibility and query from the text around the cursor.
 */
fun extractHashtagQuery(
    newTextFieldValue: TextFieldValue,
    currentTaskName: TextFieldValue,
    setHashtagPickerVisible: (Boolean) -> Unit,
    setHashtagQuery: (String) -> Unit
) {
    // With a selected range, the end of the selection is treated as the cursor.
    val cursorPosition = newTextFieldValue.selection.end
    // The cursor is at the start, so there is no text before it to search. The picker is hidden,
    // and the query keeps its old value.
    if (cursorPosition <= 0) {
        setHashtagPickerVisible(false)
        return
    }
    // Searches backwards from the character just before the cursor. Example: "Buy #pro" with the
    // cursor at 8 gives 4.
    val lastHashtagPosition = newTextFieldValue.text.lastIndexOf("#", cursorPosition - 1)
    // Handles deletions, where the new text is shorter. Example: deleting from "Buy #proj" to "Buy
    // #pro" with the cursor at 8 finds "#" at 4 and the last space at 3, so the query becomes
    // "pro". This path hides the picker but never opens it.
    if (currentTaskName.text.length > newTextFieldValue.text.length) {
        if (lastHashtagPosition == -1 || lastHashtagPosition < newTextFieldValue.text.lastIndexOf(
                " ",
                cursorPosition - 1
            )
        ) {
            setHashtagPickerVisible(false)
            setHashtagQuery("")
            return
        }
        setHashtagQuery(newTextFieldValue.text.subSequence(lastHashtagPosition + 1, cursorPosition).toString())
        return
    }
    // Handles edits of equal length, such as replacing a selection or only moving the cursor. The
    // old selection range is applied to the new text, and the equal lengths keep that range in
    // bounds. If the "#" that was inside the old range is gone, the picker closes.
    if (currentTaskName.text.length == newTextFieldValue.text.length &&
        currentTaskName.text.substring(currentTaskName.selection).contains("#") &&
        !newTextFieldValue.text.substring(currentTaskName.selection).contains("#")
    ) {
        setHashtagPickerVisible(false)
        setHashtagQuery("")
    }
    // The check at 540 guarantees the cursor is above 0. Example: "Buy #" with the cursor at 5 has
    // "#" at index 4, which opens the picker.
    if (newTextFieldValue.text[cursorPosition - 1] == '#') {
        setHashtagPickerVisible(true)
    }
    // lastIndexOf never returns an index at or past the cursor, so this only excludes -1. The
    // query is updated even across spaces and whether or not the picker is open. Example: "Buy
    // #pro x" with the cursor at 10 gives "pro x".
    if (lastHashtagPosition in 0..<newTextFieldValue.text.length) {
        setHashtagQuery(newTextFieldValue.text.subSequence(lastHashtagPosition + 1, cursorPosition).toString())
    }
}
