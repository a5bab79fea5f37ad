/*
 * Draws a Glance home-screen widget with up to four counter boxes for one team. provideGlance
 * takes the widget's repository from PIASTRepoAccess. Content reads the team id from the Glance
 * preferences and hands it to the repository. LoggedInContent collects the repository's StateFlows
 * and lays out boxes by the exact widget size: each side is tested against its own threshold. A
 * narrow widget shows one column, a short widget skips the top bar and the second row, and only
 * the smallest size uses the small view preference. The configuration screen writes the team key.
 */
package com.talvomex.widget.piast

import android.content.Context
import android.os.Build
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.glance.GlanceId
import androidx.glance.GlanceModifier
import androidx.glance.GlanceTheme
import androidx.glance.ImageProvider
import androidx.glance.LocalContext
import androidx.glance.LocalSize
import androidx.glance.action.ActionParameters
import androidx.glance.action.actionParametersOf
import androidx.glance.action.actionStartActivity
import androidx.glance.action.clickable
import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.SizeMode
import androidx.glance.appwidget.appWidgetBackground
import androidx.glance.appwidget.cornerRadius
import androidx.glance.appwidget.provideContent
import androidx.glance.background
import androidx.glance.currentState
import androidx.glance.layout.Alignment
import androidx.glance.layout.Column
import androidx.glance.layout.ColumnScope
import androidx.glance.layout.Row
import androidx.glance.layout.Spacer
import androidx.glance.layout.fillMaxSize
import androidx.glance.layout.fillMaxWidth
import androidx.glance.layout.height
import androidx.glance.layout.padding
import androidx.glance.layout.width
import androidx.glance.state.PreferencesGlanceStateDefinition
import com.talvomex.MainActivity
import com.talvomex.R
import com.talvomex.model.Team
import com.talvomex.quickadd.QuickAddActivity
import com.talvomex.quickadd.defaultProjectExtraKey
import com.talvomex.utils.PIAST
import com.talvomex.widget.common.PIASTBox
import com.talvomex.widget.common.TopBar
import com.talvomex.widget.common.WidgetPadding
import com.talvomex.widget.common.toWidgetCell

/**
 * Both keys name String entries in the same Preferences state; the team key holds a team id, and
 * the small view key is compared with PIAST entry names.
 */
val teamPreferencesKey = stringPreferencesKey("Team")
val smallViewPreferencesKey = stringPreferencesKey("SmallView")

/**
 * Widget showing the Priority, Incoming, Activity and Single Tasks counters of the team
 * saved in the widget's [Preferences] state.
 *
 * The number of `PIASTBox`es shown depends on the widget size; when only one box fits,
 * the box is picked from the small view preference.
 */
class PIASTWidget : GlanceAppWidget() {
    // Exact mode makes LocalSize report the size the launcher gives the widget, which the
    // threshold checks below compare against.
    override val sizeMode = SizeMode.Exact
    // The order fixes each box's place in the full grid: index 0 top left, 1 top right, 2 bottom
    // left, 3 bottom right.
    val piastBoxes = arrayOf(PIAST.Priority, PIAST.Incoming, PIAST.Activity, PIAST.SingleTasks)
    override val stateDefinition = PreferencesGlanceStateDefinition

    // Width and height limits, converted with toWidgetCell, for showing a second column and for
    // showing the top bar plus the second row.
    val oneBoxWidthThreshold = 4.toWidgetCell()
    val oneBoxHeightThreshold = 3.toWidgetCell()

    override suspend fun provideGlance(context: Context, id: GlanceId) {
        provideContent {
            // remember keeps the same repository across recompositions; taking it from the shared
            // map means updateAllPIAST refreshes the instance whose flows this content collects.
            val repo = remember { PIASTRepoAccess.getInstanceForWidget(id) }

            Content(repository = repo)
        }
    }

    @Composable
    fun Content(repository: PIASTWidgetRepo) {
        val context = LocalContext.current
        val prefs = currentState<Preferences>()
        val teamId = prefs[teamPreferencesKey]

        // Null until setTeamId resolves a team, and while null an empty root is drawn below.
        val team = repository.team.collectAsState()

        // Keyed on teamId, so the lookup runs at start and again whenever the stored id changes; a
        // null id matches no team and resolves to the first one.
        LaunchedEffect(teamId) { repository.setTeamId(context, teamId) }

        GlanceTheme(GlanceTheme.colors) {
            team.value?.let {
                LoggedInContent(repository, it)
            } ?: run {
                WidgetRoot {
                    // Nothing
                }
            }
        }
    }

