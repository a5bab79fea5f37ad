/*
 * Renders tappable counter tiles for Glance app widgets. PIASTBox builds an activity-launch action
 * that carries a team id and the page path of a PIAST entry, then passes the entry's color,
 * translated name and count to NozbeBox. NozbeBox resolves the color, picks a layout from the
 * widget width, and styles each tile through boxBackgroundModifier.
 */
package com.talvomex.widget.common

import androidx.annotation.ColorRes
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.unit.dp
import androidx.glance.GlanceModifier
import androidx.glance.LocalContext
import androidx.glance.LocalSize
import androidx.glance.action.Action
import androidx.glance.action.ActionParameters
import androidx.glance.action.actionParametersOf
import androidx.glance.action.actionStartActivity
import androidx.glance.action.clickable
import androidx.glance.layout.Alignment
import androidx.glance.layout.Box
import androidx.glance.layout.Column
import androidx.glance.layout.fillMaxHeight
import androidx.glance.layout.padding
import androidx.glance.text.FontWeight
import androidx.glance.text.Text
import androidx.glance.text.TextStyle
import androidx.glance.unit.ColorProvider
import com.talvomex.MainActivity
import com.talvomex.utils.PIAST

/**
 * cornerRadius is both the radius given to cornerRadiusCompat and, in dp, the horizontal padding,
 * so changing it alters both.
 */
const val cornerRadius = 12
const val backgroundAlpha = 0.08F

/**
 * Despite its name, colorRes receives a resolved color int here, because NozbeBox passes the
 * result of getColor rather than a resource id.
 */
@Composable
fun GlanceModifier.boxBackgroundModifier(
    colorRes: Int,
    onClick: Action
): GlanceModifier {
    // The background color is applied at 8% alpha, so the tint stays faint behind the
    // full-strength text.
    return this
        .cornerRadiusCompat(
            color = colorRes,
            radius = cornerRadius,
            alpha = backgroundAlpha,
        )
        .clickable(onClick)
        .fillMaxHeight()
        .padding(horizontal = cornerRadius.dp)
}

@Composable
internal fun NozbeBox(
    modifier: GlanceModifier = GlanceModifier,
    @ColorRes colorRes: Int,
    count: Int,
    text: String,
    onClick: Action
) {

    val context = LocalContext.current
    val size = LocalSize.current

    // The resolved color int feeds only the background; the text style keeps the resource id
    // through ColorProvider.
    val color = context.getColor(colorRes)
    // Keyed on colorRes, so the style is rebuilt only when the color resource changes.
    val style = remember(colorRes) {
        TextStyle(
            color = ColorProvider(colorRes),
            fontWeight = FontWeight.Bold
        )
    }

    // Narrow widgets show only the count, wider ones also the label
    if (size.width <= 2.toWidgetCell()) {
        Box(
            modifier = modifier.boxBackgroundModifier(color, onClick),
            contentAlignment = Alignment.Center
        ) {
            Text(count.toString(), style = style)
        }
    } else {
        // CenterStart pins the label column to the start edge while keeping it vertically
        // centered.
        Box(
            modifier = modifier.boxBackgroundModifier(color, onClick),
            contentAlignment = Alignment.CenterStart
        ) {
            Column(
                horizontalAlignment = Alignment.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The label sits above the count in the wide layout.
                Text(text, style = style)
                Text(count.toString(), style = style)
            }
        }
    }
}

@Composable
internal fun PIASTBox(
    modifier: GlanceModifier = GlanceModifier,
    type: PIAST,
    counterValue: Int,
    teamId: String
) {
    val context = LocalContext.current
    val color = type.color
    // Both values travel as string parameters, so the launched activity receives the team and the
    // page path of this tile.
    val action = actionStartActivity<MainActivity>(
        actionParametersOf(
            ActionParameters.Key<String>("team_id") to teamId,
            ActionParameters.Key<String>("page_type") to type.path,
        )
    )

    NozbeBox(
        modifier = modifier,
        colorRes = color,
        count = counterValue,
        text = type.getTranslatedName(context),
        onClick = action
    )
}