    @Composable
    fun WidgetRoot(
        modifier: GlanceModifier = GlanceModifier,
        content: @Composable ColumnScope.() -> Unit
    ) {
        val baseModifier = modifier
            .fillMaxSize()

        // Android 12 (API 31) and newer get the system widget background, the theme color and the
        // system corner radius; older versions use a drawable.
        val finalModifier = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            baseModifier
                .appWidgetBackground()
                .background(GlanceTheme.colors.background)
                .cornerRadius(android.R.dimen.system_app_widget_background_radius)
        } else {
            baseModifier
                .background(ImageProvider(R.drawable.widget_background))
        }

        Column(
            modifier = finalModifier.padding(WidgetPadding.aroundContent),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalAlignment = Alignment.CenterVertically,
            content = content
        )
    }

    @Composable
    fun LoggedInContent(repository: PIASTWidgetRepo, team: Team) {
        val size = LocalSize.current
        val prefs = currentState<Preferences>()
        val pref = prefs[smallViewPreferencesKey]

        // A widget too small for more than one box shows the box picked in the preferences
        val firstBox by remember(pref, size) {
            derivedStateOf {
                // Example: with width and height both under their thresholds and pref equal to
                // Activity, the single box is Activity; if either side reaches its threshold, the
                // first box is Priority.
                if (size.width < oneBoxWidthThreshold && size.height < oneBoxHeightThreshold) {
                    piastBoxes.find { it.name == pref } ?: piastBoxes[0]
                } else {
                    piastBoxes[0]
                }
            }
        }

        val priorityCounter by repository.priorityCounter.collectAsState()
        val incomingCounter by repository.incomingCounter.collectAsState()
        val activityCounter by repository.activityCounter.collectAsState()
        val singleTasksCount by repository.singleTasksCounter.collectAsState()

        val singleTasksId by repository.singleTasksId.collectAsState()

        // Reading the collected states inside derivedStateOf makes it follow counter changes, and
        // keying remember on firstBox rebuilds it when the box type changes. The when needs no
        // else because its four branches cover every PIAST value.
        val firstBoxCounter by remember(firstBox) {
            derivedStateOf {
                when (firstBox) {
                    PIAST.Priority -> priorityCounter
                    PIAST.Incoming -> incomingCounter
                    PIAST.Activity -> activityCounter
                    PIAST.SingleTasks -> singleTasksCount
                }
            }
        }

        WidgetRoot {
            // A short widget shows only boxes. The plus action opens quick add with the team's
            // single tasks id, or an empty string when none was found.
            if (size.height >= oneBoxHeightThreshold) TopBar(
                modifier = GlanceModifier.padding(bottom = WidgetPadding.betweenContent),
                label = team.name,
                onPressLabel = { clickable(actionStartActivity<MainActivity>()) },
                onPressPlus = { clickable(
                    actionStartActivity<QuickAddActivity>(
                        actionParametersOf(
                            ActionParameters.Key<String>(defaultProjectExtraKey) to singleTasksId.orEmpty()
                        )
                    )
                ) }
            )

            // defaultWeight lets this row and the second one split the height left under the top
            // bar equally.
            Row(
                modifier = GlanceModifier.fillMaxWidth().defaultWeight(),
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalAlignment = Alignment.CenterVertically
            ) {
                PIASTBox(
                    modifier = GlanceModifier.defaultWeight(),
                    type = firstBox,
                    counterValue = firstBoxCounter,
                    teamId = team.id
                )

                // Example: a wide but short widget shows one row, with the first box and Incoming,
                // and no top bar.
                if (size.width >= oneBoxWidthThreshold)  {
                    Spacer(GlanceModifier.width(WidgetPadding.betweenGridItems))

                    PIASTBox(
                        modifier = GlanceModifier.defaultWeight(),
                        type = piastBoxes[1],
                        counterValue = incomingCounter,
                        teamId = team.id
                    )
                }
            }

            // A tall but narrow widget shows the top bar, then Priority above Activity in one
            // column.
            if (size.height >= oneBoxHeightThreshold) {
                Spacer(GlanceModifier.height(WidgetPadding.betweenGridItems))

                Row(
                    modifier = GlanceModifier.fillMaxWidth().defaultWeight(),
                    horizontalAlignment = Alignment.CenterHorizontally,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    PIASTBox(
                        modifier = GlanceModifier.defaultWeight(),
                        type = piastBoxes[2],
                        counterValue = activityCounter,
                        teamId = team.id
                    )

                    if (size.width >= oneBoxWidthThreshold) {
                        Spacer(GlanceModifier.width(WidgetPadding.betweenGridItems))

                        PIASTBox(
                            modifier = GlanceModifier.defaultWeight(),
                            type = piastBoxes[3],
                            counterValue = singleTasksCount,
                            teamId = team.id
                        )
                    }
                }
            }
        }
    }
}
